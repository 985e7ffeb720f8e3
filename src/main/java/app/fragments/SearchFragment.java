/*
 * Search screen that runs text queries against a remote endpoint and shows the results in a grid,
 * with a row of genre tags above them. onCreateView binds the views by hand. onViewCreated wires
 * the list, search box, button and tags and then runs an initial search. search() queues a request
 * whose result comes back through FeedCallback modes 0 and 1, which refill items and the adapter.
 * The query field is what is saved and restored across recreation, and the button is hidden 4
 * seconds after scrolling through hideTask on the fragment's handler.
 */
package app.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.cunoraz.tagview.TagView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import actions.ClickHandler;
import adapters.FeedAdapter2;
import app.callbacks.CallbackHolder;
import app.databinding.FragmentSearchBinding;
import app.tags.TagClickListener;
import app.tags.TagColors;
import app.tags.TagItem;
import app.tasks.PostTask;
import ru.calbero.movies.R;
import ru.calbero.movies.model.TagClass;
import ru.calbero.movies.util.ApiStringRequest;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.CustomGridLayoutManager;
import ru.calbero.movies.util.FeedRequestFactory;

public class SearchFragment extends Fragment {
    public final AppController appController;
    /**
     * Current results. The list is created in onViewCreated and then refilled in place by
     * FeedCallback mode 0.
     */
    public ArrayList items;
    /**
     * Query used for the first search and as the fallback when restored state has none.
     */
    public String query = "Пчеловод";
    public FeedAdapter2 adapter;
    public ProgressBar progressBar;
    public ArrayList<TagClass> tags;
    public TagView tagView;
    public RecyclerView recyclerView;
    public FragmentSearchBinding binding;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted on handler by SearchScrollListener and removed again in onStop.
     */
    public FabHider hideTask;

    public SearchFragment() {
        this.appController = AppController.getInstance();
    }

    /**
     * Checks and URL-encodes the query, then queues one feed request built from a full URL with
     * page 1 and no tag.
     */
    public final void search(String rawQuery) {
        AppController controller = this.appController;
        // A null or whitespace-only query sends nothing; for example, "  " only hides the spinner.
        if (rawQuery == null || rawQuery.trim().isEmpty()) {
            this.progressBar.setVisibility(View.GONE);
            Log.d("SearchFragment", "Search string is empty");
            return;
        }
        try {
            // URLEncoder turns spaces into '+' and other reserved characters into percent escapes,
            // so the text can be appended to the query string.
            String encodedQuery = URLEncoder.encode(rawQuery, "UTF-8");
            this.progressBar.setVisibility(View.VISIBLE);
            String searchUrl = "https://api.catalog.example/api_082026.php?op=4&v=49&q=" + encodedQuery;

            // Requests queued under the "search_request" tag are cancelled before the new one is
            // added.
            controller.cancelPendingRequests("search_request");


            ApiStringRequest request = FeedRequestFactory.createFeedRequest(
                    requireContext(),
                    null,
                    1,
                    searchUrl,
                    null,
                    new FeedCallback(this, 0),
                    new FeedCallback(this, 1)
            );

            controller.addToRequestQueue(request);
        } catch (UnsupportedEncodingException e) {
                Log.e("SearchFragment", "URL encoding error: " + e.getMessage());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(requireContext(), "Ошибка кодирования запроса", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search, container, false);
        // id always holds the view currently being looked up, so the first failed lookup falls
        // through to the exception with that id. For example, a missing fab reports R.id.fab's
        // resource name.
        int id = R.id.recycler_view;
        RecyclerView recyclerView = ViewBindings.findChildViewById(root, R.id.recycler_view);
        if (recyclerView != null) {
            id = R.id.app_bar;
            AppBarLayout appBar = ViewBindings.findChildViewById(root, R.id.app_bar);
            if (appBar != null) {
                id = R.id.fab;
                FloatingActionButton fab = ViewBindings.findChildViewById(root, R.id.fab);
                if (fab != null) {
                    // The root itself must be a CoordinatorLayout, or this cast throws.
                    CoordinatorLayout mainContent = (CoordinatorLayout) root;
                    id = R.id.progress_bar;
                    ProgressBar progressbar = ViewBindings.findChildViewById(root, R.id.progress_bar);
                    if (progressbar != null) {
                        id = R.id.search_view;
                        SearchView search = ViewBindings.findChildViewById(root, R.id.search_view);
                        if (search != null) {
                            id = R.id.tag_view;
                            TagView tagview = ViewBindings.findChildViewById(root, R.id.tag_view);
                            if (tagview != null) {
                                this.binding = new FragmentSearchBinding(mainContent, recyclerView, appBar, fab, progressbar, search, tagview);
                                return mainContent;
                            }
                        }
                    }
                }
            }
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Only the binding is released; the view fields set in onViewCreated still refer to the
        // old views.
        binding = null;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onViewCreated and onViewStateRestored both read the query back under this same key.
        outState.putString("search_query", query);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Leaving the screen cancels search requests and the pending button hide.
        appController.cancelPendingRequests("search_request");
        handler.removeCallbacks(hideTask);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int span = Integer.parseInt(AppController.getInstance().isSpan());
        // A fresh list is made each time the view is created, so results shown by a previous view
        // are dropped.
        items = new ArrayList();
        Context context = requireContext();
        ArrayList arrayList = items;
        adapter = new FeedAdapter2(context, arrayList);
        progressBar = (ProgressBar) binding.progressBar;
        progressBar.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) binding.recyclerView;
        this.recyclerView = recyclerView;
        tagView = (TagView) binding.tagView;
        requireContext();
        this.recyclerView.setLayoutManager(new CustomGridLayoutManager(span));
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemViewCacheSize(20);
        this.recyclerView.setFocusable(true);
        this.recyclerView.setClickable(true);
        this.recyclerView.setAdapter(adapter);
        SearchView searchView = (SearchView) binding.searchView;
        searchView.setOnQueryTextListener(new CallbackHolder(this, 14));
        FloatingActionButton fab = (FloatingActionButton) binding.fab;
        fab.setOnClickListener(new ClickHandler(this, 2));
        // This FabHider is shared through the hideTask field by the scroll listener and onStop.
        this.hideTask = new FabHider(fab, 1);
        this.recyclerView.addOnScrollListener(new SearchScrollListener(this, fab));
        binding.appBar.post(new PostTask(this, 7));
        // onViewCreated runs before onViewStateRestored, so the saved query is read straight from
        // the bundle here. On a first start the field's default is used.
        search(savedInstanceState != null ? savedInstanceState.getString("search_query", this.query) : this.query);
        this.tags = new ArrayList<>();
        try {
            // Each entry pairs a display name with a comma-separated search code, and TagClass is
            // built from the code and the name in that order.
            JSONArray jsonArray = new JSONArray("[ \n" +
                    "{\"name\": \"Комедии\", \"code\": \"комедия\"}, \n" +
                    "{\"name\": \"Триллеры\", \"code\": \"триллер\"}, \n" +
                    "{\"name\": \"Детективы\", \"code\": \"детектив, криминал\"}, \n" +
                    "{\"name\": \"Ужасы\", \"code\": \"ужасы\"}, \n" +
                    "{\"name\": \"Боевики\", \"code\": \"боевик, приключения\"}, \n" +
                    "{\"name\": \"Мелодрамы\", \"code\": \"драма, мелодрама\"}, \n" +
                    "{\"name\": \"Фантастика\", \"code\": \"фантастика, катастрофа\"}, \n" +
                    "{\"name\": \"Фэнтези\", \"code\": \"фэнтези\"}, \n" +
                    "{\"name\": \"Документальные\", \"code\": \"документ, documentary\"}, \n" +
                    "{\"name\": \"Видеоклипы\", \"code\": \"клип, music\"}, \n" +
                    "{\"name\": \"Мультфильмы\", \"code\": \"мульт, cartoon\"} \n" +
                    "]");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                if (obj != null) {
                    String code = obj.optString("code", "");
                    String name = obj.optString("name", "");
                    // Entries missing either field are logged and skipped. A JSONException stops
                    // parsing but keeps the tags added before it.
                    if (!code.isEmpty() && !name.isEmpty()) {
                        this.tags.add(new TagClass(code, name));
                    } else {
                        Log.w("---", "Пропущен тег с индексом " + i + ": пустое имя или код");
                    }
                } else {
                    Log.w("---", "Элемент с индексом " + i + " равен null");
                }
            }
        } catch (JSONException e) {
            Log.e("---", "Ошибка парсинга тегов: " + e.getMessage(), e);
            Toast.makeText(getContext(), "Ошибка загрузки тегов", Toast.LENGTH_SHORT).show();
        }
        final ArrayList tags = new ArrayList<>();
        // Each TagClass becomes a TagItem with text size 14, max width 100 and the shared
        // TagColors defaults.
        for (TagClass item : this.tags) {
            String name = item.getName();
            TagItem tag = new TagItem();
            int defaultTextColor = TagColors.textColor;
            int defaultColor = TagColors.color;
            int defaultBorderColor = TagColors.borderColor;
            int defaultFillColor = TagColors.fillColor;
            int defaultAccentColor = TagColors.accentColor;

            tag.name = name;
            tag.textColor = defaultTextColor;
            tag.textSize = 14.0f;
            tag.color = defaultColor;
            tag.borderColor = defaultBorderColor;
            tag.maxWidth = 100.0f;
            try {
                // The colour comes from TagClass. If parseColor rejects it, the tag falls back to
                // gray rather than the default colour.
                tag.color = Color.parseColor(item.getColor());
            } catch (IllegalArgumentException e) {
                Log.w("---", "Неверный цвет для тега " + item.getName() + ": " + item.getColor());
                tag.color = Color.GRAY;
            }
            tags.add(tag);
        }
        // Replace the tag list, redrawing after each added tag
        tagView.tags = new ArrayList<>();
        // With no tags, drawTags() still runs once on the emptied list.
        if (tags.isEmpty()) {
            tagView.drawTags();
        }
        for (Object o : tags) {
            TagItem tagItem = (TagItem) o;
            tagView.tags.add(tagItem);
            tagView.drawTags();
        }
        tagView.setOnTagClickListener(new TagClickListener(this, searchView));
        // When the controller's search setting is off, the tag row is hidden, but the tags are
        // still built and drawn.
        if (!appController.isSearch())
            tagView.setVisibility(View.GONE);
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores only the query field. The search for the restored value was already started
            // in onViewCreated.
            this.query = savedInstanceState.getString("search_query", "Пчеловод");
        }
    }
}
