/*
 * Builds a leanback browse screen with rows for two server-paged catalogs, favorites, history and
 * a settings row of text actions, backed by a local MyDB and by network requests queued through
 * AppController. loadRows fills the rows from the database first, then requests page 1 of both
 * catalogs. Selecting a card near a catalog row's end asks for the next page, and each answer
 * appends cards and advances that row's page counter. A search started from the title bar swaps
 * all rows for one results row, and back or a canceled search rebuilds the normal rows. The
 * favorites and history rows reload when AppController's shared flags turn true.
 */
package ru.calbero.movies.tv_ui;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.calbero.movies.MainActivity;
import ru.calbero.movies.R;
import ru.calbero.movies.activity.License;
import ru.calbero.movies.activity.SettingsActivity;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.AppController;

public class MainFragment extends BrowseSupportFragment {

    private static final String TAG = "MainFragment";

    private static final int GRID_ITEM_WIDTH = 200;
    private static final int GRID_ITEM_HEIGHT = 200;

    /**
     * Outside search mode the row positions are fixed: 0 movies, 1 serials, 2 favorites, 3
     * history, 4 settings; the update methods and page answers look rows up by these positions.
     */
    private ArrayObjectAdapter rowsAdapter;
    private MyDB db;

    /**
     * Each list mirrors the cards of one row; loadRows replaces them with new lists, while the
     * update methods and page answers refill them in place.
     */
    private List<Feed> listFeedMovies;
    private List<Feed> listFeedSerials;
    private List<Feed> listFeedFavorites;
    private List<Feed> listFeedHistory;
    private List<Feed> listFeedSearch;

    /**
     * Next page number to request for each paged row; it starts at 1 and advances only after a
     * non-empty answer.
     */
    private int requestCountMovies = 1;
    private int requestCountSerials = 1;

    /**
     * True while a page request for that row is queued; both the success and error handlers clear
     * it, so each row has at most one page request at a time.
     */
    private boolean isLoadingMovies = false;
    private boolean isLoadingSerials = false;

    private boolean isSearchMode = false;
    private ActivityResultLauncher<Intent> searchLauncher;

    /**
     * Index of the last selected card in rows 0 and 1, with -1 meaning none yet; after a later
     * page is appended it decides whether the row is reselected.
     */
    private int lastSelectedPositionMovies = -1;
    private int lastSelectedPositionSerials = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate because AndroidX requires result launchers to be registered
        // before the fragment is started. A canceled result with no data, or without a true
        // SEARCH_CANCELED extra, leaves the current rows as they are.
        searchLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        String query = result.getData().getStringExtra("SEARCH_QUERY");
                        performSearch(query);
                    } else if (result.getResultCode() == Activity.RESULT_CANCELED && result.getData() != null) {
                        boolean canceled = result.getData().getBooleanExtra("SEARCH_CANCELED", false);
                        if (canceled) {
                            isSearchMode = false;
                            loadRows();
                        }
                    }
                }
        );
        // Back is taken over while the fragment lives: in search mode it returns to the normal
        // rows, otherwise it finishes the activity.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (isSearchMode) {
                    isSearchMode = false;
                    loadRows();
                } else {
                    requireActivity().finish();
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUIElements();
        loadRows();
        setupEventListeners();
        adjustTitleTextSize();
        // The observers follow the view lifecycle; each resets its flag to false after handling
        // it, because LiveData hands its last value to any new observer and a stale true would
        // reload the row again.
        AppController.getInstance().getFavoritesUpdated().observe(getViewLifecycleOwner(), updated -> {
            if (Boolean.TRUE.equals(updated)) {
                updateFavoritesRow();
                AppController.getInstance().getFavoritesUpdated().setValue(false);
            }
        });
        AppController.getInstance().getHistoryUpdated().observe(getViewLifecycleOwner(), updated -> {
            if (Boolean.TRUE.equals(updated)) {
                updateHistoryRow();
                AppController.getInstance().getHistoryUpdated().setValue(false);
            }
        });
    }

    private void setupUIElements() {
        setTitle(getString(R.string.browse_title));
        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);
        setBrandColor(ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark));
        setSearchAffordanceColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
        // The title text is looked for inside the title view when that view is a container;
        // adjustTitleTextSize covers the case where it is a TextView itself.
        View titleView = getTitleView();
        if (titleView instanceof ViewGroup) {
            TextView titleText = findTextViewInViewGroup((ViewGroup) titleView);
            if (titleText != null) {
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            }
        }
    }

    // Depth-first search for the first TextView inside the title view
    private TextView findTextViewInViewGroup(ViewGroup group) {
        // Children are checked in order, and a child that is itself a TextView wins before its own
        // subtree is searched; null means the group holds no TextView.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findTextViewInViewGroup((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void adjustTitleTextSize() {
        View titleView = getTitleView();
        if (titleView instanceof TextView) {
            TextView titleText = (TextView) titleView;
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // db stays null if loadRows never ran, for example when the view was never created.
        if (db != null) db.close();
    }

    private void loadRows() {
        // The first load opens the MyDB that every reload reuses, and each reload rebuilds all
        // lists. A failing query leaves that list empty instead of aborting the screen.
        if (db == null) db = new MyDB(requireContext());
        listFeedMovies = new ArrayList<>();
        listFeedSerials = new ArrayList<>();
        listFeedFavorites = new ArrayList<>();
        listFeedHistory = new ArrayList<>();
        listFeedSearch = new ArrayList<>();
        try { listFeedMovies = db.getData("start"); } catch (Throwable ignored) {}
        try { listFeedFavorites = db.getData("favorites"); } catch (Throwable ignored) {}
        try { listFeedHistory = db.getDataHistory(); } catch (Throwable ignored) {}
        // Row spacing is 20 dp between cards and 30 dp vertically, converted to pixels by
        // SpacedListRowPresenter.
        rowsAdapter = new ArrayObjectAdapter(new SpacedListRowPresenter(requireContext(), 20, 30));
        CardPresenter cardPresenter = new CardPresenter();
        // populateRows adds rows 0 to 3 first, so the settings row added below ends up at position
        // 4.
        populateRows(cardPresenter);
        GridItemPresenter mGridPresenter = new GridItemPresenter();
        ArrayObjectAdapter gridRowAdapter = new ArrayObjectAdapter(mGridPresenter);
        // The donate tile appears only for non-pro users and the phone UI tile only when the
        // device is not in TV mode; a missing UiModeManager counts as not TV.
        if (!AppController.getInstance().isPro())
            gridRowAdapter.add(getResources().getString(R.string.action_donate));
        UiModeManager uiModeManager = (UiModeManager) requireContext().getSystemService(Context.UI_MODE_SERVICE);
        boolean isTv = (uiModeManager != null) && (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);
        if (!isTv)
            gridRowAdapter.add(getResources().getString(R.string.phone_ui));
        gridRowAdapter.add(getResources().getString(R.string.action_clear_history));
        gridRowAdapter.add(getResources().getString(R.string.action_clear_favorites));
        gridRowAdapter.add(getResources().getString(R.string.action_settings));
        HeaderItem gridHeader = new HeaderItem(4, getString(R.string.action_settings));
        rowsAdapter.add(new ListRow(gridHeader, gridRowAdapter));
        setAdapter(rowsAdapter);
        // Both paged rows start again from page 1. A request already in flight makes these calls
        // return without doing anything.
        requestCountMovies = 1;
        requestCountSerials = 1;
        getDataMovies();
        getDataSerials();
    }

    private void populateRows(CardPresenter cardPresenter) {
        // Search mode replaces every row with a single results row. Positions 1 to 3 then do not
        // exist, so the update methods and the page answers check isSearchMode first.
        if (isSearchMode) {
            ArrayObjectAdapter adapter = new ArrayObjectAdapter(cardPresenter);
            for (Feed feed : listFeedSearch) {
                adapter.add(feed);
            }
            rowsAdapter.clear();
            rowsAdapter.add(new ListRow(new HeaderItem(0, "Результаты поиска"), adapter));
        } else {
            ArrayObjectAdapter adapter1 = new ArrayObjectAdapter(cardPresenter);
            for (Feed feed : listFeedMovies) {
                adapter1.add(feed);
            }
            rowsAdapter.add(new ListRow(new HeaderItem(0, getString(R.string.tab_movies)), adapter1));
            ArrayObjectAdapter adapter2 = new ArrayObjectAdapter(cardPresenter);
            for (Feed feed : listFeedSerials) {
                adapter2.add(feed);
            }
            rowsAdapter.add(new ListRow(new HeaderItem(1, getString(R.string.tab_top)), adapter2));
            ArrayObjectAdapter adapter3 = new ArrayObjectAdapter(cardPresenter);
            for (Feed feed : listFeedFavorites) {
                adapter3.add(feed);
            }
            rowsAdapter.add(new ListRow(new HeaderItem(2, getString(R.string.tab_fav)), adapter3));
            ArrayObjectAdapter adapter4 = new ArrayObjectAdapter(cardPresenter);
            for (Feed feed : listFeedHistory) {
                adapter4.add(feed);
            }
            rowsAdapter.add(new ListRow(new HeaderItem(3, getString(R.string.tab_history)), adapter4));
        }
    }

    /**
     * Refills the favorites list in place from the database and, outside search mode, swaps the
     * contents of row 2's adapter and tells rowsAdapter that this one row changed. In search mode
     * only the list is updated. Any exception from the query or the row lookup is swallowed and
     * the row stays as it was.
     */
    private void updateFavoritesRow() {
        try {
            listFeedFavorites.clear();
            listFeedFavorites.addAll(db.getData("favorites"));
            if (!isSearchMode) {
                ListRow favoritesRow = (ListRow) rowsAdapter.get(2);
                ArrayObjectAdapter adapter = (ArrayObjectAdapter) favoritesRow.getAdapter();
                adapter.clear();
                adapter.addAll(0, listFeedFavorites);
                rowsAdapter.notifyArrayItemRangeChanged(2, 1);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Same as updateFavoritesRow, but for the history list and row 3.
     */
    private void updateHistoryRow() {
        try {
            listFeedHistory.clear();
            listFeedHistory.addAll(db.getDataHistory());
            if (!isSearchMode) {
                ListRow historyRow = (ListRow) rowsAdapter.get(3);
                ArrayObjectAdapter adapter = (ArrayObjectAdapter) historyRow.getAdapter();
                adapter.clear();
                adapter.addAll(0, listFeedHistory);
                rowsAdapter.notifyArrayItemRangeChanged(3, 1);
            }
        } catch (Throwable ignored) {}
    }

    private void getDataMovies() {
        // The flag is set before the request is queued, so repeated selections near the row's end
        // while a page is loading queue nothing more; the op value depends on isOld() and
        // getDataFromServer appends the page number.
        if (isLoadingMovies || isSearchMode) return;
        isLoadingMovies = true;
        String temp = "https://api.films-serials.ru/?op=";
        if (AppController.getInstance().isOld()) temp += "1&v=1&min=";
        else temp += "6&v=1&min=";
        getDataFromServer(requestCountMovies, temp, listFeedMovies, 0);
    }

    private void getDataSerials() {
        // Same as getDataMovies for the serials row, position 1.
        if (isLoadingSerials || isSearchMode) return;
        isLoadingSerials = true;
        String temp = "https://api.films-serials.ru/?op=";
        if (AppController.getInstance().isOld()) temp += "2&v=1&min=";
        else temp += "7&v=1&min=";
        getDataFromServer(requestCountSerials, temp, listFeedSerials, 1);
    }

    /**
     * adapterIndex picks both the row to fill and which counter and loading flag to update: 0 for
     * movies, 1 for serials.
     */
    private void getDataFromServer(int requestCount, String url,
                                   List<Feed> feedList, int adapterIndex) {
        // The page number ends the URL, so requestCount 3 gives a URL ending in min=3.
        url += requestCount;
        JsonArrayRequest request = new JsonArrayRequest(
                url,
                array -> {
                    List<Feed> items = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        Feed item = new Feed();
                        // A missing key throws after the earlier setters ran, so the item is still
                        // added below with the fields set so far and default values for the rest.
                        try {
                            JSONObject object = array.getJSONObject(i);
                            item.setImageUrl(object.getString("image"));
                            item.setLink(object.getString("file"));
                            item.setName(object.getString("name"));
                            item.setTitle(object.getString("title"));
                            item.setTime(object.getString("date"));
                            item.setCategory(object.getString("category"));
                            item.setViews(object.getInt("views"));
                            item.setId(object.getInt("lid"));
                            // The first page of movies is cached locally for the start row
                            if (requestCount == 1 && adapterIndex == 0) {
                                // These entries are stored under "start", the category loadRows
                                // reads back into the movies row before the network answers.
                                db.addNewFav(
                                        object.getInt("lid"),
                                        object.getString("file"),
                                        object.getString("date"),
                                        object.getString("image"),
                                        object.getString("name"),
                                        object.getString("category"),
                                        object.getString("title"),
                                        "start"
                                );
                            }
                        } catch (JSONException ignored) {}
                        items.add(item);
                    }
                    // Rows are only touched once rowsAdapter exists and outside search mode; the
                    // counter and flag below are updated either way.
                    if (rowsAdapter != null && !isSearchMode) {
                        ListRow listRow = (ListRow) rowsAdapter.get(adapterIndex);
                        ArrayObjectAdapter adapter = (ArrayObjectAdapter) listRow.getAdapter();
                        int previousPosition = (adapterIndex == 0) ?
                                lastSelectedPositionMovies :
                                lastSelectedPositionSerials;
                        // Later pages append at the current end: with 20 cards shown, a page of 20
                        // goes to positions 20 to 39. Page 1 clears the list and the row first, so
                        // the database cards shown by loadRows are replaced by the fresh page.
                        int startPosition = adapter.size();
                        if (requestCount == 1) {
                            feedList.clear();
                            adapter.clear();
                            startPosition = 0;
                        }
                        feedList.addAll(items);
                        adapter.addAll(startPosition, items);
                        // If a card in this row was selected before the page arrived, the row is
                        // selected again with smooth scrolling.
                        if (requestCount > 1 && previousPosition >= 0)
                            setSelectedPosition(adapterIndex, true);
                    }
                    // An empty page leaves the counter unchanged, so the next selection near the
                    // row's end asks for the same page again.
                    if (adapterIndex == 0) {
                        isLoadingMovies = false;
                        if (!items.isEmpty()) requestCountMovies += 1;
                    } else if (adapterIndex == 1) {
                        isLoadingSerials = false;
                        if (!items.isEmpty()) requestCountSerials += 1;
                    }
                },
                e -> {
                    // On failure the error is logged, shown only while the fragment is attached,
                    // and the loading flag is cleared without advancing the page, so the same page
                    // is requested on the next trigger.
                    Log.e("---", String.valueOf(e));
                    if (isAdded()) Toast.makeText(requireContext(), String.valueOf(e), Toast.LENGTH_SHORT).show();
                    if (adapterIndex == 0) isLoadingMovies = false;
                    else if (adapterIndex == 1) isLoadingSerials = false;
                }
        );
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * A null or blank query goes back to the normal rows instead of searching.
     */
    private void performSearch(String query) {
        if (query == null || query.trim().isEmpty()) {
            isSearchMode = false;
            loadRows();
            return;
        }
        // Search mode is set before the request so page answers still in flight stop touching rows
        // and getDataMovies and getDataSerials return at once.
        isSearchMode = true;
        listFeedSearch.clear();
        // Uri.encode percent-encodes the query, so spaces and non-ASCII letters stay valid in the
        // URL.
        String url = "https://api.films-serials.ru/?op=4&v=1&q=" + Uri.encode(query);
        JsonArrayRequest request = new JsonArrayRequest(
                url,
                array -> {
                    // An answer that arrives after search mode was left would add the normal rows
                    // a second time, so it is dropped.
                    if (!isSearchMode) return;
                    for (int i = 0; i < array.length(); i++) {
                        Feed item = new Feed();
                        try {
                            JSONObject object = array.getJSONObject(i);
                            item.setImageUrl(object.getString("image"));
                            item.setLink(object.getString("file"));
                            item.setName(object.getString("name"));
                            item.setTitle(object.getString("title"));
                            item.setTime(object.getString("date"));
                            item.setCategory(object.getString("category"));
                            item.setViews(object.getInt("views"));
                            item.setId(object.getInt("lid"));
                            // Unlike page loads, an object with a missing key is skipped whole,
                            // because the add sits inside the try.
                            listFeedSearch.add(item);
                        } catch (JSONException ignored) {}
                    }
                    // populateRows clears rowsAdapter and adds the single results row, settings
                    // row included in what is removed; setAdapter then attaches it again.
                    CardPresenter cardPresenter = new CardPresenter();
                    populateRows(cardPresenter);
                    setAdapter(rowsAdapter);
                    if (isAdded()) Toast.makeText(requireContext(), "Найдено: " + listFeedSearch.size(), Toast.LENGTH_SHORT).show();
                },
                e -> {
                    // A failed search does nothing once the fragment is detached; otherwise it
                    // shows the error and rebuilds the normal rows.
                    if (!isAdded()) return;
                    Toast.makeText(requireContext(), "Ошибка поиска: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    isSearchMode = false;
                    loadRows();
                }
        );
        AppController.getInstance().addToRequestQueue(request);
    }

    private void setupEventListeners() {
        // The search icon opens SearchActivity through the launcher, whose result is handled by
        // the callback registered in onCreate.
        setOnSearchClickedListener(view -> {
            Intent intent = new Intent(requireContext(), SearchActivity.class);
            searchLauncher.launch(intent);
        });
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof Feed) {
                Feed feed = (Feed) item;
                Intent intent = new Intent(requireContext(), VideoDetailsActivity.class);
                // Extras are all strings: spaces in the link become %20, and the numeric id and
                // views are converted with String.valueOf.
                intent.putExtra("LINK", feed.getLink().replace(" ", "%20"));
                intent.putExtra("ID", String.valueOf(feed.getId()));
                intent.putExtra("DATE", feed.getTime());
                intent.putExtra("VIEWS", String.valueOf(feed.getViews()));
                intent.putExtra("LOGO", feed.getImageUrl());
                intent.putExtra("AUTHOR", feed.getName());
                intent.putExtra("TITLE", feed.getTitle());
                intent.putExtra("CATEGORY", feed.getCategory());
                // Cards shown as ImageCardView start the details screen with a shared element
                // transition named "hero" from the card's image; other views start it plainly.
                if (itemViewHolder.view instanceof ImageCardView) {
                    ImageCardView cardView = (ImageCardView) itemViewHolder.view;
                    Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            requireActivity(), cardView.getMainImageView(), "hero").toBundle();
                    startActivity(intent, bundle);
                } else {
                    startActivity(intent);
                }
            } else if (item instanceof String) {
                // String items come from the settings row and are matched against the same
                // resource strings loadRows used to build it.
                if (item.equals(getResources().getString(R.string.action_donate))) {
                    Intent intent = new Intent(requireActivity(), License.class);
                    startActivity(intent);
                } else if (item.equals(getResources().getString(R.string.phone_ui))) {
                    // Switches back to the phone UI: the choice is stored, MainActivity is started
                    // in a new task, and this activity is finished 100 ms later on the main
                    // thread.
                    AppController.getInstance().putTV(false);
                    Intent intent = new Intent(requireActivity(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        requireActivity().finish();
                    }, 100);
                } else if (item.equals(getResources().getString(R.string.action_settings))) {
                    Intent intent = new Intent(requireActivity(), SettingsActivity.class);
                    startActivity(intent);
                } else if (item.equals(getResources().getString(R.string.action_clear_history))) {
                    // After clearing, the database is closed and Glide's disk cache is cleared on
                    // a new thread, since Glide requires clearDiskCache to run off the main
                    // thread.
                    try {
                        db.clearDB_init();
                        if (db != null) db.close();
                        new Thread(() -> Glide.get(requireContext()).clearDiskCache()).start();
                        AppController.getInstance().notifyHistoryUpdated();
                    } catch (Throwable ignored) {}
                } else if (item.equals(getResources().getString(R.string.action_clear_favorites))) {
                    try {
                        db.clearDB_fav();
                        if (db != null) db.close();
                        new Thread(() -> Glide.get(requireContext()).clearDiskCache()).start();
                        AppController.getInstance().notifyFavoritesUpdated();
                    } catch (Throwable ignored) {}
                }
                // Every tile click, including both clear actions, also shows the tile's own text
                // as a toast.
                Toast.makeText(requireActivity(), (String) item, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (row instanceof ListRow) {
                ListRow listRow = (ListRow) row;
                ArrayObjectAdapter adapter = (ArrayObjectAdapter) listRow.getAdapter();
                // The row's position comes from rowsAdapter, so only rows at positions 0 and 1
                // record a selection or trigger paging.
                int rowIndex = rowsAdapter.indexOf(row);
                if (item != null && adapter.size() > 0) {
                    int position = adapter.indexOf(item);
                    if (rowIndex == 0) {
                        lastSelectedPositionMovies = position;
                    } else if (rowIndex == 1) {
                        lastSelectedPositionSerials = position;
                    }
                    // Load the next page when the selection nears the end of the row
                    if (!isSearchMode && position >= adapter.size() - 2) {
                        if (rowIndex == 0 && !isLoadingMovies) {
                            getDataMovies();
                        } else if (rowIndex == 1 && !isLoadingSerials) {
                            getDataSerials();
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws settings tiles as plain 200 by 200 pixel text views, focusable so the remote can
     * select them; binding casts to String, so this row holds only strings and unbinding has
     * nothing to release.
     */
    private class GridItemPresenter extends Presenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(GRID_ITEM_WIDTH, GRID_ITEM_HEIGHT));
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.default_background));
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            ((TextView) viewHolder.view).setText((String) item);
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
        }
    }
}
