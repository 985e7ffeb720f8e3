/*
 * Row listener for VideoDetailsFragment. Clicking a CardItem opens ClickedActivity, passing the
 * card's url along with the fields of the fragment's current feed. Selecting an item in a list row
 * puts a KeyListener on that row's grid. Both handlers read everything they need from the shared
 * fragment.
 */
package app.feed;

import android.content.Intent;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import adapters.KeyListener;
import ru.calbero.movies.activity.ClickedActivity;

public final class VideoDetailsListener implements OnItemViewClickedListener, OnItemViewSelectedListener {

    /**
     * The fragment must have its feed set before a card is clicked, because the click handler
     * reads every extra from it.
     */
    public final VideoDetailsFragment fragment;

    public VideoDetailsListener(VideoDetailsFragment f) {
        this.fragment = f;
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Only episode card clicks act; other items are ignored.
        if (item instanceof CardItem) {
            CardItem selectedRelated = (CardItem) item;
            String targetUrl = selectedRelated.url;
            // The toast combines the feed's title with the clicked card's title.
            android.widget.Toast.makeText(fragment.requireContext(), fragment.feed.getTitle() + " " + selectedRelated.title, android.widget.Toast.LENGTH_SHORT).show();
            final Intent intent = new Intent(fragment.requireContext().getApplicationContext(), ClickedActivity.class);
            // Only "LINK" comes from the card. All the WALLPAPER_ extras describe the fragment's
            // feed.
            intent.putExtra("LINK", targetUrl);
            // The id and view count are turned into Strings, while the time is passed in its own
            // type.
            intent.putExtra("WALLPAPER_INFO", String.valueOf(fragment.feed.getId()));
            intent.putExtra("WALLPAPER_DATE", fragment.feed.getTime());
            intent.putExtra("WALLPAPER_VIEWS", String.valueOf(fragment.feed.getViews()));
            intent.putExtra("WALLPAPER_PREVIEW", fragment.feed.getImageUrl());
            intent.putExtra("WALLPAPER_NAME", fragment.feed.getName());
            intent.putExtra("WALLPAPER_TITLE", fragment.feed.getTitle());
            intent.putExtra("WALLPAPER_CATEGORY", fragment.feed.getCategory());
            fragment.requireContext().startActivity(intent);
        }
    }

    @Override
    public void onItemSelected(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        android.util.Log.d("VideoDetailsFragment", "Selected row: " + row.getClass().getSimpleName() + ", item: " + (item != null ? item.getClass().getSimpleName() : "null"));
        if (row instanceof ListRow && rowViewHolder instanceof ListRowPresenter.ViewHolder) {
            ListRowPresenter.ViewHolder gridHolder = (ListRowPresenter.ViewHolder) rowViewHolder;
            // Each selection sets a new KeyListener. A view holds one key listener, so selecting
            // again replaces the old one instead of adding another.
            gridHolder.getGridView().setOnKeyListener(new KeyListener(fragment, 3));
        }
    }
}
