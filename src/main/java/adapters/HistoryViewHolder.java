/*
 * Binds one history row and opens the detail screen when the row is clicked. The constructor looks
 * up the poster and title views and wires click, key and focus listeners. onClick reads the Feed
 * at the current position from the adapter's list and passes its fields as extras to
 * ClickedActivity.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.listeners.ClickDispatcher;

import ru.calbero.movies.R;
import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.AppController;

public final class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ImageView poster;
    public final TextView title;
    public final FeedAdapter adapter;

    public HistoryViewHolder(FeedAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        poster = itemView.findViewById(R.id.poster);
        title = itemView.findViewById(R.id.title);
        // Focusable in touch mode, so the row can hold focus even after touch input. The type-0
        // focus listener only logs those changes.
        itemView.setFocusable(true);
        itemView.setFocusableInTouchMode(true);
        itemView.setClickable(true);
        itemView.setOnClickListener(this);
        // The poster cannot take focus, so focus stays on the whole row, but it still takes clicks
        // through its own dispatcher.
        poster.setFocusable(false);
        poster.setClickable(true);
        poster.setOnClickListener(new ClickDispatcher(1, this, itemView));
        itemView.setOnKeyListener(new KeyListener(this, 1));
        itemView.setOnFocusChangeListener(new FocusListener(this, 0));
    }

    @Override
    public void onClick(View v) {
        Context context = (Context) adapter.context;
        int position = getBindingAdapterPosition();
        // NO_POSITION means the holder has no current adapter position, for example just after its
        // item was removed, and it must not be used as an index.
        if (position == RecyclerView.NO_POSITION) {
            Log.w("HistoryAdapter", "Invalid position in onClick");
            return;
        }
        Feed feed = ((ArrayList<Feed>) adapter.items).get(position);
        if (feed == null) {
            Log.w("HistoryAdapter", "Feed is null at position " + position);
            return;
        }
        // The history row sets the full-screen TV flag to true, where the main row sets it to
        // false.
        AppController.getInstance().setOpenFullScreenTV(true);
        Log.d("HistoryAdapter", "Clicked item at position " + position + ": " + feed.getTitle());
        Intent intent = new Intent(context, ClickedActivity.class);
        // Spaces in the link are encoded, so "my film.mp4" becomes "my%20film.mp4". The ID and
        // views are sent as strings.
        intent.putExtra("LINK", feed.getLink().replace(" ", "%20"));
        intent.putExtra("WALLPAPER_INFO", String.valueOf(feed.getId()));
        intent.putExtra("WALLPAPER_DATE", feed.getTime());
        intent.putExtra("WALLPAPER_VIEWS", String.valueOf(feed.getViews()));
        intent.putExtra("WALLPAPER_PREVIEW", feed.getImageUrl());
        intent.putExtra("WALLPAPER_NAME", feed.getName());
        intent.putExtra("WALLPAPER_TITLE", feed.getTitle());
        intent.putExtra("WALLPAPER_CATEGORY", feed.getCategory());
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("HistoryAdapter", "Error starting ClickedActivity: " + e.getMessage());
        }
    }
}
