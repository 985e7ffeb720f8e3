/*
 * Shows a grid of search results fetched as a JSON array through the shared Volley queue. A query
 * submitted in the SearchView replaces the results, and emptying the box clears the grid. onCreate
 * restores the last query from saved state, and onViewCreated builds the grid, wires the listeners
 * and at once fetches that query through getData. getData parses each object into a Feed and swaps
 * the contents of the shared listFeed when the response arrives. One main-thread Handler runnable
 * shows and hides the scroll-to-top button, and onStop removes it along with the tagged pending
 * requests.
 */
package ru.calbero.movies.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.calbero.movies.adapters.MainAdapter;
import app.databinding.FragmentSearchBinding;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.CustomGridLayoutManager;

public class SearchFragment extends Fragment {
    private ProgressBar progressBar;
    private FragmentSearchBinding binding;
    private RecyclerView recyclerView;
    private List<Feed> listFeed;
    private MainAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable hideFabRunnable;
    /**
     * Last submitted query; it is the first search on open and is saved in onSaveInstanceState so
     * a recreated fragment repeats it.
     */
    private String searchStrDefault="Пчеловод";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentSearchBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The column count comes from the app-wide setting as a string, and parseInt throws
        // NumberFormatException if it is not a number.
        int spanCount = Integer.parseInt(AppController.getInstance().isSpan());
        listFeed = new ArrayList<>();
        // The adapter gets listFeed itself; later code changes this same list in place and then
        // calls updateData.
        adapter = new MainAdapter(requireContext(), listFeed);
        // получаем элемент ProgressBar
        progressBar = binding.progressBar;
        // отключаем видимость кольца загрузки
        progressBar.setVisibility(View.GONE);
        recyclerView = binding.recyclerView;
        recyclerView.setLayoutManager(new CustomGridLayoutManager(requireContext(), spanCount));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setFocusable(true);
        recyclerView.setClickable(true);
        recyclerView.setAdapter(adapter);
        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // отправка запроса на сервер
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Whitespace-only submissions are ignored, and the trimmed text is stored so a
                // restored fragment sends exactly the same request.
                if (!query.trim().isEmpty()) {
                    // сделали кольцо загрузки видимым во время запроса к API
                    progressBar.setVisibility(View.VISIBLE);
                    searchStrDefault = query.trim();
                    getData(searchStrDefault);
                }
                return true;
            }
            // получение ввода пользователя
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never sends a request; only an emptied box clears the grid and
                // hides the loading ring.
                if (newText.trim().isEmpty()) {
                    listFeed.clear();
                    adapter.updateData(listFeed);
                    progressBar.setVisibility(View.GONE);
                }
                return true;
            }
        });

        FloatingActionButton fab = binding.fab;
        fab.setOnClickListener(v -> recyclerView.smoothScrollToPosition(0));
        hideFabRunnable = () -> fab.setVisibility(View.GONE);
        // Управление видимостью кнопки прокрутки наверх
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Every scroll event cancels the pending hide and posts it again, so the timer
                // restarts: a last scroll at time t hides the button at t plus 4 seconds.
                handler.removeCallbacks(hideFabRunnable);
                if (dy != 0) {
                    fab.setVisibility(View.VISIBLE);
                    handler.postDelayed(hideFabRunnable, 4000);
                }
            }
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                handler.removeCallbacks(hideFabRunnable);
                // While dragging or settling the button stays visible with no timer; reaching idle
                // schedules the hide once.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handler.postDelayed(hideFabRunnable, 4000);
                } else {
                    fab.setVisibility(View.VISIBLE);
                }
            }
        });
        // API Запрос
        getData(searchStrDefault);
    }

    private void getData(String search) {
        progressBar.setVisibility(View.VISIBLE);
        // Uri.encode percent-encodes the query, so spaces and non-ASCII letters become valid in
        // the query string.
        String url = "https://catalog.example/?op=4&v=1&q=" + Uri.encode(search);

        Log.d("SearchFragment", "Requesting: " + url); // логирование отладки

        // Results go into a local list first, so the shared listFeed changes only once, after the
        // whole array is read.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, response -> {
            List<Feed> localList = new ArrayList<>();
            for (int i = 0; i < response.length(); i++) {
                // The try wraps each element: an object missing a key, or with a non-integer views
                // or lid, is logged and skipped while the rest still load, so ten objects with one
                // bad gives nine cards.
                try {
                    JSONObject object = response.getJSONObject(i);
                    Feed feed = new Feed();
                    feed.setImageUrl(object.getString("image"));
                    feed.setLink(object.getString("file"));
                    feed.setName(object.getString("name"));
                    feed.setTitle(object.getString("title"));
                    feed.setTime(object.getString("date"));
                    feed.setCategory(object.getString("category"));
                    feed.setViews(object.getInt("views"));
                    feed.setId(object.getInt("lid"));
                    localList.add(feed);
                } catch (JSONException e) {
                    Log.e("SearchFragment", "JSON parse error: " + e.getMessage());
                }
            }
            // Contents are replaced rather than appended, so each response shows only its own
            // results, starting from the top.
            listFeed.clear();
            listFeed.addAll(localList);
            adapter.updateData(listFeed);
            recyclerView.scrollToPosition(0);
            progressBar.setVisibility(View.GONE);
            Log.d("SearchFragment", "Loaded " + localList.size() + " items");
        }, error -> {
            progressBar.setVisibility(View.GONE);
            Log.e("SearchFragment", "Volley error: " + error.getMessage());
        });

        // The tag links this request to the cancelPendingRequests call in onStop.
        request.setTag("search_request"); // для отмены в onStop()
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putString("search_query", searchStrDefault);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // If the key is missing, this falls back to the same default query as the field.
            searchStrDefault = savedInstanceState.getString("search_query", "Пчеловод");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Отменяем запросы и колбэки
        AppController.getInstance().cancelPendingRequests("search_request");
        // Keeps the delayed hide from running after the fragment has stopped.
        handler.removeCallbacks(hideFabRunnable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
