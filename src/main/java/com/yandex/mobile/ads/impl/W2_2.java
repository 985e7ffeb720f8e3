/*
 * Handles one licence-server reply for the op fixed at construction. onResponse reads status and
 * account first, so a reply missing either key ends in the catch block, even on op 5. Op 5 only
 * compares status with "ok". Every other op decrypts status through AppController, writes the pro
 * flag with putPurchase and builds a message for the callback, which op 6 also shows as a toast.
 * The callback gets one call per reply.
 */
package com.yandex.mobile.ads.impl;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ru.calbero.movies.R;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.LicenseCallback;

/**
 * The app's licence reply listener (LicenseRequester). The reply is {"status", "account"}. Op 5
 * succeeds only on status "ok". Every other op decrypts status with the app's public key: "1||"
 * stores pro, "2||" is not found, anything else, including a status that does not decrypt, stores
 * non-pro.
 */
public final class W2_2 implements Response.Listener<JSONObject> {
    /**
     * Selects the branch: 5 takes the plain "ok" check, 6 adds a toast, and any other value runs
     * the decrypt path without a toast.
     */
    public final int op;
    public final LicenseCallback callback;
    public final Context context;
    public final AppController appController;

    public W2_2(int op, LicenseCallback callback, Context context, AppController appController) {
        this.op = op;
        this.callback = callback;
        this.context = context;
        this.appController = appController;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.i("---", "RESPONSE op" + op + ": " + response);
        try {
            String status = response.getString("status");
            String orderInfo = response.getString("account");
            // For op 5 the status is compared as plain text, never decrypted, and no purchase
            // state is written.
            if (op == 5) {
                if (status.equals("ok")) {
                    Toast.makeText(context, R.string.request_lic_success, Toast.LENGTH_SHORT).show();
                    // The message is the success text, a comma, the not-owned text and the account
                    // value, joined in that order.
                    callback.onSuccess(context.getString(R.string.request_lic_success) + ", "
                            + context.getString(R.string.purchase_not_owned) + " " + orderInfo);
                } else {
                    callback.onFailure();
                }
                return;
            }
            String info = appController.decryptByPublic(status);
            boolean isPro = (info != null) && info.startsWith("1||");
            // Runs on every reply that is not op 5, so a "2||" reply or a status that fails to
            // decrypt overwrites any stored pro flag with false.
            appController.putPurchase(isPro);

            String text = context.getString(R.string.app_activation_not_success);
            if (isPro) {
                text = context.getString(R.string.app_activation_success) + "\n"
                        + context.getString(R.string.purchased_success) + ": " + orderInfo;
            }
            // Checked after the pro branch, so "not found" replaces any earlier text.
            if ((info != null) && info.startsWith("2||")) {
                text = context.getString(R.string.app_activation_not_found);
            }
            Log.d("---", "res: " + text);
            // Only op 6 shows the result as a toast; other ops hand the text to the callback
            // alone.
            if (op == 6) {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
            // onSuccess is called for pro, non-pro and not-found outcomes alike, so callers tell
            // them apart by the text.
            callback.onSuccess(text);
        } catch (JSONException e) {
            // A missing status or account key.
            Log.e("---", "ERROR op:" + op + ": " + e);
            Toast.makeText(context, R.string.lic_error, Toast.LENGTH_SHORT).show();
            // The error toast shows for every op. Op 5 then reports failure, while the others pass
            // the error text through onSuccess.
            if (op == 5) {
                callback.onFailure();
            } else {
                callback.onSuccess(context.getString(R.string.lic_error));
            }
        }
    }
}
