/*
 * Volley POST request that carries three JSON arrays as form fields and asks for JSON back. Volley
 * calls getHeaders and getParams when it sends the request. The string reply goes to the listener
 * and failures go to the error adapter.
 */
package ru.calbero.movies.util;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import app.callbacks.DispatchAdapter;
import app.network.BackupResponseListener;

public final class BackupRequest extends StringRequest  {
    public final JSONArray favoritesJson;
    public final JSONArray databaseJson;
    public final JSONArray historyJson;

    /**
     * The arrays arrive as favorites, history, database, which differs from the field order;
     * BackupUtils passes them in this order.
     */
    public BackupRequest(String url, BackupResponseListener listener, DispatchAdapter errorListener,
                         JSONArray favoritesJson,
                         JSONArray historyJson,
                         JSONArray databaseJson) {

        super(Request.Method.POST, url, listener, errorListener);
        this.favoritesJson = favoritesJson;
        this.databaseJson = databaseJson;
        this.historyJson = historyJson;

    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap();
        // String.valueOf writes a null array as the text null rather than throwing.
        params.put("json", String.valueOf(favoritesJson));
        params.put("json_bd", String.valueOf(databaseJson));
        params.put("json_history", String.valueOf(historyJson));
        return params;
    }
}
