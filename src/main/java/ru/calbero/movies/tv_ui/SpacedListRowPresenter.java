/*
 * A ListRowPresenter that sets fixed gaps between the cards of each row, converting the dp values
 * given to its constructor into pixels once.
 */
package ru.calbero.movies.tv_ui;

import android.content.Context;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

public class SpacedListRowPresenter extends ListRowPresenter {

    private final int horizontalSpacing;
    private final int verticalSpacing;

    // Spacing values are given in dp and converted to pixels
    public SpacedListRowPresenter(Context context, int horizontalSpacingDp, int verticalSpacingDp) {
        // Pixels are dp times display density, truncated: 20 dp at density 1.5 gives 30 px.
        horizontalSpacing = (int) (horizontalSpacingDp * context.getResources().getDisplayMetrics().density);
        verticalSpacing = (int) (verticalSpacingDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);

        // The spacing is set after super has built the row's view holder, and only on holders that
        // have a grid view.
        if (holder instanceof ListRowPresenter.ViewHolder) {
            HorizontalGridView gridView = ((ListRowPresenter.ViewHolder) holder).getGridView();
            if (gridView != null) {
                gridView.setHorizontalSpacing(horizontalSpacing);
                gridView.setVerticalSpacing(verticalSpacing);
            }
        }
    }
}
