package adapters;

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

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        switch (mode) {
            case 0:
                return super.getChangePayload(oldItemPosition, newItemPosition);
            case 1:
                return super.getChangePayload(oldItemPosition, newItemPosition);
            case 2:
                return super.getChangePayload(oldItemPosition, newItemPosition);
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
        }
    }
}
