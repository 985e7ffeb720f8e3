/*
 * Sends a form-encoded POST through Volley whose body fields come from a supplier called when
 * Volley asks for the params, with two account fields added on top of them; responses and failures
 * go to the given listener and adapter.
 */
package ru.calbero.movies.util;

import android.util.Log;

import app.callbacks.DispatchAdapter;
import app.network.StringResponseListener;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

public final class ApiStringRequest extends StringRequest {

    public final Supplier<Map<String, String>> paramsSupplier;

    public ApiStringRequest(String url, StringResponseListener listener, DispatchAdapter errorListener, Supplier<Map<String, String>> paramsSupplier) {
        super(Request.Method.POST, url, listener, errorListener);
        this.paramsSupplier = paramsSupplier;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // The supplier must return a mutable map, since the next lines put into it; hash and acc
        // overwrite any values the map already holds.
        Map<String, String> params = paramsSupplier.get();
        // Добавляем hash и acc в params
        String stored = AppController.getInstance().getSignatureHash();
        String hash = AppController.getInstance().storedId();
        // Without a stored value, acc is a new random UUID on each call.
        String acc = stored != null ? stored : UUID.randomUUID().toString();
        params.put("hash", hash);
        params.put("acc", acc);
        Log.w("---", String.valueOf(params.keySet()));
        return params;
    }
}
