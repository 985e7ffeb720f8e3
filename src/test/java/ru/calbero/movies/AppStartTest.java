/*
 * Robolectric tests of AppController start-up: how the theme setting maps to AppCompat night
 * modes, and that the database tables exist and old playback positions are removed.
 */
package ru.calbero.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.AppCompatDelegate;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import ru.calbero.movies.util.AppController;

/** Issue 2: the application starts (theme, database, old-history clean-up). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void themeFollowsThemeList() {
        // Robolectric builds the manifest's application class, so the cast yields the app's own
        // AppController.
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        // a fresh install starts dark
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Writes to the default preferences file, the package name plus "_preferences" in private
        // mode. commit is synchronous, so applyTheme reads the new value.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putString("theme_list", "no").commit();
        app.applyTheme();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putString("theme_list", "system").commit();
        app.applyTheme();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void startMakesTablesAndDropsOldHistory() throws Exception {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        SQLiteDatabase db = app.getDb().getWritableDatabase();
        for (String table : new String[]{"favorites", "positions", "start", "series_cache"}) {
            try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table})) {
                assertTrue(table, c.moveToFirst());
            }
        }
        // One day is 86,400,000 ms.
        long day = 24L * 60 * 60 * 1000;
        // Rows 61 and 59 days old, with the time stored in Imagedesc. Only the older must go, so
        // the cut-off lies between them.
        db.execSQL("INSERT INTO positions (lid, Imageurl, pos, Imagedesc) VALUES (1, 'old', 0, ?)",
                new Object[]{System.currentTimeMillis() - 61 * day});
        db.execSQL("INSERT INTO positions (lid, Imageurl, pos, Imagedesc) VALUES (2, 'new', 0, ?)",
                new Object[]{System.currentTimeMillis() - 59 * day});
        // Calling onCreate again runs the start-up a second time, against the rows just inserted.
        app.onCreate(); // a new start queues the clean-up on the executor
        // The empty task works as a barrier only if the executor runs tasks in submission order.
        // Finishing it within 5 s then means the clean-up ran first.
        app.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
        try (Cursor c = app.getDb().getReadableDatabase().rawQuery("SELECT Imageurl FROM positions", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("new", c.getString(0));
        }
    }
}
