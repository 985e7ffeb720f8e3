/*
 * Shows or hides one badge on a main-list row and logs the change. Type 0 selects the favourite
 * badge, and any other type selects the download badge.
 */
package adapters;

import android.util.Log;
import android.view.View;

import ru.calbero.movies.model.Feed;

public final class BadgeUpdater implements Runnable {
    public final int type;
    public final MainViewHolder holder;
    public final boolean visible;
    public final Feed feed;

    public BadgeUpdater(MainViewHolder mainViewHolder, boolean visible, Feed feed, int type) {
        this.type = type;
        this.holder = mainViewHolder;
        this.visible = visible;
        this.feed = feed;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                // GONE rather than INVISIBLE, so a hidden badge takes no layout space. The feed
                // must be non-null because the log line reads its title.
                holder.favoriteBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
                Log.d("MainAdapter", "Item " + feed.getTitle() + " isFavorite: " + visible + ", ID=" + feed.getId());
                break;

            default:
                holder.downloadBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
                Log.d("MainAdapter", "Item " + feed.getTitle() + " isDownloaded: " + visible);
        }

    }
}
