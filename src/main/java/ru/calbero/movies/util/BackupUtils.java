/*
 * Builds the backup request and turns local data into JSON arrays for it. The table exporters map
 * each stored feed to one JSON object. The preferences exporter packs all settings into one object
 * and returns a count with it. Each exporter catches and logs its own errors, then returns the
 * array it has so far instead of throwing.
 */
package ru.calbero.movies.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callbacks.DispatchAdapter;
import app.logging.ErrorLogger;
import app.network.BackupResponseListener;
import callbacks.LoadResult;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.model.Feed;

public abstract class BackupUtils {

    /**
     * Only builds the request; queuing it is the caller's job. The arrays go to BackupRequest as
     * favorites, history, database, which is its constructor order.
     */
    public static BackupRequest createBackupRequest(
            AppController appController,
            int opType,
            JSONArray favoritesJson,
            JSONArray databaseJson,
            JSONArray historyJson,
            BackupCallback callback) {

        // For opType 2 the query reads op=2, then u= followed by the text of isEmailActivation's
        // value.
        String requestUrl = "https://backup.example/lic.php?op=" + opType + "&u=" + appController.isEmailActivation();

        Log.d("BackupHelper", "Request URL: " + requestUrl);

        return new BackupRequest(
                requestUrl,
                new BackupResponseListener(appController, opType, callback),
                new DispatchAdapter(callback, 27),
                favoritesJson,
                historyJson,
                databaseJson
        );
    }

    /**
     * A null mDB gives an empty array. If mapping throws part way, the objects already added are
     * still returned.
     */
    public static JSONArray prepareFavoritesData(MyDB mDB) {
        JSONArray jsonArray = new JSONArray();
        if (mDB != null) {
            Log.w("---", "prepareFavData запущено");
            try {
                ArrayList<Feed> favorites = mDB.getData("favorites");

                    for (Feed favorite : favorites) {
                        JSONObject favoriteData = new JSONObject();
                        favoriteData.put("id", favorite.getId());
                        favoriteData.put("url", favorite.getLink());
                        // List text goes under desc; these seven keys are the ones the favorites
                        // restore reads back.
                        favoriteData.put("desc", favorite.getListtext());
                        favoriteData.put("url_preview", favorite.getImageUrl());
                        favoriteData.put("name", favorite.getName());
                        favoriteData.put("category", favorite.getCategory());
                        favoriteData.put("title", favorite.getTitle());
                        jsonArray.put(favoriteData);
                    }
                    Log.d("---", "Подготовлено записей избранного: " + jsonArray.length());
            } catch (Exception e) {
                ErrorLogger.logError(e, new StringBuilder("Ошибка подготовки избранного: "), "---");
            }

        } else {
            Log.e("---", "База данных не инициализирована");
        }

        return jsonArray;
    }

    public static JSONArray prepareHistoryData(MyDB mDB) {
        JSONArray jsonArray = new JSONArray();
        if (mDB != null) {
            Log.w("---", "prepareHistoryData запущено");
            try {
                ArrayList<Feed> history = mDB.getDataHistory();

                    for (Feed historyEntry : history) {
                        JSONObject historyData = new JSONObject();
                        historyData.put("id", historyEntry.getId());
                        historyData.put("url", historyEntry.getLink());
                        historyData.put("url_preview", historyEntry.getImageUrl());
                        historyData.put("title", historyEntry.getTitle());
                        // The date is the export time, not one read from the entry, so every entry
                        // in one backup gets nearly the same value.
                        historyData.put("date", System.currentTimeMillis());
                        jsonArray.put(historyData);
                    }
                    Log.d("---", "Подготовлено записей истории: " + jsonArray.length());
            } catch (Exception e) {
                ErrorLogger.logError(e, new StringBuilder("Ошибка подготовки истории: "), "---");
            }

        } else {
            Log.e("---", "База данных не инициализирована");
        }
        return jsonArray;
    }

    public static LoadResult preparePrefsData(AppController appController) {
        JSONArray jsonArray = new JSONArray();
        Log.w("---", "preparePrefsData запущено");
        int count = 0;
        try {
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, ?> entry : appController.getAllPreferences().entrySet()) {
                // Values become their toString text, so numbers and booleans are restored as
                // strings. A null value throws here and obj is then never added, so the array
                // stays empty while count keeps the entries already done: 2 if the third of three
                // fails.
                obj.put(entry.getKey(), entry.getValue().toString());
                count++;
            }
            jsonArray.put(obj);
            Log.w("---", "preparePrefsData сохранено: "+count);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Ошибка подготовки настроек: "), "---");
        }
        return new LoadResult(count, 8, jsonArray);
    }

}
