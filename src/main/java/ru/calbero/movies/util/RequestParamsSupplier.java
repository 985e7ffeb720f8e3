/*
 * Builds the form fields for a feed request in a new map on each call, so callers may add to it.
 * The map holds an op code chosen from the URL and the search query, then version, min, hash and
 * acc.
 */
package ru.calbero.movies.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import ru.calbero.movies.R;

public final class RequestParamsSupplier implements Supplier<Map<String, String>> {
    public final String url;
    public final String searchQuery;
    public final Context context;
    public final String versionUrl;
    public final String accessControl;

    public RequestParamsSupplier(String url, String searchQuery, Context context, String versionUrl, String accessControl) {
        this.url = url;
        this.searchQuery = searchQuery;
        this.context = context;
        this.versionUrl = versionUrl;
        this.accessControl = accessControl;
    }

    @Override
    public Map<String, String> get() {
        Map<String, String> params = new HashMap<>();
        String opName;

        // Определяем операцию (op)
        if (url != null && url.contains("https://api.service.example/api_082026.php?op=4&v=49&q=")) {
            params.put("op", "4");
        } else if (searchQuery != null) {
            // A query equal to the rewind string, ignoring case, selects "2" and any other query
            // "1"; when isOld is false these become "7" and "6".
            opName = searchQuery.equalsIgnoreCase(context.getString(R.string.textRewind)) ? "2" : "1";
            if (!AppController.getInstance().isOld()) {
                opName = searchQuery.equalsIgnoreCase(context.getString(R.string.textRewind)) ? "7" : "6";
            }
            params.put("op", opName);
        }

        // Добавляем остальные параметры напрямую
        params.put("v", versionUrl);
        params.put("min", accessControl);
        String stored = AppController.getInstance().getSignatureHash();
        String hash = AppController.getInstance().storedId();
        // Without a stored value, acc is a new random UUID on every call.
        String acc = stored != null ? stored : UUID.randomUUID().toString();
        params.put("hash", hash);
        params.put("acc", acc);
        return params;
    }
}
