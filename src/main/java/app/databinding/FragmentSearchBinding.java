/*
 * Inflates fragment_search and binds its app bar, floating button, progress bar, RecyclerView,
 * SearchView and TagView. The lookups run in that order, each nested in the previous one's
 * success. The first missing view therefore skips the rest and falls through to one
 * NullPointerException naming it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cunoraz.tagview.TagView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.calbero.movies.R;

/**
 * Views of the search layout (fragment_search).
 */
public final class FragmentSearchBinding implements ViewBinding {
    public final CoordinatorLayout root;
    public final RecyclerView recyclerView;
    public final AppBarLayout appBar;
    public final FloatingActionButton fab;
    public final ProgressBar progressBar;
    public final SearchView searchView;
    /**
     * TagView comes from the com.cunoraz.tagview library; like the other views, it is never null
     * after inflate.
     */
    public final TagView tagView;

    /**
     * Parameter order differs from lookup order: recyclerView comes before appBar here.
     */
    public FragmentSearchBinding(CoordinatorLayout root, RecyclerView recyclerView, AppBarLayout appBar, FloatingActionButton fab,
                                 ProgressBar progressBar, SearchView searchView, TagView tagView) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.appBar = appBar;
        this.fab = fab;
        this.progressBar = progressBar;
        this.searchView = searchView;
        this.tagView = tagView;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * The id that was looked up last names the missing view in the exception.
     */
    public static FragmentSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_search, parent, attachToParent);
        int id = R.id.app_bar;
        AppBarLayout appBar = ViewBindings.findChildViewById(view, id);
        if (appBar != null) {
            id = R.id.fab;
            FloatingActionButton fab = ViewBindings.findChildViewById(view, id);
            if (fab != null) {
                // This layout's id is progress_bar, not the progressbar id used by fragment_home.
                id = R.id.progress_bar;
                ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
                if (progressBar != null) {
                    id = R.id.recycler_view;
                    RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                    if (recyclerView != null) {
                        id = R.id.search_view;
                        SearchView searchView = ViewBindings.findChildViewById(view, id);
                        if (searchView != null) {
                            id = R.id.tag_view;
                            TagView tagView = ViewBindings.findChildViewById(view, id);
                            if (tagView != null) {
                                // The root must be a CoordinatorLayout, or this cast throws
                                // ClassCastException.
                                return new FragmentSearchBinding((CoordinatorLayout) view, recyclerView, appBar, fab, progressBar, searchView, tagView);
                            }
                        }
                    }
                }
            }
        }
        // For example, with every view up to recycler_view present and search_view absent, id
        // holds R.id.search_view here and tag_view is never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
