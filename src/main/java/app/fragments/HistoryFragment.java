/*
 * Shows the history list in the same way as favourites. onCreateView takes the shared database.
 * loadHistory shows the progress bar and starts a load on the app executor with the parsed span
 * count. onViewCreated runs that first load and observes the history-updated LiveData through a
 * RefreshObserver. On a true value the observer either calls loadHistory again or schedules a
 * delayed HistoryLoadTask refresh.
 */
package app.fragments;

import app.common.FragmentLayoutBinding;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import adapters.FeedAdapter;

import app.dispatch.IntDispatchRunnable;

import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.util.AppController;

public class HistoryFragment extends Fragment {
    public FeedAdapter adapter;
    public FragmentLayoutBinding binding;
    public MyDB db;
    public RecyclerView list;
    public ProgressBar progress;

    /**
     * Also called by RefreshObserver when no adapter is set; it uses progress, so it must not run
     * before onViewCreated.
     */
    public final void loadHistory() {
        // A non-numeric span preference makes parseInt throw before the progress bar is shown.
        int parseInt = Integer.parseInt(AppController.getInstance().isSpan());
        this.progress.setVisibility(View.VISIBLE);
        AppController.getInstance().getExecutor().execute(new IntDispatchRunnable(parseInt, 3, this));
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.binding = FragmentLayoutBinding.inflate(layoutInflater, viewGroup);
        MyDB db2 = AppController.getInstance().getDb();
        this.db = db2;
        // A null database is only logged here; HistoryLoadTask reports it when loading.
        if (db2 == null) {
            Log.e("HistoryFragment", "Database is not available during initialization");
        }
        return (RelativeLayout) this.binding.root;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        FragmentLayoutBinding binding2 = this.binding;
        this.list = (RecyclerView) binding2.recyclerView;
        this.progress = (ProgressBar) binding2.progressBar;
        loadHistory();
        // Observing with the view lifecycle stops updates once the view is destroyed.
        AppController.getInstance().getHistoryUpdated().observe(getViewLifecycleOwner(), new RefreshObserver(this, 1));
    }
}
