/*
 * Shows a list of Feed items as cards in a RecyclerView. The constructor copies the starting list,
 * builds two Glide option sets and starts a FavoriteIdsLoader on the app executor. favoriteIds is
 * then shared between that loader's thread and the UI thread, which reads it under the set's own
 * lock. Each bind loads the poster with a small thumbnail first, sets the title, and runs two
 * BadgeUpdater tasks inline: kind 0 for the favourite badge and kind 1 for the downloaded badge.
 * setItems swaps the list and lets DiffUtil issue the item notifications.
 */
package adapters;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.calbero.movies.R;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.AppController;

/**
 * Main grid of feed cards with favourite and downloaded badges. The favourite ids are read once
 * on the executor (FavoriteIdsLoader) and again whenever the favourites change.
 */
public final class FeedAdapter2 extends RecyclerView.Adapter<MainViewHolder> {
    public final Context context;
    /**
     * The adapter owns this list and changes it only in place, so the reference handed to
     * DiffCallback in setItems is the live list.
     */
    public final ArrayList<Feed> items = new ArrayList<>();
    public final MyDB db;
    /** Ids of the favourite items; also the lock for their replacement. */
    public final Set<Integer> favoriteIds = new HashSet<>();
    /**
     * These are built once per adapter and reused on every bind: 500x500 for the poster and
     * 100x100 for its quick preview, both center-cropped and cached on disk in every form.
     */
    public final RequestOptions imageOptions;
    public final RequestOptions thumbnailOptions;

    /**
     * The given list is copied, and null gives an empty adapter.
     */
    public FeedAdapter2(Context context, List<Feed> feedItems) {
        this.context = context;
        if (feedItems != null) {
            items.addAll(feedItems);
        }
        this.imageOptions = new RequestOptions()
                .centerCrop()
                .override(500, 500)
                .placeholder(R.drawable.no_photo)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        this.thumbnailOptions = new RequestOptions()
                .centerCrop()
                .override(100, 100)
                .placeholder(R.drawable.no_photo)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Log.d("MainAdapter", "Initialized with " + items.size() + " items");
        db = AppController.getInstance().getDb();
        // Until the loader has filled favoriteIds, the set is empty and every bind shows items as
        // not favourite.
        AppController.getInstance().getExecutor().execute(new FavoriteIdsLoader(this, 0));
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_feed, parent, false);
        return new MainViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        Feed feed = items.get(position);
        // Returning early leaves a recycled holder showing whatever item it was last bound to.
        if (feed == null) {
            Log.w("MainAdapter", "Feed is null at position " + position);
            return;
        }
        Log.d("MainAdapter", "Binding item at position " + position + ": " + feed.getTitle());
        // The thumbnail request loads the same URL at 100x100 and is shown until the 500x500 image
        // is ready.
        Glide.with(context)
                .load(feed.getImageUrl())
                .apply(imageOptions)
                .thumbnail(Glide.with(context)
                        .load(feed.getImageUrl())
                        .apply(thumbnailOptions))
                .into(holder.poster);
        holder.title.setText(feed.getTitle());
        // A TextView scrolls a marquee only while selected.
        holder.title.setSelected(true);
        boolean isFavorite;
        synchronized (favoriteIds) {
            isFavorite = favoriteIds.contains(feed.getId());
        }
        // Both badges are updated synchronously on the binding thread, and the downloaded check
        // reads the file system on every bind.
        new BadgeUpdater(holder, isFavorite, feed, 0).run();
        new BadgeUpdater(holder, checkLocalFile(feed.getTitle()), feed, 1).run();
    }

    @Override
    public int getItemCount() {
        Log.d("MainAdapter", "Item count: " + items.size());
        return items.size();
    }

    /**
     * Replaces the list and dispatches the differences. The diff is computed before items is
     * cleared, because the callback is given this same list as the old one.
     */
    public void setItems(List<Feed> newItems) {
        Log.d("MainAdapter", "Updating with " + (newItems != null ? newItems.size() : 0) + " items");
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(items, newItems, 2));
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        // Notifications are sent only after items holds the new list, so the rebinds they trigger
        // read the new data.
        diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(this));
        Log.d("MainAdapter", "Updated, new size: " + items.size());
    }

    /**
     * For a title "Clip", this checks Clip.mp4 in the public Movies directory. Any exception
     * counts as not downloaded.
     */
    private boolean checkLocalFile(String title) {
        try {
            File baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            // The title is used as the file name unchanged, so a null title looks for null.mp4.
            File expectedFile = new File(baseDir, title + ".mp4");
            // A directory with the expected name, or a file that cannot be read, counts as not
            // downloaded.
            return expectedFile.exists() && expectedFile.isFile() && expectedFile.canRead();
        } catch (Exception e) {
            Log.e("---", "Error checking local file: ", e);
            return false;
        }
    }
}
