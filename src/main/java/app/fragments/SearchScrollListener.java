/*
 * Keeps SearchFragment's floating button visible while the list moves and hides it 4 seconds after
 * scrolling settles, using the fragment's handler and hideTask. Every callback first removes a
 * pending hide, so at most one is queued.
 */
package app.fragments;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class SearchScrollListener extends RecyclerView.OnScrollListener {
    public final SearchFragment searchFragment;
    public final FloatingActionButton fab;

    public SearchScrollListener(SearchFragment searchFragment, FloatingActionButton fab) {
        this.searchFragment = searchFragment;
        this.fab = fab;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        SearchFragment searchFragment = this.searchFragment;
        Handler handler = searchFragment.handler;
        handler.removeCallbacks(searchFragment.hideTask);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            handler.postDelayed(searchFragment.hideTask, 4000L);
        } else {
            fab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        SearchFragment searchFragment = this.searchFragment;
        Handler handler = searchFragment.handler;
        handler.removeCallbacks(searchFragment.hideTask);
        // A callback with no vertical movement cancels the pending hide without reposting it. The
        // next idle state schedules it again.
        if (dy != 0) {
            fab.setVisibility(View.VISIBLE);
            handler.postDelayed(searchFragment.hideTask, 4000L);
        }
    }
}
