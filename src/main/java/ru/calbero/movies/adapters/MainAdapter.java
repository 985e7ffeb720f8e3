/*
 * Shows Feed entries as cards in a RecyclerView. Each card has a favorite badge taken from MyDB
 * and a downloaded badge shown when a matching .mp4 exists in the public Movies folder. The
 * constructor copies the list, builds the Glide options and registers a non-exported receiver for
 * the app's broadcast. That receiver redraws one row by feed_id, or the whole list, which re-runs
 * the database and file checks in onBindViewHolder. updateData swaps the list through a DiffUtil
 * pass. A tap opens ClickedActivity and a long press shows CardContextMenu. cleanup must be called
 * to close the database and unregister the receiver.
 */
package ru.calbero.movies.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.calbero.movies.R;
import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.CardContextMenu;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {

    /**
     * The adapter's own copy of the rows. The receiver searches it by id, and updateData replaces
     * its contents in place.
     */
    private final List<Feed> jsonFeed;
    private final Context context;
    /**
     * Opened in the constructor and closed only by cleanup. onBindViewHolder opens its own
     * short-lived MyDB instead of using this one.
     */
    private MyDB db;
    private final RequestOptions glideOptions;
    private final RequestOptions thumbnailOptions;
    /**
     * Registered on context in the constructor. It stays registered until cleanup is called, so
     * the adapter keeps handling broadcasts until then.
     */
    private final BroadcastReceiver favoriteReceiver;

    public MainAdapter(Context context, List<Feed> jsonFeed) {
        this.context = context;
        this.jsonFeed = new ArrayList<>();
        if (jsonFeed != null) {
            this.jsonFeed.addAll(jsonFeed);
        }
        // There is no override here, so Glide sizes the full image to the target ImageView rather
        // than to a fixed 500 by 500 as in HistoryAdapter.
        this.glideOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.outline_hourglass_bottom_20)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        this.thumbnailOptions = new RequestOptions()
                .centerCrop()
                .override(100, 100)
                .placeholder(R.drawable.outline_hourglass_bottom_20)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Log.d("MainAdapter", "Initialized with " + this.jsonFeed.size() + " items");
        db = new MyDB(context);

        favoriteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("MainAdapter", "Broadcast received: " + intent.getAction());
                // Acts only on the app's own action with refresh=true. Any other broadcast is
                // logged and ignored.
                if ("ru.calbero.movies_broadcast".equals(intent.getAction()) && intent.getBooleanExtra("refresh", false)) {
                    // -1 is the default when no feed_id extra is sent, and it means refresh every
                    // row.
                    int feedId = intent.getIntExtra("feed_id", -1);
                    Log.d("MainAdapter", "Received favorite broadcast, feed_id=" + feedId);
                    // Linear search by id. Example: feed_id=42 found at index 3 redraws only row
                    // 3, whose bind queries the favorites again, and the return skips the full
                    // refresh below. If no row has id 42, or no id was given, every row is
                    // redrawn.
                    if (feedId != -1) {
                        for (int i = 0; i < MainAdapter.this.jsonFeed.size(); i++) {
                            Feed feed = MainAdapter.this.jsonFeed.get(i);
                            Log.d("MainAdapter", "Checking item at position " + i + ", ID=" + feed.getId());
                            if (feed.getId() == feedId) {
                                Log.d("MainAdapter", "Found item at position " + i + ": " + feed.getTitle());
                                MainAdapter.this.notifyItemChanged(i);
                                return;
                            }
                        }
                        Log.w("MainAdapter", "Item with feed_id=" + feedId + " not found in jsonFeed");
                    }
                    Log.d("MainAdapter", "No feed_id or item not found, refreshing all");
                    MainAdapter.this.notifyDataSetChanged();
                } else {
                    Log.w("MainAdapter", "Invalid broadcast action or refresh extra missing");
                }
            }
        };

        try {
            IntentFilter filter = new IntentFilter("ru.calbero.movies_broadcast");
            // From Android 13 the platform call takes the export flag directly, and older versions
            // go through ContextCompat with the same flag. RECEIVER_NOT_EXPORTED keeps other apps
            // from delivering broadcasts to this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(favoriteReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                ContextCompat.registerReceiver(context, favoriteReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
            Log.d("MainAdapter", "BroadcastReceiver registered for ru.calbero.movies_broadcast");
        } catch (Exception e) {
            // If registration fails, the adapter still works, but rows no longer update when the
            // broadcast is sent.
            Log.e("MainAdapter", "Error registering receiver: ", e);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Feed feedItem = jsonFeed.get(position);
        if (feedItem == null) {
            Log.w("MainAdapter", "Feed is null at position " + position);
            return;
        }
        Log.d("MainAdapter", "Binding item at position " + position + ": " + feedItem.getTitle());

        Glide.with(context)
                .load(feedItem.getImageUrl())
                .apply(glideOptions)
                .thumbnail(Glide.with(context)
                        .load(feedItem.getImageUrl())
                        .apply(thumbnailOptions))
                .into(holder.image);

        holder.txt.setText(feedItem.getTitle());
        // A TextView only runs a marquee while it is selected, so long titles can scroll if the
        // layout sets marquee ellipsizing.
        holder.txt.setSelected(true);

        // Opens a fresh MyDB and cursor for every bind, and try-with-resources closes both on
        // exit. The row counts as a favorite when getOneData returns any row for the item's id.
        try (MyDB db = new MyDB(context); Cursor cursor = db.getOneData(String.valueOf(feedItem.getId()))) {
            boolean isFavorite = cursor.getCount() > 0;
            holder.favoriteIcon.setVisibility(isFavorite ? View.VISIBLE : View.GONE);
            Log.d("MainAdapter", "Item " + feedItem.getTitle() + " isFavorite: " + isFavorite + ", ID=" + feedItem.getId());
        } catch (Exception e) {
            Log.e("MainAdapter", "Error checking favorite for ID " + feedItem.getId() + ": ", e);
            // On any database error the badge is hidden, rather than left showing the recycled
            // holder's previous state.
            holder.favoriteIcon.setVisibility(View.GONE);
        }

        // Checked on every bind, so a file that appears later shows its badge once the row is
        // rebound.
        boolean isDownloaded = checkLocalFile(feedItem.getTitle());
        holder.statusIcon.setVisibility(isDownloaded ? View.VISIBLE : View.GONE);
        Log.d("MainAdapter", "Item " + feedItem.getTitle() + " isDownloaded: " + isDownloaded);
    }

    @Override
    public int getItemCount() {
        Log.d("MainAdapter", "Item count: " + jsonFeed.size());
        return jsonFeed.size();
    }

    public void updateData(List<Feed> newData) {
        Log.d("MainAdapter", "Updating with " + (newData != null ? newData.size() : 0) + " items");
        if (newData != null) {
            for (Feed item : newData) {
                Log.d("MainAdapter", "Feed item: " + item.getTitle());
            }
        }
        // The diff must be computed before jsonFeed is cleared. The callback holds this same list
        // object as its old list, so clearing first would turn every row into an insert. A null
        // newData empties the adapter and reports every row as removed.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FeedDiffCallback(jsonFeed, newData));
        jsonFeed.clear();
        if (newData != null) {
            jsonFeed.addAll(newData);
        }
        // Dispatched only after jsonFeed holds the new rows, so the notifications agree with
        // getItemCount.
        diffResult.dispatchUpdatesTo(this);
        Log.d("MainAdapter", "Updated, new size: " + jsonFeed.size());
    }

    /**
     * Looks for <public Movies dir>/<title>.mp4; for example, title "Film" checks Movies/Film.mp4.
     * The result is true only if the path exists, is a regular file and is readable. Any
     * exception, such as a storage permission error, gives false.
     */
    private boolean checkLocalFile(String title) {
        try {
            File baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            File expectedFile = new File(baseDir, title + ".mp4");
            return expectedFile.exists() && expectedFile.isFile() && expectedFile.canRead();
        } catch (Exception e) {
            Log.e("---", "Error checking local file: ", e);
            return false;
        }
    }

    /**
     * Holds the card image, the title and the favorite and download badges. Taps, long presses and
     * key events all read the Feed at the holder's current position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final TextView txt;
        final ImageView favoriteIcon;
        final ImageView statusIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.WallpaperImage);
            txt = itemView.findViewById(R.id.title);
            favoriteIcon = itemView.findViewById(R.id.favorite_icon);
            statusIcon = itemView.findViewById(R.id.status_icon);

            itemView.setFocusable(true);
            itemView.setClickable(true);
            itemView.setOnClickListener(this);

            // A long press opens CardContextMenu for the item and its position. context must be a
            // FragmentActivity, because the cast below needs its fragment manager. Returning true
            // consumes the press, so no click follows.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        Log.w("MainAdapter", "Invalid position onLongClick");
                        return false;
                    }
                    Feed feedItem = jsonFeed.get(position);
                    if (feedItem == null) {
                        Log.w("MainAdapter", "Feed is null at position " + position);
                        return false;
                    }
                    Log.d("MainAdapter", "Long click at position " + position + ": " + feedItem.getTitle());
                    CardContextMenu menu = CardContextMenu.newInstance(feedItem, position);
                    menu.show(((FragmentActivity) context).getSupportFragmentManager(), "context_menu");
                    return true;
                }
            });

            itemView.setOnKeyListener((v, keyCode, event) -> {
                // A clickable item is left to its own key handling: open on release, menu on a hold.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER && !v.isClickable()) {
                    Log.d("MainAdapter", "DPAD_CENTER pressed at position " + getBindingAdapterPosition());
                    onClick(v);
                    return true;
                }
                return false;
            });

            // Focus changes are only logged.
            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                Log.d("MainAdapter", "Item at position " + getBindingAdapterPosition() + " focus: " + hasFocus);
            });
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION is returned while the holder is detached or an update is pending, and
            // the click is then ignored.
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                Log.w("MainAdapter", "Invalid position in onClick");
                return;
            }
            Feed feedItem = jsonFeed.get(position);
            if (feedItem == null) {
                Log.w("MainAdapter", "Feed is null at position " + position);
                return;
            }
            // Sets the shared full-screen TV flag to false, while HistoryAdapter sets it to true
            // for the same activity.
            AppController.getInstance().setOpenFullScreenTV(false);
            Intent intent = new Intent(context, ClickedActivity.class);
            // Only spaces are escaped to %20, and the rest of the link is passed as is.
            intent.putExtra("LINK", feedItem.getLink().replace(" ", "%20"));
            intent.putExtra("WALLPAPER_INFO", String.valueOf(feedItem.getId()));
            intent.putExtra("WALLPAPER_DATE", feedItem.getTime());
            intent.putExtra("WALLPAPER_VIEWS", String.valueOf(feedItem.getViews()));
            intent.putExtra("WALLPAPER_PREVIEW", feedItem.getImageUrl());
            intent.putExtra("WALLPAPER_NAME", feedItem.getName());
            intent.putExtra("WALLPAPER_TITLE", feedItem.getTitle());
            intent.putExtra("WALLPAPER_CATEGORY", feedItem.getCategory());
            // Any failure to start the activity is swallowed without logging.
            try {
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The same id means the same row, and equals decides whether that row needs rebinding. Null
     * lists count as empty.
     */
    private static class FeedDiffCallback extends DiffUtil.Callback {
        private final List<Feed> oldList;
        private final List<Feed> newList;

        FeedDiffCallback(List<Feed> oldList, List<Feed> newList) {
            this.oldList = oldList != null ? oldList : new ArrayList<>();
            this.newList = newList != null ? newList : new ArrayList<>();
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Feed oldItem = oldList.get(oldItemPosition);
            Feed newItem = newList.get(newItemPosition);
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Feed oldItem = oldList.get(oldItemPosition);
            Feed newItem = newList.get(newItemPosition);
            return oldItem.equals(newItem);
        }
    }

    /**
     * Closes the adapter's database and unregisters favoriteReceiver; call it when the adapter is
     * discarded. On a second call the close is skipped because db is null, and the unregister
     * fails with an exception that is caught and logged.
     */
    public void cleanup() {
        if (db != null) {
            db.close();
            db = null;
        }
        try {
            context.unregisterReceiver(favoriteReceiver);
            Log.d("MainAdapter", "BroadcastReceiver unregistered");
        } catch (Exception e) {
            Log.e("MainAdapter", "Error unregistering receiver: ", e);
        }
    }
}
