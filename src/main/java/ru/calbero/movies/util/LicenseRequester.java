/*
 * Posts a JSON body to a license URL through the app's shared Volley queue. The success and error
 * handlers are built with the operation code and the caller's callback, and the success handler
 * also gets the context and controller.
 */
package ru.calbero.movies.util;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.yandex.mobile.ads.impl.W2_2;

import org.json.JSONObject;

public abstract class LicenseRequester {
    public static void sendLicenseRequest(final Context context, String licenseUrl, JSONObject requestBody, int requestOp, final LicenseCallback callback) {
        Log.d("---", "Requesting op" + requestOp + ": " + licenseUrl);

        final AppController appController = AppController.getInstance();

        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, licenseUrl, requestBody,
                new W2_2(requestOp, callback, context, appController),
                new com.google.android.material.sidesheet.b_2(requestOp, callback)
        );

        // The tag includes requestOp, so all pending requests for one operation can be cancelled
        // together through the queue's cancelAll by tag.
        request.setTag("license_request_op" + requestOp);
        // Caching is off, so each call goes to the network and no stored response is replayed.
        request.setShouldCache(false);

        appController.addToRequestQueue(request);
    }
}
