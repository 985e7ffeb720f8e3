package ru.calbero.movies.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class CustomGridLayoutManager extends GridLayoutManager {
    // Picks the neighbouring item in the focus direction, stepping by one cell or by a whole span.
    @Override
    public final View onFocusSearchFailed(View view, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        View onFocusSearchFailed = super.onFocusSearchFailed(view, direction, recycler, state);
        // When the base class finds no candidate, returning null leaves focus where it is.
        if (onFocusSearchFailed == null) {
            return null;
        }
        View focusedChild = getFocusedChild();
        // Throws NullPointerException if no child currently holds focus.
        Objects.requireNonNull(focusedChild);
        int position = getPosition(focusedChild);
        int spanCount = getSpanCount();
        int offset = 0;
        int orientation = getOrientation();
        // Vertical: left/right move one cell and up/down move one full row. Horizontal swaps
        // them. Any other direction keeps offset 0 and returns the current item.
        if (orientation == VERTICAL) {
            if (direction == View.FOCUS_LEFT) {
                offset = -1;
            } else if (direction == View.FOCUS_UP) {
                offset = -spanCount;
            } else if (direction == View.FOCUS_RIGHT) {
                offset = 1;
            } else if (direction == View.FOCUS_DOWN) {
                offset = spanCount;
            }
        } else if (orientation == HORIZONTAL) {
            if (direction == View.FOCUS_LEFT) {
                offset = -spanCount;
            } else if (direction == View.FOCUS_UP) {
                offset = -1;
            } else if (direction == View.FOCUS_RIGHT) {
                offset = spanCount;
            } else if (direction == View.FOCUS_DOWN) {
                offset = 1;
            }
        }
        int span = getSpanCount();
        // One-cell steps never leave the row. With spanCount 3, position 5 is column 2; moving
        // right gives column 3, so the position stays 5.
        if (Math.abs(offset) == 1) {
            int column = (position % span) + offset;
            if (column >= 0 && column < span) {
                position += offset;
            }
        } else {
            int target = position + offset;
            if (target >= 0 && target < getItemCount()) {
                position += offset;
            }
        }
        // Null if the target item is not laid out.
        return findViewByPosition(position);
    }

    // GridLayoutManager(Context, int) never reads the context, so the app fragments pass only the span.
    public CustomGridLayoutManager(int spanCount) {
        super(null, spanCount);
    }

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CustomGridLayoutManager(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }
}
