/*
 * Robolectric tests of the main screen's Home and Top feeds, the Favourites and History tabs, card
 * click and long-press, clearing tables, and JSON feed parsing. Most tests build MainActivity,
 * look up the pager's fragments by tag and wait with Net.idleUntil for network answers and
 * reloads. All tests share the AppController singleton and its database, so a test writes rows
 * directly and then asks the app to reload. shown waits for a layout pass before it reads rows,
 * and drainExecutor waits for queued background work before tables are read.
 */
package ru.calbero.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.dispatch.IntDispatchRunnable;
import app.fragments.CacheLoadTask;
import app.fragments.FavouritesFragment;
import app.fragments.FavouritesLoadTask;
import app.fragments.HistoryFragment;
import app.fragments.HistoryLoadTask;
import app.fragments.MainFragment;
import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.adapters.FavoritesAdapter;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.CardContextMenuFragment;
import ru.calbero.movies.util.JsonFeedConsumer;

/** Issue 5: the Home and Top feeds, the Favourites and History tabs. */
@RunWith(RobolectricTestRunner.class)
public class PhoneFeedsTest {
    /**
     * The database is reached through the app singleton, so rows written here are the ones the
     * screens load.
     */
    private final AppController app = AppController.getInstance();
    private final MyDB db = app.getDb();

    /**
     * The cast is unchecked: the caller picks the fragment type, and a wrong type fails with
     * ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(MainActivity activity, int position) {
        // Pager fragments carry the tag "f" plus their position, so position 4 is looked up as
        // "f4".
        return (T) activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    /** The titles the list shows, in order. */
    private static List<String> shown(RecyclerView list) {
        // Fifty milliseconds of looper time lets the RecyclerView lay out new adapter data before
        // its children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a layout pass
        List<String> titles = new ArrayList<>();
        // Only laid-out children are read, so the result is the visible rows, not every adapter
        // item.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private void drainExecutor() throws Exception {
        // Submits an empty task and waits up to 5 s for it, giving work the app queued earlier
        // time to finish before tables are read; a timeout throws.
        app.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void homeAndTopShowTheServerPagesAndPageOnScroll() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment home = page(activity, 0);
        MainFragment top = page(activity, 1);
        // Four items per feed is the size of the first page each receives here.
        Net.idleUntil(() -> home.feedAdapter.getItemCount() == 4 && top.feedAdapter.getItemCount() == 4);
        assertEquals(List.of("Летний ветер", "Тёмный перевал", "Дело о часах", "Старый дом"), shown(home.recyclerView));
        assertEquals(List.of("Городские истории", "Следствие у реки", "Королевство льда", "Океан вблизи"),
                shown(top.recyclerView));

        // Scrolling to the last of the four rows triggers paging, and the count goes from 4 to 7,
        // so page 2 appends three items.
        home.recyclerView.smoothScrollToPosition(3); // the end of the list asks for page 2, which appends
        Net.idleUntil(() -> home.feedAdapter.getItemCount() == 7);
        // Only the first five titles are checked: the four from page 1 plus the first from page 2.
        assertEquals(List.of("Летний ветер", "Тёмный перевал", "Дело о часах", "Старый дом", "Путь к северу"),
                Net.titles(home.feedAdapter.items).subList(0, 5));
        // page 1 went to the start table, page 2 did not
        drainExecutor();
        // Ids 101 to 104 from page 1 must be in the start table; 105, the first id of page 2, must
        // not.
        List<Integer> cached = new ArrayList<>();
        for (Feed feed : db.getData("start")) {
            cached.add(feed.getId());
        }
        assertTrue(cached.toString(), cached.containsAll(List.of(101, 102, 103, 104)) && !cached.contains(105));

        // With requestCount past the cap, loadNextPage must return without raising the count or
        // setting loading.
        home.requestCount = 1001; // past the 1000-page cap no request goes out
        home.loadNextPage();
        assertEquals(1001, home.requestCount);
        assertFalse(home.loading);
    }

    @Test
    public void cachedFirstPageShowsBeforeTheNetworkAndPageOneReplacesIt() {
        // A row in the start table gives the screen something to show from the cache before any
        // network answer.
        db.addNewFav(900, "https://video-portal.example/video/900.mp4", "01.01.2025",
                "https://video-portal.example/posters/900.png", "Студия", "Фильмы", "Из кэша", "start");
        // With the request queue stopped, the only thing that can fill the list is the cached row.
        app.getRequestQueueV().stop(); // hold the network back
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment home = page(activity, 0);
        Net.idleUntil(() -> home.feedAdapter.getItemCount() > 0);
        assertEquals(List.of("Из кэша"), shown(home.recyclerView));
        // Restarting the queue lets page 1 through; once loading ends, page 1 has replaced the
        // cached row instead of being appended to it.
        app.getRequestQueueV().start();
        Net.idleUntil(() -> !home.loading);
        assertEquals(List.of("Летний ветер", "Тёмный перевал", "Дело о часах", "Старый дом"), shown(home.recyclerView));
    }

    @Test
    public void itemClickOpensThePlayerAndLongPressTheCardMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment home = page(activity, 0);
        Net.idleUntil(() -> home.feedAdapter.getItemCount() == 4);
        // Position 1 is the second card of page 1, with id 102, which the extras below identify.
        View card = home.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        card.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClickedActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://video-portal.example/video/102.mp4", intent.getStringExtra("LINK"));
        assertEquals("102", intent.getStringExtra("WALLPAPER_INFO"));
        assertEquals("Тёмный перевал", intent.getStringExtra("WALLPAPER_TITLE"));
        // A feed click leaves the full-screen flag false; the history test expects a history click
        // to set it.
        assertFalse(app.isOpenFullScreenTV());

        // A long press opens the card menu as a fragment tagged context_menu, and idling lets that
        // transaction commit.
        card.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        CardContextMenuFragment menu = (CardContextMenuFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("context_menu");
        // The menu's arguments carry the pressed Feed, serialised under the key "feed".
        assertEquals(102, ((Feed) menu.requireArguments().getSerializable("feed")).getId());
    }

    @Test
    public void otherFeedFragmentWithANewViewStartsAgainFromPageOne() {
        // No activity of the app holds this fragment, so Net.host places it in a bare activity
        // with the app theme.
        ru.calbero.movies.fragments.MainFragment feed = new ru.calbero.movies.fragments.MainFragment();
        FragmentManager fm = Net.host(feed, R.style.Theme_Movies).get().getSupportFragmentManager();
        // The progress bar turning GONE marks the first load as finished.
        Net.idleUntil(() -> feed.requireView().findViewById(R.id.progressbar).getVisibility() == View.GONE);
        // Detach destroys the view but keeps the instance, and attach builds a new one; the check
        // confirms the new view shows page 1 again, not an empty or doubled list.
        fm.beginTransaction().detach(feed).commitNow(); // the view goes, the fragment stays (back stack)
        fm.beginTransaction().attach(feed).commitNow();
        Net.idleUntil(() -> feed.requireView().findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals(List.of("Летний ветер", "Тёмный перевал", "Дело о часах", "Старый дом"),
                shown(feed.requireView().findViewById(R.id.recycler_view)));
    }

    @Test
    public void otherFavouritesGridOpensOnReleaseAndItsMenuOnHold() {
        // The favourites row is written before the adapter is built from the favorites table.
        db.addNewFav(102, "https://video-portal.example/video/102.mp4", "19.03.2025",
                "https://video-portal.example/posters/102.png", "Горная студия", "Фильмы, триллер", "Тёмный перевал", "favorites");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new FavoritesAdapter(activity, db.getData("favorites")));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        View item = list.getChildAt(0);
        // The item needs focus for the key events dispatched below to act on it.
        item.requestFocus(); // as the D-pad leaves it
        // DOWN followed at once by UP of DPAD_CENTER counts as a short press and must start the
        // player for id 102.
        item.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)); // a press
        item.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals("102", shadowOf(activity).getNextStartedActivity().getStringExtra("WALLPAPER_INFO"));
        // One second of looper time between DOWN and UP turns this into a hold, so release must
        // open the menu and start no activity.
        item.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)); // a hold
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        item.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("context_menu") != null);
    }

    @Test
    public void favouritesTabAndBadgesFollowTheFavourites() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment home = page(activity, 0);
        FavouritesFragment favourites = page(activity, 2);
        // Waits for both the home feed and the favourites list adapter, so the empty-tab check
        // reads a laid-out list.
        Net.idleUntil(() -> home.feedAdapter.getItemCount() == 4 && favourites.list.getAdapter() != null);
        assertEquals(List.of(), shown(favourites.list));

        db.addNewFav(102, "https://video-portal.example/video/102.mp4", "19.03.2025",
                "https://video-portal.example/posters/102.png", "Горная студия", "Фильмы, триллер", "Тёмный перевал", "favorites");
        // The row goes straight into the database, so notifyFavoritesUpdated is what makes both
        // the tab and the home adapter reload.
        app.notifyFavoritesUpdated();
        // favoriteIds is the home adapter's set of favourite ids, which decides which badges show.
        Net.idleUntil(() -> favourites.adapter.getItemCount() == 1 && home.feedAdapter.favoriteIds.contains(102));
        assertEquals(List.of("Тёмный перевал"), shown(favourites.list));
        List<Boolean> badges = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            badges.add(home.recyclerView.getChildAt(i).findViewById(R.id.favoriteBadge).getVisibility() == View.VISIBLE);
        }
        // Only the second card, id 102, shows the favourite badge.
        assertEquals(List.of(false, true, false, false), badges);
        favourites.list.getChildAt(0).performClick();
        assertEquals("102", shadowOf(activity).getNextStartedActivity().getStringExtra("WALLPAPER_INFO"));
    }

    @Test
    public void historyTabListsNewestFirstAndOpensFullscreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Moving the pager to index 4 without animation creates the History fragment before it is
        // looked up by tag.
        activity.viewPager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        HistoryFragment history = page(activity, 4);
        Net.idleUntil(() -> history.adapter != null);

        db.addNewPos("https://video-portal.example/video/101.mp4", 5000L, 101,
                "https://video-portal.example/posters/101.png", "Летний ветер");
        // The 5 ms pause gives the two rows different save times, so newest-first order is fixed:
        // 103, then 101.
        Thread.sleep(5);
        db.addNewPos("https://video-portal.example/video/103.mp4", 7000L, 103,
                "https://video-portal.example/posters/103.png", "Дело о часах");
        app.notifyHistoryUpdated();
        // idle runs only tasks already due, so the looper clock must move past the reload delay
        // before the delayed reload can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the reload waits 500 ms
        Net.idleUntil(() -> history.adapter.getItemCount() == 2);
        assertEquals(List.of("Дело о часах", "Летний ветер"), shown(history.list));

        // Child 1 is the older entry, id 101; a click from history must also set the full-screen
        // flag.
        history.list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://video-portal.example/video/101.mp4", intent.getStringExtra("LINK"));
        assertTrue(app.isOpenFullScreenTV());
    }

    @Test
    public void reloadsEndingAfterTheScreenClosedDoNotThrow() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().viewPager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        MainFragment home = page(main.get(), 0);
        FavouritesFragment favourites = page(main.get(), 2);
        HistoryFragment history = page(main.get(), 4);
        // After destroy the fragments are detached, and the load tasks and dispatch runnables are
        // then run by hand as a late worker would run them; the test passes if none throws.
        main.pause().stop().destroy();
        // the worker's query ends after the fragments were detached
        new FavouritesLoadTask(favourites, 0).run();
        new HistoryLoadTask(history, 2).run();
        new CacheLoadTask(home, 0).run();
        new IntDispatchRunnable(2, 2, favourites).run();
        new IntDispatchRunnable(2, 3, history).run();
    }

    @Test
    public void clearItemsClearTheTableTheyName() throws Exception {
        // There is one row in each table, so clearing one can be seen to leave the other alone.
        db.addNewFav(102, "l", "d", "i", "n", "c", "t", "favorites");
        db.addNewPos("https://video-portal.example/video/101.mp4", 0L, 101, "p", "Летний ветер");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The clear is followed by drainExecutor, so a deletion queued on the executor has run
        // before rows are counted.
        shadowOf(activity).clickMenuItem(R.id.clear_favorite);
        drainExecutor();
        assertEquals(0, db.getData("favorites").size());
        // Clearing favourites must leave the history table untouched.
        assertEquals(1, db.getDataHistory().size());

        shadowOf(activity).clickMenuItem(R.id.clear_history);
        drainExecutor();
        assertEquals(0, db.getDataHistory().size());
    }

    @Test
    public void anItemMissingARequiredKeyIsSkipped() {
        // The consumer hands its result to got::set, and its error callback fails the test.
        AtomicReference<List<Feed>> got = new AtomicReference<>();
        // full holds every key an item needs, including views and lid.
        String full = "\"lid\":1,\"title\":\"A\",\"name\":\"n\",\"date\":\"d\",\"category\":\"c\",\"views\":3,"
                + "\"image\":\"i\",\"file\":\"f\"";
        // Three items are sent: one complete, one without views and one without lid, and only the
        // complete one must come through.
        new JsonFeedConsumer(2, null, got::set, e -> { throw new AssertionError(e); })
                .accept("[{" + full + "},{" + full.replace("\"views\":3,", "") + "},{" + full.replace("\"lid\":1,", "") + "}]");
        assertEquals(1, got.get().size());
    }
}
