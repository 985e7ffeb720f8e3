/*
 * Binds one feed row's poster and title views, and turns a click on the row into opening
 * ClickedActivity for the Feed at that row's position. The constructor wires the same holder into
 * LongClickListener and KeyListener with kind 0, so click, long click and key handling all read
 * the Feed from the owning FeedAdapter's items list.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.calbero.movies.R;
import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.AppController;

public final class FeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final FeedAdapter adapter;
    public final ImageView thumbnail;
    public final TextView title;

    public FeedViewHolder(FeedAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        thumbnail = view.findViewById(R.id.poster);
        title = view.findViewById(R.id.title);
        view.setFocusable(true);
        view.setClickable(true);
        view.setOnClickListener(this);
        view.setOnLongClickListener(new LongClickListener(this, 0));
        view.setOnKeyListener(new KeyListener(this, 0));
    }

    @Override
    public void onClick(View v) {
        FeedAdapter adapter = this.adapter;
        Context context = (Context) adapter.context;
        // The position is read when the click happens, not cached, so it follows later inserts and
        // removals; NO_POSITION means the holder is no longer bound to an item, and the click is
        // dropped.
        int position = getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        Feed feed = (Feed) ((ArrayList) adapter.items).get(position);
        if (feed != null) {
            AppController.getInstance().setOpenFullScreenTV(false);
            Intent intent = new Intent(context, ClickedActivity.class);
            // Spaces in the link are escaped, so "a b.mp4" is sent as "a%20b.mp4"; the id and the
            // view count are sent as strings.
            intent.putExtra("LINK", feed.getLink().replace(" ", "%20"));
            intent.putExtra("WALLPAPER_INFO", String.valueOf(feed.getId()));
            intent.putExtra("WALLPAPER_DATE", feed.getTime());
            intent.putExtra("WALLPAPER_VIEWS", String.valueOf(feed.getViews()));
            intent.putExtra("WALLPAPER_PREVIEW", feed.getImageUrl());
            intent.putExtra("WALLPAPER_NAME", feed.getName());
            intent.putExtra("WALLPAPER_TITLE", feed.getTitle());
            intent.putExtra("WALLPAPER_CATEGORY", feed.getCategory());
            // Any exception from starting the activity is swallowed, so a failed launch leaves the
            // screen as it was.
            try {
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }
}
