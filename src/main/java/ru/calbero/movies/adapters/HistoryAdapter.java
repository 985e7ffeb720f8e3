/*
 * Shows a list of Feed entries as image cards in a RecyclerView and opens ClickedActivity for the
 * chosen one. The adapter keeps its own copy of the list. updateData replaces that copy through a
 * DiffUtil pass, so only changed rows are redrawn, and FeedDiffCallback matches rows by id and
 * compares them with equals. Each ViewHolder loads the picture with Glide. Taps on the card, taps
 * on its image and DPAD_CENTER presses all go through one onClick, which reads the Feed at the
 * holder's current position, sets the full-screen TV flag in AppController and passes the item's
 * fields as extras.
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

import androidx.annotation.NonNull;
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

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    private final Context ctx;
    private final List<Feed> data;
    private final RequestOptions glideOptions;
    private final RequestOptions thumbnailOptions;

    public HistoryAdapter(Context ctx, List<Feed> data) {
        this.ctx = ctx;
        // The entries are copied into a new ArrayList, so if the caller later adds or removes
        // entries, what the adapter shows does not change. A null list gives an empty adapter.
        this.data = new ArrayList<>();
        if (data != null) {
            this.data.addAll(data);
        }
        // Full-size request: cropped to fill the view and decoded at 500 by 500 pixels.
        // DiskCacheStrategy.ALL keeps both the downloaded file and the resized result on disk, so
        // scrolling back reuses them.
        this.glideOptions = new RequestOptions()
                .centerCrop()
                .override(500, 500)
                .placeholder(R.drawable.outline_hourglass_bottom_20)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Same crop at 100 by 100. It is used as Glide's thumbnail request, so a small image
        // appears before the full one finishes.
        this.thumbnailOptions = new RequestOptions()
                .centerCrop()
                .override(100, 100)
                .placeholder(R.drawable.outline_hourglass_bottom_20)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Log.d("HistoryAdapter", "Initialized with " + this.data.size() + " items");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.image_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null entry is skipped with a warning, which leaves the recycled holder's views as they
        // were.
        Feed feedItem = data.get(position);
        if (feedItem == null) {
            Log.w("HistoryAdapter", "Feed is null at position " + position);
            return;
        }
        Log.d("HistoryAdapter", "Binding item at position " + position + ": " + feedItem.getTitle());

        // Both requests load the same URL. Glide shows the thumbnail result first and replaces it
        // when the 500 by 500 load completes, with the hourglass placeholder shown until either
        // arrives.
        Glide.with(ctx)
                .load(feedItem.getImageUrl())
                .apply(glideOptions)
                .thumbnail(Glide.with(ctx)
                        .load(feedItem.getImageUrl())
                        .apply(thumbnailOptions))
                .into(holder.image);

        holder.text.setText(feedItem.getTitle());
    }

    @Override
    public int getItemCount() {
        // RecyclerView calls this often during layout, so this log line fires repeatedly.
        Log.d("HistoryAdapter", "Item count: " + data.size());
        return data.size();
    }

    public void updateData(List<Feed> newData) {
        Log.d("HistoryAdapter", "Updating with " + (newData != null ? newData.size() : 0) + " items");
        if (newData != null) {
            for (Feed item : newData) {
                Log.d("HistoryAdapter", "Feed item: " + item.getTitle());
            }
        }
        // The diff must be computed before data is cleared. FeedDiffCallback holds this same list
        // object as its old list, so clearing first would make every row look inserted.
        // calculateDiff runs synchronously, so the result is fixed before clear() runs.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FeedDiffCallback(data, newData));
        data.clear();
        if (newData != null) {
            data.addAll(newData);
        }
        // Dispatched only after the list holds the new contents, so RecyclerView's notifications
        // match what getItemCount and onBindViewHolder now report. Example: old ids [1,2,3] and
        // new ids [1,3,4] report 2 as removed and 4 as inserted, and row 1 is kept.
        diffResult.dispatchUpdatesTo(this);
        Log.d("HistoryAdapter", "Updated, new size: " + data.size());
    }

    /**
     * Holds one card's image and title views and opens the bound item when the card or its image
     * is clicked.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final TextView text;

        public ViewHolder(@NonNull View view) {
            super(view);
            image = view.findViewById(R.id.WallpaperImage);
            text = view.findViewById(R.id.title);

            // Настройка фокуса и кликов
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setClickable(true);
            view.setOnClickListener(this);

            // The image is clickable but not focusable. DPAD focus therefore stays on the card,
            // while a touch on the picture still opens the same item through the card's onClick.
            image.setFocusable(false);
            image.setClickable(true);
            image.setOnClickListener(v -> {
                Log.d("HistoryAdapter", "Image clicked at position " + getBindingAdapterPosition());
                onClick(view);
            });

            // Обработка DPAD_CENTER
            view.setOnKeyListener((v, keyCode, event) -> {
                // Acts on the key press only and consumes it, unless the item is clickable and so
                // opens itself once on release. Other keys return false, so default focus
                // navigation still works.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER && !v.isClickable()) {
                    Log.d("HistoryAdapter", "DPAD_CENTER pressed at position " + getBindingAdapterPosition());
                    onClick(v);
                    return true;
                }
                return false;
            });

            // Focus changes are only logged.
            view.setOnFocusChangeListener((v, hasFocus) -> {
                Log.d("HistoryAdapter", "Item at position " + getBindingAdapterPosition() + " focus: " + hasFocus);
            });
        }

        @Override
        public void onClick(View view) {
            // getBindingAdapterPosition is NO_POSITION while the holder is detached or a data
            // change is still pending. Reading data at that index would fail, so the click is
            // dropped.
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                Log.w("HistoryAdapter", "Invalid position in onClick");
                return;
            }

            Feed feedItem = data.get(position);
            if (feedItem == null) {
                Log.w("HistoryAdapter", "Feed is null at position " + position);
                return;
            }

            // Sets the shared full-screen TV flag to true before the activity starts. MainAdapter
            // sets the same flag to false, so its value depends on which adapter opened the item.
            AppController.getInstance().setOpenFullScreenTV(true);
            Log.d("HistoryAdapter", "Clicked item at position " + position + ": " + feedItem.getTitle());

            Intent intent = new Intent(ctx, ClickedActivity.class);
            // Only spaces are escaped. For example, a link "movies/My Film.mp4" is sent as
            // "movies/My%20Film.mp4", and other characters pass through unchanged.
            intent.putExtra("LINK", feedItem.getLink().replace(" ", "%20"));
            // The id and the view count are converted with String.valueOf, so they are stored as
            // string extras, not numeric ones.
            intent.putExtra("WALLPAPER_INFO", String.valueOf(feedItem.getId()));
            intent.putExtra("WALLPAPER_DATE", feedItem.getTime());
            intent.putExtra("WALLPAPER_VIEWS", String.valueOf(feedItem.getViews()));
            intent.putExtra("WALLPAPER_PREVIEW", feedItem.getImageUrl());
            intent.putExtra("WALLPAPER_NAME", feedItem.getName());
            intent.putExtra("WALLPAPER_TITLE", feedItem.getTitle());
            intent.putExtra("WALLPAPER_CATEGORY", feedItem.getCategory());

            // If the activity fails to start, the error is logged and the tap has no other effect.
            try {
                ctx.startActivity(intent);
            } catch (Exception e) {
                Log.e("HistoryAdapter", "Error starting ClickedActivity: " + e.getMessage());
            }
        }
    }

    /**
     * Tells DiffUtil how to compare rows: the same id means the same row, and equals decides
     * whether a kept row must be rebound. Null lists are treated as empty.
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
            // An item with the same id that is not equal to its old version is reported as
            // changed, and only that row is rebound.
            return oldItem.equals(newItem);
        }
    }
}
