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

/* Imports used only by the library kinds below, which stay out of the build.
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.m0_2;

import playercore.Player;

import exoplayer.ExoPlayerImpl;

import playerui.ItemViewHolder;
import playerui.PlayerHost;
*/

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
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            case 2:
                return i;
            */
            case 0:
                return super.getItemId(i);
            case 1:
                return super.getItemId(i);
            default:
                return super.getItemId(i);
        }
    }

    /* These kinds serve library classes that are not part of this app and stay out of the build.
    /**
     * Settings-row constructor, with type fixed to 2. The subtitle array has the same length as
     * the titles and starts with every entry null. The icons array must have at least as many
     * entries as the titles, because binding indexes it by position.
     */
    /*
    public FeedAdapter(PlayerHost playerHost, String[] titles, Drawable[] icons) {
        this.type = 2;
        this.thumbnailOptions = playerHost;
        this.context = titles;
        this.items = new String[((String[]) titles).length];
        this.imageOptions = icons;
    }
    /**
     * Returns whether settings row i is shown. With no player, no row is shown. Row 0 depends on
     * command 13. Row 1 needs both command 30 and command 29. Every other row is always shown.
     */
    /*
    public boolean isItemVisible(int i) {
        PlayerHost playerHost = (PlayerHost) this.thumbnailOptions;
        Player player = playerHost.player;
        if (player == null) {
            return false;
        }
        if (i == 0) {
            return ((ExoPlayerImpl) player).isCommandAvailable(13);
        }
        if (i != 1) {
            return true;
        }
        return ((ExoPlayerImpl) playerHost.player).isCommandAvailable(30) && ((ExoPlayerImpl) playerHost.player).isCommandAvailable(29);
    }
    */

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
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            default: return ((String[]) this.context).length;
            */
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
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            default: return new ItemViewHolder((PlayerHost) this.thumbnailOptions, LayoutInflater.from(((PlayerHost) this.thumbnailOptions).getContext()).inflate(R.layout.exo_styled_settings_list_item, viewGroup, false));
            */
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
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            default:
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                // Visible rows get -1 width and -2 height, the values Android uses for
                // match-parent and wrap-content. Hidden rows get 0 by 0, so they take no space but
                // keep their position.
                if (isItemVisible(i)) {
                    itemViewHolder.itemView.setLayoutParams(new m0_2(-1, -2));
                } else {
                    itemViewHolder.itemView.setLayoutParams(new m0_2(0, 0));
                }
                itemViewHolder.title.setText(((String[]) this.context)[i]);
                // 8 is View.GONE. A null subtitle or icon hides that view instead of showing an
                // empty one.
                if (((String[]) this.items)[i] == null) {
                    itemViewHolder.subtitle.setVisibility(8);
                } else {
                    itemViewHolder.subtitle.setVisibility(0);
                    itemViewHolder.subtitle.setText(((String[]) this.items)[i]);
                }
                if (((Drawable[]) this.imageOptions)[i] == null) {
                    itemViewHolder.icon.setVisibility(8);
                } else {
                    itemViewHolder.icon.setVisibility(0);
                    itemViewHolder.icon.setImageDrawable(((Drawable[]) this.imageOptions)[i]);
                }
            */
        }
    }
}
