/*
 * Tests the prompts MainActivity shows on start: the intro panel, the unpaid snackbar, the
 * what's-new dialog with the rate shortcut, reopening the last film for Pro users, and the
 * two-press exit. start builds a new activity each time but keeps the shared preferences and
 * database, so a later start sees what the earlier one saved. SettingsTest.pro switches on Pro
 * between starts. SettingsTest's after-test step runs after each test.
 */
package ru.calbero.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.activity.License;
import ru.calbero.movies.util.AppController;

/** Issue 8: the main screen's panel, snackbar, what's-new dialog, rate shortcut, last film and two-press exit. */
@RunWith(RobolectricTestRunner.class)
public class MainPromptsTest {

    @After
    public void forgetScreens() {
        new SettingsTest().forgetScreens();
    }

    /** Starts the main screen and lets its side jobs (executor, then main looper) finish. */
    static MainActivity start() throws Exception {
        // Background work is drained first and the main looper second, so UI updates that the
        // executor posts back are shown before start returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppController.getInstance().getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        return main;
    }

    static String started(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Consumes the next started intent and returns its class name, or null if nothing was
        // started.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void introPanelAgreeAndHide() throws Exception {
        MainActivity main = start();
        View panel = main.findViewById(R.id.intro_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        main.findViewById(R.id.btn_agree).performClick();
        // Agreeing hides the panel, and a new start keeps it hidden.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, start().findViewById(R.id.intro_layout).getVisibility()); // once agreed

        // Resets the intro flag so the panel shows again for the hide path.
        AppController.getInstance().setIntro(false);
        main = start();
        main.findViewById(R.id.btn_hide).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.intro_layout).getVisibility());
        // Hiding the panel opens License and also marks the intro as seen.
        assertEquals(License.class.getName(), started(main));
        assertTrue(AppController.getInstance().isIntro());

        AppController.getInstance().setIntro(false);
        SettingsTest.pro();
        // A Pro account never sees the panel, even with the intro flag reset.
        assertEquals(View.GONE, start().findViewById(R.id.intro_layout).getVisibility());
    }

    @Test
    public void unpaidSnackbarOpensLicence() throws Exception {
        MainActivity main = start();
        // The unpaid snackbar's action button opens License.
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(License.class.getName(), started(main));
        SettingsTest.pro();
        // For Pro users no snackbar is created, so its action view is null.
        assertNull(start().findViewById(com.google.android.material.R.id.snackbar_action));
    }

    @Test
    public void whatsNewOncePerVersionCodeAndRateShortcut() throws Exception {
        MainActivity main = start();
        Dialog whatsNew = ShadowDialog.getLatestDialog();
        assertTrue(whatsNew.isShowing());
        // The first start shows what's new and saves version code 49 as seen.
        assertEquals(49, AppController.getInstance().isVersionCode());
        // The first dynamic shortcut is the rate action.
        assertEquals("action_rate", main.getSystemService(ShortcutManager.class).getDynamicShortcuts().get(0).getId());

        start();
        assertEquals(whatsNew, ShadowDialog.getLatestDialog()); // no second dialog for the same version
        // Lowering the stored version to 48 makes the next start treat the app as updated and show
        // a new dialog.
        AppController.getInstance().getSharedPreferences().edit().putInt("last_version_code", 48).commit();
        start();
        assertTrue(whatsNew != ShadowDialog.getLatestDialog() && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void proReopensTheLastFilm() throws Exception {
        AppController app = AppController.getInstance();
        // The path contains a space, which the launch intent must encode.
        app.getDb().addNewPos("https://cdn.example/film 1.mp4", 42000L, 7, "https://cdn.example/p.jpg", "Film");
        // Without Pro, nothing is started even though a history row exists.
        assertNull(started(start())); // unpaid: not reopened
        SettingsTest.pro();
        // dvc_start_last must also be on before the last film reopens.
        app.getSharedPreferences().edit().putBoolean("dvc_start_last", true).commit();
        MainActivity main = start();
        Intent film = shadowOf(main).getNextStartedActivity();
        assertEquals(ClickedActivity.class.getName(), film.getComponent().getClassName());
        // The space in the link arrives as %20, and the id and position arrive as strings.
        assertEquals("https://cdn.example/film%201.mp4", film.getStringExtra("LINK"));
        assertEquals("7", film.getStringExtra("WALLPAPER_INFO"));
        assertEquals("42000", film.getStringExtra("WALLPAPER_POS"));
        assertEquals("Film", film.getStringExtra("WALLPAPER_TITLE"));
    }

    @Test
    public void twoPressExitFromTheFirstTab() throws Exception {
        MainActivity main = start();
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(2, false);
        main.getOnBackPressedDispatcher().onBackPressed();
        // On any tab but the first, back moves one tab to the left instead of exiting.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0, false);

        main.getOnBackPressedDispatcher().onBackPressed();
        // The first back press on the first tab only shows a toast.
        assertEquals(main.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 2100 ms passes, more than the allowed gap, so the next press counts as a first press
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // too slow: starts over
        main.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(main.isFinishing());
        main.getOnBackPressedDispatcher().onBackPressed();
        // A second press soon after the first finishes the activity.
        assertTrue(main.isFinishing());
    }
}
