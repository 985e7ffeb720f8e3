/*
 * Robolectric tests that drive the phone UI's Search and About tabs in MainActivity and wait with
 * Net.idleUntil until a given view state is reached. Helpers open a tab by finding the fragment's
 * position in the pager adapter's list and selecting the tab at that index. Other helpers read the
 * result grid's titles from its laid-out children and write default shared preferences before a
 * screen is built. The tests cover typed and tag queries, recreation keeping the query, the About
 * text, count and buttons, and how the views behave when every HTTPS request fails. A preference
 * written with prefs only shows on a screen opened after the write, which is why several tests
 * open a fresh tab after changing one.
 */
package ru.calbero.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import adapters.TabsPagerAdapter;
import app.fragments.AboutFragment;
import app.fragments.SearchFragment;
import ru.calbero.movies.activity.ClickedActivity;

/** Issue 6: the phone Search and About tabs, against the stand-in server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class SearchAboutTest {

    /** Starts MainActivity, clicks the tab that holds a fragment of the given class and waits for its view. */
    static <F extends Fragment> F openTab(Class<F> type) {
        // Builds and fully sets up a new MainActivity on every call, so each openTab(type) returns
        // a fresh screen that reads the preferences as they are now.
        return openTab(Robolectric.buildActivity(MainActivity.class).setup().get(), type);
    }

    /**
     * The tab index is the fragment's position in the adapter's fragmentList, so this relies on
     * the tabs and the pages having the same order.
     */
    static <F extends Fragment> F openTab(MainActivity activity, Class<F> type) {
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        List<Fragment> pages = ((TabsPagerAdapter) pager.getAdapter()).fragmentList;
        int index = 0;
        // Linear scan where the first matching page wins; if no page has the type, pages.get
        // eventually throws IndexOutOfBoundsException.
        while (!type.isInstance(pages.get(index))) {
            index++;
        }
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(index).select();
        F fragment = type.cast(pages.get(index));
        Net.idleUntil(() -> fragment.getView() != null);
        return fragment;
    }

    /**
     * Besides the view, this also waits for the progress bar to be GONE, so later title checks
     * start from a grid that is no longer loading.
     */
    static SearchFragment openSearch() {
        SearchFragment search = openTab(SearchFragment.class);
        // the first search (the default query) has answered
        Net.idleUntil(() -> search.progressBar.getVisibility() == View.GONE);
        return search;
    }

    /** The titles the result grid shows. */
    static List<String> titles(SearchFragment search) {
        return titles(search.getView());
    }

    /**
     * Reads only the RecyclerView's attached children in child order, so it gives the titles
     * currently laid out, not the adapter's full list.
     */
    static List<String> titles(View view) {
        RecyclerView grid = view.findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /**
     * The file name is the package name plus "_preferences" in mode 0, the default preferences
     * file. Boolean values go in as booleans and anything else is cast to String, so another type
     * throws ClassCastException. commit() writes synchronously, so a screen built right afterwards
     * sees the value.
     */
    static void prefs(String key, Object value) {
        android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName() + "_preferences", 0).edit();
        if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else {
            e.putString(key, (String) value);
        }
        e.commit();
    }

    @Test
    public void typedQueryShowsServerResultsAndOpensPlayer() {
        SearchFragment search = openSearch();
        SearchView box = search.getView().findViewById(R.id.search_view);
        // The query is padded with spaces and submitted at once; the later check of search.query
        // expects the trimmed word.
        box.setQuery("  детектив ", true);
        // Waits for exactly two titles rather than for the progress bar, because the grid fills
        // only after the answer is bound.
        Net.idleUntil(() -> titles(search).size() == 2);
        assertEquals(List.of("Дело о часах", "Следствие у реки"), titles(search));
        assertEquals("детектив", search.query);

        RecyclerView grid = search.getView().findViewById(R.id.recycler_view);
        // Clicks the second card. The started intent must target ClickedActivity and carry that
        // item's title and video link in the WALLPAPER_TITLE and LINK extras.
        grid.getChildAt(1).performClick();
        Intent player = shadowOf(search.requireActivity()).getNextStartedActivity();
        assertEquals(ClickedActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Следствие у реки", player.getStringExtra("WALLPAPER_TITLE"));
        assertEquals("https://video-portal.example/video/202-1.mp4", player.getStringExtra("LINK"));
    }

    @Test
    public void recreatedSearchRunsTheSavedQuery() {
        // The controller is kept so that the same activity can be recreated as on a configuration
        // change.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SearchFragment search = openTab(main.get(), SearchFragment.class);
        ((SearchView) search.getView().findViewById(R.id.search_view)).setQuery("детектив", true);
        Net.idleUntil(() -> titles(search).size() == 2);
        // After recreate the fragment instances are new, so the search fragment is looked up again
        // in the fragment manager. It must rerun the saved query, not the default one.
        main.recreate();
        SearchFragment again = (SearchFragment) main.get().getSupportFragmentManager().getFragments().stream()
                .filter(SearchFragment.class::isInstance).findFirst().get();
        Net.idleUntil(() -> again.getView() != null && again.progressBar.getVisibility() == View.GONE);
        assertEquals(List.of("Дело о часах", "Следствие у реки"), titles(again));
    }

    @Test
    public void otherSearchScreenSearchesTheSavedQueryAfterRecreation() {
        // This is the separate fragments.SearchFragment class, hosted alone in a bare activity
        // with the app theme, so its views are reached through the activity's content view.
        ActivityController<FragmentActivity> host = Net.host(new ru.calbero.movies.fragments.SearchFragment(), R.style.Theme_Movies);
        View view = host.get().findViewById(android.R.id.content);
        Net.idleUntil(() -> view.findViewById(R.id.progress_bar).getVisibility() == View.GONE); // the default query
        ((SearchView) view.findViewById(R.id.search_view)).setQuery("детектив", true);
        Net.idleUntil(() -> view.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        // The new content view must be fetched because the old one belongs to the destroyed
        // activity.
        View again = host.recreate().get().findViewById(android.R.id.content); // e.g. a rotation
        Net.idleUntil(() -> again.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(List.of("Дело о часах", "Следствие у реки"), titles(again));
    }

    @Test
    public void emptyQueryClearsTagSearchesItsWordsCloudFollowsSetting() {
        SearchFragment search = openSearch();
        SearchView box = search.getView().findViewById(R.id.search_view);
        // The tag cloud is the first child of tag_view. The test expects the tag at child index 6
        // to fill the search box with its comma-joined words and then run that search.
        ViewGroup cloud = (ViewGroup) ((ViewGroup) search.getView().findViewById(R.id.tag_view)).getChildAt(0);
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.tag_view).getVisibility());
        TextView fantasy = (TextView) cloud.getChildAt(6);
        assertEquals("Фантастика", fantasy.getText().toString());
        // "фантастика, катастрофа": one film matches
        fantasy.performClick();
        assertEquals("фантастика, катастрофа", box.getQuery().toString());
        Net.idleUntil(() -> titles(search).size() == 1);
        assertEquals(List.of("Звёздный маяк"), titles(search));

        // An empty query that is not submitted must still empty both the grid and the adapter, so
        // clearing reacts to the text change alone.
        box.setQuery("", false);
        Net.idleUntil(() -> titles(search).isEmpty());
        assertEquals(0, search.adapter.getItemCount());

        // With dv_is_search false the tag cloud is hidden. Only a newly opened Search tab reads
        // the setting, hence the second openSearch.
        prefs("dv_is_search", false);
        assertEquals(View.GONE, openSearch().getView().findViewById(R.id.tag_view).getVisibility());
    }

    @Test
    public void aboutShowsNameVersionTextInFontSizeAndServerCount() {
        // The "large" size is checked below by dividing the text size in pixels by scaledDensity,
        // giving 20 sp within 0.01.
        prefs("font_size", "large");
        AboutFragment about = openTab(AboutFragment.class);
        Net.idleUntil(() -> about.binding.progressbar.getVisibility() == View.GONE);
        View view = about.getView();
        String text = ((TextView) view.findViewById(R.id.text1)).getText().toString();
        assertTrue(text, text.contains("Movies 4.8")); // app_name and the manifest's versionName
        assertTrue(text, text.contains(RuntimeEnvironment.getApplication().getString(R.string.app_about)));
        assertEquals(20f, ((TextView) view.findViewById(R.id.text1)).getTextSize()
                / view.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        // The count view shows the number the server returns, the same 12 that
        // countIsTheNumberOfItems reads directly.
        assertEquals("12", ((TextView) view.findViewById(R.id.count)).getText().toString());
    }

    @Test
    public void aboutButtons() {
        AboutFragment about = openTab(AboutFragment.class);
        View view = about.getView();
        // getNextStartedActivity hands out started intents in order, so each intent check below
        // pairs with the click just before it.
        view.findViewById(R.id.button3).performClick();
        Dialog news = ShadowDialog.getLatestDialog();
        assertTrue(news.isShowing());
        assertTrue(Net.find(news.getWindow().getDecorView(), "Исправления и улучшения.") != null);
        news.dismiss();

        view.findViewById(R.id.button5).performClick();
        Intent mail = shadowOf(about.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("admin@app.example", mail.getData().getSchemeSpecificPart());
        view.findViewById(R.id.button6).performClick();
        Intent site = shadowOf(about.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://movies-site.example", site.getDataString());

        // the Pro button: off for a free user; a Pro user with an activated e-mail opens the backup dialog
        assertFalse(view.findViewById(R.id.button4).isEnabled());
        // The button on screen was set up from the old preferences, so a new MainActivity is
        // opened to read the Pro flag and the activated e-mail.
        prefs("is_pro", true);
        prefs("email_activation", "user@mail.example");
        View pro = openTab(AboutFragment.class).getView().findViewById(R.id.button4);
        assertTrue(pro.isEnabled());
        // For a Pro user the click opens a dialog whose window contains the save_settings text.
        pro.performClick();
        assertTrue(Net.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(R.string.save_settings)) != null);
    }

    @Test
    public void errorAnswersLeaveTheViewsUsable() {
        // no network: every request fails to connect (a proxy on a closed port)
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        AboutFragment about;
        SearchFragment search;
        try {
            about = openTab(AboutFragment.class);
            Net.idleUntil(() -> about.binding.progressbar.getVisibility() == View.GONE);
            // openSearch still returns here because the progress bar also hides when a request
            // fails.
            search = openSearch();
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // On error the count text stays empty, yet the primary button below must still open its
        // dialog.
        assertEquals("", about.binding.countText.getText().toString());
        about.binding.primaryButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The latest toast is the load-error message raised by the failed requests.
        assertEquals("Ошибка загрузки данных", ShadowToast.getTextOfLatestToast());
        ((SearchView) search.getView().findViewById(R.id.search_view)).setQuery("мульт", true);
        // The proxy is cleared by now, so this new query must succeed, showing that the screen
        // recovered from the earlier failure.
        Net.idleUntil(() -> titles(search).size() == 1);
        assertEquals(List.of("Лесные друзья"), titles(search));
    }
}
