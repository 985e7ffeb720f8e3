/*
 * Background write that deletes or adds the feed as a favorite through the fragment's database,
 * then posts a DeferredAction back to the UI thread. On any exception it logs and, when the
 * fragment still has an activity, posts DialogDismissTask to show an error and close the menu.
 */
package ru.calbero.movies.util;

import android.app.Activity;
import android.util.Log;

import app.listeners.DeferredAction;
import ru.calbero.movies.model.Feed;

public final class FavoriteUpdateTask implements Runnable {

    public final CardContextMenuFragment dialog;
    public final boolean refreshAfter;
    public final boolean removeOnClick;
    public final Feed feed;

    public FavoriteUpdateTask(
            CardContextMenuFragment dialog,
            boolean removeOnClick,
            Feed feed,
            boolean refreshAfter) {
        this.dialog = dialog;
        this.removeOnClick = removeOnClick;
        this.feed = feed;
        this.refreshAfter = refreshAfter;
    }

    @Override
    public final void run() {
        try {
            if (removeOnClick) {
                dialog.db.delete_ID(feed.getId());
            } else {
                // All the feed's fields, including its time, are written to the table named
                // favorites.
                dialog.db.addNewFav(feed.getId(), feed.getLink(), feed.getTime(), feed.getImageUrl(), feed.getName(), feed.getCategory(), feed.getTitle(), "favorites");
            }

            // requireActivity throws if the fragment detached during the write, and the catch
            // below then only logs it, as no activity is left for the toast.
            Activity activity = dialog.requireActivity();
            activity.runOnUiThread(new DeferredAction(dialog, refreshAfter, feed, 2));
        } catch (Exception e) {
            Log.e("CardContextMenu", "Error updating favorite: " + e.getMessage(), e);
            // getActivity returns null instead of throwing, so this path can check for null and
            // skip the post.
            Activity activity = dialog.getActivity();
            if (activity != null) activity.runOnUiThread(new DialogDismissTask(dialog, 0));
        }
    }
}
