/*
 * Hosts a Leanback browse screen that shows four feed rows, or one search-results row while
 * searching is set. onViewCreated fetches the app controller and database, styles the title,
 * creates empty lists, queues a DataLoadTask and installs RowEventListener for clicks and
 * selections. RowEventListener then calls loadFirstRow and loadSecondRow to page the first two
 * rows. Each load checks a per-row loading flag and queues a request whose callbacks receive this
 * fragment and the row index. The public fields are the state these helper classes read and write.
 */
package app.feed;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

import java.util.ArrayList;
import java.util.Iterator;

import actions.BackPressedCallback;
import actions.ClickHandler;
import app.callbacks.DispatchAdapter;
import app.fragments.FeedResponseHandler;
import headers.RowHeader;
import ru.calbero.movies.R;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.FeedRequestFactory;

public class MainFragment extends BrowseSupportFragment {
    
    /**
     * Null until onViewCreated runs, so initLists and the load methods must not be called before
     * then.
     */
    public AppController appController;
    public MyDB db;
    
    /**
     * Raw lists that hold Feed objects; buildRows casts each element to Feed, so any other type
     * stored here fails there.
     */
    public ArrayList featuredFeeds;
    public ArrayList latestFeeds;
    public ArrayList topFeeds;
    public ArrayList recentFeeds;
    public ArrayList searchResults;
    
    /**
     * RowEventListener treats positions 0 and 1 of this adapter as the two paged rows.
     */
    public ArrayObjectAdapter rowsAdapter;
    
    /**
     * While true, the load methods return without a request and buildRows shows only
     * searchResults.
     */
    public boolean searching = false;
    public boolean isPro = false;
    
    /**
     * Static, so the values are shared by every instance of this fragment.
     */
    public static int CARD_WIDTH = 400;
    public static int CARD_HEIGHT = 300;

    /**
     * Depth-first search in child order: a nested group is searched fully before later siblings,
     * and the first TextView found is returned, or null if there is none.
     */
    public static TextView findTextView(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) {
                return (TextView) child;
            } else if (child instanceof ViewGroup) {
                TextView foundTextView = findTextView((ViewGroup) child);
                if (foundTextView != null) {
                    return foundTextView;
                }
            }
        }
        return null;
    }

    /**
     * Загрузка данных с сервера
     */
    public final void loadFeeds(int requestCount, String baseUrl, ArrayList feedList, int rowIndex) {
        Log.d("MainFragment", "Starting getDataFromServer, requestCount: " + requestCount + ", rowIndex: " + rowIndex);

        // The request carries the page count, base URL and row index, plus a RowAppender holding
        // the target list and a FeedResponseHandler for the same row; it is queued, so this method
        // returns before any data arrives.
        appController.addToRequestQueue(
                FeedRequestFactory.createFeedRequest(requireContext(), null, requestCount, baseUrl, rowIndex,
                        new RowAppender(this, rowIndex, requestCount, feedList),
                        new FeedResponseHandler(this, rowIndex, 1)));
    }

    /**
     * Page counters for rows 0 and 1, starting at 1 and passed to loadFeeds as the request count.
     */
    public int page0 = 1;
    public int page1 = 1;
    
    /**
     * Set before a row's request is queued; while true, later load calls for that row return at
     * once, so repeated selection events cannot queue duplicate requests.
     */
    public boolean loadingRow0 = false;
    public boolean loadingRow1 = false;

    public final void loadFirstRow() {
        if (loadingRow0 || searching) {
            return;
        }
        
        loadingRow0 = true;
        // The two endpoints differ only in the op value, 1 or 6 here and 2 or 7 for the second
        // row, chosen by appController.isOld().
        String baseUrl = appController.isOld() ?
                "https://api.catalog.example/api_082026.php?op=1&v=49&min=" :
                "https://api.catalog.example/api_082026.php?op=6&v=49&min=";
        loadFeeds(page0, baseUrl, featuredFeeds, 0);
    }

    public final void loadSecondRow() {
        if (loadingRow1 || searching) {
            return;
        }
        
        loadingRow1 = true;
        String baseUrl = appController.isOld() ?
                "https://api.catalog.example/api_082026.php?op=2&v=49&min=" :
                "https://api.catalog.example/api_082026.php?op=7&v=49&min=";
        loadFeeds(page1, baseUrl, latestFeeds, 1);
    }

    /**
     * Last selected item index in rows 0 and 1, written by RowEventListener.onItemSelected; -1
     * means nothing recorded yet or the item was not found.
     */
    public int row0Position = -1;
    public int row1Position = -1;

    public final void initLists() {
        // Every call replaces all five lists with new empty ones, so earlier contents are dropped
        // before the background task is queued.
        featuredFeeds = new ArrayList<>();
        latestFeeds = new ArrayList<>();
        topFeeds = new ArrayList<>();
        recentFeeds = new ArrayList<>();
        searchResults = new ArrayList<>();

        // Runs on the app controller's executor, not on the calling thread.
        appController.getExecutor().execute(new DataLoadTask(this, 5));
    }

    public final void buildRows(ContentPresenter cardPresenter) {
        // Search mode clears the adapter and adds one row. The normal branch appends four rows
        // without clearing, so positions 0 and 1 are featured and latest only if rowsAdapter is
        // empty on entry.
        if (searching) {
            ArrayObjectAdapter resultsAdapter = new ArrayObjectAdapter(cardPresenter);

            Iterator iterator2 = searchResults.iterator();
            while (iterator2.hasNext()) {
                resultsAdapter.add((Feed) iterator2.next());
            }

            rowsAdapter.clear();

            RowHeader resultsHeader = new RowHeader("Результаты поиска", false);
            rowsAdapter.add(new ListRow(resultsHeader, resultsAdapter));
        } else {
            ArrayObjectAdapter featuredAdapter = new ArrayObjectAdapter(cardPresenter);

            Iterator iterator3 = featuredFeeds.iterator();
            while (iterator3.hasNext()) {
                featuredAdapter.add((Feed) iterator3.next());
            }

            RowHeader featuredHeader = new RowHeader(getString(R.string.header_featured), false);
            rowsAdapter.add(new ListRow(featuredHeader, featuredAdapter));

            ArrayObjectAdapter latestAdapter = new ArrayObjectAdapter(cardPresenter);

            Iterator iterator4 = latestFeeds.iterator();
            while (iterator4.hasNext()) {
                latestAdapter.add((Feed) iterator4.next());
            }

            RowHeader latestHeader = new RowHeader(getString(R.string.header_latest), false);
            rowsAdapter.add(new ListRow(latestHeader, latestAdapter));

            ArrayObjectAdapter topAdapter = new ArrayObjectAdapter(cardPresenter);

            Iterator iterator5 = topFeeds.iterator();
            while (iterator5.hasNext()) {
                topAdapter.add((Feed) iterator5.next());
            }

            RowHeader topHeader = new RowHeader(getString(R.string.header_rating), false);
            rowsAdapter.add(new ListRow(topHeader, topAdapter));

            ArrayObjectAdapter recentAdapter = new ArrayObjectAdapter(cardPresenter);

            Iterator iterator6 = recentFeeds.iterator();
            while (iterator6.hasNext()) {
                recentAdapter.add((Feed) iterator6.next());
            }

            RowHeader recentHeader = new RowHeader(getString(R.string.header_watch), false);
            rowsAdapter.add(new ListRow(recentHeader, recentAdapter));
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // registerForActivityResult has to be called before the fragment is started, hence
        // onCreate. The back callback is bound to this fragment's lifecycle and is removed when
        // the fragment is destroyed.
        super.onCreate(bundle);
        // Initialize ActivityResultLauncher
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new DispatchAdapter(this, 5));

        // Register back button handler
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(this, 4));
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // These fields must be set before initLists and the listeners below, which read them.
        appController = AppController.getInstance();
        db = appController.getDb();
        isPro = appController.isPro();

        String appTitle = getString(R.string.app_name);
        setTitle(appTitle);
        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);

        final int teal500 = ContextCompat.getColor(requireContext(), R.color.teal_500);
        setBrandColor(teal500);

        int searchBg = ContextCompat.getColor(requireContext(), R.color.search_opaque);
        setSearchAffordanceColor(searchBg);

        // The 28 sp title size is applied to the first TextView inside the title view, or to the
        // title view itself when it is a TextView.
        if (getTitleView() instanceof ViewGroup) {
            TextView titleTextView = findTextView((ViewGroup) getTitleView());
            if (titleTextView != null) {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            }
        }

        // Runs after appController is set, since initLists submits work to its executor.
        initLists();

        setOnSearchClickedListener(new ClickHandler(this, 3));

        // Two separate listener instances are used: one for clicks and one for selections.
        final RowEventListener onLoadMoreListener = new RowEventListener(this);
        setOnItemViewClickedListener(onLoadMoreListener);

        setOnItemViewSelectedListener(new RowEventListener(this));

        if (getTitleView() instanceof TextView) {
            TextView title = (TextView) getTitleView();
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        }

        // Bound to the view lifecycle, so the observers stop when the view is destroyed and are
        // added again on the next onViewCreated; code 0 watches favorites and code 1 watches
        // history.
        appController.getFavoritesUpdated().observe(getViewLifecycleOwner(), new ChangeObserver(this, 0));

        appController.getHistoryUpdated().observe(getViewLifecycleOwner(), new ChangeObserver(this, 1));
    }

    /**
     * Registered in onCreate and null before it.
     */
    public ActivityResultLauncher<Intent> resultLauncher;

}
