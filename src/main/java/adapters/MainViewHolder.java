/*
 * Binds one main-list row with a poster, a title and favourite and download badges, and opens
 * ClickedActivity when clicked. The constructor wires click, long-click, key and focus listeners
 * to the row. onClick takes the Feed at the current position from the adapter and sends the same
 * extras as the history row.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.calbero.movies.R;
import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.AppController;

public final class MainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ImageView poster;
    public final ImageView downloadBadge;
    public final TextView title;
    public final ImageView favoriteBadge;
    public final FeedAdapter2 adapter;

    public MainViewHolder(FeedAdapter2 adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.poster = itemView.findViewById(R.id.poster);
        this.title = itemView.findViewById(R.id.title);
        // BadgeUpdater shows or hides these two badge views later through these fields.
        this.favoriteBadge = itemView.findViewById(R.id.favoriteBadge);
        this.downloadBadge = itemView.findViewById(R.id.downloadBadge);
        // Unlike the history row, this row is not made focusable in touch mode.
        itemView.setFocusable(true);
        itemView.setClickable(true);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(new LongClickListener(this, 1));
        itemView.setOnKeyListener(new KeyListener(this, 2));
        itemView.setOnFocusChangeListener(new FocusListener(this, 1));
    }

    @Override
    public void onClick(View v) {
        Context context = adapter.context;
        int position = getBindingAdapterPosition();
        // NO_POSITION is -1, so this guard keeps a click on a holder that is being removed from
        // indexing the list with it.
        if (position == RecyclerView.NO_POSITION) {
            Log.w("MainAdapter", "Invalid position in onClick");
            return;
        }
        Feed feed = (Feed) adapter.items.get(position);
        if (feed == null) {
            Log.w("MainAdapter", "Feed is null at position " + position);
            return;
        }
        // The main list sets the full-screen TV flag to false, where the history row sets it to
        // true.
        AppController.getInstance().setOpenFullScreenTV(false);
        Intent intent = new Intent(context, ClickedActivity.class);
        intent.putExtra("LINK", feed.getLink().replace(" ", "%20"));
        intent.putExtra("WALLPAPER_INFO", String.valueOf(feed.getId()));
        intent.putExtra("WALLPAPER_DATE", feed.getTime());
        intent.putExtra("WALLPAPER_VIEWS", String.valueOf(feed.getViews()));
        intent.putExtra("WALLPAPER_PREVIEW", feed.getImageUrl());
        intent.putExtra("WALLPAPER_NAME", feed.getName());
        intent.putExtra("WALLPAPER_TITLE", feed.getTitle());
        intent.putExtra("WALLPAPER_CATEGORY", feed.getCategory());
        try {
            // A failure to start the activity is dropped without logging, unlike in the history
            // row.
            context.startActivity(intent);
        } catch (Exception ignored) {}
    }
}
