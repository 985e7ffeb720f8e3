/*
 * Volley error listener for licence requests. Each error is logged with the op number and the
 * VolleyError text, then callback.onFailure is called, which gets no error detail.
 */
package com.google.android.material.sidesheet;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ru.calbero.movies.util.LicenseCallback;

/**
 * The app's licence error listener (LicenseRequester): a failed request is logged and reported to
 * the callback, which shows unrecognized_server_error where its screen does.
 */
public final class b_2 implements Response.ErrorListener {
    public final int op;
    public final LicenseCallback callback;

    public b_2(int op, LicenseCallback callback) {
        this.op = op;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Example: op 5 logs "ERROR op5: " followed by the error's string form.
        Log.e("---", "ERROR op" + op + ": " + error);
        callback.onFailure();
    }
}
