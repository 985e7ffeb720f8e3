/*
 * Robolectric tests for the TV UI. On a television configuration, or with is_tv stored,
 * MainActivity starts TVMainActivity, whose MainFragment fills leanback rows from the server and
 * the local database. SearchActivity returns a query as an activity result, which the tests
 * deliver by hand. startTv sets the device qualifiers and UI mode, records the URLs of finished
 * requests in the static urls list, launches both activities as the launcher would, and waits for
 * the rows adapter. The tests read the rows in this order: 0 films, 1 serials, 2 favourites, 3
 * history, 4 menu. Items are selected through the rows fragment, as a D-pad would, so that their
 * cards exist and can be clicked.
 */
package ru.calbero.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.feed.BackupFragment;
import app.feed.ClearActionRunnable;
import app.feed.LicenseFragment;
import app.feed.MainFragment;
import app.feed.RowEventListener;
import app.feed.SettingsFragment;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.tv_ui.SearchActivity;
import ru.calbero.movies.tv_ui.TVMainActivity;
import ru.calbero.movies.tv_ui.VideoDetailsActivity;
import ru.calbero.movies.util.AppController;

/** Issue 11: the TV UI's start, browse rows (stand-in server, real database) and search. */
@RunWith(RobolectricTestRunner.class)
public class TvBrowseTest {
    /**
     * The first-page titles of the films row and the serials row, in server order.
     */
    static final List<String> FILMS_1 = List.of("Летний ветер", "Тёмный перевал", "Дело о часах", "Старый дом");
    static final List<String> SERIALS_1 = List.of("Городские истории", "Следствие у реки", "Королевство льда", "Океан вблизи");
    /** The URLs of the requests the app's queue has finished. */
    static final List<String> urls = new ArrayList<>();

    static SharedPreferences prefs() {
        return AppController.getInstance().getSharedPreferences();
    }

    /** Starts the app as the launcher does (on a television UI mode if asked) and returns the browse rows once built. */
    static MainFragment startTv(boolean tvMode) {
        Context context = RuntimeEnvironment.getApplication();
        // Only the television qualifier and UI mode type differ between the two cases; size and
        // orientation stay the same.
        RuntimeEnvironment.setQualifiers(tvMode ? "w960dp-h540dp-land-television" : "w960dp-h540dp-land");
        shadowOf((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(
                tvMode ? Configuration.UI_MODE_TYPE_TELEVISION : Configuration.UI_MODE_TYPE_NORMAL);
        urls.clear();
        // The listener records the URL of every request the queue finishes, failed ones included,
        // which the error test relies on when it counts them.
        AppController.getInstance().getRequestQueueV().addRequestFinishedListener(r -> urls.add(r.getUrl()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This assertion holds only when the configuration or the stored is_tv setting sends
        // MainActivity to the TV UI.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TVMainActivity.class.getName(), next.getComponent().getClassName());
        TVMainActivity tv = Robolectric.buildActivity(TVMainActivity.class, next).setup().get();
        MainFragment f = (MainFragment) tv.getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
        // A non-null rowsAdapter means the rows exist; their contents may still be loading, which
        // is what loaded waits for.
        Net.idleUntil(() -> f.rowsAdapter != null);
        return f;
    }

    static void loaded(MainFragment f) {
        // Waits until the first film and the first serial have arrived, that is, until both server
        // rows have replaced any cached content.
        Net.idleUntil(() -> titles(f, 0).contains(FILMS_1.get(0)) && titles(f, 1).contains(SERIALS_1.get(0)));
    }

    static ObjectAdapter row(MainFragment f, int r) {
        return ((ListRow) f.rowsAdapter.get(r)).getAdapter();
    }

    static List<String> titles(MainFragment f, int r) {
        return titles(row(f, r));
    }

    static List<String> titles(ObjectAdapter row) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < row.size(); i++) {
            Object item = row.get(i);
            // Menu row items are plain strings; any item that is neither a Feed nor a String would
            // throw ClassCastException.
            titles.add(item instanceof Feed ? ((Feed) item).getTitle() : (String) item);
        }
        return titles;
    }

    /** Moves the selection to an item as the D-pad does and returns its card. */
    static View select(MainFragment f, int r, int pos) {
        // The task selects item pos inside row r. The 100 ms idle lets the selection and layout
        // settle, so the view holder for pos exists when the card is read.
        f.setSelectedPosition(r, false, new ListRowPresenter.SelectItemViewHolderTask(pos));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        HorizontalGridView grid = ((ListRowPresenter.ViewHolder) f.getRowsSupportFragment().findRowViewHolderByPosition(r)).getGridView();
        return card(grid, pos);
    }

    static View card(HorizontalGridView grid, int pos) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers must select the item first.
        return ((ItemBridgeAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(pos)).getViewHolder().view;
    }

    static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void tvStartShowsCachedPageThenServerRowsAndMenu() throws Exception {
        AppController app = AppController.getInstance();
        // Stores an entry under the "start" category, which is the cache the TV start page shows
        // before the server answers.
        app.getDb().addNewFav(999, "https://video-portal.example/video/101.mp4", "01.01.2025",
                "https://video-portal.example/posters/101.png", "Студия", "Фильмы", "Из кэша", "start");
        app.getRequestQueueV().stop(); // the server's answers wait until the cached page is seen
        MainFragment f = startTv(true);
        assertEquals(List.of("Из кэша"), titles(f, 0));
        app.getRequestQueueV().start();
        loaded(f);
        assertEquals(FILMS_1, titles(f, 0));
        assertEquals(SERIALS_1, titles(f, 1));
        assertEquals(List.of(s(R.string.settings_license), s(R.string.settings_main), s(R.string.settings_clear_f),
                s(R.string.settings_clear_h)), titles(f, 4));
        // With the default setting, the two rows load with op=1 and op=2 and an empty min
        // parameter.
        assertTrue(urls.toString(), urls.contains("https://api.catalog.example/api_082026.php?op=1&v=49&min=")
                && urls.contains("https://api.catalog.example/api_082026.php?op=2&v=49&min="));
        // Waiting on an empty task's future ensures the executor has reached this point, so the
        // cache write queued earlier has had its turn before the database is read.
        app.getExecutor().submit(() -> { }).get();
        List<String> cached = new ArrayList<>();
        for (Feed feed : app.getDb().getData("start")) {
            cached.add(feed.getTitle());
        }
        assertTrue(cached.toString(), cached.containsAll(FILMS_1)); // the next start's cache
    }

    @Test
    public void feedItemOpensDetails() {
        MainFragment f = startTv(true);
        loaded(f);
        select(f, 1, 1).performClick();
        Intent details = shadowOf(f.requireActivity()).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("202", details.getStringExtra("ID"));
        assertEquals("Следствие у реки", details.getStringExtra("TITLE"));
        assertEquals("https://video-portal.example/video/202-1.mp4", details.getStringExtra("LINK"));
    }

    @Test
    public void pagingAdvancesOnlyOnNonEmptyPageAndFollowsDvcOld() {
        // With dvc_old false, the rows load with op=6 and op=7 instead.
        prefs().edit().putBoolean("dvc_old", false).commit();
        MainFragment f = startTv(true);
        loaded(f);
        assertTrue(urls.toString(), urls.contains("https://api.catalog.example/api_082026.php?op=6&v=49&min=")
                && urls.contains("https://api.catalog.example/api_082026.php?op=7&v=49&min="));
        select(f, 0, 1); // far from the row's end: no page
        assertFalse(f.loadingRow0);
        // Selecting near the row's end loads page 2: 4 films plus 3 gives 7, and page0 moves on to
        // 3, the next page to request.
        select(f, 0, 2); // near the end: page 2 (3 more films)
        Net.idleUntil(() -> !f.loadingRow0);
        assertEquals(7, row(f, 0).size());
        assertEquals(3, f.page0);
        // An empty page adds nothing and leaves page0 at 3, so the same page is requested again
        // next time.
        select(f, 0, 6); // page 3 is empty: nothing added, the counter stays
        Net.idleUntil(() -> !f.loadingRow0);
        assertEquals(7, row(f, 0).size());
        assertEquals(3, f.page0);
        assertEquals(SERIALS_1, titles(f, 1));
    }

    @Test
    public void favouritesAndHistoryRowsFollowTheListsAndMenuClearsThem() {
        AppController app = AppController.getInstance();
        MainFragment f = startTv(true);
        loaded(f);
        app.getDb().addNewFav(101, "https://video-portal.example/video/101.mp4", "20.03.2025",
                "https://video-portal.example/posters/101.png", "Студия Полдень", "Фильмы, комедия", "Летний ветер", "favorites");
        // Writing to the database alone is not enough; the notify call is what makes the
        // favourites row (and, below, the history row) reload.
        app.notifyFavoritesUpdated();
        app.getDb().addNewPos("https://video-portal.example/video/102.mp4", 5000L, 102,
                "https://video-portal.example/posters/102.png", "Тёмный перевал");
        app.notifyHistoryUpdated();
        Net.idleUntil(() -> row(f, 2).size() == 1 && row(f, 3).size() == 1);
        assertEquals(List.of("Летний ветер"), titles(f, 2));
        assertEquals(List.of("Тёмный перевал"), titles(f, 3));
        // The clear item is found by its title's index in the menu row, so the test does not
        // depend on the row's exact order.
        select(f, 4, titles(f, 4).indexOf(s(R.string.settings_clear_f))).performClick();
        Net.idleUntil(() -> row(f, 2).size() == 0);
        assertTrue(app.getDb().getData("favorites").isEmpty());
        select(f, 4, titles(f, 4).indexOf(s(R.string.settings_clear_h))).performClick();
        Net.idleUntil(() -> row(f, 3).size() == 0);
        assertTrue(app.getDb().getDataHistory().isEmpty());
    }

    @Test
    public void clearEndingAfterTheScreenClosedDoesNotThrow() {
        MainFragment f = startTv(true);
        // The fragment is removed first; running the runnable directly stands for the executor
        // finishing its work after the detach, and the test passes if nothing throws.
        f.getParentFragmentManager().beginTransaction().remove(f).commitNow();
        new ClearActionRunnable(new RowEventListener(f), 2).run(); // the executor's step after the detach
    }

    @Test
    public void menuRowItemsReachTheirScreens() {
        MainFragment f = startTv(true);
        loaded(f);
        // Index 0 of the free-user menu is the license entry, which opens a guided step on top of
        // the browse fragment.
        select(f, 4, 0).performClick();
        assertTrue(top(f) instanceof LicenseFragment);
        f.requireActivity().getOnBackPressedDispatcher().onBackPressed(); // back closes the guided step only
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(top(f) instanceof LicenseFragment);
        assertFalse(f.requireActivity().isFinishing());
        select(f, 4, 1).performClick();
        assertTrue(top(f) instanceof SettingsFragment);

        // Pro with TV mode on a phone: the phone UI and backup items
        prefs().edit().putBoolean("is_pro", true).putBoolean("is_tv", true).putString("email_activation", "user@example.com").commit();
        MainFragment pro = startTv(false);
        loaded(pro);
        assertEquals(List.of(s(R.string.settings_close_app), s(R.string.settings_backup), s(R.string.settings_main),
                s(R.string.settings_clear_f), s(R.string.settings_clear_h)), titles(pro, 4));
        select(pro, 4, 1).performClick();
        assertTrue(top(pro) instanceof BackupFragment);
        pro.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        // Close app must start the phone MainActivity, store is_tv as false and finish the TV
        // screen after a short delay, hence the 200 ms idle.
        select(pro, 4, 0).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(pro.requireActivity()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs().getBoolean("is_tv", true));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertTrue(pro.requireActivity().isFinishing());
    }

    /**
     * Returns the last fragment in the parent manager after idling, which is the most recently
     * added guided step.
     */
    static Object top(MainFragment f) {
        shadowOf(Looper.getMainLooper()).idle();
        List<androidx.fragment.app.Fragment> all = f.getParentFragmentManager().getFragments();
        return all.get(all.size() - 1);
    }

    @Test
    public void searchQueryTagAndBack() {
        MainFragment f = startTv(true);
        loaded(f);
        TVMainActivity tv = (TVMainActivity) f.requireActivity();
        SearchActivity search = openSearch(f);
        // The speech orb must request RECORD_AUDIO before voice search can start.
        search.findViewById(androidx.leanback.R.id.lb_search_bar_speech_orb).performClick(); // voice asks for the microphone
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(search).getLastRequestedPermission().requestedPermissions[0]);
        search.searchFragment.setSearchQuery("детектив", true); // a typed query, submitted
        // The result is delivered to the TV screen by hand, matched to the request through the
        // stored searchIntent.
        shadowOf(tv).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // In search mode the adapter holds a single results row.
        Net.idleUntil(() -> f.rowsAdapter.size() == 1 && row(f, 0).size() > 0);
        assertEquals("Результаты поиска", ((ListRow) f.rowsAdapter.get(0)).getHeaderItem().getName());
        assertEquals(List.of("Дело о часах", "Следствие у реки"), titles(f, 0));

        tv.getOnBackPressedDispatcher().onBackPressed(); // back leaves the search, the rows come back
        // Back must restore all five rows and clear searching without finishing the activity.
        Net.idleUntil(() -> f.rowsAdapter.size() == 5 && row(f, 1).size() > 0);
        assertFalse(f.searching);
        assertFalse(tv.isFinishing());

        search = openSearch(f);
        HorizontalGridView tags = search.findViewById(androidx.leanback.R.id.row_content);
        card(tags, 0).performClick(); // the genre tag Комедии
        assertEquals("комедия", shadowOf(search).getResultIntent().getStringExtra("SEARCH_QUERY"));
        shadowOf(tv).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Net.idleUntil(() -> f.rowsAdapter.size() == 1 && row(f, 0).size() > 0);
        assertTrue(titles(f, 0).contains("Летний ветер"));
    }

    @Test
    public void searchScreenRecreatedKeepsOneWorkingSearch() {
        // After recreation exactly one fragment must remain, and its genre tags must still set the
        // result query.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, search.getSupportFragmentManager().getFragments().size());
        card(search.findViewById(androidx.leanback.R.id.row_content), 0).performClick(); // the genre tag Комедии
        assertEquals("комедия", shadowOf(search).getResultIntent().getStringExtra("SEARCH_QUERY"));
    }

    /** The other browse screen (tv_ui.MainFragment), which no activity of the app holds, in a bare activity. */
    static ru.calbero.movies.tv_ui.MainFragment hostOther() {
        // Same URL recording as in startTv, but this browse fragment is hosted directly in a bare
        // activity with the Leanback theme.
        urls.clear();
        AppController.getInstance().getRequestQueueV().addRequestFinishedListener(r -> urls.add(r.getUrl()));
        ru.calbero.movies.tv_ui.MainFragment f = new ru.calbero.movies.tv_ui.MainFragment();
        Net.host(f, androidx.leanback.R.style.Theme_Leanback);
        return f;
    }

    @Test
    public void otherBrowseScreenLeavingSearchReloadsTheRowsFromPageOne() {
        ru.calbero.movies.tv_ui.MainFragment f = hostOther();
        Net.idleUntil(() -> urls.size() == 2); // page 1 of both rows
        AppController.getInstance().getRequestQueueV().stop(); // the search answers after back
        f.getTitleView().findViewById(androidx.leanback.R.id.title_orb).performClick();
        // The started-for-result intent is answered with RESULT_OK and a query, just as
        // SearchActivity would answer it.
        shadowOf(f.requireActivity()).receiveResult(shadowOf(f.requireActivity()).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("SEARCH_QUERY", "детектив"));
        f.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        AppController.getInstance().getRequestQueueV().start();
        // Five finished requests: the two page-1 loads before the search, the search itself, and
        // the two rows reloaded from page 1 after back.
        Net.idleUntil(() -> urls.size() == 5);
        assertEquals(5, f.getAdapter().size());
        assertEquals(FILMS_1, titles(((ListRow) f.getAdapter().get(0)).getAdapter()));
        assertEquals(SERIALS_1, titles(((ListRow) f.getAdapter().get(1)).getAdapter()));
    }

    @Test
    public void otherBrowseScreenTakesAnErrorAfterItIsGone() {
        // The queue is stopped before hosting so that both row requests wait until the fragment
        // has been removed.
        AppController.getInstance().getRequestQueueV().stop();
        ru.calbero.movies.tv_ui.MainFragment f = hostOther();
        f.getParentFragmentManager().beginTransaction().remove(f).commitNow(); // left while its requests wait
        System.setProperty("https.proxyHost", "127.0.0.1"); // and they fail to connect
        System.setProperty("https.proxyPort", "9");
        try {
            AppController.getInstance().getRequestQueueV().start();
            // Both requests finish with errors; the test passes if the detached fragment takes
            // them without throwing.
            Net.idleUntil(() -> urls.size() == 2);
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        assertFalse(f.isAdded());
    }

    /**
     * Set by openSearch and reused when delivering results, so each result is matched to the
     * request that started the search screen.
     */
    static Intent searchIntent;

    static SearchActivity openSearch(MainFragment f) {
        f.getTitleView().findViewById(androidx.leanback.R.id.title_orb).performClick();
        // The title orb starts the search for a result; that intent is kept and used to build the
        // SearchActivity directly.
        searchIntent = shadowOf(f.requireActivity()).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return search;
    }
}
