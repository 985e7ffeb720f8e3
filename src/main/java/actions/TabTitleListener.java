/*
 * Keeps the toolbar title matched to the selected tab by looking up the tab's position in the
 * activity's title list; reselect and unselect do nothing.
 */
package actions;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import ru.calbero.movies.MainActivity;

public final class TabTitleListener implements TabLayout.OnTabSelectedListener {
    public final MainActivity activity;
    public final Toolbar toolbar;

    public TabTitleListener(MainActivity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        ArrayList<String> list = activity.tabTitles;
        // The tab position indexes tabTitles directly, so the list needs one entry per tab in the
        // same order or get throws IndexOutOfBoundsException.
        CharSequence str = list.get(tab.getPosition());
        toolbar.setTitle(str);
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }
}
