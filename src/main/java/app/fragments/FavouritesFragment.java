/*
 * Shows the favourites list. onCreateView takes the shared database. onViewCreated shows the
 * progress bar, starts the first load on the app executor with the parsed span count, and observes
 * the favourites-updated LiveData. Later true values then reload through RefreshObserver and
 * FavouritesLoadTask. The database may be null; the load task logs that and hides the progress
 * bar.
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

public class FavouritesFragment extends Fragment {
    public FeedAdapter adapter;
    public FragmentLayoutBinding binding;
    public MyDB db;
    public RecyclerView list;
    public ProgressBar progress;

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.binding = FragmentLayoutBinding.inflate(layoutInflater, viewGroup);
        MyDB db2 = AppController.getInstance().getDb();
        this.db = db2;
        // A null database is only logged here and is dealt with when loading.
        if (db2 == null) {
            Log.e("FavouritesFragment", "Database is not available during initialization");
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
        // The adapter starts with no data.
        this.adapter = new FeedAdapter(requireContext(), null, 0);
        // The span preference is stored as text, so a non-numeric value makes parseInt throw
        // NumberFormatException here.
        int parseInt = Integer.parseInt(AppController.getInstance().isSpan());
        this.progress.setVisibility(View.VISIBLE);
        AppController.getInstance().getExecutor().execute(new IntDispatchRunnable(parseInt, 2, this));
        // Tied to the view lifecycle, so the observer is removed when the view is destroyed.
        AppController.getInstance().getFavoritesUpdated().observe(getViewLifecycleOwner(), new RefreshObserver(this, 0));
    }
}
