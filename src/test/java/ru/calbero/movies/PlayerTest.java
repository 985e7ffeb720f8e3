/*
 * Robolectric tests of the player activity opened from the main screen's lists. They cover extras,
 * description loading, episode choice, favourite toggling, saved positions and downloads. click
 * builds MainActivity, waits until the chosen page's list has rows, clicks one and returns the
 * intent the click started; that intent then builds ClickedActivity. Flags such as is_pro are
 * written to the shared preferences before the player is built. drain waits for executor work and
 * then the main looper, so database writes and their callbacks are seen. The main field keeps the
 * last MainActivity, and list reads from it.
 */
package ru.calbero.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.callbacks.ResultCallback;
import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.DescriptionConsumer;
import ru.calbero.movies.util.Episode;
import ru.calbero.movies.util.InterstitialAdManager;

/** Issue 7: the player screen (ClickedActivity) opened from the phone lists, and its downloads. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Set by click; list reads this activity's window, so list works only after click.
     */
    MainActivity main;

    /** The lists of the main screen's pages, in tab order (Home, serials, Favourites). */
    static List<RecyclerView> lists(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView && v.getId() == R.id.recycler_view) {
            out.add((RecyclerView) v);
        }
        if (v instanceof ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) lists(g.getChildAt(i), out);
        }
        return out;
    }

    RecyclerView list(int page) {
        // The search runs again on each call because pager pages can appear later; an index past
        // the lists found throws.
        return lists(main.getWindow().getDecorView(), new ArrayList<>()).get(page);
    }

    /** Starts the app, clicks the item of a list and returns the intent the click starts. */
    Intent click(int page, int item) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The size check comes first and && short-circuits, so list(page) is called only once that
        // page's list exists.
        Net.idleUntil(() -> lists(main.getWindow().getDecorView(), new ArrayList<>()).size() > page && list(page).getChildCount() > 0);
        list(page).getChildAt(item).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    static void drain() throws Exception {
        // Waits without a timeout for an empty task on the executor, then idles the main looper so
        // callbacks posted by earlier tasks run.
        AppController.getInstance().getExecutor().submit(() -> { }).get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String snack(Activity a) {
        // The snackbar text is found by the Material library's id; null means no snackbar is
        // showing.
        TextView t = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    static String playing(ClickedActivity a) {
        // The URI of the player's current media item, compared against either the intent's link or
        // a local file URI.
        return a.appController.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void homeItemOpensPlayerWithDescriptionForUnpaidUser() {
        // Clearing the static ad first means the assertNotNull below proves the main screen loaded
        // one during this test.
        InterstitialAdManager.destroyInterstitial(); // its static state outlives a test
        Intent intent = click(0, 0);
        assertNotNull(InterstitialAdManager.interstitialAd); // loaded by the main screen
        ClickedActivity a = Robolectric.buildActivity(ClickedActivity.class, intent).setup().get();
        TextView description = a.findViewById(R.id.descriptionView);
        // The description arrives asynchronously, so the test waits until the text view is
        // non-empty.
        Net.idleUntil(() -> description.getText().length() > 0);
        assertEquals(intent.getStringExtra("LINK"), playing(a));
        assertTrue(playing(a).endsWith("/101.mp4"));
        assertEquals("Летний ветер", a.getSupportActionBar().getTitle());
        assertEquals("1520", ((TextView) a.findViewById(R.id.viewsView)).getText().toString());
        assertTrue(description.getText().toString().contains("чинят старый фургон"));
        // The episode spinner is hidden for a film, which has no episodes.
        assertEquals(View.GONE, a.findViewById(R.id.spinner).getVisibility()); // a film has no episodes
        // unpaid: the interstitial, the sign-in snackbar and no download
        assertEquals(a.getString(R.string.not_authorize), snack(a));
        // Null after setup means the ad was shown and then dismissed.
        assertNull(InterstitialAdManager.interstitialAd); // shown, then dismissed
        a.findViewById(R.id.playButton).performClick();
        // Without pro, the play button only shows the sign-in toast, and DownloadManager receives
        // no request.
        assertEquals(a.getString(R.string.not_authorize), ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(dm).getRequestCount());
        // share, comments page and abuse mail
        a.findViewById(R.id.shareButton).performClick();
        // The share button starts a view of the item's comment page, with the address built from
        // id 101.
        assertEquals("https://movies.example/vuploader/101#comment", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.abuse).performClick();
        // The abuse button starts a SENDTO mail intent with a single fixed recipient.
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("admin@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void shareWithANonNumericIdSharesNothing() {
        // The id extra is not numeric, so a menu choice based on it must start nothing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClickedActivity.class)
                .putExtra("LINK", "https://video-portal.example/video/101.mp4").putExtra("WALLPAPER_INFO", "tt101");
        ClickedActivity a = Robolectric.buildActivity(ClickedActivity.class, intent).setup().get();
        a.findViewById(R.id.downloadButton).performClick();
        // clickOnItem(0) picks the first entry of the dialog the download button opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void serialShowsEpisodesAndChoosingOnePlaysIt() {
        // Page 1 is the serials list, and its first item has episodes.
        ClickedActivity a = Robolectric.buildActivity(ClickedActivity.class, click(1, 0)).setup().get();
        Spinner spinner = a.findViewById(R.id.spinner);
        Net.idleUntil(() -> spinner.getAdapter() != null);
        // Four entries: a prompt at position 0 and three episodes after it.
        assertEquals(4, spinner.getCount());
        assertEquals("Выберите серию", spinner.getItemAtPosition(0));
        assertEquals("Серия 2", spinner.getItemAtPosition(2));
        // Selecting position 2, the second episode, and idling lets the listener switch the player
        // to its link and toast its title.
        spinner.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(playing(a).endsWith("/201-2.mp4"));
        assertEquals("Серия 2", ShadowToast.getTextOfLatestToast());

        // the rules of the description parser: mp4 links only, a link inside "?", "СМОТРЕТЬ" renamed
        new DescriptionConsumer(a.findViewById(R.id.descriptionView), new ResultCallback(a, spinner, a.findViewById(R.id.playButton), 1))
                .accept("<p>x</p><a href=\"https://go.example/out.php?https://cdn.example/s/e1.mp4\">СМОТРЕТЬ</a>"
                        + "<a href=\"https://cdn.example/s/e2.mp4\">СМОТРЕТЬ</a><a href=\"https://site.example/page\">Сайт</a>");
        // Of the three anchors, the first keeps the mp4 that follows "?", the second is kept as
        // is, and the non-mp4 link is dropped, which leaves two items.
        assertEquals(2, a.items.size());
        assertEquals("https://cdn.example/s/e1.mp4", ((Episode) a.items.get(0)).link);
        // The label "СМОТРЕТЬ" is replaced by a numbered name, so the first item becomes "Серия
        // 1".
        assertEquals("Серия 1", ((Episode) a.items.get(0)).title);
        assertEquals("Серия 2", spinner.getItemAtPosition(2));
        new DescriptionConsumer(a.findViewById(R.id.descriptionView), new ResultCallback(a, spinner, a.findViewById(R.id.playButton), 1))
                .accept("<a href=\"https://cdn.example/a.mp4\">Пилот</a><a href=\"https://cdn.example/b.mp4\">Финал</a>");
        // Labels other than "СМОТРЕТЬ" keep their text, so the second item stays "Финал".
        assertEquals("Финал", ((Episode) a.items.get(1)).title);
    }

    @Test
    public void favouriteToggleUpdatesViewsAndFavouritesTab() throws Exception {
        ClickedActivity a = Robolectric.buildActivity(ClickedActivity.class, click(0, 0)).setup().get();
        TextView views = a.findViewById(R.id.viewsView);
        // Each toggle changes the view count by one (1520 to 1521 and back) and adds or removes
        // the item in the favourites tab.
        a.findViewById(R.id.actionButton).performClick();
        drain();
        assertEquals("1521", views.getText().toString());
        // list(2) is the favourites list on the main screen, which stays alive behind the player.
        Net.idleUntil(() -> list(2).getAdapter() != null && list(2).getAdapter().getItemCount() == 1);
        a.findViewById(R.id.actionButton).performClick();
        drain();
        assertEquals("1520", views.getText().toString());
        Net.idleUntil(() -> list(2).getAdapter().getItemCount() == 0);
        // One second of looper time lets the favourite animation finish before visibility is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the favourite animation ends
        assertTrue(a.findViewById(R.id.descriptionView).isShown());
    }

    @Test
    public void resumeIsOfferedOnlyForASavedPosition() throws Exception {
        // Pro: no sign-in snackbar in front of the resume one
        AppController.getInstance().getSharedPreferences().edit().putBoolean("is_pro", true).commit();
        // With is_pro set above, no sign-in snackbar covers the resume snackbar.
        Intent intent = click(0, 0);
        ActivityController<ClickedActivity> first = Robolectric.buildActivity(ClickedActivity.class, intent).setup();
        drain();
        // The first open has no saved position, so no resume snackbar appears.
        assertNotEquals(first.get().getString(R.string.resume), snack(first.get()));
        first.get().appController.exoPlayer.seekTo(65_000);
        // Seeking to 65 s and then pausing and destroying saves that position.
        first.pause().stop().destroy(); // the position is saved on pause and destroy
        drain();

        ClickedActivity second = Robolectric.buildActivity(ClickedActivity.class, intent).setup().get();
        // The second open offers resume, and the player already sits at 65000 ms.
        Net.idleUntil(() -> second.getString(R.string.resume).equals(snack(second)));
        assertEquals(65_000, second.appController.exoPlayer.getCurrentPosition());
        // The snackbar action restarts from the beginning and stores 0 as the position, which the
        // cursor below reads back.
        second.findViewById(com.google.android.material.R.id.snackbar_action).performClick(); // from the start
        drain();
        // try-with-resources closes the cursor even if an assertion fails.
        try (Cursor c = AppController.getInstance().getDb().getOneDataPos(intent.getStringExtra("LINK"))) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getLong(c.getColumnIndexOrThrow("pos")));
        }

        // With the stored position now 0, the third open must not offer resume, so only a non-zero
        // position counts as saved.
        ClickedActivity third = Robolectric.buildActivity(ClickedActivity.class, intent).setup().get();
        drain();
        assertNotEquals(third.getString(R.string.resume), snack(third));
    }

    @Test
    public void proDownloadGoesToDownloadManagerOrDvgetAndIsPlayedLocally() throws Exception {
        AppController.getInstance().getSharedPreferences().edit().putBoolean("is_pro", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Intent intent = click(0, 0);
        ClickedActivity a = Robolectric.buildActivity(ClickedActivity.class, intent).setup().get();
        // A pro user sees no sign-in snackbar.
        assertNull(snack(a));
        a.findViewById(R.id.playButton).performClick();
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The request's destination is Movies/<title>.mp4 in external storage.
        assertTrue(shadowOf(shadowOf(dm).getRequest(0)).getDestination().getPath().endsWith("/Movies/Летний ветер.mp4"));

        // with DVGet chosen, the link goes to the installed download app
        AppController.getInstance().getSharedPreferences().edit().putBoolean("dvc_dvget", true).commit();
        // Installing this package in the shadow package manager makes the chosen download app
        // appear present.
        PackageInfo dvget = new PackageInfo();
        dvget.packageName = "com.dv.get";
        dvget.applicationInfo = new ApplicationInfo();
        dvget.applicationInfo.packageName = "com.dv.get";
        shadowOf(a.getPackageManager()).installPackage(dvget);
        a.findViewById(R.id.playButton).performClick();
        // The request count stays at 1, so this tap handed the link to the installed app rather
        // than to DownloadManager.
        assertEquals(1, shadowOf(dm).getRequestCount());
        Intent handed = shadowOf(a).getNextStartedActivity();
        // The hand-off intent names an activity class in that package and carries the link as
        // EXTRA_TEXT.
        assertEquals("com.dv.get.AEditor", handed.getComponent().getClassName());
        assertEquals(intent.getStringExtra("LINK"), handed.getStringExtra(Intent.EXTRA_TEXT));

        // once the file is in Movies/<title>.mp4, the player plays it instead of the link
        File movie = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Летний ветер.mp4");
        // The non-short-circuit | runs both mkdirs and createNewFile, and the assertion passes if
        // either one created something.
        assertTrue(movie.getParentFile().mkdirs() | movie.createNewFile());
        // A new player with the same intent plays the local file's URI instead of the link.
        assertEquals(Uri.fromFile(movie).toString(), playing(Robolectric.buildActivity(ClickedActivity.class, intent).setup().get()));
    }

    /** Issue 19: with IDM chosen and no IDM app installed, the download is not dropped silently. */
    @Test
    public void idmWithoutTheAppSaysSo() throws Exception {
        // Both flags are set but no matching app is installed, so the tap must end in the
        // not-installed toast.
        AppController.getInstance().getSharedPreferences().edit().putBoolean("is_pro", true).putBoolean("dvc_idm", true).commit();
        ClickedActivity a = Robolectric.buildActivity(ClickedActivity.class, click(0, 0)).setup().get();
        a.findViewById(R.id.playButton).performClick();
        assertTrue(ShadowToast.showedToast(a.getString(R.string.toast_idm_not_installed)));
    }
}
