package app.feed;

import android.content.Intent;

import androidx.leanback.widget.K0_2;
import androidx.leanback.widget.U0_2;
import androidx.leanback.widget.u_2;
import androidx.leanback.widget.v_2;
import androidx.leanback.widget.x0_2;
import androidx.leanback.widget.y0_2;

import adapters.KeyListener;
import ru.calbero.movies.activity.ClickedActivity;

/**
 * Handles clicks and selections in the details screen. Everything it sends comes from the
 * fragment's current feed.
 */
public final class VideoDetailsListener implements u_2, v_2 {

    public final VideoDetailsFragment fragment;

    public VideoDetailsListener(VideoDetailsFragment f) {
        this.fragment = f;
    }

    @Override
    public void a(K0_2 viewHolder, Object item, Object row) {
        // Only LinkItem clicks act; other items are ignored.
        if (item instanceof LinkItem) {
            LinkItem selectedRelated = (LinkItem) item;
            String targetUrl = selectedRelated.url;
            android.widget.Toast.makeText(fragment.requireContext(), fragment.feed.getTitle() + " " + selectedRelated.label, android.widget.Toast.LENGTH_SHORT).show();
            final Intent intent = new Intent(fragment.requireContext().getApplicationContext(), ClickedActivity.class);
            intent.putExtra("LINK", targetUrl);
            // Id and view count are sent as strings, so the receiver must read them as strings.
            // The time is passed in its own type.
            intent.putExtra("WALLPAPER_INFO", String.valueOf(fragment.feed.getId()));
            intent.putExtra("WALLPAPER_DATE", fragment.feed.getTime());
            intent.putExtra("WALLPAPER_VIEWS", String.valueOf(fragment.feed.getViews()));
            intent.putExtra("WALLPAPER_PREVIEW", fragment.feed.getImageUrl());
            intent.putExtra("WALLPAPER_NAME", fragment.feed.getName());
            intent.putExtra("WALLPAPER_TITLE", fragment.feed.getTitle());
            intent.putExtra("WALLPAPER_CATEGORY", fragment.feed.getCategory());
            // The intent is started from the fragment's context. This throws IllegalStateException
            // if the fragment is detached.
            fragment.requireContext().startActivity(intent);
        }
    }

    @Override
    public void h(K0_2 viewHolder, Object item, U0_2 rowViewHolder, Object row) {
        android.util.Log.d("VideoDetailsFragment", "Selected row: " + row.getClass().getSimpleName() + ", item: " + (item != null ? item.getClass().getSimpleName() : "null"));
        // Runs on every selection, so each one installs a fresh key listener on the grid and
        // replaces the previous one.
        if (row instanceof x0_2 && rowViewHolder instanceof y0_2) {
            y0_2 gridHolder = (y0_2) rowViewHolder;
            gridHolder.o.setOnKeyListener(new KeyListener(fragment, 3));
        }
    }
}
