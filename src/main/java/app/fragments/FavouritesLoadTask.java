/*
 * The kind picks one of two roles. Kind 0 is run on the app executor by RefreshObserver: it reads
 * the favorites table off the main thread and posts the rows to the UI thread in a
 * DispatchRunnable. Every other kind runs on the UI thread and hides the fragment's progress bar.
 * The task reads the fragment's db and progress fields directly, so onViewCreated must have
 * assigned progress first.
 */
package app.fragments;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import app.dispatch.DispatchRunnable;

import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.model.Feed;

public final class FavouritesLoadTask implements Runnable {
    public final int kind;
    public final FavouritesFragment fragment;

    public FavouritesLoadTask(FavouritesFragment favouritesFragment, int i) {
        this.kind = i;
        this.fragment = favouritesFragment;
    }

    /**
     * A null database is handled like a query failure: it is logged and the progress bar is hidden
     * through a kind 2 task while the fragment is attached.
     */
    private void loadFavorites() {
        try {
            MyDB myDB = this.fragment.db;
            if (myDB != null) {
                ArrayList<Feed> data = myDB.getData("favorites");
                // requireActivity throws if the fragment was detached during the query; the catch
                // below logs it and, because isAdded is then false, posts nothing.
                this.fragment.requireActivity().runOnUiThread(new DispatchRunnable(6, this.fragment, data));
                return;
            }
            throw new IllegalStateException("Database is not available");
        } catch (Exception e) {
            Log.e("FavouritesFragment", "Error updating data: " + e.getMessage());
            if (this.fragment.isAdded()) {
                this.fragment.requireActivity().runOnUiThread(new FavouritesLoadTask(this.fragment, 2));
            }
        }
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                loadFavorites();
                return;
            case 1:
                this.fragment.progress.setVisibility(View.GONE);
                return;
            default:
                this.fragment.progress.setVisibility(View.GONE);
                return;
        }
    }
}
