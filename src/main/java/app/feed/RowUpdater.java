/*
 * Runs on the UI thread to replace one row with lists read from the database. Mode 0 fills the
 * favorites row at index 2 from topFeeds, and any other mode fills the history row at index 3 from
 * recentFeeds. Nothing changes while a search is active or before rowsAdapter exists. Errors, such
 * as a row that is not a ListRow or an index past the end, are logged and shown as a toast.
 */
package app.feed;

import android.util.Log;
import android.widget.Toast;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

import java.util.ArrayList;
import java.util.List;

import ru.calbero.movies.model.Feed;

public final class RowUpdater implements Runnable {
    // Constants
    private static final String TAG = "MainFragment";
    public final int mode;
    public final
    @SuppressWarnings("rawtypes")
    MainFragment fragment;
    public final List items;

    public RowUpdater(MainFragment fragment, ArrayList<Feed> items, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        MainFragment f = fragment;
        List<Feed> items = this.items;
        switch (mode) {
            case 0: {
                try {
                    if (!f.searching && f.rowsAdapter != null) {
                        // topFeeds is refilled first so it holds the same items as the row.
                        f.topFeeds.clear();
                        f.topFeeds.addAll(items);
                        ListRow row = (ListRow) f.rowsAdapter.get(2);
                        if (row != null) {
                            ArrayObjectAdapter adapter = (ArrayObjectAdapter) row.getAdapter();
                            // Clearing before inserting at index 0 leaves exactly the new items in
                            // the row. An empty list leaves the row empty.
                            adapter.clear();
                            adapter.addAll(0, f.topFeeds);
                            // Tells the rows adapter that the one row at index 2 changed, so that
                            // row is redrawn.
                            f.rowsAdapter.notifyArrayItemRangeChanged(2, 1);
                            Log.d(TAG, "Updated favorites: " + f.topFeeds.size() + " items");
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error updating favorites row: " + e.getMessage(), e);
                    Toast.makeText(f.requireContext(), "Ошибка обновления избранного", Toast.LENGTH_SHORT).show();
                }   break;
            }
            default: {
                try {
                    if (!f.searching && f.rowsAdapter != null) {
                        f.recentFeeds.clear();
                        f.recentFeeds.addAll(items);
                        // The null check only guards an empty entry; an index past the end throws
                        // and reaches the catch below.
                        ListRow row = (ListRow) f.rowsAdapter.get(3);
                        if (row != null) {
                            ArrayObjectAdapter adapter = (ArrayObjectAdapter) row.getAdapter();
                            adapter.clear();
                            adapter.addAll(0, f.recentFeeds);
                            // Sends the same change notification for the history row at index 3.
                            f.rowsAdapter.notifyArrayItemRangeChanged(3, 1);
                            Log.d(TAG, "Updated history: " + f.recentFeeds.size() + " items");
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error updating history row: " + e.getMessage(), e);
                    Toast.makeText(f.requireContext(), "Ошибка обновления истории", Toast.LENGTH_SHORT).show();
                }   break;
            }
        }
    }
}
