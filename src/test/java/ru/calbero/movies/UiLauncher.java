/*
 * Prints the app's first screen as a text tree, either as a phone or as a TV. start() picks the
 * configuration from the movies.ui system property and builds MainActivity. If MainActivity
 * forwarded the start, start() builds the next activity, and print() then walks the visible views.
 * settle() runs after each setup so that network answers posted to the main looper are applied
 * before anything is printed.
 */
package ru.calbero.movies;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ImageCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command (./run.sh phone|tv), not a test: starts the app as the launcher does, lets the main
 * looper settle (network answers included) and prints the screen, each visible view's class, id name and text.
 */
@RunWith(RobolectricTestRunner.class)
public class UiLauncher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        if ("tv".equals(System.getProperty("movies.ui"))) {
            // Qualifiers are set before any activity is built, so resources resolve for a 960×540
            // dp landscape television.
            RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-television");
            // The UI mode manager must report a television too, for code that checks the mode type
            // rather than the resources.
            shadowOf((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE))
                    .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        Activity shown = main.get();
        // Only the first started activity is followed. Any activity it starts in turn is not
        // built.
        Intent next = shadowOf(shown).getNextStartedActivity();
        if (next != null) { // MainActivity forwarded the start (the TV UI)
            // The class must be on the test classpath, and asSubclass throws if it is not an
            // Activity.
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            settle();
        }
        System.out.println("== " + shown.getClass().getName());
        print(shown.getWindow().getDecorView(), 0);
    }

    static void settle() throws InterruptedException {
        // Volley answers come back on the main looper: idle it until nothing new arrives for a while.
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20_000;
        // The loop stops after 2.5 s with no new work or after 20 s in all. For example, answers
        // arriving every second keep it running until the 20 s limit.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 2_500) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The pause gives worker threads time to post their answers to the looper before the
            // next check.
            Thread.sleep(50);
        }
    }

    static void print(View view, int depth) {
        // An invisible view's children are skipped as well, since the walk stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        // Resource ids carry a package byte at the top, for example 0x7f in 0x7f0a0012. Ids from
        // View.generateViewId stay below that, so their top byte is 0.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) { // ids made at run time have no name
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = " #" + view.getId();
            }
        }
        CharSequence shownText = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof ImageCardView ? ((ImageCardView) view).getTitleText() : null; // a TV card's title
        // Views with empty or no text print with no quoted part.
        String text = shownText != null && shownText.length() > 0 ? " \"" + shownText + "\"" : "";
        System.out.println("  ".repeat(depth) + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
