/*
 * Checks that a Pro account can back up and restore its settings, favourites and history from both
 * the phone About dialog and the TV menu's backup screen. It also drives the backup request
 * builder, the response listener and the restore task directly. proUser seeds the shared
 * preferences and database of the application instance, and it runs before any screen is built, so
 * the About button and the TV menu see the Pro flag and the account. Each test saves a backup,
 * wipes the data with clearAll, restores, and then checks the rows and the font size with
 * assertRestored. Network replies and toasts are awaited through Net.idleUntil rather than with
 * fixed sleeps.
 */
package ru.calbero.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.feed.BackupFragment;
import app.feed.MainFragment;
import app.fragments.AboutFragment;
import app.fragments.FavouritesFragment;
import app.fragments.HistoryFragment;
import app.network.BackupResponseListener;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.tv_ui.TVMainActivity;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.BackupCallback;
import ru.calbero.movies.util.BackupUtils;
import ru.calbero.movies.util.DatabaseRestoreTask;

/** Issue 10: backup and restore (Pro) against the stand-in server, which keeps a backup per account e-mail. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /**
     * A regular expression for a backup date of the form dd.mm.yyyy hh:mm. It is used as the tail
     * of the label pattern after a save and after reopening the dialog.
     */
    private static final String DATE = "\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"; // the stand-in's backup date
    /**
     * All helpers share this application instance, with its preferences, database and executor, so
     * state written in one step is what the next step reads.
     */
    private final AppController app = (AppController) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences();

    /** A Pro user with an activated account of its own, every part chosen, one favourite and one history row. */
    private String proUser(String name) {
        // The nanoTime suffix gives each call its own account, so a fresh account has no stored
        // backup and the first openDialog can expect an empty date.
        String email = name + System.nanoTime() + "@test.example";
        // commit writes synchronously, so screens built right after see the values. The checkbox
        // keys choose which parts go into a backup, and "large" is the font size assertRestored
        // expects back after clearAll sets "small".
        prefs.edit().putBoolean("is_pro", true).putString("email_activation", email).putBoolean("checkbox_settings", true)
                .putBoolean("checkbox_favorites", true).putBoolean("checkbox_history", true).putString("font_size", "large").commit();
        // This favourite (id 7) and the history row below (id 8, position 5) are the single rows
        // assertRestored expects to find after a restore.
        app.getDb().addNewFav(7, "https://x.example/7.mp4", "d", "https://x.example/7.png", "n", "c", "Fav", "favorites");
        app.getDb().addNewPos("https://x.example/8.mp4", 5L, 8, "https://x.example/8.png", "Hist");
        return email;
    }

    /**
     * Empties both tables and switches the font size away from "large", so a successful restore is
     * the only way the later assertions can pass.
     */
    private void clearAll() {
        app.getDb().clearDB_fav();
        app.getDb().clearDB_init();
        prefs.edit().putString("font_size", "small").commit();
    }

    /**
     * Formats each feed as "title link", so a whole table can be compared with one equals call. A
     * table with no rows gives an empty list.
     */
    private static List<String> titles(List<Feed> feeds) {
        List<String> titles = new ArrayList<>();
        feeds.forEach(feed -> titles.add(feed.getTitle() + " " + feed.getLink()));
        return titles;
    }

    private void assertRestored() throws Exception {
        // Waiting on an empty task lets restore tasks queued earlier on the executor finish first
        // when it runs tasks in order. get throws TimeoutException if five seconds pass.
        app.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS); // the table restores run on the executor
        assertEquals(List.of("Fav https://x.example/7.mp4"), titles(app.getDb().getData("favorites")));
        assertEquals(List.of("Hist https://x.example/8.mp4"), titles(app.getDb().getDataHistory()));
        assertEquals("large", app.isFontSize());
    }

    private void awaitToast(int text) {
        // Polls until the latest toast has exactly the text of the given resource, so an earlier
        // toast with other text does not end the wait.
        Net.idleUntil(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the first fragment of the given type among the activity's support fragments, or
     * null. The unpaid test relies on that null to show the backup screen never opened.
     */
    private static <T> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private AboutFragment aboutTab() {
        // Builds a fresh MainActivity each call, so preferences changed since the last call are
        // read again.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // The last tab is About, the sixth entry in the tab list.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        // Idling the main looper lets the pager create and attach AboutFragment before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(main, AboutFragment.class);
    }

    /** Opens the About tab's backup dialog; its first line shows the account and, after op 9, the stored backup's date. */
    private TextView openDialog(AboutFragment about, String date) {
        about.binding.proButton.performClick();
        // The account label is found as the first child of the Save button's parent, so it depends
        // on that layout order.
        TextView label = (TextView) ((ViewGroup) button(about, R.string.save_data).getParent()).getChildAt(0);
        // "(?s)" lets ".*" cross the newline between the account line and the backup line. With an
        // empty date the label must end with backup_info followed by a space. The resource text is
        // joined into the pattern unescaped.
        Net.idleUntil(() -> label.getText().toString().matches("(?s).*" + app.getString(R.string.backup_info) + " " + date));
        return label;
    }

    private View button(AboutFragment about, int text) {
        // Looks up a view by its visible text inside the dialog's window, because the dialog
        // buttons have no field on the fragment.
        return Net.find(about.dialog.getWindow().getDecorView(), app.getString(text));
    }

    @Test
    public void phoneAboutDialogBacksUpAndRestores() throws Exception {
        String email = proUser("phone");
        AboutFragment about = aboutTab();
        TextView label = openDialog(about, ""); // no backup yet
        // The account line must come first, so the label has to start with the seeded e-mail.
        assertTrue(label.getText().toString().startsWith(email));
        // Saving stores the current rows and settings under this account's e-mail.
        button(about, R.string.save_data).performClick();
        awaitToast(R.string.backup_saved);
        // After a successful save, the label ends with the date of the new backup.
        assertTrue(label.getText().toString().matches("(?s).* " + DATE));
        // The data is wiped after the save so the restore has something to bring back.
        clearAll();
        // The dialog is dismissed and reopened so it asks again for the stored backup's date.
        about.dialog.dismiss();
        openDialog(about, DATE); // op 9 shows the stored backup's date
        button(about, R.string.restore_data).performClick();
        awaitToast(R.string.backup_restored);
        // Checks both tables and the font size once the restore work has drained.
        assertRestored();
        MainActivity main = (MainActivity) about.requireActivity(); // the tabs show the restored rows
        // The Favourites and History adapters must each show one row, so the open tabs refresh
        // after a restore as well.
        Net.idleUntil(() -> fragment(main, FavouritesFragment.class).adapter.getItemCount() == 1
                && fragment(main, HistoryFragment.class).adapter.getItemCount() == 1);
    }

    /** Starts the TV UI as the launcher does; the last row of its menu holds the backup item for Pro users only. */
    private MainFragment tvMenu() {
        // Adding the television qualifier and the television UI mode makes MainActivity hand off
        // to TVMainActivity.
        RuntimeEnvironment.setQualifiers("+television");
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // TVMainActivity is built from the intent MainActivity started, so it receives the same
        // extras a real launch would.
        TVMainActivity tv = Robolectric.buildActivity(TVMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        MainFragment menu = fragment(tv, MainFragment.class);
        // rowsAdapter is filled in later, so the wait goes on until it is no longer null.
        Net.idleUntil(() -> menu.rowsAdapter != null);
        return menu;
    }

    /** Clicks the menu's backup item, as the remote's OK does, and returns the screen it opens. */
    private BackupFragment openBackupScreen(MainFragment menu) {
        // The backup item lives in the last row of the menu, so the row is taken at size minus
        // one.
        ListRow row = (ListRow) menu.rowsAdapter.get(menu.rowsAdapter.size() - 1);
        // The item is passed as its label string and the view holders as null. This matches how
        // the listener is called for the backup item here.
        menu.getOnItemViewClickedListener().onItemClicked(null, app.getString(R.string.item_backup), null, row);
        // Idling commits the fragment transaction, so the lookup below sees BackupFragment. The
        // lookup gives null if nothing was opened.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(menu.requireActivity(), BackupFragment.class);
    }

    @Test
    public void tvBackupScreenBacksUpAndRestores() throws Exception {
        proUser("tv");
        MainFragment menu = tvMenu();
        ListRow row = (ListRow) menu.rowsAdapter.get(menu.rowsAdapter.size() - 1);
        // For a Pro account the last row's adapter holds the backup label, so indexOf is zero or
        // more.
        assertTrue(((ArrayObjectAdapter) row.getAdapter()).indexOf(app.getString(R.string.item_backup)) >= 0);
        BackupFragment screen = openBackupScreen(menu);
        // Action 4 saves the backup, and the test confirms this by waiting for the all_ok toast.
        screen.onGuidedActionClicked(screen.findActionById(4L));
        awaitToast(R.string.all_ok);
        clearAll();
        // The screen is opened again after clearAll, so the restore starts from empty tables.
        screen = openBackupScreen(menu);
        // Action 5 restores, and the test confirms this by waiting for toast_restore_ok.
        screen.onGuidedActionClicked(screen.findActionById(5L));
        awaitToast(R.string.toast_restore_ok);
        assertRestored();
    }

    @Test
    public void unpaidOrUnactivatedUsersAreRefused() {
        // First case: the account is activated but Pro is off. The button must be disabled.
        prefs.edit().putBoolean("is_pro", false).putString("email_activation", "unpaid@test.example").commit();
        assertFalse(aboutTab().binding.proButton.isEnabled());
        // Second case: Pro is on but the e-mail is empty. The button is disabled here too, so both
        // conditions are needed.
        prefs.edit().putBoolean("is_pro", true).putString("email_activation", "").commit();
        assertFalse(aboutTab().binding.proButton.isEnabled());

        prefs.edit().putBoolean("is_pro", false).putString("email_activation", "unpaid@test.example").commit();
        MainFragment menu = tvMenu();
        ListRow row = (ListRow) menu.rowsAdapter.get(menu.rowsAdapter.size() - 1);
        // An unpaid user has no backup entry in the TV menu, so indexOf gives -1.
        assertEquals(-1, ((ArrayObjectAdapter) row.getAdapter()).indexOf(app.getString(R.string.item_backup)));
        assertEquals(null, openBackupScreen(menu)); // the screen itself refuses too
        // The refusal is checked as a literal string, not a resource, so changing that text breaks
        // this assertion.
        assertEquals("Требуется Pro версия для резервного копирования", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreSkipsAccountKeysMakesBooleansAndKeepsUncheckedParts() throws Exception {
        String email = proUser("rules");
        // A thread-safe list, because the callback may run on a thread other than the one polling.
        List<String> events = new CopyOnWriteArrayList<>();
        BackupCallback callback = new BackupCallback() {
            public void onComplete() { events.add("complete"); }
            public void onResult(String date) { events.add("result"); }
            public void onStatus(int op, String date) { events.add("status " + op); }
            public void onError() { events.add("error"); }
        };
        // Op 8 uploads three arrays. From the results below, the second is the favourites and the
        // third the history. The settings in the first array are all strings and include account
        // keys from another account.
        app.addToRequestQueue(BackupUtils.createBackupRequest(app, 8,
                new JSONArray("[{\"dvc_clock\":\"false\",\"font_size\":\"small\",\"is_pro\":\"false\","
                        + "\"email_activation\":\"other@test.example\",\"dvc_theme_list\":\"no\"}]"),
                new JSONArray("[{\"id\":3,\"url\":\"https://x.example/3.mp4\",\"title\":\"Other\"}]"),
                new JSONArray("[{\"id\":4,\"url\":\"https://x.example/4.mp4\",\"title\":\"Gone\"}]"), callback));
        // Waits for op 8's status callback before the restore, so the upload is stored first.
        Net.idleUntil(() -> events.contains("status 8"));
        // Turning off the history part before the restore is what makes the history table survive
        // unchanged.
        app.saveCheckboxHistory(false);
        // Op 10 fetches and applies the stored backup. Its arrays are empty because nothing is
        // sent, and it reports through onResult.
        app.addToRequestQueue(BackupUtils.createBackupRequest(app, 10, new JSONArray(), new JSONArray(), new JSONArray(), callback));
        Net.idleUntil(() -> events.contains("result"));
        // The table restores run on the executor, so they are drained before the asserts.
        app.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);

        // The default of true makes this pass only if a stored boolean false came back.
        assertFalse(prefs.getBoolean("dvc_clock", true)); // "false" comes back as a boolean
        assertEquals("small", app.isFontSize());
        // is_pro and email_activation in the backup are skipped, so the local Pro flag and e-mail
        // stay.
        assertTrue(app.isPro());
        assertEquals(email, app.isEmailActivation());
        // dvc_theme_list from the backup must not be written at all.
        assertFalse(prefs.contains("dvc_theme_list"));
        // The favourites now hold only the backed-up row, so the seeded favourite 7 was replaced.
        assertEquals(List.of("Other https://x.example/3.mp4"), titles(app.getDb().getData("favorites")));
        assertEquals(List.of("Hist https://x.example/8.mp4"), titles(app.getDb().getDataHistory())); // not chosen: kept

        // A reply whose status is "error" must reach onError.
        new BackupResponseListener(app, 10, callback).onResponse("{\"status\":\"error\"}");
        Net.idleUntil(() -> events.contains("error"));
    }

    @Test
    public void restoreOfABrokenBackupKeepsBothTables() throws Exception {
        proUser("broken");
        // Each table kind, 1 and 0, gets a backup string that holds no usable rows. The tasks run
        // directly on the test thread.
        new DatabaseRestoreTask(app.getDb(), "[0]", 1).run();
        new DatabaseRestoreTask(app.getDb(), "[0]", 0).run();
        // Both seeded rows must still be there afterwards.
        assertRestored();
    }
}
