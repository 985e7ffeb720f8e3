/*
 * Sends a JSON body by POST with Volley through the shared AppController queue and handles the
 * reply according to an operation code. Code 5 reports a license request and code 6 applies an
 * activation result; any other code does nothing on success. Both codes close any visible
 * ProgressHelper dialog, write a message into the activity's info TextView and show a toast. A
 * network error only closes the dialog and logs the failure.
 */
package ru.calbero.movies.util;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import ru.calbero.movies.R;

public class MakeRequest {

    public static void makeRequest(final Activity context, final String url, final JSONObject sendJSON, final int op) {
        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.POST, url, sendJSON, response -> {
            Log.e("---", url);

            // Needs both "status" and "account" in the reply. A missing key shows the license
            // error toast, and a status other than "ok" shows nothing.
            if (op == 5) {
                if (response != null) {
                    Log.i("---", "RESPONSE op5: " + response);

                    if (!context.isFinishing() && ProgressHelper.isDialogVisible()) {
                        ProgressHelper.dismissDialog();
                    }
                    String text;
                    try {
                        String status = response.getString("status");
                        String orderInfo = response.getString("account");
                        if (status.equals("ok")) {
                            text = context.getString(R.string.request_lic_success) + ", " +
                                    context.getString(R.string.purchase_not_owned) + " " + orderInfo;
                            Toast.makeText(context, R.string.request_lic_success, Toast.LENGTH_SHORT).show();
                            context.runOnUiThread(() -> {
                                TextView i = context.findViewById(R.id.info);
                                i.setText(text);
                            });
                        }
                    } catch (JSONException e) {
                        Toast.makeText(context, R.string.lic_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            if (op == 6) {
                if (response != null) {
                    Log.i("---", "RESPONSE op6: " + response);
                    if (!context.isFinishing() && ProgressHelper.isDialogVisible()) {
                        ProgressHelper.dismissDialog();
                    }
                    try {
                        String status = response.getString("status");
                        String orderInfo = response.getString("account");
                        // The decoded status decides the result. A "1||" prefix means pro, and
                        // that flag is stored through putPurchase, so false is stored too. A "2||"
                        // prefix replaces the text with the not-found message. Anything else,
                        // including null, keeps the not-success message. Example: "2||x" stores
                        // false and shows not found.
                        String info = License.decryptByPublic(status);
                        boolean isPro = (info != null) && info.startsWith("1||");
                        AppController.getInstance().putPurchase(isPro);

                        String text = context.getString(R.string.app_activation_not_success);
                        if (isPro) {
                            text = context.getString(R.string.app_activation_success) + "\n" +
                                    context.getString(R.string.purchased_success) + ": " + orderInfo;
                        }
                        if ((info != null) && info.startsWith("2||")) {
                            text = context.getString(R.string.app_activation_not_found);
                        }
                        Log.d("---", "res: " + text + " - " + url);
                        String finalText = text;
                        context.runOnUiThread(() -> {
                            TextView i = context.findViewById(R.id.info);
                            i.setText(finalText);
                        });
                        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        Toast.makeText(context, R.string.lic_error, Toast.LENGTH_SHORT).show();
                        Log.e("---", "ERROR op:6: " + e);
                        context.runOnUiThread(() -> {
                            TextView i = context.findViewById(R.id.info);
                            i.setText(R.string.lic_error);
                        });
                    }
                }
            }
        }, error -> {
            // No message is shown to the user for a network failure; the dialog is closed and the
            // error logged.
            if (!context.isFinishing() && ProgressHelper.isDialogVisible()) {
                ProgressHelper.dismissDialog();
            }
            Log.e("---", "ERROR: " + error);
        });

        // The request is only queued here; both callbacks run later, after this method has
        // returned.
        AppController.getInstance().addToRequestQueue(movieReq);
    }
}
