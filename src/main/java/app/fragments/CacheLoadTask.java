/*
 * Loads the cached main-screen feed off the UI thread and hands it back to the UI thread. Mode 0
 * is meant for a background executor: it reads what the fragment's database returns for "start"
 * and posts that list to the activity's UI thread inside a DispatchRunnable. Any other mode only
 * hides the fragment's progress bar, so it has to run on the UI thread.
 */
package app.fragments;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import app.dispatch.DispatchRunnable;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.model.Feed;

public final class CacheLoadTask implements Runnable {
    public final int mode;
    public final MainFragment fragment;

    public CacheLoadTask(MainFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                {
                    MainFragment mainFragment = fragment;
                    try {
                        MyDB db = mainFragment.db;
                        if (db == null) {
                            // A missing database is turned into an exception so that it takes the
                            // same logging and progress-bar path as a failed read.
                            throw new IllegalStateException("Database is not available");
                        }
                        final ArrayList<Feed> localData = db.getData("start");
                        // If the fragment is already detached, requireActivity throws
                        // IllegalStateException. The catch below logs it, isAdded is false, and
                        // nothing is posted.
                        mainFragment.requireActivity().runOnUiThread(new DispatchRunnable(8, mainFragment, localData));
                    } catch (Exception e) {
                        Log.e("---", "Error loading cached data from DB: " + e.getMessage(), e);
                        // On failure, mode 1 is posted to the UI thread to hide the progress bar,
                        // because views can't be touched from this worker thread, while the fragment
                        // is attached.
                        if (mainFragment.isAdded()) {
                            mainFragment.requireActivity().runOnUiThread(new CacheLoadTask(mainFragment, 1));
                        }
                    }
                    return;
                }
            default:
                fragment.progressBar.setVisibility(View.GONE);
                return;
        }
    }
}
