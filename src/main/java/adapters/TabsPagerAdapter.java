/*
 * Serves fragments held in a list to a ViewPager2 by position, with the page count equal to the
 * list size.
 */
package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/**
 * Pages of the main screen's ViewPager2, one fragment per tab, in the order they were added.
 */
public final class TabsPagerAdapter extends FragmentStateAdapter {
    public final ArrayList<Fragment> fragmentList = new ArrayList<>();

    public TabsPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    /**
     * Adding sends no change notification to the pager.
     */
    public final void addFragment(Fragment fragment) {
        fragmentList.add(fragment);
    }

    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance rather than creating a new fragment.
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentList.size();
    }
}
