/*
 * Tests the card menu that a long press on a Home item opens in MainActivity. It covers toggling a
 * favourite, the comments and share intents, downloads after the notification permission is
 * granted, the IDM fallback, D-pad press versus hold, and a favourite written after the menu is
 * gone. main is built once by menu() and then reused, so later long presses and the Favourites
 * list check act on the same activity. The PlayerTest helpers find the activity's RecyclerViews
 * and drain pending work after each tap.
 */
package ru.calbero.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.CardContextMenu;
import ru.calbero.movies.util.CardContextMenuFragment;
import ru.calbero.movies.util.FavoriteUpdateTask;
import ru.calbero.movies.util.Share;

/** Issue 7: the card menu a long press on a Home item opens (CardContextMenuFragment). */
@RunWith(RobolectricTestRunner.class)
public class CardMenuTest {
    /**
     * Null until menu() or the D-pad test builds it. tap, list and grantThenDownloaded all read
     * it.
     */
    MainActivity main;

    RecyclerView list(int page) {
        // Collects the RecyclerViews under the window's decor view. Index 0 is used here as the
        // Home list and index 2 as the Favourites list.
        return PlayerTest.lists(main.getWindow().getDecorView(), new ArrayList<>()).get(page);
    }

    /** Long-presses the second Home item (102 "Тёмный перевал") and returns the menu's view. */
    Fragment menu() {
        // The activity is built only on the first call. Later calls long-press the same list
        // again.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits until the Home list has at least two children, because child 1 is the item
            // pressed.
            Net.idleUntil(() -> list(0).getChildCount() > 1);
        }
        // performLongClick returns true only when a listener handled the press.
        assertTrue(list(0).getChildAt(1).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is looked up by the tag "context_menu".
        Fragment menu = main.getSupportFragmentManager().findFragmentByTag("context_menu");
        // The title check makes sure the menu belongs to item 102 and not to another card.
        assertEquals("Фильм: Тёмный перевал", ((TextView) menu.requireView().findViewById(R.id.feed1_item_name)).getText().toString());
        return menu;
    }

    /** Issue 20: on a remote, a D-pad press opens a Home item once and a hold opens its menu. */
    @Test
    public void dpadPressOpensTheItemAndAHoldItsMenu() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Net.idleUntil(() -> list(0).getChildCount() > 1);
        View item = list(0).getChildAt(1);
        // Focus comes first so the key events go to this item, as they would on a remote.
        item.requestFocus();
        item.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        item.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // A quick press then release starts an activity carrying the item's id, 102.
        assertEquals("102", shadowOf(main).getNextStartedActivity().getStringExtra("WALLPAPER_INFO"));
        // A down event with no up, held for one second of looper time, counts as a hold.
        item.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The hold must not also open the item, so no activity has been started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("context_menu") != null);
    }

    void tap(Fragment menu, int id) throws Exception {
        // After the click, the work the tap started is drained so toasts and list updates are in
        // place before the asserts.
        menu.requireView().findViewById(id).performClick();
        PlayerTest.drain();
    }

    @Test
    public void favouriteAddThenRemoveShowsInFavouritesTab() throws Exception {
        Fragment menu = menu();
        TextView fav = menu.requireView().findViewById(R.id.textContentCard);
        // The label is set after a database lookup, so pending work is drained first.
        PlayerTest.drain();
        assertEquals(main.getString(R.string.add_favorites), fav.getText().toString());
        tap(menu, R.id.textContentCard);
        assertEquals(main.getString(R.string.add_fav), ShadowToast.getTextOfLatestToast());
        // The menu closes itself after the tap.
        assertFalse(menu.isAdded());
        // The Favourites adapter can be null until that tab is created, so the wait checks it
        // exists before counting.
        Net.idleUntil(() -> list(2).getAdapter() != null && list(2).getAdapter().getItemCount() == 1);

        menu = menu();
        PlayerTest.drain();
        // Once the item is a favourite, the same entry offers removal.
        assertEquals(main.getString(R.string.remove_favorites), ((TextView) menu.requireView().findViewById(R.id.textContentCard)).getText().toString());
        tap(menu, R.id.textContentCard);
        assertEquals(main.getString(R.string.remove_fav), ShadowToast.getTextOfLatestToast());
        Net.idleUntil(() -> list(2).getAdapter().getItemCount() == 0);
    }

    @Test
    public void commentsShareAndDownloadAfterThePermission() throws Exception {
        tap(menu(), R.id.txt_openInBrowser);
        // The comments entry opens the item's page with a "#comment" fragment.
        assertEquals("https://videos.example/vuploader/102#comment", shadowOf(main).getNextStartedActivity().getDataString());
        tap(menu(), R.id.txt_setMark);
        // The share entry starts a chooser, and the shared text sits in the wrapped EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("https://videos.example/vuploader/102", send.getStringExtra(Intent.EXTRA_TEXT));
        // Calls Share.shareItem directly so it can be compared with the menu's share text.
        Share.shareItem(main, "https://videos.example/vuploader/102", null, 102, 0, "Тёмный перевал"); // the unwired menu's share
        assertEquals(send.getStringExtra(Intent.EXTRA_TEXT), shadowOf(main).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT));

        // Pro is turned on before the download tap.
        AppController.getInstance().getSharedPreferences().edit().putBoolean("is_pro", true).commit();
        tap(menu(), R.id.txt_Download);
        grantThenDownloaded();
    }

    /** Grants the notification permission the last tap asked for; the file must then be queued. */
    void grantThenDownloaded() {
        // Reads the last permission request the activity made, and checks it asked for
        // POST_NOTIFICATIONS.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        // Grants the permission in the application's shadow and then delivers the result to the
        // activity, as the system would after the user agrees.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download is queued, and its file path ends with the item's title in a Movies
        // folder.
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertTrue(shadowOf(shadowOf(dm).getRequest(0)).getDestination().getPath().endsWith("/Movies/Тёмный перевал.mp4"));
    }

    /** Issue 19: the other card menu (CardContextMenu) stays open while the permission is asked; the grant starts the download. */
    @Test
    public void otherMenuDownloadsAfterThePermission() throws Exception {
        // The second menu is built from the same Feed the first menu received as an argument, and
        // shown under the tag "other".
        CardContextMenu.newInstance((Feed) menu().requireArguments().getSerializable("feed"), 1).show(main.getSupportFragmentManager(), "other");
        PlayerTest.drain();
        tap(main.getSupportFragmentManager().findFragmentByTag("other"), R.id.watch_offline);
        grantThenDownloaded();
    }

    /** Issue 19: IDM chosen but no IDM app: its store page opens instead of nothing. */
    @Test
    public void idmWithoutTheAppOpensItsStorePage() throws Exception {
        // dvc_idm chooses IDM as the downloader. The test environment has no such app installed.
        AppController.getInstance().getSharedPreferences().edit().putBoolean("dvc_idm", true).commit();
        tap(menu(), R.id.txt_Download);
        assertEquals("https://play.google.com/store/apps/details?id=idm.internet.download.manager", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void favouriteWrittenAfterTheMenuClosed() {
        CardContextMenuFragment menu = (CardContextMenuFragment) menu();
        // dismissNow removes the menu synchronously, so the task below runs against a fragment
        // with no activity.
        menu.dismissNow(); // the write below then finds no activity
        // The task runs on the test thread. The favourite must still be written, which the menu's
        // db shows.
        new FavoriteUpdateTask(menu, false, (Feed) menu.requireArguments().getSerializable("feed"), false).run();
        assertEquals(1, menu.db.getData("favorites").size());
    }
}
