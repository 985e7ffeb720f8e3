/*
 * Refreshes an adapter's cached set of favourite IDs from the database, then redraws the list, in
 * two steps chosen by type. Type 0 reads each favourite's ID into a new set and swaps it into the
 * adapter's shared set under that set's lock. It then posts a type-1 loader through the adapter's
 * context. Any other type calls notifyDataSetChanged and logs the set size, so it belongs on the
 * UI thread.
 */
package adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import java.util.HashSet;
import java.util.Set;

import ru.calbero.movies.db.MyDB;

public final class FavoriteIdsLoader implements Runnable {
    public final int type;
    public final FeedAdapter2 adapter;

    public FavoriteIdsLoader(FeedAdapter2 feedAdapter, int type) {
        this.type = type;
        this.adapter = feedAdapter;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                FeedAdapter2 adapter = this.adapter;
                try {
                    MyDB db = adapter.db;
                    // A missing database throws here so the outer catch logs it, and no redraw is
                    // posted.
                    if (db == null) {
                        throw new IllegalStateException("Database is not available");
                    }
                    Cursor cursor = db.getAllFavorites();
                    try {
                        Set<Integer> favoriteIds = new HashSet<>();
                        while (cursor.moveToNext()) {
                            favoriteIds.add(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
                        }
                        // Filling a local set first keeps the lock short, and readers holding the
                        // same lock never see a half-built set.
                        synchronized (adapter.favoriteIds) {
                            adapter.favoriteIds.clear();
                            adapter.favoriteIds.addAll(favoriteIds);
                        }
                        Context context = adapter.context;
                        // With any other kind of context the IDs are still stored, but the list is
                        // not redrawn.
                        if (context instanceof FragmentActivity) {
                            ((FragmentActivity) context).runOnUiThread(new FavoriteIdsLoader(adapter, 1));
                        }
                    } catch (Throwable th) {
                        // On failure the cursor is closed, and any error from closing is attached
                        // as suppressed before the original is rethrown.
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Throwable suppressed) {
                                th.addSuppressed(suppressed);
                            }
                        }
                        throw th;
                    }
                    cursor.close();
                } catch (Exception e) {
                    Log.e("MainAdapter", "Error loading favorite IDs: " + e.getMessage(), e);
                }
                break;

            default:
                FeedAdapter2 feedAdapter = this.adapter;
                feedAdapter.notifyDataSetChanged();
                Log.d("MainAdapter", "Favorite IDs loaded: " + feedAdapter.favoriteIds.size());
        }
    }
}
