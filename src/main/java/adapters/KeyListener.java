/*
 * Handles remote-control keys for list items and the details screen, with kind choosing the cast
 * of holder: 0 FeedViewHolder, 1 HistoryViewHolder, 2 MainViewHolder, any other value
 * VideoDetailsFragment. A holder of the wrong type for its kind throws ClassCastException. Kinds 0
 * to 2 turn a DPAD_CENTER press into the holder's own onClick, and the default kind sends DPAD_UP
 * to the fragment's first row. Returning true consumes the event; every other key or action
 * returns false, so the view handles it.
 */
package adapters;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import app.feed.VideoDetailsFragment;

public final class KeyListener implements View.OnKeyListener {

    public final int kind;
    public final Object holder;

    public KeyListener(Object holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }


    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (kind) {
            case 0: {
                FeedViewHolder feedHolder = (FeedViewHolder) holder;
                // Only the key-down of DPAD_CENTER clicks, so one press gives one click; the
                // key-up falls through to return false. A clickable item (as the holders' are) is
                // left to its own key handling, which clicks once on release and long-clicks on a hold.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER && !view.isClickable()) {
                    feedHolder.onClick(view);
                    return true;
                }
                break;
            }
            case 1: {
                HistoryViewHolder historyHolder = (HistoryViewHolder) holder;
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER && !view.isClickable()) {
                    // Kinds 1 and 2 follow the same rule as kind 0, but log the position before
                    // clicking; that position may be NO_POSITION.
                    int position = historyHolder.getBindingAdapterPosition();
                    Log.d("HistoryAdapter", "DPAD_CENTER pressed at position " + position);
                    historyHolder.onClick(view);
                    return true;
                }
                break;
            }
            case 2: {
                MainViewHolder movieHolder = (MainViewHolder) holder;
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER && !view.isClickable()) {
                    int position = movieHolder.getBindingAdapterPosition();
                    Log.d("MainAdapter", "DPAD_CENTER pressed at position " + position);
                    movieHolder.onClick(view);
                    return true;
                }
                break;
            }
            default: {
                VideoDetailsFragment fragment = (VideoDetailsFragment) holder;
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // Selects row 0, which the log names as the DetailsOverviewRow; only the
                    // key-down is consumed, and the key-up falls through to false.
                    fragment.setSelectedPosition(0, true);
                    Log.d("VideoDetailsFragment", "DPAD_UP pressed in ListRow, moving focus to DetailsOverviewRow");
                    return true;
                }
            }
        }
        return false;
    }
}
