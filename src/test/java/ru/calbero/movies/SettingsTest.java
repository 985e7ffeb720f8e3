/*
 * Robolectric tests for SettingsActivity's preference screen, the night-mode theme and
 * MainActivity's options menu. A settings screen is opened by building SettingsActivity from an
 * intent, often the one a menu click started, and taking the PreferenceFragmentCompat in
 * R.id.settings. The is_pro flag in AppController's shared preferences decides which preferences
 * and menu items are active. Screens read it only when they are built, so tests set it before
 * opening a new screen. A before-and-after hook clears AppCompat's static list of live screens and
 * resets night mode, so that tests cannot recreate each other's activities.
 */
package ru.calbero.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;

import ru.calbero.movies.activity.License;
import ru.calbero.movies.activity.SettingsActivity;
import ru.calbero.movies.tv_ui.TVMainActivity;
import ru.calbero.movies.util.AppController;

/** Issue 8: the settings screen, the theme and the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Keys that must be disabled when is_pro is unset and enabled once it is true.
     */
    static final String[] PRO_ONLY = {"dvc_span_list", "dv_is_download", "dvc_autostart", "dvc_start_fullscreen",
            "dvc_start_last", "dvc_autosave", "dvc_surface_doubletap", "is_tv", "dvc_dvget", "dvc_idm"};

    /**
     * Robolectric keeps AppCompat's static list of live screens and the night mode across tests: a night-mode
     * change in a later test would recreate screens of an earlier one, whose receivers are gone.
     */
    @Before
    @After
    public void forgetScreens() {
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        // MODE_NIGHT_YES is the baseline every test starts and ends with, so the theme tests can
        // observe a switch away from it.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    }

    static AppController app() {
        return AppController.getInstance();
    }

    static void pro() {
        // commit() is synchronous, so a screen built right after this call reads the Pro flag.
        app().getSharedPreferences().edit().putBoolean("is_pro", true).commit();
    }

    static PreferenceFragmentCompat settings(Intent intent) {
        // setup() runs the activity through resume, so the preference fragment has already
        // inflated its list.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    static PreferenceFragmentCompat settings() {
        return settings(new Intent(app(), SettingsActivity.class));
    }

    @Test
    public void menuOpensSettingsWithProOnlyPreferencesDisabledForUnpaid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.settings);
        // Reuses the intent that the menu click started, so the check is on the screen reached
        // from the menu itself.
        PreferenceFragmentCompat f = settings(shadowOf(main).getNextStartedActivity());
        assertTrue(f.getListView().getChildCount() > 0);
        for (String key : PRO_ONLY) {
            assertFalse(key, f.findPreference(key).isEnabled());
        }
        for (String key : new String[]{"theme_list", "dv_is_about_tab", "sett_help", "sett_buy", "sett_about"}) {
            assertTrue(key, f.findPreference(key).isEnabled());
        }
        // sett_explain shows only for a free user; after pro() the same key must be hidden on a
        // new screen.
        assertTrue(f.findPreference("sett_explain").isVisible());

        pro();
        f = settings();
        for (String key : PRO_ONLY) {
            assertTrue(key, f.findPreference(key).isEnabled());
        }
        assertFalse(f.findPreference("sett_explain").isVisible());
    }

    @Test
    public void changesAskForRestartAndDownloadSwitchesExcludeEachOther() {
        pro();
        PreferenceFragmentCompat f = settings();
        // Turning on a Pro switch must post a message containing restart_required_msg into the
        // activity's window; idling the main looper lets that message appear.
        f.findPreference("dvc_start_fullscreen").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Net.find(f.requireActivity().getWindow().getDecorView(), f.getString(R.string.restart_required_msg)) != null);

        SwitchPreferenceCompat dvget = f.findPreference("dvc_dvget");
        SwitchPreferenceCompat idm = f.findPreference("dvc_idm");
        // The two download switches exclude each other: turning one on disables the other, and
        // turning it off enables the other again.
        dvget.performClick();
        assertTrue(app().getSharedPreferences().getBoolean("dvc_dvget", false));
        assertFalse(idm.isEnabled());
        dvget.performClick();
        assertTrue(idm.isEnabled());
        idm.performClick();
        assertFalse(dvget.isEnabled());

        f = settings(); // a new screen starts with the stored choice
        // dvc_dvget was switched off before dvc_idm was switched on, so a fresh screen must show
        // it unchecked while dvc_idm stays enabled.
        assertFalse(((SwitchPreferenceCompat) f.findPreference("dvc_dvget")).isChecked());
        assertTrue(f.findPreference("dvc_idm").isEnabled());
    }

    @Test
    public void themeListSwitchesNightModeAtOnce() {
        ListPreference theme = settings().findPreference("theme_list");
        String[] values = {"no", "yes", "system"};
        int[] modes = {AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM};
        for (int i = 0; i < values.length; i++) {
            // Setting the value directly, with no dialog, must change the default night mode at
            // once; the three strings map in order to NO, YES and FOLLOW_SYSTEM.
            theme.setValue(values[i]);
            assertEquals(values[i], modes[i], AppCompatDelegate.getDefaultNightMode());
        }
    }

    @Test
    public void themeChangeAppliesOnTheMainScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity first = controller.get();
        // Writes the theme straight into preferences, bypassing the settings screen; after the
        // looper idles, the running main screen must apply the new mode.
        app().getSharedPreferences().edit().putString("theme_list", "no").commit();
        ShadowLooper.idleMainLooper();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertNotSame(first, controller.get()); // recreated in the new theme
    }

    @Test
    public void isTvRestartsIntoTvOrPhoneUi() {
        pro();
        PreferenceFragmentCompat f = settings();
        // Turning is_tv on must start TVMainActivity with exactly NEW_TASK and CLEAR_TOP (the
        // flags are compared with equals), finish settings and store true.
        f.findPreference("is_tv").performClick();
        Intent next = shadowOf(f.requireActivity()).getNextStartedActivity();
        assertEquals(TVMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertTrue(f.requireActivity().isFinishing());
        assertTrue(app().getSharedPreferences().getBoolean("is_tv", false));

        // On a new screen the same switch turns the setting back off and starts the phone
        // MainActivity instead.
        f = settings();
        f.findPreference("is_tv").performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(f.requireActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpBuyExplainAboutScrollAndBack() {
        // The scroll_to_position extra makes the list scroll so that position 30 is within the
        // visible range once the looper idles.
        PreferenceFragmentCompat f = settings(new Intent(app(), SettingsActivity.class).putExtra("scroll_to_position", 30));
        Activity activity = f.requireActivity();
        ShadowLooper.idleMainLooper();
        assertTrue(((LinearLayoutManager) f.getListView().getLayoutManager()).findLastVisibleItemPosition() >= 30);

        f.findPreference("sett_help").performClick();
        assertEquals("https://movies-site.example", shadowOf(activity).getNextStartedActivity().getDataString());
        // Both the buy and the explain entries lead to the License screen.
        for (String key : new String[]{"sett_buy", "sett_explain"}) {
            f.findPreference(key).performClick();
            assertEquals(key, License.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        f.findPreference("sett_about").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ((SettingsActivity) activity).getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.TRUE, app().getFavoritesUpdated().getValue());
        assertEquals(Boolean.TRUE, app().getHistoryUpdated().getValue());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainMenuItems() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.license).isVisible());
        // For a free user, tv_mode starts nothing and only shows the pro_function toast.
        shadowOf(main).clickMenuItem(R.id.tv_mode);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.pro_function), ShadowToast.getTextOfLatestToast());

        shadowOf(main).clickMenuItem(R.id.more_apps);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
        shadowOf(main).clickMenuItem(R.id.more_movies);
        assertEquals("https://play.google.com/store/apps/details?id=ru.calbero.movies", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.menu_email);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(main.getString(R.string.email), mail.getData().getSchemeSpecificPart());
        shadowOf(main).clickMenuItem(R.id.license);
        assertEquals(License.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Pro is stored only now, so the current screen still shows the free-user menu until
        // reset_settings recreates it.
        pro();
        shadowOf(main).clickMenuItem(R.id.reset_settings); // recreates the screen, which now reads Pro
        ShadowLooper.idleMainLooper();
        assertNotSame(main, controller.get());
        main = controller.get();
        // After recreation the license item is hidden for Pro, and tv_mode now starts the TV UI.
        assertFalse(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.license).isVisible());
        shadowOf(main).clickMenuItem(R.id.tv_mode);
        assertEquals(TVMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Switching to TV mode from the menu sets both the app's TV flag and is_real_tv.
        assertTrue(app().isTV() && app().getSharedPreferences().getBoolean("is_real_tv", false));
    }
}
