/*
 * The kind picks one step of a history refresh. Kind 1 is posted on the main looper after a delay
 * by RefreshObserver and hands kind 2 to the app executor. Kind 2 queries the history off the main
 * thread and posts the list to the UI thread in a DispatchRunnable. Kinds 0 and 3 hide the
 * progress bar on the UI thread.
 */
package app.fragments;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import app.dispatch.DispatchRunnable;

import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.AppController;

public final class HistoryLoadTask implements Runnable {
    public final int kind;
    public final HistoryFragment fragment;

    public HistoryLoadTask(HistoryFragment historyFragment, int i) {
        this.kind = i;
        this.fragment = historyFragment;
    }

    private void loadHistoryData() {
        try {
            MyDB myDB = this.fragment.db;
            if (myDB != null) {
                ArrayList<Feed> dataHistory = myDB.getDataHistory();
                // requireActivity throws if the fragment was detached while querying; the catch
                // then finds isAdded false and posts nothing.
                this.fragment.requireActivity().runOnUiThread(new DispatchRunnable(7, this.fragment, dataHistory));
                return;
            }
            throw new IllegalStateException("Database is not available");
        } catch (Exception e) {
            Log.e("HistoryFragment", "Error updating data: " + e.getMessage());
            // A null database or a failed query still hides the progress bar, through kind 3,
            // while the fragment is attached.
            if (this.fragment.isAdded()) {
                this.fragment.requireActivity().runOnUiThread(new HistoryLoadTask(this.fragment, 3));
            }
        }
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                this.fragment.progress.setVisibility(View.GONE);
                return;
            case 1:
                // This kind runs on the main thread after the delay, so it moves the database
                // query onto the executor.
                AppController.getInstance().getExecutor().execute(new HistoryLoadTask(this.fragment, 2));
                return;
            case 2:
                loadHistoryData();
                return;
            default:
                this.fragment.progress.setVisibility(View.GONE);
                return;
        }
    }
}
