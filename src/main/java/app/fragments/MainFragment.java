/*
 * Shows a paged, grid-laid feed for the tab named in the "tab" argument. On view creation it
 * starts a background read of cached data, builds the adapter over the items list and requests
 * page 1. PaginationScrollListener then calls loadNextPage when the last item becomes visible. The
 * loading flag and requestCount are shared with the response handlers: loadNextPage sets loading,
 * FeedResponseHandler mode 0 or FeedCallback mode 2 clears it, and requestCount only grows.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import actions.ClickHandler;
import adapters.FeedAdapter2;
import app.feed.ChangeObserver;
import app.common.FragmentLayoutBinding;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.ApiStringRequest;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.CustomGridLayoutManager;
import ru.calbero.movies.util.FeedRequestFactory;

public class MainFragment extends Fragment {
    public final AppController appController;
    /**
     * Backing list for the feed adapter. The response handlers clear or append to it and then pass
     * the adapter a copy.
     */
    public final ArrayList<Feed> items = new ArrayList<>();
    public final MyDB db;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public String tag;
    public FeedAdapter2 feedAdapter;
    public FragmentLayoutBinding binding;
    /**
     * Next page number to request, starting at 1. loadNextPage stops sending once it exceeds 1000.
     */
    public int requestCount = 1;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean loading = false;

    public MainFragment() {
        AppController instance = AppController.getInstance();
        this.appController = instance;
        this.db = instance.getDb();
    }

    /**
     * Requests the page at requestCount and advances the counter right after queueing, so two
     * calls in a row ask for consecutive pages even before either answers. The scroll listener
     * avoids this by checking loading first.
     */
    public final void loadNextPage() {
        // Past the cap no request is sent, and the spinner and the loading flag are reset. For
        // example, requestCount 1001 returns here.
        if (requestCount > 1000) {
            Log.d("---", "Max pages reached: " + 1000);
            progressBar.setVisibility(View.GONE);
            loading = false;
            return;
        }
        Log.d("---", "Starting getData, requestCount: " + requestCount);
        progressBar.setVisibility(View.VISIBLE);
        int currentRequestCount = requestCount;
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        ApiStringRequest request = FeedRequestFactory.createFeedRequest(requireContext(),
                tag,
                currentRequestCount,
                null,
                null,
                new FeedResponseHandler(this, currentRequestCount, 0),
                new FeedCallback(this, 2));

        appController.addToRequestQueue(request);
        requestCount++;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentLayoutBinding.inflate(inflater, container);
        RelativeLayout rootLayout = (RelativeLayout) binding.root;
        return rootLayout;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (feedAdapter != null) {
            Log.d("MainAdapter", "Cleaned up");
        }
        // Drops anything still queued on the fragment's main-thread handler before the binding is
        // released.
        handler.removeCallbacksAndMessages(null);
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppController appController = this.appController;
        // isSpan returns the column count as text, so a non-numeric value throws
        // NumberFormatException here.
        int span = Integer.parseInt(appController.isSpan());
        if (getArguments() != null) {
            tag = getArguments().getString("tab");
        }
        progressBar = (ProgressBar) binding.progressBar;
        recyclerView = (RecyclerView) binding.recyclerView;
        FloatingActionButton fab = (FloatingActionButton) binding.fab;
        // The cached read runs on the executor and posts its result back, so it may finish before
        // or after page 1 arrives.
        appController.getExecutor().execute(new CacheLoadTask(this, 0));
        Context context = requireContext();
        ArrayList arrayList = items;
        feedAdapter = new FeedAdapter2(context, arrayList);
        Log.d("---", "MainAdapter created with " + arrayList.size() + " items");
        recyclerView.setAdapter(feedAdapter);
        RecyclerView recyclerView = this.recyclerView;
        requireContext();
        recyclerView.setLayoutManager(new CustomGridLayoutManager(span));
        this.recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.HORIZONTAL));
        this.recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemViewCacheSize(20);
        this.recyclerView.setNestedScrollingEnabled(true);
        this.recyclerView.setAdapter(feedAdapter);
        Log.d("---", "MainAdapter set with " + arrayList.size() + " items");
        appController.getFavoritesUpdated().observe(
                getViewLifecycleOwner(),
                new ChangeObserver(this, 2)
        );
        fab.setOnClickListener(new ClickHandler(this, 1));
        this.recyclerView.addOnScrollListener(new PaginationScrollListener(this, fab));
        // The first page is requested only after the adapter, layout manager and scroll listener
        // exist.
        loadNextPage();
    }
}
