/*
 * Adds a loaded page of feeds to row 0 or 1 of the fragment's rows adapter and to the matching
 * backing list, then ends that row's loading state.
 */
package app.feed;

import android.util.Log;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import ru.calbero.movies.model.Feed;

public final class RowAppender implements Consumer {
    public final
    @SuppressWarnings("rawtypes")
    MainFragment fragment;
    public final int row;
    public final int replace;
    public final List items;

    public RowAppender(MainFragment fragment, int row, int replace, List items) {
        this.fragment = fragment;
        this.row = row;
        this.replace = replace;
        this.items = items;
    }

    @Override
    public void accept(Object list) {
        List<Feed> feedList = (List<Feed>) list;
        MainFragment f = fragment;
        if (f.rowsAdapter != null) {
            ArrayObjectAdapter adapter = (ArrayObjectAdapter) ((ListRow) Objects.requireNonNull(f.rowsAdapter.get(row))).getAdapter();
            int oldPosition = (row == 0) ? f.row0Position : f.row1Position;
            int startPosition;
            // A replace value of 1 empties both lists and inserts at 0. Other values append at the
            // end, so an adapter holding 20 takes a batch of 10 at positions 20 to 29.
            if (replace == 1) {
                this.items.clear();
                adapter.clear();
                startPosition = 0;
            } else {
                startPosition = adapter.size();
            }
            this.items.addAll(feedList);
            adapter.addAll(startPosition, feedList);
            // Values above 1 also restore the selection when the saved row position is not
            // negative.
            if (replace > 1 && oldPosition >= 0) {
                f.setSelectedPosition(row, true);
            }
        }
        // The loading flags are cleared even when rowsAdapter is null, so the next load is not
        // blocked. The page counter advances only after a non-empty batch.
        if (row == 0) {
            f.loadingRow0 = false;
            if (!feedList.isEmpty()) {
                f.page0++;
            }
        } else if (row == 1) {
            f.loadingRow1 = false;
            if (!feedList.isEmpty()) {
                f.page1++;
            }
        }
        Log.d("MainFragment", "Добавлено " + feedList.size() + " элементов в ряд " + row + ", всего: " + items.size());
    }
}
