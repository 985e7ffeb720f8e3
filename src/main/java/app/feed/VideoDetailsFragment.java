/*
 * Builds a Leanback details page for one video from the launching activity's intent extras.
 * onCreate fills a Feed, loads its poster through Glide, reads the favourite flag from the
 * database and fills a sparse actions adapter. It also places a details row in rowAdapter, wires
 * action, item-click and item-selection listeners, and attaches a banner ad to the activity.
 * addEpisodesRow appends a row of episode cards to rowAdapter, so onCreate must have set feed and
 * rowAdapter first. updateFavoriteAction reads favoriteState and rewrites the favourite button.
 */
package app.feed;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.FullWidthDetailsOverviewSharedElementHelper;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.SparseArrayObjectAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;

import java.util.ArrayList;
import java.util.Objects;

import headers.RowHeader;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.AdHelper;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.Episode;

public class VideoDetailsFragment extends DetailsSupportFragment {
  /**
   * Static, so every instance shares it. Each onCreate that completes overwrites it with its feed
   * id, and a run that returns early for missing extras leaves the previous value.
   */
  public static int currentVideoId;
  public SparseArrayObjectAdapter adapter;
  public ArrayObjectAdapter rowAdapter;
  public MyDB db;
  public Feed feed;
  public DetailsOverviewRow detailsRow;
  public BannerAdView bannerAd;
  public final AppController appController = AppController.getInstance();
  /**
   * Read from the first column of the database row for this feed id; updateFavoriteAction treats
   * any value above zero as a favourite.
   */
  public int favoriteState;

  public static void addEpisodesRow(VideoDetailsFragment f, ArrayList<Episode> episodes) {
    // Series detection uses the same lower-cased "сериал" test as the extra action in onCreate,
    // and a null category gives false.
    final ArrayObjectAdapter episodeRowAdapter = new ArrayObjectAdapter(new EpisodeCardPresenter(f.feed.getCategory() != null && f.feed.getCategory().toLowerCase().contains("сериал")));
    for (Episode ep : episodes) {
      // Each card carries the episode title and link plus the show title, so every card in the row
      // shares the third value.
      episodeRowAdapter.add(new CardItem(ep.title, ep.link, f.feed.getTitle()));
    }
    Log.i("VideoDetailsFragment", "Adding ListRow with " + episodeRowAdapter.size() + " items");

    RowHeader headerItem = new RowHeader("Доступные серии", false);
    ListRow episodesRow = new ListRow(headerItem, episodeRowAdapter);
    f.rowAdapter.add(episodesRow);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.i("VideoDetailsFragment", "onCreate");
    db = AppController.getInstance().getDb();
    // Without extras the activity is finished and nothing else is built, so adapter, rowAdapter
    // and bannerAd stay null.
    Bundle extras = requireActivity().getIntent().getExtras();
    if (extras != null) {
      feed = new Feed();
      feed.setLink(extras.getString("LINK"));
      // ID and VIEWS must be present and numeric: a missing one throws NullPointerException, a
      // non-numeric one throws NumberFormatException, and onCreate stops there. LOGO must also be
      // present.
      feed.setId(Integer.parseInt(Objects.requireNonNull(extras.getString("ID"))));
      feed.setTime(extras.getString("DATE"));
      feed.setViews(Integer.parseInt(Objects.requireNonNull(extras.getString("VIEWS"))));
      feed.setImageUrl(Objects.requireNonNull(extras.getString("LOGO")));
      feed.setName(extras.getString("AUTHOR"));
      feed.setTitle(extras.getString("TITLE"));
      feed.setCategory(extras.getString("CATEGORY"));
    } else {
      Log.e("VideoDetailsFragment", "No intent extras found!");
      requireActivity().finish();
      return;
    }
    detailsRow = new DetailsOverviewRow(feed);
    // The poster is centre-cropped to 300 by 400 px, cached on disk in every form, and handed to
    // an ImageTarget given this fragment.
    Glide.with(requireContext()).asBitmap().load(feed.getImageUrl()).placeholder(ru.calbero.movies.R.drawable.default_background).diskCacheStrategy(DiskCacheStrategy.ALL).apply((new RequestOptions()).override(300, 400).centerCrop()).into(new ImageTarget(this, 2));
    // favoriteState stays 0 when no favourite row is found or the query throws, and any error is swallowed.
    try {
      Cursor viewed_videos = db.getOneData(String.valueOf(feed.getId()));
      if (viewed_videos != null) {
        favoriteState = viewed_videos.getInt(0);
        viewed_videos.close();
      }
    } catch (Throwable ignored) {
    }
    adapter = new SparseArrayObjectAdapter();
    Feed selectedFeed = feed;
    // Series get an extra action under key 2, next to Watch (1) and Back (5).
    if (selectedFeed.getCategory() != null && selectedFeed.getCategory().toLowerCase().contains("сериал")) {
      // SparseArrayObjectAdapter keeps items in key order, so the buttons read Watch (1), series
      // list (2), favourite (3), Back (5) whatever order they are set in.
      adapter.set(2, new Action(2L, getString(ru.calbero.movies.R.string.list_series)));
    }
    adapter.set(1, new Action(1L, getString(ru.calbero.movies.R.string.watch_title)));
    adapter.set(5, new Action(5L, getString(ru.calbero.movies.R.string.back)));
    updateFavoriteAction();
    // Attach the actions adapter to the details row and refresh the bound view holders.
    detailsRow.setActionsAdapter(adapter);

    FullWidthDetailsOverviewRowPresenter detailsPresenter = new FullWidthDetailsOverviewRowPresenter(new TextPresenter(this, 1));
    // Shared element transition for the "hero" view, released after a timeout.
    FullWidthDetailsOverviewSharedElementHelper wrapper = new FullWidthDetailsOverviewSharedElementHelper();
    wrapper.setSharedElementEnterTransition(requireActivity(), "hero");
    detailsPresenter.setListener(wrapper);
    detailsPresenter.setBackgroundColor(ContextCompat.getColor(requireContext(), ru.calbero.movies.R.color.default_background));
    ListRowPresenter clickPresenter = new ListRowPresenter(0);
    clickPresenter.setShadowEnabled(false);
    clickPresenter.setSelectEffectEnabled(true);
    // Rows are matched to presenters by class: the details row uses detailsPresenter, and the
    // episode ListRows later added by addEpisodesRow use clickPresenter.
    ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
    presenterSelector.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);
    presenterSelector.addClassPresenter(ListRow.class, clickPresenter);
    rowAdapter = new ArrayObjectAdapter(presenterSelector);
    rowAdapter.add(detailsRow);
    // Also sets the item alignment of the details overview presenter.
    setAdapter(rowAdapter);
    AppController appController = this.appController;
    boolean pro = appController.isPro();
    // The pro flag is read once here and passed by value, so a later change in pro status does not
    // reach this listener.
    DetailsActionClickListener click2 = new DetailsActionClickListener(pro, this);
    detailsPresenter.setOnActionClickedListener(click2);
    VideoDetailsListener listener = new VideoDetailsListener(this);
    setOnItemViewClickedListener(listener);
    VideoDetailsListener episodesListener = new VideoDetailsListener(this);
    setOnItemViewSelectedListener(episodesListener);
    Context ctx = requireContext();
    bannerAd = new BannerAdView(ctx);
    bannerAd.setId(ru.calbero.movies.R.id.adView);
    // Both focus flags are off, so D-pad navigation cannot move onto the banner.
    bannerAd.setFocusable(false);
    bannerAd.setFocusableInTouchMode(false);
    Log.d("VideoDetailsFragment", "Banner ad focus disabled");
    DisplayMetrics displayMetrics = requireContext().getResources().getDisplayMetrics();
    int width = displayMetrics.widthPixels;
    // 100 dp in pixels; at density 2.0 this gives 200 px.
    int height = (int)(100.0f * displayMetrics.density);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
    params.gravity = 81;
    bannerAd.setLayoutParams(params);
    bannerAd.setBackgroundColor(ContextCompat.getColor(requireContext(), ru.calbero.movies.R.color.default_background));
    // Screen width converted back to dp for the sticky banner size, e.g. 1920 px at density 2.0
    // gives 960 dp.
    int widthDp = (int)((float)width / displayMetrics.density);
    bannerAd.setAdSize(BannerAdSize.stickySize(requireContext(), widthDp));
    // The banner is added to the activity's content rather than the fragment's view, so the
    // fragment's own view teardown does not include it.
    requireActivity().addContentView(bannerAd, params);
    AdHelper.showBanner(requireContext(), requireActivity());
    Log.d("VideoDetailsFragment", "Banner ad setup: " + width + "x" + height + "px (" + widthDp + "x60dp)");
    currentVideoId = feed.getId();
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // bannerAd is still null if onCreate returned early for missing extras.
    if (bannerAd != null) {
      bannerAd.destroy();
    }
  }

  /**
   * Both actions are stored under key 3, so the new one replaces the other. Favourites
   * (favoriteState > 0) show id 4 (remove), and all others show id 3 (add).
   */
  public final void updateFavoriteAction() {
    if (favoriteState > 0) {
      adapter.set(3, new Action(4L, getString(ru.calbero.movies.R.string.remove_fav)));
    } else {
      adapter.set(3, new Action(3L, getString(ru.calbero.movies.R.string.add_fav)));
    }
  }
}
