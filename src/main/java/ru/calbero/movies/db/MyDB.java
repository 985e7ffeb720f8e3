/*
 * Keeps the app's local SQLite store: favorites, a watch-history table called positions, a start
 * table and a series cache. All four tables are created in onCreate; onUpgrade adds only start and
 * series_cache to existing databases. Favorites are inserted under an ID the caller supplies, and
 * a repeated ID is ignored. A history row is keyed by its unique film link and is replaced on each
 * save, which also stamps it with the current time. Readers either build Feed lists by fixed
 * column index or return raw Cursors, mostly already moved to the first row, which the caller must
 * close.
 */
package ru.calbero.movies.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import ru.calbero.movies.model.Feed;

public class MyDB extends SQLiteOpenHelper {

    // Имена полей таблиц
    public static final String DB_TABLE_SERIES = "series_cache"; // Имя таблицы для хранения списков серий
    /**
     * In this class the series_cache columns appear only in the CREATE statements.
     */
    public static final String DB_COL_SERIES_ID = "series_id";
    public static final String DB_COL_SERIES_TEXT = "series_text";
    public static final String DB_COL_SERIES_URL = "series_url";
    public static final String DB_COL_LAST_UPDATED = "last_updated"; // Время последнего обновления таблицы series_cache

    /**
     * Imageurl holds the film link: getData and getDataHistory pass it to Feed.setLink, and in
     * positions it is UNIQUE, so it identifies a history entry.
     */
    public static final String DB_COL_URL = "Imageurl";
    /**
     * Imagedesc holds the caller's date text in favorites and start, but in positions addNewPos
     * fills it with the write time in milliseconds, and history ordering and pruning sort or
     * filter on it.
     */
    public static final String DB_COL_DATE = "Imagedesc";
    public static final String DB_COL_URL_PREVIEW = "Previewurl";
    public static final String DB_COL_CAT = "category";
    public static final String DB_COL_NAME = "name";
    public static final String DB_COL_TITLE = "title";
    /**
     * pos is TEXT in favorites and start but LONG in positions, where addNewPos stores the
     * playback position.
     */
    public static final String DB_COL_POSITION = "pos";
    public static final String DB_COL_ID = "ID";
    /**
     * lid is the int passed to addNewPos; getDataHistory returns it as the Feed id instead of the
     * row's own ID.
     */
    public static final String DB_COL_LID = "lid";

    /**
     * The order matches the favorites columns, so the cursor from getOneData has ID at index 0
     * through pos at index 7.
     */
    public static final String[] ALL_KEYS = new String[] {DB_COL_ID,DB_COL_URL,DB_COL_DATE,DB_COL_URL_PREVIEW,DB_COL_NAME,DB_COL_CAT,DB_COL_TITLE,DB_COL_POSITION};
    /**
     * The order differs from the positions table: in getOneDataPos's cursor index 0 is lid, 1 pos,
     * 2 Imageurl, 3 Previewurl, 4 title and 5 the timestamp.
     */
    public static final String[] ALL_KEYS_INIT = new String[] {DB_COL_LID,DB_COL_POSITION,DB_COL_URL,DB_COL_URL_PREVIEW,DB_COL_TITLE,DB_COL_DATE};

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases; a fresh install
     * goes through onCreate only.
     */
    public static final int VERSION = 17;

    // Конструктор для базы данных
    public MyDB(Context context) {
        super(context, "M_DB", null, VERSION);
    }

    //Обновление базы данных приложения
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("---","onUpgrade Started.");
        // Databases older than version 17 get series_cache here; ones already at 17 skip this
        // step.
        if (oldVersion < 17) {
            String CREATE_SERIES_TABLE = "CREATE TABLE IF NOT EXISTS " + DB_TABLE_SERIES + "("
                    + DB_COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + DB_COL_SERIES_ID + " TEXT,"
                    + DB_COL_SERIES_TEXT + " TEXT," + DB_COL_SERIES_URL + " TEXT,"
                    + DB_COL_LAST_UPDATED + " LONG" + ")";
            db.execSQL(CREATE_SERIES_TABLE);
        }
        // start is created on every upgrade, and IF NOT EXISTS leaves an existing table alone;
        // favorites and positions are not created on this path.
        String CREATE_START_TABLE = "CREATE TABLE IF NOT EXISTS start" + "("
                + DB_COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + DB_COL_URL + " TEXT,"
                + DB_COL_DATE+ " TEXT," + DB_COL_URL_PREVIEW + " TEXT," + DB_COL_NAME + " TEXT,"
                + DB_COL_CAT + " TEXT,"+ DB_COL_TITLE + " TEXT,"+ DB_COL_POSITION + " TEXT" + ")";
        db.execSQL(CREATE_START_TABLE);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("---", "onCreate Started.");
        // favorites and start share one layout, which getData reads by fixed column index.
        String CREATE_FAVOURITE_TABLE = "CREATE TABLE IF NOT EXISTS favorites" + "("
                + DB_COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + DB_COL_URL + " TEXT,"
                + DB_COL_DATE+ " TEXT," + DB_COL_URL_PREVIEW + " TEXT," + DB_COL_NAME + " TEXT,"
                + DB_COL_CAT + " TEXT,"+ DB_COL_TITLE + " TEXT,"+ DB_COL_POSITION + " TEXT" + ")";
        db.execSQL(CREATE_FAVOURITE_TABLE);

        // Imageurl is NOT NULL UNIQUE, so each film link has at most one history row, and
        // addNewPos's replace-on-conflict depends on that.
        String CREATE_POS_TABLE = "CREATE TABLE IF NOT EXISTS positions" + "("
                + DB_COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + DB_COL_POSITION + " LONG,"
                + DB_COL_URL+ " TEXT NOT NULL UNIQUE," + DB_COL_LID + " INTEGER," + DB_COL_URL_PREVIEW + " TEXT,"
                + DB_COL_TITLE + " TEXT,"+ DB_COL_DATE + " TEXT" + ")";
        db.execSQL(CREATE_POS_TABLE);

        String CREATE_START_TABLE = "CREATE TABLE IF NOT EXISTS start" + "("
                + DB_COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + DB_COL_URL + " TEXT,"
                + DB_COL_DATE+ " TEXT," + DB_COL_URL_PREVIEW + " TEXT," + DB_COL_NAME + " TEXT,"
                + DB_COL_CAT + " TEXT,"+ DB_COL_TITLE + " TEXT,"+ DB_COL_POSITION + " TEXT" + ")";
        db.execSQL(CREATE_START_TABLE);

        String CREATE_SERIES_TABLE = "CREATE TABLE IF NOT EXISTS " + DB_TABLE_SERIES + "("
                + DB_COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + DB_COL_SERIES_ID + " TEXT,"
                + DB_COL_SERIES_TEXT + " TEXT," + DB_COL_SERIES_URL + " TEXT,"
                + DB_COL_LAST_UPDATED + " LONG" + ")";
        db.execSQL(CREATE_SERIES_TABLE);
    }

    // Добавление фильма в избранное
    public void addNewFav(int id, String url, String date, String previewUrl, String name, String category, String title, String table) {
        // table is the table the row goes into, while category is stored in the category column.
        // pos is never set here.
        SQLiteDatabase db = this.getWritableDatabase();
        // Creating a ContentValues containing  information abut the new record
        ContentValues cv = new ContentValues();
        // ID comes from the caller rather than from AUTOINCREMENT, so a second insert with the
        // same id hits the primary key and CONFLICT_IGNORE drops it, leaving the first row
        // unchanged; the insert result is discarded, so the caller gets no signal.
        cv.put(DB_COL_ID, id);
        cv.put(DB_COL_URL, url);
        cv.put(DB_COL_DATE, date);
        cv.put(DB_COL_URL_PREVIEW, previewUrl);
        cv.put(DB_COL_NAME, name);
        cv.put(DB_COL_CAT, category);
        cv.put(DB_COL_TITLE, title);
        // insert the new record into the database
        db.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }

    // Добавление фильма в историю просмотров
    public void addNewPos(String url, Long position, int lid, String previewUrl, String title) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // With CONFLICT_REPLACE on the UNIQUE Imageurl, saving a link already in history deletes
        // the old row and inserts a new one with a new ID and timestamp, so the film moves to the
        // top of getDataHistory.
        cv.put(DB_COL_LID, lid);
        cv.put(DB_COL_URL, url);
        cv.put(DB_COL_POSITION, position);
        cv.put(DB_COL_URL_PREVIEW, previewUrl);
        cv.put(DB_COL_TITLE, title);
        // The write time in milliseconds goes into Imagedesc; getDataHistory and getLastFilmData
        // sort on it and clearOldHistory deletes by it.
        cv.put(DB_COL_DATE, System.currentTimeMillis());
        // insert the new record into the database
        db.insertWithOnConflict("positions", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // Чтение всех записей указанной таблицы
    public ArrayList<Feed> getData(String cat) {
        ArrayList<Feed> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // cat is spliced into the SQL as the table name, so it must be a table with the favorites
        // layout: the indices below assume ID, Imageurl, Imagedesc, Previewurl, name, category and
        // title in that order. Rows come newest ID first, and an empty table gives an empty list
        // because moveToFirst returns false.
        try (Cursor cur = db.rawQuery("SELECT * FROM " + cat + " ORDER BY ID DESC",null)) {
            if (cur.moveToFirst()) {
                do {
                    Feed country = new Feed();
                    country.setId(cur.getInt(0));
                    country.setLink(cur.getString(1));
                    // Index 2, Imagedesc, feeds both the list text and the time.
                    country.setListtext(cur.getString(2));
                    country.setTime(cur.getString(2));
                    country.setImageUrl(cur.getString(3));
                    country.setName(cur.getString(4));
                    country.setCategory(cur.getString(5));
                    country.setTitle(cur.getString(6));
                    list.add(country);
                }
                while (cur.moveToNext()); }
        }
        return list;
    }

    // Чтение фильмов из БД, сохранённых в историю
    public ArrayList<Feed> getDataHistory() {
        ArrayList<Feed> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Rows are ordered newest write time first, and indices follow the positions layout: 2
        // Imageurl, 3 lid, 4 Previewurl, 5 title; pos and the timestamp are not copied into the
        // Feed.
        try (Cursor cur = db.rawQuery("SELECT * FROM positions ORDER BY Imagedesc DESC",null)) {
            if (cur.moveToFirst()) {
                do {
                    Feed country = new Feed();
                    country.setId(cur.getInt(3));
                    country.setLink(cur.getString(2));
                    country.setImageUrl(cur.getString(4));
                    country.setTitle(cur.getString(5));
                    list.add(country);
                }
                while (cur.moveToNext()); }
        }
        return list;
    }

    public Cursor getOneData(String id) {
        // Returns an open cursor on the matching row, or an empty cursor if no favorite has that
        // ID; the caller must close it.
        Cursor cur = this.getReadableDatabase().query("favorites", ALL_KEYS, DB_COL_ID + "=?", new String[]{id}, null, null, null);
        cur.moveToFirst();
        return cur;
    }

    // Запись истории по URL фильма
    public Cursor getOneDataPos(String id) {
        // The argument is matched against Imageurl, not ID, so UNIQUE allows at most one row; the
        // columns follow ALL_KEYS_INIT.
        Cursor cur = this.getReadableDatabase().query("positions", ALL_KEYS_INIT, DB_COL_URL + "=?", new String[]{id}, null, null, null);
        cur.moveToFirst();
        return cur;
    }

    public Cursor getAllFavorites() {
        // Only the ID column is returned, and the cursor is left before the first row, so the
        // caller iterates it and closes it.
        return this.getReadableDatabase().query("favorites", new String[]{DB_COL_ID}, null, null, null, null, null);
    }
    public Cursor getLastFilmData() {
        // Returns the newest history row by write time, or an empty cursor if history is empty;
        // because of SELECT * the indices follow the positions table, not ALL_KEYS_INIT.
        Cursor cur = this.getReadableDatabase().rawQuery("SELECT * FROM positions ORDER BY Imagedesc DESC LIMIT 1",null);
        cur.moveToFirst();
        return cur;
    }

    public void delete_ID(int lid) {
        // The argument is matched against favorites.ID, the id given to addNewFav.
        this.getWritableDatabase().delete("favorites", DB_COL_ID + "=?", new String[]{String.valueOf(lid)});
    }

    // Удаление избранного
    public void clearDB_fav() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM favorites");
    }

    // Удаление истории
    public void clearDB_init() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM positions");
    }

    // Удаление записей в истории, хранящихся в базе более 60 дней
    public void clearOldHistory() {
        SQLiteDatabase db = this.getWritableDatabase();
        // 60*24*60*60 = 5,184,000 still fits in int, and multiplying by 1000L makes the result
        // long: 5,184,000,000 ms, which would not fit in an int.
        long sixtyDaysAgo = System.currentTimeMillis() - (60 * 24 * 60 * 60 * 1000L); // 60 дней в мс
        // Only history rows whose Imagedesc is below the cutoff are deleted; favorites are
        // untouched.
        int deleted = db.delete("positions", DB_COL_DATE + "<?",
                new String[]{String.valueOf(sixtyDaysAgo)});
        Log.d("---", "Cleared " + deleted + " old history entries");
    }

    @Override
    public void finalize() throws Throwable {
        // Closes the helper's open database when the object is finalized.
        this.close();
        super.finalize();
    }

}
