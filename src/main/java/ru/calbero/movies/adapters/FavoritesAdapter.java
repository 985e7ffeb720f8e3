/*
 * Shows a list of Feed items as cards with an image and a title, and opens or offers actions on an
 * item when it is chosen. The adapter keeps its own list, filled from the constructor and replaced
 * through updateData, which works out the changes with DiffUtil so only affected rows are redrawn.
 * Each ViewHolder reads the current item from that list by its bound position. A click starts
 * ClickedActivity with the item's fields as extras, a long press shows a CardContextMenu, and a
 * D-pad center press opens the item when the card isn't clickable.
 */
package ru.calbero.movies.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import ru.calbero.movies.R;
import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.CardContextMenu;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.ViewHolder> {
    private final Context ctx;
    /**
     * The adapter's own copy of the items; binding and the click handlers read from it, and
     * updateData changes it in place.
     */
    private final List<Feed> data;
    private final RequestOptions glideOptions;
    private final RequestOptions thumbnailOptions;

    public FavoritesAdapter(Context ctx, List<Feed> data) {
        this.ctx = ctx;
        // Copies the given list so later changes to the caller's list don't change what is shown;
        // a null list gives an empty adapter.
        this.data = new ArrayList<>();
        if (data != null) {
            this.data.addAll(data);
        }
        
        // Настройка Glide
        this.glideOptions = new RequestOptions()
                .centerCrop()
                .override(500, 500)
                .placeholder(R.drawable.outline_hourglass_bottom_20)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // Same settings at 100 by 100 pixels, used as the quick low-resolution preview while the
        // 500 by 500 image loads.
        this.thumbnailOptions = new RequestOptions()
                .centerCrop()
                .override(100, 100)
                .placeholder(R.drawable.outline_hourglass_bottom_20)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Log.d("FavoritesAdapter", "Initialized with " + this.data.size() + " items");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.image_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Feed feed = data.get(position);
        // A null entry leaves the recycled holder with whatever image and title it showed before.
        if (feed == null) {
            Log.w("FavoritesAdapter", "Feed is null at position " + position);
            return;
        }

        Log.d("FavoritesAdapter", "Binding item at position " + position + ": " + feed.getTitle());

        // Loads the same URL twice: the small thumbnail request is shown first and replaced once
        // the full request finishes.
        Glide.with(ctx)
                .load(feed.getImageUrl())
                .apply(glideOptions)
                .thumbnail(Glide.with(ctx)
                        .load(feed.getImageUrl())
                        .apply(thumbnailOptions))
                .into(holder.image);

        holder.text.setText(feed.getTitle());
    }

    @Override
    public int getItemCount() {
        Log.d("FavoritesAdapter", "Item count: " + data.size());
        return data.size();
    }

    public void updateData(List<Feed> newData) {
        Log.d("FavoritesAdapter", "Updating with " + (newData != null ? newData.size() : 0) + " items");
        
        // Логируем данные для отладки
        if (newData != null) {
            for (Feed feed : newData) {
                Log.d("FavoritesAdapter", "Feed item: " + feed.getTitle());
            }
        }
        
        // The diff must be calculated before data is cleared, because the callback holds this same
        // list object as its old list. Clearing first would make the old size zero, and every row
        // would be reported as inserted.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FeedDiffCallback(data, newData));
        data.clear();
        if (newData != null) {
            data.addAll(newData);
        }
        // Dispatched only after data holds the new items, so the rebinding that follows reads the
        // new contents.
        diffResult.dispatchUpdatesTo(this);
        Log.d("FavoritesAdapter", "Updated, new size: " + data.size());
    }

    private static class FeedDiffCallback extends DiffUtil.Callback {
        private final List<Feed> oldList;
        private final List<Feed> newList;

        FeedDiffCallback(List<Feed> oldList, List<Feed> newList) {
            // A null list is treated as empty, so updateData(null) reports every current row as
            // removed.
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
        public boolean areItemsTheSame(int oldPosition, int newPosition) {
            Feed oldItem = oldList.get(oldPosition);
            Feed newItem = newList.get(newPosition);
            // Items are matched by id, so an entry whose other fields changed keeps its row and is
            // only rebound.
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(int oldPosition, int newPosition) {
            Feed oldItem = oldList.get(oldPosition);
            Feed newItem = newList.get(newPosition);
            // Relies on Feed.equals; when it returns false for a matched item, that row is rebound
            // with the new contents.
            return oldItem.equals(newItem);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.WallpaperImage);
            text = itemView.findViewById(R.id.title);
            itemView.setFocusable(true);
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(v -> {
                // NO_POSITION comes back while the holder has no adapter position, for example
                // just after its item was removed.
                int position = getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return false;
                Feed feed = data.get(position);
                if (feed == null) return false;
                CardContextMenu menu = CardContextMenu.newInstance(feed, position);
                // ctx must be a FragmentActivity here, otherwise the cast throws
                // ClassCastException on long press.
                menu.show(((FragmentActivity) ctx).getSupportFragmentManager(), "context_menu");
                return true;
            });
            itemView.setOnKeyListener((v, keyCode, event) -> {
                // Only ACTION_DOWN is handled, so one D-pad center press opens the item once and
                // not again on key up. A clickable item is left to its own key handling, which opens
                // it once on release and shows its menu on a hold.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER && !v.isClickable()) {
                    onClick(v);
                    return true;
                }
                return false;
            });
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            Feed feed = data.get(position);
            if (feed == null) return;

            AppController.getInstance().setOpenFullScreenTV(false);
            Intent intent = new Intent(ctx, ClickedActivity.class);
            // Only spaces are encoded, for example "my clip.mp4" becomes "my%20clip.mp4"; other
            // characters pass unchanged.
            intent.putExtra("LINK", feed.getLink().replace(" ", "%20"));
            // The id and view count are sent as strings, so the receiving activity must read them
            // with getStringExtra.
            intent.putExtra("WALLPAPER_INFO", String.valueOf(feed.getId()));
            intent.putExtra("WALLPAPER_DATE", feed.getTime());
            intent.putExtra("WALLPAPER_VIEWS", String.valueOf(feed.getViews()));
            intent.putExtra("WALLPAPER_PREVIEW", feed.getImageUrl());
            intent.putExtra("WALLPAPER_NAME", feed.getName());
            intent.putExtra("WALLPAPER_TITLE", feed.getTitle());
            intent.putExtra("WALLPAPER_CATEGORY", feed.getCategory());

            // If starting the activity throws, the exception is caught and the click has no
            // further effect.
            try {
                ctx.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }
}
