/*
 * Holds the phone main screen's views in a ViewBinding. The constructor stores them as passed,
 * without lookups or null checks, so every field is whatever the caller supplied.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Views of the phone main screen (activity_main). MainActivity looks the views up itself and
 * passes them in.
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * The top of the screen's view tree and the value getRoot returns.
     */
    public final RelativeLayout rootLayout;
    public final MaterialButton agreeButton;
    public final MaterialButton hideButton;
    /** The intro panel holding both buttons. */
    public final LinearLayout bannerLayout;
    public final TabLayout tabLayout;
    public final Toolbar toolbar;
    public final ViewPager2 viewPager;

    public ActivityMainBinding(RelativeLayout rootLayout, MaterialButton agreeButton, MaterialButton hideButton,
                               LinearLayout bannerLayout, TabLayout tabLayout, Toolbar toolbar, ViewPager2 viewPager) {
        this.rootLayout = rootLayout;
        this.agreeButton = agreeButton;
        this.hideButton = hideButton;
        this.bannerLayout = bannerLayout;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    /**
     * Part of the ViewBinding contract: rootLayout is the view a caller hands to setContentView,
     * and it is null only if null was passed in.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootLayout;
    }
}
