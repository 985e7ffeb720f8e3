/*
 * Consumer passed to feed requests that routes a response to one of three handlers chosen by mode.
 * Mode 0 takes a List of Feed as a search success. Mode 1 takes an Exception as a search failure.
 * Any other mode takes an Exception as a main-feed failure. The fragment is cast to SearchFragment
 * or MainFragment to match, so pairing a mode with the wrong fragment throws ClassCastException.
 */
package app.fragments;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import ru.calbero.movies.model.Feed;

public final class FeedCallback implements Consumer {
    public final int mode;
    public final Fragment fragment;

    public FeedCallback(Fragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object response) {
        switch (mode) {
            case 0:
                {
                    SearchFragment searchFragment = (SearchFragment) fragment;
                    List<Feed> newFeeds = (List<Feed>) response;
                    searchFragment.items.clear();
                    searchFragment.items.addAll(newFeeds);
                    // The adapter is handed a fresh copy of the items, so later edits to the
                    // fragment's list do not touch the list it was given.
                    searchFragment.adapter.setItems(new ArrayList<>(searchFragment.items));
                    searchFragment.recyclerView.scrollToPosition(0);
                    searchFragment.progressBar.setVisibility(View.GONE);
                    Log.d("SearchFragment", "Loaded " + newFeeds.size() + " items");
                    return;
                }
            case 1:
                {
                    SearchFragment searchFragment = (SearchFragment) fragment;
                    Exception error = (Exception) response;
                    searchFragment.progressBar.setVisibility(View.GONE);

                    Log.e("SearchFragment", "Ошибка в getFeedRequest: " + error.getMessage(), error);
                    Toast.makeText(searchFragment.requireContext(), "Ошибка загрузки данных", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                {
                    MainFragment mainFragment = (MainFragment) fragment;
                    Exception error = (Exception) response;
                    // Clearing loading lets the scroll listener request again. requestCount was
                    // already advanced when the request was queued, so the next attempt asks for
                    // the following page, not the failed one.
                    mainFragment.loading = false;
                    mainFragment.progressBar.setVisibility(View.GONE);
                    Log.e("MainFragment", "Ошибка в getFeedRequest: " + error.getMessage(), error);
                    return;
                }
        }
    }
}
