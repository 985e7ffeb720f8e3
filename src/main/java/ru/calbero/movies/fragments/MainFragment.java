/*
 * Shows a paged grid of feed items. Cached start rows from MyDB appear first, then pages are
 * fetched one at a time with Volley and appended as the user scrolls to the end. onViewCreated
 * loads the cache, builds the adapter and layout, wires the scroll listener and requests page 1;
 * getData calls getDataFromServer and then bumps requestCount, and the request's callback fills
 * listFeed and pushes a copy to the adapter. isLoading is set when a request starts and cleared in
 * both callbacks, so a second page is not requested while one is in flight. The page 1 response
 * also writes its items to the start cache.
 */
package ru.calbero.movies.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import ru.calbero.movies.R;
import ru.calbero.movies.adapters.MainAdapter;
import app.common.FragmentLayoutBinding;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.CustomGridLayoutManager;

public class MainFragment extends Fragment {

    private FragmentLayoutBinding binding;
    private RecyclerView recyclerView;
    private MainAdapter adapter;
    /**
     * Tab name from the fragment arguments; when it matches the tab_top string, getDataFromServer
     * requests the top listing instead of the default one.
     */
    private String tab_title;
    private final List<Feed> listFeed = new ArrayList<>();
    /**
     * Next page number to request, starting at 1; getData sends it and then increments it, so
     * after page 3 is queued it holds 4.
     */
    private int requestCount = 1;
    /**
     * Upper bound on pages: once requestCount passes 1000, the scroll listener stops requesting.
     */
    private static final int MAX_PAGES = 1000;
    private ProgressBar progressBar;
    /**
     * Reads the start cache in onViewCreated and writes page 1 rows in the response callback.
     */
    private MyDB db;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from the moment a request is built until its success or error callback runs; the scroll
     * listener starts no new page while it is set.
     */
    private boolean isLoading = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentLayoutBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int isSpan = Integer.parseInt(AppController.getInstance().isSpan());
        if (getArguments() != null) {
            tab_title = getArguments().getString("tab");
        }

        db = new MyDB(requireContext());
        progressBar = binding.progressBar;
        progressBar.setVisibility(View.VISIBLE);
        recyclerView = binding.recyclerView;
        FloatingActionButton fab = binding.fab;

        // Cached "start" rows fill the list before the network answers. A DB failure leaves the
        // list empty but still builds the adapter. A view created again for the same fragment
        // starts over from the cache and page 1.
        listFeed.clear();
        requestCount = 1;
        try {
            List<Feed> startList = db.getData("start");
            listFeed.addAll(startList);
            Log.d("---", "Loaded " + startList.size() + " items from DB");
        } catch (Exception e) {
            Log.e("---", "DB error: " + e.getMessage());
        } finally {
            db.close();
        }

        adapter = new MainAdapter(requireContext(), listFeed);
        Log.d("---", "MainAdapter created with " + listFeed.size() + " items");
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new CustomGridLayoutManager(requireContext(), isSpan));
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.HORIZONTAL));
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setAdapter(adapter);
        Log.d("---", "MainAdapter set with " + listFeed.size() + " items");

        fab.setOnClickListener(v -> recyclerView.smoothScrollToPosition(0));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // A single shared runnable, so each new scroll can remove the pending hide before
            // posting a fresh one.
            private final Runnable hideFabRunnable = () -> fab.setVisibility(View.GONE);

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Any vertical movement shows the button and restarts the 4 second timer, so the
                // button hides only after 4 seconds without scrolling.
                if (dy != 0) {
                    fab.removeCallbacks(hideFabRunnable);
                    fab.setVisibility(View.VISIBLE);
                    fab.postDelayed(hideFabRunnable, 4000);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab.postDelayed(hideFabRunnable, 4000);
                }
                // Checked on every scroll state change, so stopping at the last item, or starting
                // a drag there, asks for the next page unless one is already loading.
                if (isLastItemDisplaying(recyclerView) && !isLoading && requestCount <= MAX_PAGES) {
                    Log.d("---", "Triggering pagination, requestCount: " + requestCount);
                    getData();
                }
            }
        });

        getData();
    }

    private void getDataFromServer(int startPos) {
        isLoading = true;
        // startPos is the page number taken from requestCount and goes in the min query parameter;
        // AppController.isOld and the top tab choose among four request variants.
        String url = "https://api.media-catalog.example/?op=6&v=1&min=" + startPos;
        if (AppController.getInstance().isOld()) {
            url = "https://api.media-catalog.example/?op=1&v=1&min=" + startPos;
        }
        if (tab_title != null && tab_title.equalsIgnoreCase(getString(R.string.tab_top))) {
            url = "https://api.media-catalog.example/?op=7&v=1&min=" + startPos;
            if (AppController.getInstance().isOld()) {
                url = "https://api.media-catalog.example/?op=2&v=1&min=" + startPos;
            }
        }

        Log.d("---", "Requesting: " + url);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                url,
                array -> {
                    // Cleared first, so the next page can be requested even if parsing below
                    // fails.
                    isLoading = false;
                    progressBar.setVisibility(View.GONE);
                    Log.d("---", "Response received, items: " + array.length());

                    List<Feed> newItems = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // A JSONException skips only the current object; the rest of the array is
                        // still parsed and shown.
                        try {
                            JSONObject jsonObject = array.getJSONObject(i);
                            Feed feed = new Feed();
                            feed.setImageUrl(jsonObject.getString("image"));
                            feed.setLink(jsonObject.getString("file"));
                            feed.setName(jsonObject.getString("name"));
                            feed.setTitle(jsonObject.getString("title"));
                            feed.setTime(jsonObject.getString("date"));
                            feed.setCategory(jsonObject.getString("category"));
                            feed.setViews(jsonObject.getInt("views"));
                            feed.setId(jsonObject.getInt("lid"));
                            newItems.add(feed);

                            // The first page is cached so it can be shown on the next start
                            if (startPos == 1) {
                                db.addNewFav(jsonObject.getInt("lid"),
                                        jsonObject.getString("file"),
                                        jsonObject.getString("date"),
                                        jsonObject.getString("image"),
                                        jsonObject.getString("name"),
                                        jsonObject.getString("category"),
                                        jsonObject.getString("title"),
                                        "start");
                            }
                        } catch (JSONException e) {
                            Log.e("---", "JSON parse error: " + e.getMessage());
                        }
                    }

                    // On page 1 the list still holds the cached start rows from onViewCreated;
                    // they are dropped so the fresh page does not appear twice, and the grid
                    // returns to the top.
                    if (startPos == 1) {
                        listFeed.clear();
                        recyclerView.scrollToPosition(0);
                    }

                    listFeed.addAll(newItems);
                    Log.d("---", "Added " + newItems.size() + " items, total: " + listFeed.size());
                    // The adapter gets a new copy of the list each time; with 20 cached rows, a
                    // 30-item page 1 leaves 30 items and a 30-item page 2 makes 60.
                    adapter.updateData(new ArrayList<>(listFeed));
                },
                error -> {
                    isLoading = false;
                    progressBar.setVisibility(View.GONE);
                    Log.e("---", "Volley error: " + error.getMessage(), error);
                    // requireContext would throw if the fragment were detached when the error
                    // arrives, so the toast is shown only while the fragment is added.
                    if (isAdded()) {
                        Toast.makeText(requireContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
                    }
                });
        Log.d("---", "Adding request to queue: " + url);
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    private void getData() {
        if (requestCount > MAX_PAGES) {
            Log.d("---", "Max pages reached: " + MAX_PAGES);
            progressBar.setVisibility(View.GONE);
            isLoading = false;
            return;
        }
        Log.d("---", "Starting getData, requestCount: " + requestCount);
        progressBar.setVisibility(View.VISIBLE);
        getDataFromServer(requestCount);
        // Incremented after the request is queued, so the count already points at the next page
        // when the response arrives.
        requestCount++;
    }

    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        // An empty adapter counts as not being at the end, so scrolling an empty list never starts
        // pagination.
        if (adapter.getItemCount() != 0) {
            // The cast requires the installed layout manager to be a GridLayoutManager.
            int lastVisiblePosition = ((GridLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager()))
                    .findLastVisibleItemPosition();
            Log.d("---", "Last visible: " + lastVisiblePosition + ", total: " + adapter.getItemCount());
            // NO_POSITION means nothing is laid out; otherwise, with 20 items, the check passes
            // once position 19 is visible.
            return lastVisiblePosition != RecyclerView.NO_POSITION && lastVisiblePosition >= adapter.getItemCount() - 1;
        }
        Log.d("---", "Item count is 0");
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.cleanup();
        }
        handler.removeCallbacksAndMessages(null);
        binding = null;
    }
}
