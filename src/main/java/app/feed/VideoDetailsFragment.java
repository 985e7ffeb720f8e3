package app.feed;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.widget.FrameLayout;

import androidx.collection.f_2;
import androidx.fragment.app.N_2;
import androidx.leanback.widget.C0_2;
import androidx.leanback.widget.I_2;
import androidx.leanback.widget.K_2;
import androidx.leanback.widget.L0_2;
import androidx.leanback.widget.M0;
import androidx.leanback.widget.M_2;
import androidx.leanback.widget.d_2;
import androidx.leanback.widget.g_2;
import androidx.leanback.widget.p1_2;
import androidx.leanback.widget.q0_2;
import androidx.leanback.widget.r0_2;
import androidx.leanback.widget.x0_2;
import androidx.leanback.widget.z0_2;
import androidx.leanback.widget.z_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.impl.L2_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import F1.e_2;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.AdHelper;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.Episode;

public class VideoDetailsFragment extends androidx.leanback.app.A_2 {
  /**
   * This is static, so it holds the id of the last details screen created, across all instances.
   */
  public static int currentVideoId;
  public p1_2 adapter;
  public androidx.leanback.widget.h rowAdapter;
  public MyDB db;
  public Feed feed;
  public z_2 detailsRow;
  public BannerAdView bannerAd;
  public final AppController appController = AppController.getInstance();
  public int watchedState;

  /**
   * A category containing "сериал" selects the series card colour. Each card carries the episode
   * title, the episode link and the feed title.
   */
  public static void addEpisodesRow(VideoDetailsFragment f, ArrayList<Episode> episodes) {
    final androidx.leanback.widget.h episodeRowAdapter = new androidx.leanback.widget.h(new CardPresenter(f.feed.getCategory() != null && f.feed.getCategory().toLowerCase().contains("сериал")));
    for (Episode ep : episodes) {
      episodeRowAdapter.n(new CardItem(ep.title, ep.link, f.feed.getTitle()));
    }
    Log.i("VideoDetailsFragment", "Adding ListRow with " + episodeRowAdapter.c.size() + " items");

    e_2 headerItem = new e_2("Доступные серии", false);
    x0_2 episodesRow = new x0_2(headerItem, episodeRowAdapter);
    f.rowAdapter.n(episodesRow);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.i("VideoDetailsFragment", "onCreate");
    db = AppController.getInstance().getDb();
    // ID and VIEWS must be present and numeric, and LOGO must be present, or parsing throws. With
    // no extras at all, the activity finishes and every later field stays null.
    Bundle extras = requireActivity().getIntent().getExtras();
    if (extras != null) {
      feed = new Feed();
      feed.setLink(extras.getString("LINK"));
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
    z_2 details = new z_2(null);
    g_2 presenter = new g_2();
    details.e = presenter;
    androidx.leanback.widget.h actionAdapter = new androidx.leanback.widget.h(presenter);
    details.f = actionAdapter;
    details.b = feed;
    if (feed == null) {
      throw new IllegalArgumentException("Object cannot be null");
    }
    detailsRow = details;
    // The poster loads asynchronously, scaled to 300x400 and centre-cropped, and is delivered to
    // ImageTarget.
    Glide.with(requireContext()).asBitmap().load(feed.getImageUrl()).placeholder(ru.calbero.movies.R.drawable.default_background).diskCacheStrategy(DiskCacheStrategy.ALL).apply((new RequestOptions()).override(300, 400).centerCrop()).into(new ImageTarget(this, 2));
    // watchedState stays 0 when no row is found or the query throws, and any error is swallowed.
    try {
      Cursor viewed_videos = db.getOneData(String.valueOf(feed.getId()));
      if (viewed_videos != null) {
        watchedState = viewed_videos.getInt(0);
        viewed_videos.close();
      }
    } catch (Throwable ignored) {
    }
    adapter = new p1_2();
      adapter.a_5 = new C0_2();
      adapter.c = new SparseArray();
    Feed selectedFeed = feed;
    // Series get an extra action under key 2, next to Watch (1) and Download (5).
    if (selectedFeed.getCategory() != null && selectedFeed.getCategory().toLowerCase().contains("сериал")) {
      adapter.n(2, new d_2(2L, getString(ru.calbero.movies.R.string.list_series)));
    }
    adapter.n(1, new d_2(1L, getString(ru.calbero.movies.R.string.watch_title)));
    adapter.n(5, new d_2(5L, getString(ru.calbero.movies.R.string.watch_download)));
    updateWatchAction();
    // Attach the actions adapter to the details row and refresh the bound view holders.
    z_2 detailsRow = this.detailsRow;
    // Bound holders are rebound only when the adapter actually changes. Cleared weak references
    // are removed, and i is decremented so the next entry is not skipped.
    if (adapter != detailsRow.f) {
      detailsRow.f = adapter;
      if ((M0)adapter.b == null) {
        adapter.l(detailsRow.e);
      }
      if (detailsRow.d != null) {
        for (int i = 0; i < detailsRow.d.size(); ++i) {
          I_2 vh = (I_2) ((WeakReference) detailsRow.d.get(i)).get();
          if (vh == null) {
            detailsRow.d.remove(i);
            --i;
          } else {
            vh.a.v.g(detailsRow.f);
            vh.a.r.setAdapter(vh.a.v);
            vh.a.u = vh.a.v.getItemCount();
          }
        }
      }
    }

    K_2 detailsPresenter = new K_2(new CardPresenter2(this, 1));
    // Shared element transition for the "hero" view, released after a timeout.
    M_2 wrapper = new M_2();
    wrapper.a = new WeakReference<>(null);
    wrapper.e = true;
    N_2 act = requireActivity();
    String s = "hero";
    // The activity and the name must both be set or both be unset.
    if (act == null && !TextUtils.isEmpty(s) || act != null && TextUtils.isEmpty(s)) {
      throw new IllegalArgumentException();
    }
    // It re-registers only when the activity or the name changed, so repeated calls do not post
    // another delayed task.
    if (act != wrapper.b || !TextUtils.equals(s, wrapper.d)) {
      wrapper.b = act;
      wrapper.d = s;
      wrapper.e = act.getWindow().getSharedElementEnterTransition() != null;
      y.a_2.b(wrapper.b);
      Handler h = new Handler();
      Runnable r = new B0.l_2(wrapper);
      h.postDelayed(r, 5000);
    }
    detailsPresenter.k = wrapper;
    detailsPresenter.i = z.h.getColor(requireContext(), ru.calbero.movies.R.color.default_background);
    detailsPresenter.j = true;
    z0_2 clickPresenter = new z0_2(0);
    clickPresenter.h = false;
    clickPresenter.d = true;
    androidx.leanback.app.k_2 presenterSelector = new androidx.leanback.app.k_2();
    presenterSelector.c(z_2.class, detailsPresenter);
    presenterSelector.c(x0_2.class, clickPresenter);
    // The details row is added first, so it sits above any episode rows added later.
    rowAdapter = new androidx.leanback.widget.h(presenterSelector);
    rowAdapter.n(detailsRow);
    androidx.leanback.widget.h r = this.rowAdapter;
    R = r;
    // Item alignment for the details overview presenters.
    M0 pra = (M0)r.b;
    L0_2[] pr = pra.b();
    if (pr != null) {
      for (int i = 0; i < pr.length; i++) {
        L0_2 p = pr[i];
        if (p instanceof K_2) {
          K_2 p1 = (K_2)p;
          r0_2 se = new r0_2();
          q0_2[] transList = new q0_2[2];
          q0_2 trans = new q0_2();
          trans.a = ru.calbero.movies.R.id.details_overview;
          trans.c = -getResources().getDimensionPixelSize(ru.calbero.movies.R.dimen.details_rows_fade_distance);
          transList[0] = trans;
          trans.a(0);
          q0_2 trans2 = new q0_2();
          trans2.a = ru.calbero.movies.R.id.details_overview;
          trans2.b = ru.calbero.movies.R.id.details_overview_description;
          trans2.c = -getResources().getDimensionPixelSize(ru.calbero.movies.R.dimen.details_rows_above_fade_distance);
          transList[1] = trans2;
          trans2.a(0);
          se.a = transList;
          if (p1.b == null) {
            p1.b = new f_2(0);
          }
          p1.b.put(r0_2.class, se);
        }
      }
    } else {
      String s1 = "DetailsSupportFragment";
      Log.e(s1, "PresenterSelector.getPresenters() not implemented");
    }
    // The adapter is handed over only if the child fragment already exists.
    androidx.leanback.app.c_2 fragment = Q;
    if (fragment != null) {
      fragment.l(this.rowAdapter);
    }
    AppController appController = this.appController;
    boolean pro = appController.isPro();
    L2_2 click2 = new L2_2(pro, 3, this);
    detailsPresenter.h = click2;
    VideoDetailsListener listener = new VideoDetailsListener(this);
    // The listener is replaced and forwarded only when it differs from the current one.
    if (U != listener) {
      U = listener;
      androidx.leanback.app.M_2 fr = Q;
      if (fr != null) {
        fr.t(listener);
      }
    }
    VideoDetailsListener episodesListener = new VideoDetailsListener(this);
    T = episodesListener;
    Context ctx = requireContext();
    bannerAd = new BannerAdView(ctx);
    bannerAd.setId(ru.calbero.movies.R.id.banner_ad_view);
    // The banner is never focusable, so D-pad focus stays on the details rows.
    bannerAd.setFocusable(false);
    bannerAd.setFocusableInTouchMode(false);
    Log.d("VideoDetailsFragment", "Banner ad focus disabled");
    DisplayMetrics displayMetrics = requireContext().getResources().getDisplayMetrics();
    int width = displayMetrics.widthPixels;
    // Height is fixed at 100 dp, and width is converted to dp for the ad size. For example, 1920
    // px at density 2.0 gives 200 px high and 960 dp wide.
    int height = (int)(100.0f * displayMetrics.density);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
    params.gravity = 81;
    bannerAd.setLayoutParams(params);
    bannerAd.setBackgroundColor(z.h.getColor(requireContext(), ru.calbero.movies.R.color.default_background));
    int widthDp = (int)((float)width / displayMetrics.density);
    bannerAd.setAdSize(BannerAdSize.stickySize(requireContext(), widthDp));
    requireActivity().addContentView(bannerAd, params);
    AdHelper.showBanner(requireContext(), requireActivity());
    Log.d("VideoDetailsFragment", "Banner ad setup: " + width + "x" + height + "px (" + widthDp + "x60dp)");
    currentVideoId = feed.getId();
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // bannerAd is null when onCreate returned early for missing extras.
    if (bannerAd != null) {
      bannerAd.destroy();
    }
  }

  /**
   * Both actions are stored under key 3, so the new one replaces the other. Watched items
   * (watchedState > 0) show id 4, and all others show id 3.
   */
  public final void updateWatchAction() {
    if (watchedState > 0) {
      adapter.n(3, new d_2(4L, getString(ru.calbero.movies.R.string.unwatch_title)));
    } else {
      adapter.n(3, new d_2(3L, getString(ru.calbero.movies.R.string.watched_title)));
    }
    adapter.j(3, 1);
  }
}
