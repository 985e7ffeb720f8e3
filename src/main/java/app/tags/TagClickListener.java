/*
 * Tag cloud click listener tied to one SearchFragment and its SearchView; it maps the clicked
 * position back to the fragment's tag list.
 */
package app.tags;

import androidx.appcompat.widget.SearchView;

import com.cunoraz.tagview.TagView;

import app.fragments.SearchFragment;

/**
 * A click on a genre tag searches for the tag's code. The query is submitted through the search
 * box, so it runs the same way as a typed query.
 */
public final class TagClickListener implements TagView.OnTagClickListener {
    public final SearchFragment fragment;
    public final SearchView searchView;

    public TagClickListener(SearchFragment fragment, SearchView searchView) {
        this.fragment = fragment;
        this.searchView = searchView;
    }

    /**
     * setQuery with true submits the query, which fires the SearchView's submit listener. position
     * must be within fragment.tags, or get throws.
     */
    @Override
    public final void onTagClick(TagItem tag, int position) {
        // The cloud shows the tags in the order of fragment.tags.
        searchView.setQuery(fragment.tags.get(position).getCode(), true);
    }
}
