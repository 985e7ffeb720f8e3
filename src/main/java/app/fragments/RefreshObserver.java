/*
 * Reacts to a true refresh flag for one of two fragments, chosen by kind: 0 for
 * FavouritesFragment, any other value for HistoryFragment. A null or false value, or a fragment
 * that is no longer added, is ignored. Favourites reload at once on the executor. History either
 * restarts its full load or shows progress and schedules a refresh 500 ms later, and then resets
 * its flag to false.
 */
package app.fragments;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import ru.calbero.movies.util.AppController;

public final class RefreshObserver implements Observer {
    public final int kind;
    public final Fragment fragment;

    public RefreshObserver(Fragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                Boolean bool = (Boolean) obj;
                FavouritesFragment favouritesFragment = (FavouritesFragment) this.fragment;
                // Unlike the history branch, this branch leaves the favourites flag unchanged.
                if (bool != null && bool.booleanValue() && favouritesFragment.isAdded()) {
                    favouritesFragment.progress.setVisibility(View.VISIBLE);
                    AppController.getInstance().getExecutor().execute(new FavouritesLoadTask(favouritesFragment, 0));
                    Log.d("FavouritesFragment", "LiveData received: refresh=true");
                    return;
                }
                return;
            default:
                Boolean bool2 = (Boolean) obj;
                HistoryFragment historyFragment = (HistoryFragment) this.fragment;
                if (bool2 != null && bool2.booleanValue() && historyFragment.isAdded()) {
                    // With no adapter set, the full load path through loadHistory is used.
                    if (historyFragment.adapter == null) {
                        Log.w("HistoryFragment", "Adapter is not initialized, calling setAdapter");
                        historyFragment.loadHistory();
                    } else {
                        historyFragment.progress.setVisibility(View.VISIBLE);
                        // The delay runs on the main looper; the queued task then moves the query
                        // onto the executor.
                        new Handler(Looper.getMainLooper()).postDelayed(new HistoryLoadTask(historyFragment, 1), 500);
                    }
                    Log.d("HistoryFragment", "LiveData received: refresh=true");
                    // Resetting the flag keeps an observer registered later from seeing the same
                    // true value and reloading again; setValue is allowed here because LiveData
                    // calls onChanged on the main thread.
                    AppController.getInstance().getHistoryUpdated().setValue(Boolean.FALSE);
                    return;
                }
                return;
        }
    }
}
