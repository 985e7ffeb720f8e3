/*
 * Runs the TV details screen end to end under Robolectric. Browse cards clicked in MainFragment
 * ask for VideoDetailsActivity, and each test builds that activity from the recorded intent. The
 * tests then check the screen's texts, its action buttons, the episode row, favourites toggling
 * against the browse row and the database, the ad countdown before playback, and the guided
 * settings toggles. The rows must be loaded before a card is opened. Each step that waits for data
 * uses Net.idleUntil until its condition holds, so assertions never run against half-filled views.
 */
package ru.calbero.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.calbero.movies.TvBrowseTest.card;
import static ru.calbero.movies.TvBrowseTest.loaded;
import static ru.calbero.movies.TvBrowseTest.select;
import static ru.calbero.movies.TvBrowseTest.startTv;
import static ru.calbero.movies.TvBrowseTest.titles;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;

import com.yandex.mobile.ads.banner.BannerAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.feed.LicenseFragment;
import app.feed.MainFragment;
import app.feed.SettingsFragment;
import app.feed.VideoDetailsFragment;
import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.tv_ui.AdCountdownActivity;
import ru.calbero.movies.tv_ui.VideoDetailsActivity;
import ru.calbero.movies.util.AppController;

/** Issue 12: the TV details screen (stand-in server, real database), the ad countdown and the guided settings. */
@RunWith(RobolectricTestRunner.class)
public class TvDetailsTest {

    /** Clicks a browse card and opens the details screen it asks for, with its description loaded. */
    static VideoDetailsActivity details(MainFragment f, int row, int pos) {
        select(f, row, pos).performClick();
        // The click only asks for an activity: Robolectric records the intent rather than starting
        // it, so the next line builds the activity from that intent.
        Intent intent = shadowOf(f.requireActivity()).getNextStartedActivity();
        VideoDetailsActivity d = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().get();
        TextView body = d.findViewById(androidx.leanback.R.id.lb_details_description_body);
        // The description body is filled in only after the item's data arrives. The loaded text
        // spans several lines, so a line break marks that it has arrived.
        Net.idleUntil(() -> body.getText().toString().contains("\n"));
        return d;
    }

    /**
     * Returns the details fragment held in R.id.details_fragment. The cast fails if some other
     * fragment sits there.
     */
    static VideoDetailsFragment fragment(VideoDetailsActivity d) {
        return (VideoDetailsFragment) d.getSupportFragmentManager().findFragmentById(R.id.details_fragment);
    }

    /**
     * The row of action buttons under the overview. The tests click its children by index, so
     * child order must match action order.
     */
    static HorizontalGridView actions(VideoDetailsActivity d) {
        return d.findViewById(androidx.leanback.R.id.details_overview_actions);
    }

    /**
     * Collects the button texts in order. Only children the grid has laid out are counted, so the
     * list reflects what is on screen.
     */
    static List<String> labels(VideoDetailsActivity d) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < actions(d).getChildCount(); i++) {
            labels.add(((TextView) actions(d).getChildAt(i)).getText().toString());
        }
        return labels;
    }

    /**
     * Throws if the id names no view or a view that is not a TextView, so a wrong id fails the
     * test at once.
     */
    static String text(VideoDetailsActivity d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void feedItemDetailsShowPosterDescriptionEpisodesAndBanner() {
        MainFragment f = startTv(true);
        loaded(f);
        // Row 1, position 1 is the serial these expectations describe. Row 0, position 0 is a film
        // in the later tests.
        VideoDetailsActivity d = details(f, 1, 1);
        VideoDetailsFragment df = fragment(d);
        assertEquals("Следствие у реки", text(d, androidx.leanback.R.id.lb_details_description_title));
        assertEquals("Сериалы, детектив, криминал • Северный кадр • 19.02.2025", text(d, androidx.leanback.R.id.lb_details_description_subtitle));
        String body = text(d, androidx.leanback.R.id.lb_details_description_body);
        assertTrue(body, body.startsWith("Просмотров: 4470") && body.contains("Детективный сериал о следователе из прибрежного посёлка."));
        assertEquals(List.of("Смотреть", "Серии", "В избранное", "Назад"), labels(d));
        // Adapter row 0 is the overview and row 1 is the episodes list, here with four cards.
        ListRow episodes = (ListRow) df.rowAdapter.get(1);
        assertEquals("Доступные серии", episodes.getHeaderItem().getName());
        assertEquals(4, episodes.getAdapter().size());
        assertTrue(d.findViewById(R.id.adView) instanceof BannerAdView); // the unpaid user's banner
        // The poster is loaded asynchronously into both the overview and the screen background, so
        // the test waits until both have a drawable.
        Net.idleUntil(() -> df.detailsRow.getImageDrawable() != null
                && ((ImageView) d.findViewById(R.id.default_background)).getDrawable() != null); // the poster

        // Selecting the episodes row and idling the looper lets its cards be laid out before one
        // is clicked.
        df.setSelectedPosition(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Card index 1 is episode 2, so the link ends in 202-2. WALLPAPER_INFO carries the item's
        // id, 202.
        card(d.findViewById(androidx.leanback.R.id.row_content), 1).performClick(); // episode 2 plays
        Intent player = shadowOf(d).getNextStartedActivity();
        assertEquals(ClickedActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://video-portal.example/video/202-2.mp4", player.getStringExtra("LINK"));
        assertEquals("202", player.getStringExtra("WALLPAPER_INFO"));
    }

    @Test
    public void seriesOnlyForSerialsFavouriteFlipsWithItsRowAndBackCloses() {
        MainFragment f = startTv(true);
        loaded(f);
        VideoDetailsActivity serial = details(f, 1, 1);
        // The episodes row appears only after its data loads, and Series needs it as a target to
        // scroll to.
        Net.idleUntil(() -> fragment(serial).rowAdapter.size() == 2);
        actions(serial).getChildAt(1).performClick(); // Series: the episodes row
        assertEquals(1, fragment(serial).getRowsSupportFragment().getSelectedPosition());
        // Button 2 toggles favourites. The browse row 2 is then expected to list the serial and
        // the label to switch to removal.
        actions(serial).getChildAt(2).performClick();
        Net.idleUntil(() -> titles(f, 2).equals(List.of("Следствие у реки")));
        assertEquals("Удалить из избранного", labels(serial).get(2));
        // A second click undoes the first: the browse row empties, the label reverts and the
        // favorites table in the database is empty.
        actions(serial).getChildAt(2).performClick();
        Net.idleUntil(() -> titles(f, 2).isEmpty());
        assertEquals("В избранное", labels(serial).get(2));
        assertTrue(AppController.getInstance().getDb().getData("favorites").isEmpty());

        VideoDetailsActivity film = details(f, 0, 0);
        assertEquals(List.of("Смотреть", "В избранное", "Назад"), labels(film)); // no Series for a film
        // With no Series button for a film, index 2 is Назад, which finishes the activity.
        actions(film).getChildAt(2).performClick();
        assertTrue(film.isFinishing());
    }

    @Test
    public void watchPassesTheCountdownForUnpaidAndGoesStraightToThePlayerForPro() {
        MainFragment f = startTv(true);
        loaded(f);
        VideoDetailsActivity d = details(f, 0, 0);
        // Button 0 is Смотреть. An unpaid user is sent to the countdown first, not to the player.
        actions(d).getChildAt(0).performClick();
        Intent countdown = shadowOf(d).getNextStartedActivity();
        assertEquals(AdCountdownActivity.class.getName(), countdown.getComponent().getClassName());
        AdCountdownActivity ad = Robolectric.buildActivity(AdCountdownActivity.class, countdown).setup().get();
        assertNotNull(ad.findViewById(R.id.adView));
        // Fourteen seconds of looper time is enough for the countdown to finish. The activity then
        // starts the player and finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        Intent player = shadowOf(ad).getNextStartedActivity();
        assertEquals(ClickedActivity.class.getName(), player.getComponent().getClassName());
        // Comparing the printed bundles shows the player gets exactly the extras the countdown was
        // started with.
        assertEquals(countdown.getExtras().toString(), player.getExtras().toString());
        assertEquals("https://video-portal.example/video/101.mp4", player.getStringExtra("LINK"));
        assertTrue(ad.isFinishing());

        // A second countdown is built from the same intent to try its buttons without letting the
        // time run out.
        AdCountdownActivity waiting = Robolectric.buildActivity(AdCountdownActivity.class, countdown).setup().get();
        // The button group is the second child of the countdown text's parent. Child 0 waits and
        // child 1 skips, as the clicks below use them.
        android.view.ViewGroup buttons = (android.view.ViewGroup) ((android.view.ViewGroup) waiting.countdownText.getParent()).getChildAt(1);
        buttons.getChildAt(1).performClick(); // skip: the licence screen
        shadowOf(Looper.getMainLooper()).idle();
        LicenseFragment licence = (LicenseFragment) waiting.getSupportFragmentManager().getFragments().get(0);
        Net.idleUntil(() -> !licence.loading); // the refusal is stored before is_pro is set below
        buttons.getChildAt(0).performClick(); // wait: closes
        assertTrue(waiting.isFinishing());

        // commit() writes synchronously, so the next details screen already sees is_pro.
        AppController.getInstance().getSharedPreferences().edit().putBoolean("is_pro", true).commit();
        VideoDetailsActivity pro = details(f, 0, 0);
        actions(pro).getChildAt(0).performClick();
        // A pro user skips the countdown: the details screen itself starts the player, here for
        // item 101.
        player = shadowOf(pro).getNextStartedActivity();
        assertEquals(ClickedActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("101", player.getStringExtra("WALLPAPER_INFO"));
    }

    @Test
    public void guidedSettingsStoreEachToggle() {
        MainFragment f = startTv(true);
        loaded(f);
        // Row 4 holds the settings card, which is found by its title rather than a fixed position.
        select(f, 4, titles(f, 4).indexOf(f.getString(R.string.settings_main))).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The guided settings screen is looked up by the tag leanback uses when it adds a guided
        // step fragment.
        SettingsFragment settings = (SettingsFragment) f.getParentFragmentManager().findFragmentByTag("leanBackGuidedStepSupportFragment");
        AppController app = AppController.getInstance();
        // Keys and ids pair by index: action 1 stores dvc_clock, action 2 dvc_cards, and actions
        // 6, 7 and 8 the rest in order.
        String[] keys = {"dvc_clock", "dvc_cards", "dvc_autosave", "dvc_old", "dvc_start_muted"};
        long[] ids = {1, 2, 6, 7, 8};
        for (int i = 0; i < ids.length; i++) {
            GuidedAction action = settings.findActionById(ids[i]);
            boolean shown = action.isChecked();
            // Selecting the action and idling briefly lets the grid scroll and bind its view
            // holder. Without this, findViewHolderForAdapterPosition can return null.
            settings.setSelectedActionPosition(settings.findActionPositionById(ids[i]));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settings.getGuidedActionsStylist().getActionsGridView().findViewHolderForAdapterPosition(
                    settings.findActionPositionById(ids[i])).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Each click must flip the action's state. Reading the preference with the old state
            // as its default makes a key that was never written fail too.
            assertEquals(keys[i], !shown, action.isChecked());
            assertEquals(keys[i], !shown, app.getSharedPreferences().getBoolean(keys[i], shown));
        }
        // where the code reads them
        assertFalse(app.isClock());
        assertTrue(app.isCards());
        assertFalse(app.isSave());
        assertFalse(app.isOld());
        assertTrue(app.isMuted());
    }
}
