/*
 * Inflates the fragment_home layout and binds its floating button, progress bar and RecyclerView.
 * The views are looked up in that order, and the first missing one stops the lookup with a
 * NullPointerException naming its resource id.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.calbero.movies.R;

/**
 * Views of the home grid layout (fragment_home), shared by the feed, favourites and history tabs.
 */
public final class FragmentLayoutBinding implements ViewBinding {
    public final RelativeLayout root;
    public final RecyclerView recyclerView;
    public final ProgressBar progressBar;
    public final FloatingActionButton fab;

    /**
     * The constructor does no checks; inflate is the path that guarantees all three views are
     * non-null.
     */
    public FragmentLayoutBinding(RelativeLayout root, RecyclerView recyclerView, ProgressBar progressBar, FloatingActionButton fab) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
        this.fab = fab;
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    public static FragmentLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // This form never attaches the inflated view to parent.
        return inflate(inflater, parent, false);
    }

    /**
     * The id that was looked up last names the missing view in the exception.
     */
    public static FragmentLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_home, parent, attachToParent);
        // For example, with fab present and progressbar absent, id is R.id.progressbar when the
        // throw is reached.
        int id = R.id.fab;
        FloatingActionButton fab = ViewBindings.findChildViewById(view, id);
        if (fab != null) {
            id = R.id.progressbar;
            ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
            if (progressBar != null) {
                id = R.id.recycler_view;
                RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                if (recyclerView != null) {
                    // The root of fragment_home must be a RelativeLayout; any other root type
                    // fails here with ClassCastException.
                    return new FragmentLayoutBinding((RelativeLayout) view, recyclerView, progressBar, fab);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
