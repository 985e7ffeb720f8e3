/*
 * Parses a JSON array reply into Feed items and hands the list to onSuccess, or passes the parse
 * failure to onError. When accessControl is 1 and schemeMode is null or 0, each parsed item's JSON
 * object is also handed to a StartItemCacheTask on the app executor.
 */
package ru.calbero.movies.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.calbero.movies.model.Feed;

public final class JsonFeedConsumer implements Consumer<String> {
    public final int accessControl;
    public final Integer schemeMode;
    public final Consumer<List<Feed>> onSuccess;
    public final Consumer<Exception> onError;

    public JsonFeedConsumer(int accessControl, Integer schemeMode, Consumer<List<Feed>> onSuccess, Consumer<Exception> onError) {
        this.accessControl = accessControl;
        this.schemeMode = schemeMode;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void accept(String response) {
        try {
            // A reply that is not a JSON array goes to onError and onSuccess is not called; an
            // empty array gives an empty list.
            JSONArray result = new JSONArray(response);
            List<Feed> feedItems = new ArrayList<>();
            for (int i = 0; i < result.length(); i++) {
                try {
                    // Every listed key is required. An object that lacks one, or has a non-numeric
                    // views or lid, is skipped on its own, e.g. three objects where the second
                    // lacks views yield a list of two.
                    JSONObject jsone = result.getJSONObject(i);
                    Feed feedItem = new Feed();
                    feedItem.setImageUrl(jsone.getString("image"));
                    feedItem.setLink(jsone.getString("file"));
                    feedItem.setName(jsone.getString("name"));
                    feedItem.setTitle(jsone.getString("title"));
                    feedItem.setTime(jsone.getString("date"));
                    feedItem.setCategory(jsone.getString("category"));
                    feedItem.setViews(jsone.getInt("views"));
                    feedItem.setId(jsone.getInt("lid"));
                    feedItems.add(feedItem);
                    // Caching comes after add, so only objects that parsed fully are cached.
                    if (accessControl == 1 && (schemeMode == null || schemeMode == 0)) {
                        AppController.getInstance().getExecutor().execute(new StartItemCacheTask(jsone));
                    }
                } catch (JSONException e) {
                    Log.w("---", "Skipping invalid JSON object at index " + i);
                }
            }
            onSuccess.accept(feedItems);
        } catch (JSONException e) {
            Log.e("---", "Ошибка парсинга JSON-массива: " + e.getMessage(), e);
            onError.accept(e);
        }
    }
}
