package adapters;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

import ru.calbero.movies.R;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.AppController;

/**
 * One adapter for two lists, chosen by type. Types 0 (favourites) and 1 (history) bind Feed items
 * from item_feed, using FeedViewHolder and HistoryViewHolder.
 */
public final class FeedAdapter extends RecyclerView.Adapter {
    public final int type;
    
    /**
     * An ArrayList of Feed.
     */
    public final Object items;
    /**
     * The Context used for inflation and Glide.
     */
    public final Object context;
    /**
     * The Glide options for the small thumbnail request.
     */
    public final Object thumbnailOptions;
    /**
     * The Glide options for the full image.
     */
    public final Cloneable imageOptions;
    
    /**
     * The feeds are copied into a fresh list, so later changes to the caller's list do not reach
     * the adapter. A null list gives an empty adapter.
     */
    public FeedAdapter(Context context, List<Feed> feedItems, int type) {
        this.type = type;
        this.context = context;
        this.items = new ArrayList<>();
        if (feedItems != null) {
            ((ArrayList<Feed>) items).addAll(feedItems);
        }
        // Инициализация imageOptions
        this.imageOptions = new RequestOptions()
                .centerCrop()
                .override(500, 500)
                .placeholder(R.drawable.no_photo)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Инициализация thumbnailOptions
        this.thumbnailOptions = new RequestOptions()
                .centerCrop()
                .override(100, 100)
                .placeholder(R.drawable.no_photo)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Every type other than 1 logs under the favorites tag.
        if (type == 1)
        Log.d("HistoryAdapter", "Initialized with " + ((ArrayList<Feed>) items).size() + " items");
        else
            Log.d("FavoritesAdapter", "Initialized with " + ((ArrayList<Feed>) items).size() + " items");
    }

    /**
     * Every type uses the base implementation for the item id.
     */
    @Override
    public long getItemId(int i) {
        switch (this.type) {
            case 0:
                return super.getItemId(i);
            case 1:
                return super.getItemId(i);
            default:
                return super.getItemId(i);
        }
    }

    /**
     * Replaces the list contents and dispatches the differences as animated changes. Any type
     * other than 0 is diffed in history mode 1. A null list empties the adapter.
     */
    public void updateItems(List<Feed> newItems) {
        switch (this.type)
        {
            case 0:
                {
                    ArrayList<Feed> items = (ArrayList<Feed>) this.items;
                    Log.d("FavoritesAdapter", "Updating with " + (newItems != null ? newItems.size() : 0) + " items");
                    if (newItems != null) {
                        for (Feed item : newItems) {
                            Log.d("FavoritesAdapter", "Feed item: " + item.getTitle());
                        }
                    }
                    // The diff is computed while items still holds the old contents, because the
                    // callback is given this same list. Clearing first would diff against an empty
                    // list.
                    DiffCallback diffCallback = new DiffCallback(items, newItems, 0);
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
                    items.clear();
                    if (newItems != null) {
                        items.addAll(newItems);
                    }
                    // Updates are dispatched only after items holds the new contents, so any
                    // rebinds they trigger read the new data.
                    diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(this));
                    Log.d("FavoritesAdapter", "Updated, new size: " + items.size());
                    break;
                }
            default:
                {
                    ArrayList<Feed> items = (ArrayList<Feed>) this.items;
                    Log.d("HistoryAdapter", "Updating with " + (newItems != null ? newItems.size() : 0) + " items");
                    if (newItems != null) {
                        for (Feed item : newItems) {
                            Log.d("HistoryAdapter", "Feed item: " + item.getTitle());
                        }
                    }
                    DiffCallback diffCallback = new DiffCallback(items, newItems, 1);
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
                    items.clear();
                    if (newItems != null) {
                        items.addAll(newItems);
                    }
                    diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(this));
                    Log.d("HistoryAdapter", "Updated, new size: " + items.size());
                    break;
                }
        }
    }

    /**
     * Both types count feeds.
     */
    @Override
    public final int getItemCount() {
        switch (this.type)
        {
            case 0:
                ArrayList<Feed> items;
                items = (ArrayList<Feed>) this.items;
                Log.d("FavoritesAdapter", "Item count: " + items.size());
                return items.size();
            case 1:
            default:
                ArrayList<Feed> items2;
                items2 = (ArrayList<Feed>) this.items;
                Log.d("HistoryAdapter", "Item count: " + items2.size());
                return items2.size();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (this.type)
        {
            case 0:
                View view = LayoutInflater.from((Context) this.context).inflate(R.layout.item_feed, viewGroup, false);
                return new FeedViewHolder(this, view);
            case 1:
            default:
                view = LayoutInflater.from((Context) this.context).inflate(R.layout.item_feed, viewGroup, false);
                return new HistoryViewHolder(this, view);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch (this.type) {
            case 0:
                FeedViewHolder holder = (FeedViewHolder) viewHolder;
                Context context = (Context) this.context;
                Feed feed = ((ArrayList<Feed>) this.items).get(i);
                if (feed == null) {
                    Log.w("FavoritesAdapter", "Feed is null at position " + i);
                    return;
                }
                Log.d("FavoritesAdapter", "Binding item at position " + i + ": " + feed.getTitle());
                // Loads the image at 500x500. A 100x100 request for the same URL is shown until
                // the full image arrives. Both requests cache on disk with DiskCacheStrategy.ALL.
                Glide.with(context)
                        .load(feed.getImageUrl())
                        .apply((RequestOptions) this.imageOptions)
                        .thumbnail(Glide.with(context)
                                .load(feed.getImageUrl())
                                .apply((RequestOptions) this.thumbnailOptions))
                        .into(holder.thumbnail);
                holder.title.setText(feed.getTitle());
                // Установка размера шрифта
                String fontSize = AppController.getInstance().isFontSize();
                // isFontSize must not return null, because a switch on a null String throws. A
                // value that is not listed leaves the text size unchanged from the layout or from
                // the previous bind of this holder.
                switch (fontSize) {
                    case "smallest":
                        holder.title.setTextSize(14);
                        break;
                    case "small":
                        holder.title.setTextSize(16);
                        break;
                    case "normal":
                        holder.title.setTextSize(18);
                        break;
                    case "large":
                        holder.title.setTextSize(20);
                        break;
                    case "largest":
                        holder.title.setTextSize(24);
                        break;
                }
                break;
            case 1:
                HistoryViewHolder holder2 = (HistoryViewHolder) viewHolder;
                Context context2 = (Context) this.context;
                Feed feed2 = ((ArrayList<Feed>) this.items).get(i);
                if (feed2 == null) {
                    Log.w("HistoryAdapter", "Feed is null at position " + i);
                    return;
                }
                Log.d("HistoryAdapter", "Binding item at position " + i + ": " + feed2.getTitle());
                Glide.with(context2)
                        .load(feed2.getImageUrl())
                        .apply((RequestOptions) this.imageOptions)
                        .thumbnail(Glide.with(context2)
                                .load(feed2.getImageUrl())
                                .apply((RequestOptions) this.thumbnailOptions))
                        .into(holder2.poster);
                holder2.title.setText(feed2.getTitle());
                // Установка размера шрифта
                String fontSize2 = AppController.getInstance().isFontSize();
                // The same font size mapping as for favorites: smallest 14, small 16, normal 18,
                // large 20, largest 24.
                switch (fontSize2) {
                    case "smallest":
                        holder2.title.setTextSize(14);
                        break;
                    case "small":
                        holder2.title.setTextSize(16);
                        break;
                    case "normal":
                        holder2.title.setTextSize(18);
                        break;
                    case "large":
                        holder2.title.setTextSize(20);
                        break;
                    case "largest":
                        holder2.title.setTextSize(24);
                        break;
                }
                break;
        }
    }
}
