/*
 * Checks that the phone MainActivity starts with its toolbar and tab set, that three settings drop
 * the Top, History and About tabs, and that in television mode it hands off to TVMainActivity and
 * finishes. The tabs helper selects each tab in turn and records the toolbar title together with
 * the tab icon's resource name.
 */
package ru.calbero.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ru.calbero.movies.tv_ui.TVMainActivity;
import ru.calbero.movies.util.AppController;

/** Issue 3: the phone UI starts, MainActivity with its toolbar and tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The toolbar title shown for each tab, selected one after another, with the tab's icon resource. */
    private static List<String> tabs(MainActivity activity) {
        // Selecting each tab in order leaves the last tab selected, and the list keeps the tabs'
        // order.
        TabLayout tabLayout = activity.findViewById(R.id.tab_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.select();
            // The icon is matched by the resource entry name it was created from, so an icon swap
            // shows up in the test.
            shown.add(toolbar.getTitle() + ":" + activity.getResources().getResourceEntryName(
                    shadowOf(tab.getIcon()).getCreatedFromResId()));
        }
        return shown;
    }

    @Test
    public void showsToolbarAndSixTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before any tab is touched, the toolbar shows the first tab's title.
        assertEquals("Главная", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(List.of("Главная:antenna_tv_premium", "ТОП:baseline_grade_24",
                        "Избранное:baseline_favorite_border_24", "Поиск:baseline_search_24",
                        "История:baseline_swap_vert_24", "О приложении:baseline_account_circle_24"),
                tabs(activity));
    }

    @Test
    public void topHistoryAndAboutFollowTheirSettings() {
        // From the expected result, dv_is_top_tab hides Top, dvc_autosave hides History and
        // dv_is_about_tab hides About. commit makes these visible to the activity built next.
        AppController.getInstance().getSharedPreferences().edit().putBoolean("dv_is_top_tab", false)
                .putBoolean("dvc_autosave", false).putBoolean("dv_is_about_tab", false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("Главная:antenna_tv_premium", "Избранное:baseline_favorite_border_24",
                "Поиск:baseline_search_24"), tabs(activity));
    }

    @Test
    public void televisionStartsTheTvUi() {
        Context context = RuntimeEnvironment.getApplication();
        // Only the UI mode type changes here, with no television qualifier, and that is enough to
        // trigger the hand-off.
        shadowOf((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TVMainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity finishes after starting the TV UI, so the phone screen does not stay behind
        // it.
        assertTrue(activity.isFinishing());
    }
}
