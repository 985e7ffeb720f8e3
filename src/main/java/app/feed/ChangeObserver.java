/*
 * Turns a true value from an observed Boolean into background work for one of two feed screens.
 * Kinds 0 and 1 queue a DataLoadTask on the controller's executor, and other kinds queue a
 * FavoriteIdsLoader for the phone list's adapter. The observer keeps only its kind and owner
 * fragment, so the cast in each branch must match the fragment the observer was built with.
 */
package app.feed;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import adapters.FavoriteIdsLoader;
import adapters.FeedAdapter2;
import ru.calbero.movies.util.AppController;

/**
 * Kind 0 reacts to the favorites flag and kind 1 to the history flag. Any other kind reloads
 * favorite ids for the phone feed list (app.fragments.MainFragment). All loads go to the shared executor.
 */
public final class ChangeObserver implements Observer {
    public final int kind;
    public final Fragment owner;

    public ChangeObserver(Fragment ctx, int kind) {
        this.kind = kind;
        this.owner = ctx;
    }

    @Override
    public void onChanged(Object value) {
        Fragment fragment = owner;
        Boolean flag = (Boolean) value;
        switch (kind) {
            case 0: {
                MainFragment f = (MainFragment) fragment;
                if (Boolean.TRUE.equals(flag)) {
                    f.appController.getExecutor().execute(new DataLoadTask(f, 3));
                    // Resetting the flag to false right after queueing means one true value starts
                    // one reload, and the false value then fails the check above.
                    f.appController.getFavoritesUpdated().setValue(Boolean.FALSE);
                }
                break;
            }
            case 1: {
                MainFragment f = (MainFragment) fragment;
                if (Boolean.TRUE.equals(flag)) {
                    f.appController.getExecutor().execute(new DataLoadTask(f, 4));
                    f.appController.getHistoryUpdated().setValue(Boolean.FALSE);
                }
                break;
            }
            default: {
                app.fragments.MainFragment f = (app.fragments.MainFragment) fragment;
                // The isAdded check skips the reload when the fragment is no longer attached, and
                // a null value is ignored as well.
                if (flag != null && flag && f.isAdded()) {
                    Log.d("---", "Favorites updated, notifying adapter");
                    FeedAdapter2 adapter = f.feedAdapter;
                    AppController.getInstance().getExecutor().execute(new FavoriteIdsLoader(adapter, 0));
                }   break;
            }
        }
    }
}
