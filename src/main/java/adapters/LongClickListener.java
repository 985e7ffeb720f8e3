package adapters;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

/* Imports used only by the library kinds below, which stay out of the build.
import com.yandex.div.core.view2.divs.DivActionBinder;

import kotlin.jvm.functions.Function1;
*/

import java.util.ArrayList;

import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.CardContextMenuFragment;

/**
 * kind selects the holder type: 0 expects FeedViewHolder and any other value MainViewHolder. A
 * mismatch throws ClassCastException.
 */
public final class LongClickListener implements View.OnLongClickListener {

    public final int kind;
    public final Object holder;

    public LongClickListener(Object holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }


    @Override
    public boolean onLongClick(View view) {
        switch (kind) {
            case 0: {
                FeedViewHolder feedHolder = (FeedViewHolder) holder;
                FeedAdapter adapter = feedHolder.adapter;
                int position = feedHolder.getBindingAdapterPosition();
                // The holder has no adapter position while it is being removed or before layout;
                // returning false leaves the press unconsumed.
                if (position == RecyclerView.NO_POSITION) return false;
                // The position is read at press time, so the dialog gets the item currently at
                // that place in the list.
                Feed feed = (Feed) ((ArrayList) adapter.items).get(position);
                if (feed != null) {
                    CardContextMenuFragment dialog = new CardContextMenuFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("feed", feed);
                    args.putInt("position", position);
                    dialog.setArguments(args);
                    // adapter.context must be a FragmentActivity, or the cast throws.
                    dialog.show(((FragmentActivity) adapter.context).getSupportFragmentManager(), "context_menu");
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
                return false;
            }
            default: {
                MainViewHolder movieHolder = (MainViewHolder) holder;
                FeedAdapter2 adapter = movieHolder.adapter;
                int position = movieHolder.getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    Log.w("MainAdapter", "Invalid position onLongClick");
                    return false;
                }
                Feed feed = (Feed) adapter.items.get(position);
                if (feed == null) {
                    Log.w("MainAdapter", "Feed is null at position " + position);
                    return false;
                }
                Log.d("MainAdapter", "Long click at position " + position + ": " + feed.getTitle());
                CardContextMenuFragment dialog = new CardContextMenuFragment();
                Bundle args = new Bundle();
                args.putSerializable("feed", feed);
                args.putInt("position", position);
                dialog.setArguments(args);
                dialog.show(((FragmentActivity) adapter.context).getSupportFragmentManager(), "context_menu");
                return true;
            }
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            default: {
                Function1 action = (Function1) holder;
                // Whether the press is consumed is decided by DivActionBinder.d.
                return DivActionBinder.d(action, view);
            }
            */
        }
    }
}
