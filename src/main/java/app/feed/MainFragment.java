package app.feed;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.d0_2;
import androidx.leanback.app.M_2;
import androidx.leanback.widget.f1_2;
import androidx.leanback.widget.x0_2;
import androidx.leanback.widget.x1_2;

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

public class MainFragment extends androidx.leanback.app.t_2 {
    
    public AppController appController;
    public MyDB db;
    
    public ArrayList featuredFeeds;
    public ArrayList latestFeeds;
    public ArrayList topFeeds;
    public ArrayList recentFeeds;
    public ArrayList searchResults;
    
    public androidx.leanback.widget.h rowsAdapter;
    
    public boolean searching = false;
    public boolean isPro = false;
    
    public static int CARD_WIDTH = 400;
    public static int CARD_HEIGHT = 300;

    /**
     * Depth-first search in child order. Returns the first TextView found, or null if there is
     * none.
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

        appController.addToRequestQueue(
                FeedRequestFactory.createFeedRequest(requireContext(), null, requestCount, baseUrl, rowIndex,
                        new RowAppender(this, rowIndex, requestCount, feedList),
                        new FeedResponseHandler(this, rowIndex, 1)));
    }

    public int page0 = 1;
    public int page1 = 1;
    
    public boolean loadingRow0 = false;
    public boolean loadingRow1 = false;

    public final void loadFirstRow() {
        // Nothing is loaded while a search is shown or a page for this row is already pending.
        if (loadingRow0 || searching) {
            return;
        }
        
        // Set before the request is queued, so another selection near the row end does not queue a
        // duplicate page.
        loadingRow0 = true;
        // The endpoint is chosen by the controller's isOld() setting.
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

    public int row0Position = -1;
    public int row1Position = -1;

    public final void initLists() {
        featuredFeeds = new ArrayList<>();
        latestFeeds = new ArrayList<>();
        topFeeds = new ArrayList<>();
        recentFeeds = new ArrayList<>();
        searchResults = new ArrayList<>();

        // The lists are created before the load task is queued, so the task never finds them null
        // through this fragment.
        appController.getExecutor().execute(new DataLoadTask(this, 5));
    }

    public final void buildRows(ContentPresenter cardPresenter) {
        // Search mode clears every row and shows one results row. The other branch appends rows
        // without clearing.
        if (searching) {
            androidx.leanback.widget.h resultsAdapter = new androidx.leanback.widget.h(cardPresenter);

            Iterator iterator2 = searchResults.iterator();
            while (iterator2.hasNext()) {
                resultsAdapter.n((Feed) iterator2.next());
            }

            rowsAdapter.clear();

            RowHeader resultsHeader = new RowHeader("Результаты поиска", false);
            rowsAdapter.n(new x0_2(resultsHeader, resultsAdapter));
        } else {
            // The order must stay featured, latest, top, recent. RowEventListener pages row 0
            // through loadFirstRow and row 1 through loadSecondRow.
            androidx.leanback.widget.h featuredAdapter = new androidx.leanback.widget.h(cardPresenter);

            Iterator iterator3 = featuredFeeds.iterator();
            while (iterator3.hasNext()) {
                featuredAdapter.n((Feed) iterator3.next());
            }

            RowHeader featuredHeader = new RowHeader(getString(R.string.header_featured), false);
            rowsAdapter.n(new x0_2(featuredHeader, featuredAdapter));

            androidx.leanback.widget.h latestAdapter = new androidx.leanback.widget.h(cardPresenter);

            Iterator iterator4 = latestFeeds.iterator();
            while (iterator4.hasNext()) {
                latestAdapter.n((Feed) iterator4.next());
            }

            RowHeader latestHeader = new RowHeader(getString(R.string.header_latest), false);
            rowsAdapter.n(new x0_2(latestHeader, latestAdapter));

            androidx.leanback.widget.h topAdapter = new androidx.leanback.widget.h(cardPresenter);

            Iterator iterator5 = topFeeds.iterator();
            while (iterator5.hasNext()) {
                topAdapter.n((Feed) iterator5.next());
            }

            RowHeader topHeader = new RowHeader(getString(R.string.header_rating), false);
            rowsAdapter.n(new x0_2(topHeader, topAdapter));

            androidx.leanback.widget.h recentAdapter = new androidx.leanback.widget.h(cardPresenter);

            Iterator iterator6 = recentFeeds.iterator();
            while (iterator6.hasNext()) {
                recentAdapter.n((Feed) iterator6.next());
            }

            RowHeader recentHeader = new RowHeader(getString(R.string.header_watch), false);
            rowsAdapter.n(new x0_2(recentHeader, recentAdapter));
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Initialize ActivityResultLauncher
        resultLauncher = registerForActivityResult(new d0_2(3),
                new DispatchAdapter(this, 5));

        // Register back button handler
        requireActivity().getOnBackPressedDispatcher().a(this, new BackPressedCallback(this, 4));
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The controller, database and pro flag are read here before initLists, which uses
        // appController.
        appController = AppController.getInstance();
        db = appController.getDb();
        isPro = appController.isPro();

        String appTitle = getString(R.string.app_name);
        c = appTitle;

        if (this.e != null) {
            x1_2 titleBar = (x1_2) this.e;
            titleBar.a.setTitle(appTitle);
        }
        w(1);
        Q = true;

        final int teal500 = z.h.getColor(requireContext(), R.color.teal_500);
        M = teal500;
        N = true;
        // If G is null, only the stored color in M is set here.
        if (G != null) {
            G.n = teal500;
            G.o = true;
            View sidebar = G.c;

            if (sidebar != null) {
                sidebar.setBackgroundColor(teal500);
                G.p(G.n);
            }
        }

        int searchBg = z.h.getColor(requireContext(), R.color.search_opaque);
        f = new f1_2(searchBg, searchBg, 0);
        g_3 = true;

        if (this.e != null) {
            x1_2 titleBar2 = (x1_2) this.e;
            titleBar2.a.setSearchAffordanceColors(f);
        }

        // The 28 sp title size is applied to the first TextView inside d, or to d itself when d is
        // a TextView.
        if (d instanceof ViewGroup) {
            TextView titleTextView = findTextView((ViewGroup) d);
            if (titleTextView != null) {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            }
        }

        initLists();

        h_2 = new ClickHandler(this, 3);

        if (this.e != null) {
            x1_2 titleBarField = (x1_2) this.e;
            x1_2 titleBar = titleBarField;
            titleBar.a.setOnSearchClickedListener(h_2);
        }

        // Two separate listener instances are used: one stored in Y and passed to the grid view,
        // and one stored in X.
        final RowEventListener onLoadMoreListener = new RowEventListener(this);
        Y = onLoadMoreListener;

        if (H != null) {
            M_2 verticalGridView = ((M_2) H.a);
            verticalGridView.t(onLoadMoreListener);
        }

        X = new RowEventListener(this);

        if (d instanceof TextView) {
            TextView title = (TextView) this.d;
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        }

        // Observers are bound to the view lifecycle, so a recreated view does not keep observers
        // from the previous view.
        appController.getFavoritesUpdated().observe(getViewLifecycleOwner(), new ChangeObserver(this, 0));

        appController.getHistoryUpdated().observe(getViewLifecycleOwner(), new ChangeObserver(this, 1));
    }

    public d.c_2 resultLauncher;

}
