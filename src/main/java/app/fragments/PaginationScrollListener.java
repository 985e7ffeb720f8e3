/*
 * Drives paging and auto-hiding of the floating button for MainFragment's list. Vertical scrolling
 * shows the button and restarts a 4-second hide timer posted on the button itself. Each
 * scroll-state change checks whether the last visible position has reached the end of the adapter.
 * If no request is running and the page cap is not passed, it asks the fragment for the next page.
 */
package app.fragments;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

import app.logging.ErrorLogger;

public final class PaginationScrollListener extends RecyclerView.OnScrollListener {
    public final MainFragment fragment;
    public final FloatingActionButton fab;
    public final FabHider hideTask;

    public PaginationScrollListener(MainFragment fragment, FloatingActionButton fab) {
        this.fragment = fragment;
        this.fab = fab;
        this.hideTask = new FabHider(fab, 0);
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            FabHider hideTask = this.hideTask;
            // Going idle schedules a hide without removing an earlier one. The next vertical
            // scroll's removeCallbacks clears every pending copy.
            fab.postDelayed(hideTask, 4000L);
        }
        MainFragment fragment = this.fragment;
        if (fragment.feedAdapter.getItemCount() != 0) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            Objects.requireNonNull(layoutManager);
            // The cast requires the list's layout manager to be a GridLayoutManager.
            int lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            Log.d("---", ErrorLogger.formatPosition(lastVisiblePosition, "Last visible: ", ", total: ").append(fragment.feedAdapter.getItemCount()).toString());
            // For example, with 40 items the end counts as reached once position 39 is visible. A
            // position of -1 means nothing is laid out.
            if (lastVisiblePosition != -1 && lastVisiblePosition >= fragment.feedAdapter.getItemCount() - 1 && !fragment.loading && fragment.requestCount <= 1000) {
                Log.d("---", "Triggering pagination, requestCount: " + fragment.requestCount);
                fragment.loadNextPage();
            }
            return;
        }
        Log.d("---", "Item count is empty");
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy != 0) {
            FloatingActionButton fab = this.fab;
            FabHider hideTask = this.hideTask;
            fab.removeCallbacks(hideTask);
            fab.setVisibility(View.VISIBLE);
            fab.postDelayed(hideTask, 4000L);
        }
    }
}
