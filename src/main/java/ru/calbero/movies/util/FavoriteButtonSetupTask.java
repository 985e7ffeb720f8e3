/*
 * Updates the card menu's favorite entry and touches views, so it must run on the UI thread. The
 * label and heart icon follow isFavorite, and a FavoriteClickListener is attached with the other
 * flags. On failure it logs, shows an error toast and closes the menu.
 */
package ru.calbero.movies.util;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import ru.calbero.movies.R;
import ru.calbero.movies.model.Feed;

public final class FavoriteButtonSetupTask implements Runnable {
    public final CardContextMenuFragment dialog;
    public final boolean isFavorite;
    public final boolean refreshAfter;
    public final boolean removeOnClick;
    public final Feed feed;
    public final TextView textView;

    public FavoriteButtonSetupTask(CardContextMenuFragment dialog, TextView textView, boolean isFavorite, boolean removeOnClick, Feed feed, boolean refreshAfter) {
        this.dialog = dialog;
        this.textView = textView;
        this.isFavorite = isFavorite;
        this.removeOnClick = removeOnClick;
        this.feed = feed;
        this.refreshAfter = refreshAfter;
    }

    @Override
    public final void run() {
        // true gives the remove label with the filled icon; false gives the add label with the
        // outline icon.
        int resId = isFavorite ? R.string.remove_favorites : R.string.add_favorites;

        try {
            textView.setText(resId);
            resId = isFavorite ? R.drawable.baseline_favorite_24 : R.drawable.baseline_favorite_border_24;
            Drawable icon = ContextCompat.getDrawable(dialog.requireContext(), resId);
            textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            // removeOnClick is passed through as given, not derived from isFavorite, so the click
            // action relies on the caller keeping both flags consistent.
            textView.setOnClickListener(new FavoriteClickListener(dialog, removeOnClick, feed, refreshAfter));
        } catch (Exception e) {
            Log.e("CardContextMenu", "Error setting up favorite UI: " + e.getMessage(), e);
            Toast.makeText(dialog.requireContext(), R.string.error, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }
}
