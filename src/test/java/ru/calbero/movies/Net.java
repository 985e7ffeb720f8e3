/*
 * Static helpers for Robolectric tests that wait on answers posted to the main looper and inspect
 * what the screen shows. idleUntil pumps that looper until a condition holds. find searches a view
 * tree depth-first for a TextView with the given text. host puts a fragment into a bare
 * FragmentActivity. titles turns feeds into title lists for comparison. The helpers keep no state,
 * so each call depends only on its arguments and the main looper.
 */
package ru.calbero.movies;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ru.calbero.movies.model.Feed;

/** Test helpers: Volley answers (from the stand-in server, stubs/server) come back on the main looper. */
public final class Net {
    /**
     * The private constructor means the class is used only through its static methods.
     */
    private Net() {
    }

    /** Idles the main looper until the condition holds; fails after 15 s. */
    public static void idleUntil(BooleanSupplier done) {
        // The deadline uses wall-clock time because answers come from other threads, and the
        // looper's own clock would not move forward by itself.
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within 15 s");
            }
            // Each round runs what the main looper holds, then sleeps 20 ms so background threads
            // can post more; the condition is checked before each round.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs callbacks posted in the round that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first TextView under view (itself included) that shows text, or null. */
    public static View find(View view, String text) {
        // contentEquals compares against any CharSequence, so spanned text matches as well as
        // plain strings; text must not be null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The loop condition checks instanceof again, so a plain View skips the loop; children are
        // searched in order and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Hosts a screen that no activity of the app holds (the other versions) in a bare activity of the given theme. */
    public static ActivityController<FragmentActivity> host(Fragment fragment, int theme) {
        // setup() takes the activity through create, start and resume before anything is added.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().setTheme(theme);
        // commitNow adds the fragment to the content frame synchronously, so its view exists when
        // host returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /**
     * Keeps the feeds' order and one entry per feed, duplicates included; an empty list gives an
     * empty list.
     */
    public static List<String> titles(List<Feed> feeds) {
        List<String> titles = new ArrayList<>();
        for (Feed feed : feeds) {
            titles.add(feed.getTitle());
        }
        return titles;
    }
}
