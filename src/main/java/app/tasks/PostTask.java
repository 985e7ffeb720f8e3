/*
 * Deferred action run later from a handler or view queue. target is untyped and cast according to
 * kind, so each creator must pass the matching object. Kinds 3 and 4 reach through the
 * BackPressedCallback's target to reset a flag on MainActivity or ClickedActivity. Kind 6 scrolls
 * the settings list, 7 fills the search box, and any other kind moves the selection in the video
 * details fragment. A mismatched target fails with ClassCastException when the task runs, not when
 * it is posted.
 */
package app.tasks;

import android.util.Log;

import androidx.appcompat.widget.SearchView;

import actions.BackPressedCallback;

import app.feed.TextPresenter;
import app.feed.VideoDetailsFragment;
import app.fragments.SearchFragment;

import ru.calbero.movies.MainActivity;
import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.activity.SettingsActivity;

/**
 * A task posted to a handler or a view. kind selects what target is: 3 and 4 a BackPressedCallback
 * of MainActivity or ClickedActivity, 6 the settings fragment, 7 SearchFragment and 8 the TV
 * details presenter.
 */
public final class PostTask implements Runnable {
    public final int kind;
    public final Object target;

    public PostTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3:
                // The two seconds of the two-press exit have passed: the next back press starts over.
                ((MainActivity) ((BackPressedCallback) this.target).target).initialized = false;
                break;
            // Same reset as kind 3, but for ClickedActivity's finished flag.
            case 4:
                ((ClickedActivity) ((BackPressedCallback) this.target).target).finished = false;
                break;
            // SettingsActivity.scrollToPosition is read when the task runs, so a change to it
            // before then is the one used.
            case 6:
                ((SettingsActivity.SettingsFragment) this.target).getListView().scrollToPosition(SettingsActivity.scrollToPosition);
                break;
            case 7:
                // Shows the query the list was loaded with in the search box, without submitting it.
                SearchFragment searchFragment = (SearchFragment) this.target;
                ((SearchView) searchFragment.binding.searchView).setQuery(searchFragment.query, false);
                break;
            default:
                // Runs after the episodes row has been added to the adapter.
                ((VideoDetailsFragment) ((TextPresenter) this.target).fragment).setSelectedPosition(1);
                Log.i("VideoDetailsFragment", "Focus moved to ListRow");
                break;
        }
    }
}
