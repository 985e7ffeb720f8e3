/*
 * Gives every list row's horizontal grid fixed pixel gaps between its cards. The gaps are worked
 * out from density-independent units once in the constructor and applied each time a row view
 * holder is initialized.
 */
package app.feed;

import android.content.Context;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

public final class GridSpacingPresenter extends ListRowPresenter {

    public final int horizontalSpacing;
    public final int verticalSpacing;

    public GridSpacingPresenter(Context context) {
        // Leanback's ListRowPresenter takes a focus zoom factor here, and 0 is its "no zoom"
        // setting, so focused cards keep their size.
        super(0);
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero. For example, at density 1.5 the gaps are 45 px across
        // and 60 px down, and at density 2.0 they are 60 px and 80 px.
        horizontalSpacing = (int) (30 * density);
        verticalSpacing = (int) (40 * density);
    }

    @Override
    public final void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        // Spacing is set after the superclass runs, so these values take effect. Holders that are
        // not list row holders keep their spacing.
        super.initializeRowViewHolder(holder);
        if (holder instanceof ListRowPresenter.ViewHolder) {
            ListRowPresenter.ViewHolder gridHolder = (ListRowPresenter.ViewHolder) holder;
            HorizontalGridView gridView = gridHolder.getGridView();
            gridView.setHorizontalSpacing(horizontalSpacing);
            gridView.setVerticalSpacing(verticalSpacing);
        }
    }
}
