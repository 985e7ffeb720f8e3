/*
 * Writes one feed item's JSON into the local database, off the thread that parsed the feed.
 */
package ru.calbero.movies.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches one item of the feed's first page into the "start" table, so the next start can show
 * it before the network answers. JsonFeedConsumer runs it on the executor.
 */
public final class StartItemCacheTask implements Runnable {
    public final JSONObject json;

    public StartItemCacheTask(JSONObject json) {
        this.json = json;
    }

    @Override
    public void run() {
        // All seven values are read before addNewFav runs, so a missing key or a non-numeric lid
        // throws first and no partial row is written. The error is only logged.
        try {
            AppController.getInstance().getDb().addNewFav(json.getInt("lid"),
                    json.getString("file"),
                    json.getString("date"),
                    json.getString("image"),
                    json.getString("name"),
                    json.getString("category"),
                    json.getString("title"),
                    "start");
        } catch (JSONException e) {
            Log.e("---", "JSON parse error: " + e.getMessage());
        }
    }
}
