/*
 * Loads feed rows from the fragment's database off the UI thread and hands them to the UI thread,
 * either as a RowUpdater for one row or as a ViewUpdateRunnable for all rows. On any failure the
 * task posts a new copy of itself with an error mode to the UI thread, so the toast is shown
 * there. Favorites failures map to mode 2, history failures to 0 and the full load to 1. Modes 3,
 * 4 and the default are the ones queued on the executor.
 */
package app.feed;

import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import ru.calbero.movies.model.Feed;

import app.fragments.ViewUpdateRunnable;

public final class DataLoadTask implements Runnable {
    // Constants
    private static final String TAG = "MainFragment";
    private static final String FAVORITES_TABLE = "favorites";
    private static final String START_TABLE = "start";
    public final int mode;
    public final MainFragment fragment;

    public DataLoadTask(MainFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        MainFragment f = fragment;
        // 0-2: error toasts; 3: favorites, 4: history, other: all rows from the database
        switch (mode) {
            case 0:
                Toast.makeText(f.requireContext(), "Ошибка загрузки истории", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(f.requireContext(), "Ошибка загрузки данных", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(f.requireContext(), "Ошибка загрузки избранного", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                {
                    try {
                        // A missing database is thrown as an exception so it takes the same
                        // logging and toast path as a failed query.
                        if (f.db == null) {
                            throw new IllegalStateException("Database is not available");
                        }
                        ArrayList<Feed> favorites = f.db.getData(FAVORITES_TABLE);
                        // RowUpdater mode 0 refills the favorites row.
                        f.requireActivity().runOnUiThread(new RowUpdater(f, favorites, 0));
                    } catch (Exception e) {
                        Log.e(TAG, "Error loading favorites from database: " + e.getMessage(), e);
                        f.requireActivity().runOnUiThread(new DataLoadTask(f, 2));
                    }   break;
                }
            case 4:
                {
                    try {
                        if (f.db == null) {
                            throw new IllegalStateException("Database is not available");
                        }
                        ArrayList<Feed> history = f.db.getDataHistory();
                        // RowUpdater mode 1 falls to its default branch, which refills the history
                        // row.
                        f.requireActivity().runOnUiThread(new RowUpdater(f, history, 1));
                    } catch (Exception e) {
                        Log.e(TAG, "Error loading history from database: " + e.getMessage(), e);
                        f.requireActivity().runOnUiThread(new DataLoadTask(f, 0));
                    }   break;
                }
            default:
                {
                    try {
                        if (f.db == null) {
                            throw new IllegalStateException("Database is not available");
                        }
                        // All three lists are read before anything is posted, so a failure in any
                        // one of them shows the data-load toast and no row is updated.
                        ArrayList<Feed> start = f.db.getData(START_TABLE);
                        ArrayList<Feed> favorites = f.db.getData(FAVORITES_TABLE);
                        ArrayList<Feed> history = f.db.getDataHistory();
                        f.requireActivity().runOnUiThread(new ViewUpdateRunnable(2, f, start, favorites, history));
                    } catch (Exception e) {
                        Log.e(TAG, "Error loading data from database: " + e.getMessage(), e);
                        f.requireActivity().runOnUiThread(new DataLoadTask(f, 1));
                    }   break;
                }
        }
    }
}
