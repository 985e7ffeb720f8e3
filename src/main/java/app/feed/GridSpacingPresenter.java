package app.feed;

import android.content.Context;

import androidx.leanback.widget.U0_2;
import androidx.leanback.widget.t_2;
import androidx.leanback.widget.y0_2;
import androidx.leanback.widget.z0_2;

public final class GridSpacingPresenter extends z0_2 {

    public final int horizontalSpacing;
    public final int verticalSpacing;

    /**
     * Spacing is given in dp and converted to pixels, truncated. At density 2.0 that gives 60 px
     * horizontally and 80 px vertically.
     */
    public GridSpacingPresenter(Context context) {
        super(0);
        float density = context.getResources().getDisplayMetrics().density;
        horizontalSpacing = (int) (30 * density);
        verticalSpacing = (int) (40 * density);
    }

    @Override
    public final void l(U0_2 holder) {
        // Spacing is set after the superclass runs, so these values take effect. Holders that are
        // not y0_2 keep their spacing.
        super.l(holder);
        if (holder instanceof y0_2) {
            y0_2 gridHolder = (y0_2) holder;
            t_2 gridView = gridHolder.o;
            gridView.setHorizontalSpacing(horizontalSpacing);
            gridView.setVerticalSpacing(verticalSpacing);
        }
    }
}
