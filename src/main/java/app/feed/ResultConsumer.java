/*
 * Delivers a search outcome to MainFragment. Kind 0 receives the result list, and any other kind
 * receives the exception and ends the search.
 */
package app.feed;

import android.util.Log;
import android.widget.Toast;

import java.util.List;
import java.util.function.Consumer;

import ru.calbero.movies.model.Feed;

public final class ResultConsumer implements Consumer {
    public final
    @SuppressWarnings("rawtypes")
    MainFragment fragment;
    public final int kind;

    public ResultConsumer(MainFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void accept(Object result) {
        MainFragment f = fragment;
        switch (kind) {
            case 0: {
                List<Feed> list = (List<Feed>) result;
                // Results are appended, not replaced, so the toast counts the whole list while the
                // log counts only this batch; with 3 held and 5 new, the toast says 8 and the log
                // says 5.
                f.searchResults.addAll(list);
                f.buildRows(new ContentPresenter(0));
                f.setAdapter(f.rowsAdapter);
                Toast.makeText(f.requireContext(), "Найдено: " + f.searchResults.size(), Toast.LENGTH_SHORT).show();
                Log.d("MainFragment", "Search loaded: " + list.size() + " items");
                break;
            }
            default: {
                Exception e = (Exception) result;
                Log.e("MainFragment", "Ошибка в getFeedRequest: " + e.getMessage(), e);
                Toast.makeText(f.requireContext(), "Ошибка поиска: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                f.searching = false;
                // Clearing searching lets RowUpdater, which skips its work while a search is
                // active, update rows again.
                f.initLists();
                break;
            }
        }
    }
}
