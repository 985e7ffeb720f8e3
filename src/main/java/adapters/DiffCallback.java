package adapters;

/* Imports used only by the library kinds below, which stay out of the build.
import android.text.TextUtils;

import androidx.leanback.widget.X_2;
import androidx.leanback.widget.c0;
import androidx.leanback.widget.f0_2;
*/
import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

import ru.calbero.movies.model.Feed;

/**
 * Compares two Feed lists. Mode 0 serves the favourites, 1 the history and 2 the main grid.
 */
public final class DiffCallback extends DiffUtil.Callback {

    public final List oldItems;
    public final Object newItems;
    public final int mode;

    /**
     * A null list is replaced by an empty one, so its size reads as 0. Modes 0–2 handle the lists
     * identically.
     */
    public DiffCallback(ArrayList<Feed> oldItems, List<Feed> newItems, int mode) {
        this.mode = mode;
        switch (mode) {
            case 0:
                this.oldItems = oldItems == null ? new ArrayList<>() : oldItems;
                this.newItems = newItems == null ? new ArrayList<>() : newItems;
                break;
            case 1:
                this.oldItems = oldItems == null ? new ArrayList<>() : oldItems;
                this.newItems = newItems == null ? new ArrayList<>() : newItems;
                break;
            case 2:
                this.oldItems = oldItems == null ? new ArrayList<>() : oldItems;
                this.newItems = newItems == null ? new ArrayList<>() : newItems;
                break;
            default:
                this.oldItems = oldItems == null ? new ArrayList<>() : oldItems;
                this.newItems = newItems == null ? new ArrayList<>() : newItems;
        }
    }

    /* These kinds serve library classes that are not part of this app and stay out of the build.
    /**
     * newItems holds the c0 itself, so the new size and items follow its p list at call time.
     */
    /*
    public DiffCallback(c0 searchResultsAdapter, ArrayList<X_2> oldResults) {
        this.mode = 3;
        this.newItems = searchResultsAdapter;
        this.oldItems = oldResults;
    }
    */

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        switch (mode) {
            case 0:
                return super.getChangePayload(oldItemPosition, newItemPosition);
            case 1:
                return super.getChangePayload(oldItemPosition, newItemPosition);
            case 2:
                return super.getChangePayload(oldItemPosition, newItemPosition);
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            // A null payload makes RecyclerView rebind a changed item in full.
            case 3: {
                c0 adapter = (c0) newItems;
                f0_2 callback = adapter.t;
                X_2 oldAction = (X_2) ((ArrayList<?>) oldItems).get(oldItemPosition);
                X_2 newAction = (X_2) adapter.p.get(newItemPosition);
                callback.getClass();
                // The items are only looked up; no payload is produced.
                return null;
            }
            */
            default:
                return super.getChangePayload(oldItemPosition, newItemPosition);
        }
    }

    @Override
    public int getOldListSize() {
        switch (mode) {
            case 0:
                return oldItems.size();
            case 1:
                return oldItems.size();
            case 2:
                return oldItems.size();
            default:
                return ((ArrayList<?>) oldItems).size();
        }
    }

    @Override
    public int getNewListSize() {
        switch (mode) {
            case 0:
                return ((List<?>) newItems).size();
            case 1:
                return ((List<?>) newItems).size();
            case 2:
                return ((List<?>) newItems).size();
            default:
                return ((List<?>) newItems).size();
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            default:
                return ((c0) newItems).p.size();
            */
        }
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        switch (mode) {
            case 0:
                Feed oldFeed0 = (Feed) oldItems.get(oldItemPosition);
                Feed newFeed0 = ((List<Feed>) newItems).get(newItemPosition);
                // Items match on id alone; changes to other fields are left to areContentsTheSame.
                return oldFeed0.getId() == newFeed0.getId();
            case 1:
                Feed oldFeed1 = (Feed) oldItems.get(oldItemPosition);
                Feed newFeed1 = ((List<Feed>) newItems).get(newItemPosition);
                return oldFeed1.getId() == newFeed1.getId();
            case 2:
            default:
                Feed oldFeed2 = (Feed) oldItems.get(oldItemPosition);
                Feed newFeed2 = ((List<Feed>) newItems).get(newItemPosition);
                return oldFeed2.getId() == newFeed2.getId();
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            default:
                c0 adapter = (c0) newItems;
                f0_2 callback = adapter.t;
                X_2 oldAction = (X_2) ((ArrayList<?>) oldItems).get(oldItemPosition);
                X_2 newAction = (X_2) adapter.p.get(newItemPosition);
                // getClass() throws NullPointerException when adapter.t is null, before any item
                // is compared.
                callback.getClass();
                // Two null entries count as the same item; null against non-null never does.
                if (oldAction == null) {
                    return newAction == null;
                }
                return newAction != null && oldAction.a == newAction.a;
            */
        }
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        switch (mode) {
            case 0:
                Feed oldFeed0 = (Feed) oldItems.get(oldItemPosition);
                Feed newFeed0 = ((List<Feed>) newItems).get(newItemPosition);
                return oldFeed0.equals(newFeed0);
            case 1:
                Feed oldFeed1 = (Feed) oldItems.get(oldItemPosition);
                Feed newFeed1 = ((List<Feed>) newItems).get(newItemPosition);
                return oldFeed1.equals(newFeed1);
            case 2:
            default:
                Feed oldFeed2 = (Feed) oldItems.get(oldItemPosition);
                Feed newFeed2 = ((List<Feed>) newItems).get(newItemPosition);
                return oldFeed2.equals(newFeed2);
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            default:
                c0 adapter = (c0) newItems;
                f0_2 callback = adapter.t;
                X_2 oldAction = (X_2) ((ArrayList<?>) oldItems).get(oldItemPosition);
                X_2 newAction = (X_2) adapter.p.get(newItemPosition);
                callback.getClass();
                if (oldAction == null) {
                    return newAction == null;
                }
                // Text fields go through TextUtils.equals, so two null strings match. A change in
                // any field not listed here does not count as a content change.
                return newAction != null && oldAction.l == newAction.l && oldAction.d == newAction.d && TextUtils.equals(oldAction.b, newAction.b) && TextUtils.equals(oldAction.c, newAction.c) && oldAction.h == newAction.h && TextUtils.equals(oldAction.e, newAction.e) && TextUtils.equals(oldAction.f, newAction.f) && oldAction.j == newAction.j && oldAction.k == newAction.k;
            */
        }
    }
}
