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
        // Orientation 1 is vertical: left/right (17/66) move one cell and up/down (33/130) move
        // one full row. Orientation 0 swaps them. Any other direction keeps offset 0 and returns
        // the current item.
        if (orientation == 1) {
            if (direction == 17) {
                offset = -1;
            } else if (direction == 33) {
                offset = -spanCount;
            } else if (direction == 66) {
                offset = 1;
            } else if (direction == 130) {
                offset = spanCount;
            }
        } else if (orientation == 0) {
            if (direction == 17) {
                offset = -spanCount;
            } else if (direction == 33) {
                offset = -1;
            } else if (direction == 66) {
                offset = spanCount;
            } else if (direction == 130) {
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
