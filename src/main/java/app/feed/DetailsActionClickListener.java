/*
 * Handles the leanback details actions for the VideoDetailsFragment it holds, choosing the branch
 * by action id. It reads feed, db, rowAdapter and favoriteState from the fragment at click time,
 * so those must be set before any action can be clicked. Watch starts playback with the feed's
 * fields as extras. The favourite branch writes to MyDB, updates the fragment's flag and action,
 * and tells AppController that favourites changed.
 */
package app.feed;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnActionClickedListener;

import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.tv_ui.AdCountdownActivity;
import ru.calbero.movies.util.AppController;

/**
 * The details screen's action buttons. skipAd (the Pro flag) sends Watch straight to the player;
 * otherwise it passes through the ad countdown.
 */
public final class DetailsActionClickListener implements OnActionClickedListener {
    public final VideoDetailsFragment fragment;
    /**
     * skipAd is fixed at construction, so a change in Pro status needs a new listener.
     */
    public final boolean skipAd;

    public DetailsActionClickListener(boolean skipAd, VideoDetailsFragment fragment) {
        this.skipAd = skipAd;
        this.fragment = fragment;
    }

    @Override
    public void onActionClicked(Action action) {
        // Ids are compared as long values, matching Action.getId().
        long actionId = action.getId();
        // Ids: 1 opens the video, 5 finishes the activity, 3 and 4 toggle the
        // favorite, 2 scrolls to row 1; any other id does nothing.
        if (actionId == 1L) {
            // Opens the video, either directly or after the ad countdown
            fragment.appController.setOpenFullScreenTV(true);
            Intent intent;
            // Both targets receive the same extras; only the launched activity
            // differs.
            if (skipAd) {
                // The application context only names the component; the launch itself uses the
                // fragment's context below.
                intent = new Intent(fragment.requireContext().getApplicationContext(),
                        ClickedActivity.class);
            } else {
                intent = new Intent(fragment.requireContext().getApplicationContext(),
                        AdCountdownActivity.class);
            }
            // Only spaces are encoded, so "a b.mp4" becomes "a%20b.mp4".
            intent.putExtra("LINK", fragment.feed.getLink().replace(" ", "%20"));
            // Id and view count are sent as strings, so receivers must read them with
            // getStringExtra.
            intent.putExtra("WALLPAPER_INFO", String.valueOf(fragment.feed.getId()));
            intent.putExtra("WALLPAPER_DATE", fragment.feed.getTime());
            intent.putExtra("WALLPAPER_VIEWS", String.valueOf(fragment.feed.getViews()));
            intent.putExtra("WALLPAPER_PREVIEW", fragment.feed.getImageUrl());
            intent.putExtra("WALLPAPER_NAME", fragment.feed.getName());
            intent.putExtra("WALLPAPER_TITLE", fragment.feed.getTitle());
            intent.putExtra("WALLPAPER_CATEGORY", fragment.feed.getCategory());
            fragment.requireContext().startActivity(intent);
            Toast.makeText(fragment.requireContext(), fragment.feed.getTitle(),
                    Toast.LENGTH_SHORT).show();
        } else if (actionId == 5L) {
            // Finishes the host activity, closing the details screen.
            fragment.requireActivity().finish();
        } else if (actionId != 3L && actionId != 4L) {
            if (actionId == 2L) {
                // Row 1 must exist and be a ListRow before it is selected; otherwise a
                // toast is shown and nothing scrolls.
                if (fragment.rowAdapter.size() > 1
                        && fragment.rowAdapter.get(1) instanceof ListRow) {
                    // true asks for a smooth scroll to row 1.
                    fragment.setSelectedPosition(1, true);
                    Log.i("VideoDetailsFragment", "Scrolled to series row");
                } else {
                    Log.w("VideoDetailsFragment", "Series row not found");
                    Toast.makeText(fragment.requireContext(),
                            "\u0421\u0435\u0440\u0438\u0438 \u0435\u0449\u0435 \u043d\u0435 \u0437\u0430\u0433\u0440\u0443\u0436\u0435\u043d\u044b",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Toggles the favorite state of the video
            if (fragment.favoriteState > 0) {
                // The branch follows favoriteState, not the id clicked: with state 1, either 3 or
                // 4 removes the favourite; with 0 or a negative value, either adds it.
                MyDB db = fragment.db;
                // With no database the flag still flips, so only the on-screen state
                // changes.
                if (db != null) {
                    // Removal is by feed id alone.
                    db.delete_ID(fragment.feed.getId());
                }
                fragment.favoriteState = 0;
            } else {
                MyDB db = fragment.db;
                if (db != null) {
                    // Stores the raw link, with spaces not encoded, unlike the LINK extra sent by
                    // Watch; the view count is not stored.
                    db.addNewFav(fragment.feed.getId(), fragment.feed.getLink(),
                            fragment.feed.getTime(), fragment.feed.getImageUrl(),
                            fragment.feed.getName(), fragment.feed.getCategory(),
                            fragment.feed.getTitle(), "favorites");
                }
                // Any non-positive state becomes 1 here; for example, -1 turns into 1.
                fragment.favoriteState = 1;
            }
            // Runs after the flag is set so the action reflects the new favorite
            // state.
            fragment.updateFavoriteAction();
            // The toast shows only the title, the same for adding and removing.
            Toast.makeText(fragment.requireContext(), fragment.feed.getTitle(),
                    Toast.LENGTH_SHORT).show();
            // Sent after every toggle, even when nothing was written to the database.
            AppController.getInstance().notifyFavoritesUpdated();
        }
    }
}
