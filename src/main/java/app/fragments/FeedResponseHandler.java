/*
 * Consumer for feed request results, where mode selects the fragment type and flag carries extra
 * context. Mode 0 is the success path for this package's MainFragment, and there flag is the page
 * number the request asked for. Any other mode is the failure path for app.feed.MainFragment, and
 * there flag names which row's loading state to reset.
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

public final class FeedResponseHandler implements Consumer {
    public final int mode;
    public final Fragment fragment;
    public final int flag;

    public FeedResponseHandler(Fragment fragment, int flag, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.flag = flag;
    }

    @Override
    public final void accept(Object response) {
        switch (mode) {
            case 0:
                {
                    MainFragment mainFragment = (MainFragment) fragment;
                    final List<Feed> newFeeds = (List<Feed>) response;
                    final ArrayList<Feed> allFeeds = mainFragment.items;
                    mainFragment.loading = false;
                    mainFragment.progressBar.setVisibility(View.GONE);
                    // Page 1 replaces the list and returns to the top, while later pages append.
                    // For example, page 3 adds its feeds after those of pages 1 and 2.
                    if (flag == 1) {
                        allFeeds.clear();
                        mainFragment.recyclerView.scrollToPosition(0);
                    }
                    allFeeds.addAll(newFeeds);
                    mainFragment.feedAdapter.setItems(new ArrayList<>(allFeeds));
                    return;
                }
            default:
                {
                    app.feed.MainFragment feedFragment = (app.feed.MainFragment) fragment;
                    Exception error = (Exception) response;
                    Log.e("MainFragment", "Ошибка в getFeedRequest: " + error.getMessage(), error);
                    // Flags other than 0 and 1 reset neither row flag but still show the toast.
                    if (flag == 0) {
                        feedFragment.loadingRow0 = false;
                    } else if (flag == 1) {
                        feedFragment.loadingRow1 = false;
                    }
                    Toast.makeText(feedFragment.requireContext(), "Ошибка загрузки данных", Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }
}
