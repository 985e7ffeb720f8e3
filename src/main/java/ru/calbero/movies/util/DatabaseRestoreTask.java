/*
 * Replaces one local table with rows parsed from a backup JSON array, on whatever thread runs it.
 * The two branches read the same keys BackupUtils exports for history and favorites. Each branch
 * parses first, then clears the table and inserts inside one transaction, and on any error only
 * logs it.
 */
package ru.calbero.movies.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.logging.ErrorLogger;
import ru.calbero.movies.db.MyDB;

public final class DatabaseRestoreTask implements Runnable {
    public final MyDB database;
    public final String json;
    // 0 restores the "positions" table, anything else restores "favorites"
    public final int kind;

    public DatabaseRestoreTask(MyDB database, String json, int kind) {
        this.kind = kind;
        this.database = database;
        this.json = json;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MyDB database = this.database;
                String json = this.json;
                try {
                    // Parsing happens before the database is opened, so malformed JSON throws here
                    // and the table is not cleared.
                    JSONArray jsonArray = new JSONArray(json);
                    SQLiteDatabase db = database.getWritableDatabase();

                    // If any insert or getJSONObject throws, endTransaction runs without
                    // setTransactionSuccessful, so the inserts made through db are rolled back;
                    // the exception then reaches the outer catch.
                    db.beginTransaction();
                    try {
                        database.clearDB_init();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            ContentValues cv = new ContentValues();
                            // Missing keys fall back to 0 from optInt and an empty string from
                            // optString; a missing date becomes the restore time, which is stored
                            // in Imagedesc.
                            cv.put("lid", item.optInt("id"));
                            cv.put("Imageurl", item.optString("url"));
                            cv.put("Previewurl", item.optString("url_preview"));
                            cv.put("title", item.optString("title"));
                            cv.put("Imagedesc", item.optLong("date", System.currentTimeMillis()));
                            // REPLACE means a later object with a conflicting key overwrites the
                            // earlier row.
                            db.insertWithOnConflict("positions", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                        }
                        db.setTransactionSuccessful();
                        Log.d("BackupHelper", "Успешно восстановлено записей истории: " + jsonArray.length());
                    } finally {
                        db.endTransaction();
                        // The database is closed after every run, whether it succeeds or fails.
                        db.close();
                    }
                } catch (Exception e) {
                    // Failures are only logged; nothing reports them back to the caller.
                    ErrorLogger.logError(e, new StringBuilder("Ошибка восстановления истории: "), "BackupHelper");
                }
                break;
            default:
                database = this.database;
                json = this.json;
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    SQLiteDatabase db = database.getWritableDatabase();

                    db.beginTransaction();
                    try {
                        database.clearDB_fav();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            ContentValues cv = new ContentValues();
                            cv.put("ID", item.optInt("id"));
                            cv.put("Imageurl", item.optString("url"));
                            cv.put("Imagedesc", item.optString("desc"));
                            cv.put("Previewurl", item.optString("url_preview"));
                            cv.put("name", item.optString("name"));
                            cv.put("category", item.optString("category"));
                            cv.put("title", item.optString("title"));
                            // Unlike the positions branch, IGNORE keeps the first row and drops
                            // later ones that conflict on a key.
                            db.insertWithOnConflict("favorites", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                        }
                        db.setTransactionSuccessful();
                        // The logged count is the array length, so rows skipped by IGNORE are
                        // still counted.
                        Log.d("BackupHelper", "Успешно восстановлено записей избранного: " + jsonArray.length());
                    } finally {
                        db.endTransaction();
                        db.close();
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e, new StringBuilder("Ошибка восстановления избранного: "), "BackupHelper");
                }
                break;
        }
    }
}
