/*
 * On a tap, queues a FavoriteUpdateTask with the stored flags on the app executor, then notifies
 * favorites listeners.
 */
package ru.calbero.movies.util;

import android.view.View;

import ru.calbero.movies.model.Feed;

public final class FavoriteClickListener implements View.OnClickListener {

    public final CardContextMenuFragment dialog;
    public final Feed feed;
    public final boolean refreshAfter;
    public final boolean removeOnClick;

    public FavoriteClickListener(CardContextMenuFragment dialog, boolean removeOnClick, Feed feed, boolean refreshAfter) {
        this.dialog = dialog;
        this.removeOnClick = removeOnClick;
        this.feed = feed;
        this.refreshAfter = refreshAfter;
    }

    @Override
    public final void onClick(View view) {
        AppController.getInstance().getExecutor().execute(new FavoriteUpdateTask(dialog, removeOnClick, feed, refreshAfter));
        // This runs right after queuing, so listeners may be told before the database write has
        // finished.
        AppController.getInstance().notifyFavoritesUpdated();
    }
}
