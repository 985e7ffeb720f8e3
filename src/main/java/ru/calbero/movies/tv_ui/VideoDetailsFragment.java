/*
 * Shows a TV details screen for one feed item and lets the user play it, pick a linked episode or
 * toggle it as a favorite. onCreate rebuilds a Feed from the host activity's intent extras, builds
 * an overview row with poster, actions and description, and overlays a bottom banner ad. Binding
 * the description queues a network request keyed by the static URL_ID; its callback rewrites the
 * body text and, when links come back, adds or replaces a second row of link cards. The favorite
 * state lives in status, read from MyDB at setup, flipped by the favorite action and mirrored into
 * the action label by updateFavAction. The watch action and link-card clicks both open
 * ClickedActivity with the same set of feed extras.
 */
package ru.calbero.movies.tv_ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.FullWidthDetailsOverviewSharedElementHelper;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.SparseArrayObjectAdapter;

import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;

import java.util.List;
import java.util.Objects;

import ru.calbero.movies.R;
import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.RequestHelper;
import ru.calbero.movies.util.AdHelper;

public class VideoDetailsFragment extends DetailsSupportFragment {
    /**
     * Action ids that double as keys in the SparseArrayObjectAdapter, which orders actions by key:
     * watch 1, series 2, favorite slot 3, back 5. ACTION_RFAV is used only as an id, never as a
     * key; the slot at key ACTION_FAV holds either the add or the remove action.
     */
    private static final int ACTION_WATCH = 1;
    private static final int ACTION_SERIES = 2;
    private static final int ACTION_FAV = 3;
    private static final int ACTION_RFAV = 4;
    private static final int ACTION_BACK = 5;

    private static final String TAG = "VideoDetailsFragment";

    private Feed mSelectedFeed;
    /**
     * Static, so it is shared by every instance of this fragment and a later instance overwrites
     * it. The description presenter reads it to decide whether to send its request.
     */
    private static int URL_ID;
    private DetailsOverviewRow detailsOverviewRow;
    private ArrayObjectAdapter mainAdapter;
    private BannerAdView mAdView;
    /**
     * Greater than 0 means the item is stored as a favorite. It stays 0 when no row is found or
     * the lookup fails, so the add label shows.
     */
    private int status;
    private SparseArrayObjectAdapter actionsAdapter;
    private MyDB db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        // Opened here and replaced on each favorite toggle; onDestroy closes whichever instance
        // the field holds last.
        db = new MyDB(requireContext());

        // Extras come from the activity that hosts this fragment, not from fragment arguments. ID
        // and VIEWS must be non-null integer strings, or parseInt or requireNonNull throws and
        // creation fails; LOGO must be non-null, and the remaining extras may be null.
        Bundle extras = requireActivity().getIntent().getExtras();
        if (extras != null) {
            mSelectedFeed = new Feed();
            mSelectedFeed.setLink(extras.getString("LINK"));
            mSelectedFeed.setId(Integer.parseInt(Objects.requireNonNull(extras.getString("ID"))));
            mSelectedFeed.setTime(extras.getString("DATE"));
            mSelectedFeed.setViews(Integer.parseInt(Objects.requireNonNull(extras.getString("VIEWS"))));
            mSelectedFeed.setImageUrl(Objects.requireNonNull(extras.getString("LOGO")));
            mSelectedFeed.setName(extras.getString("AUTHOR"));
            mSelectedFeed.setTitle(extras.getString("TITLE"));
            mSelectedFeed.setCategory(extras.getString("CATEGORY"));
            // The adapter is set before URL_ID is assigned. The description is bound only once
            // views exist, after onCreate returns, so the presenter already sees the new id.
            setupDetailsOverviewRow();
            setupBannerAd();
            URL_ID = mSelectedFeed.getId();
        } else {
            Log.e(TAG, "No intent extras found!");
            // Without extras nothing is set up and mSelectedFeed stays null, so the activity is
            // closed rather than showing an empty screen.
            requireActivity().finish();
        }
    }

    private void setupDetailsOverviewRow() {
        detailsOverviewRow = new DetailsOverviewRow(mSelectedFeed);

        // Loads the poster asynchronously as a bitmap cropped to 300 by 400 pixels and hands it to
        // the row when ready. onLoadCleared does nothing, so the row keeps the last bitmap it
        // received.
        Glide.with(requireContext())
                .asBitmap()
                .load(mSelectedFeed.getImageUrl())
                .placeholder(R.drawable.outline_hourglass_bottom_20)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(new RequestOptions()
                        .override(300, 400)
                        .centerCrop())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        detailsOverviewRow.setImageBitmap(requireContext(), resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

        try {
            // status takes the first column of the returned cursor. Any failure in this lookup is
            // swallowed, leaving status at 0.
            Cursor cursor = db.getOneData(String.valueOf(mSelectedFeed.getId()));
            if (cursor != null) {
                status = cursor.getInt(0);
                cursor.close();
            }
        } catch (Throwable ignored) {}

        actionsAdapter = new SparseArrayObjectAdapter();
        // The series action exists only for serial categories; its click scrolls to the link row
        // built later by the description callback.
        if (isSerial(mSelectedFeed)) {
            actionsAdapter.set(ACTION_SERIES, new Action(ACTION_SERIES, getString(R.string.series)));
        }
        actionsAdapter.set(ACTION_WATCH, new Action(ACTION_WATCH, getString(R.string.watch)));
        actionsAdapter.set(ACTION_BACK, new Action(ACTION_BACK, getString(R.string.back)));
        // Must run after actionsAdapter exists, because it writes the favorite slot into it.
        updateFavAction();

        detailsOverviewRow.setActionsAdapter(actionsAdapter);

        // The overview row gets its own presenter with the description presenter inside; the
        // helper runs the shared element enter transition named "hero".
        final FullWidthDetailsOverviewRowPresenter rowPresenter = new FullWidthDetailsOverviewRowPresenter(
                new DetailsDescriptionPresenter());
        FullWidthDetailsOverviewSharedElementHelper helper = new FullWidthDetailsOverviewSharedElementHelper();
        helper.setSharedElementEnterTransition(requireActivity(), "hero");
        rowPresenter.setListener(helper);
        rowPresenter.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.default_background));

        // Link-card row presenter with focus zoom setting 2, no focus dimmer and no shadow.
        ListRowPresenter listRowPresenter = new ListRowPresenter(2, false);
        listRowPresenter.setShadowEnabled(false);
        listRowPresenter.setSelectEffectEnabled(true);

        // Picks the presenter by row class: the overview row always sits at index 0, and the
        // link-card ListRow, once added, sits at index 1.
        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        presenterSelector.addClassPresenter(DetailsOverviewRow.class, rowPresenter);
        presenterSelector.addClassPresenter(ListRow.class, listRowPresenter);

        mainAdapter = new ArrayObjectAdapter(presenterSelector);
        mainAdapter.add(detailsOverviewRow);
        setAdapter(mainAdapter);

        // One listener dispatches every action by its id.
        rowPresenter.setOnActionClickedListener(action -> {
            if (action.getId() == ACTION_WATCH) {
                // Sets the app-wide full screen flag before ClickedActivity is started.
                AppController.getInstance().setOpenFullScreenTV(true);
                Intent intent = new Intent(requireContext().getApplicationContext(), ClickedActivity.class);
                // Only spaces are escaped in the link; no other characters are encoded.
                intent.putExtra("LINK", mSelectedFeed.getLink().replace(" ", "%20"));
                intent.putExtra("WALLPAPER_INFO", String.valueOf(mSelectedFeed.getId()));
                intent.putExtra("WALLPAPER_DATE", mSelectedFeed.getTime());
                intent.putExtra("WALLPAPER_VIEWS", String.valueOf(mSelectedFeed.getViews()));
                intent.putExtra("WALLPAPER_PREVIEW", mSelectedFeed.getImageUrl());
                intent.putExtra("WALLPAPER_NAME", mSelectedFeed.getName());
                intent.putExtra("WALLPAPER_TITLE", mSelectedFeed.getTitle());
                intent.putExtra("WALLPAPER_CATEGORY", mSelectedFeed.getCategory());
                requireContext().startActivity(intent);
                Toast.makeText(requireContext(), mSelectedFeed.getTitle(), Toast.LENGTH_SHORT).show();
            } else if (action.getId() == ACTION_BACK) {
                requireActivity().finish();
            } else if (action.getId() == ACTION_FAV || action.getId() == ACTION_RFAV) {
                // The MyDB in the field, at first the one from onCreate, is closed first. A new
                // MyDB is opened for each toggle and closed right after. The field then
                // points at a closed instance, which onDestroy closes again.
                db.close();
                db = new MyDB(requireContext());
                // Toggles against the stored state: a favorite is deleted by id, otherwise the
                // item is inserted tagged "favorites". status is then flipped locally rather than
                // read back from the database.
                if (status > 0) {
                    db.delete_ID(mSelectedFeed.getId());
                    status = 0;
                } else {
                    db.addNewFav(mSelectedFeed.getId(), mSelectedFeed.getLink(), mSelectedFeed.getTime(),
                            mSelectedFeed.getImageUrl(), mSelectedFeed.getName(), mSelectedFeed.getCategory(),
                            mSelectedFeed.getTitle(), "favorites");
                    status = 1;
                }
                db.close();
                // Swaps the slot to the opposite label now that status has changed.
                updateFavAction();
                Toast.makeText(requireContext(), mSelectedFeed.getTitle(), Toast.LENGTH_SHORT).show();
                // Tells the rest of the app that the favorites list changed, so other screens can
                // reload it.
                AppController.getInstance().notifyFavoritesUpdated();
            } else if (action.getId() == ACTION_SERIES) {
                // The series row exists only after the description request returned at least one
                // link; until then the user gets a toast instead of a scroll.
                if (mainAdapter.size() > 1 && mainAdapter.get(1) instanceof ListRow) {
                    setSelectedPosition(1, true);
                    Log.i(TAG, "Scrolled to series row");
                } else {
                    Log.w(TAG, "Series row not found");
                    Toast.makeText(requireContext(), "Серии еще не загружены", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Only link cards react to clicks. Their URL is passed as is, without the space escaping
        // used by the watch action, alongside the same feed extras.
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {
            if (item instanceof UrlItem) {
                UrlItem urlItem = (UrlItem) item;
                String url = urlItem.getUrl();
                Toast.makeText(requireContext(), mSelectedFeed.getTitle() + " " + urlItem.getTitle(), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(requireContext().getApplicationContext(), ClickedActivity.class);
                intent.putExtra("LINK", url);
                intent.putExtra("WALLPAPER_INFO", String.valueOf(mSelectedFeed.getId()));
                intent.putExtra("WALLPAPER_DATE", mSelectedFeed.getTime());
                intent.putExtra("WALLPAPER_VIEWS", String.valueOf(mSelectedFeed.getViews()));
                intent.putExtra("WALLPAPER_PREVIEW", mSelectedFeed.getImageUrl());
                intent.putExtra("WALLPAPER_NAME", mSelectedFeed.getName());
                intent.putExtra("WALLPAPER_TITLE", mSelectedFeed.getTitle());
                intent.putExtra("WALLPAPER_CATEGORY", mSelectedFeed.getCategory());
                requireContext().startActivity(intent);
            }
        });

        // Each time a ListRow is selected, a key listener is set on its grid, replacing any
        // earlier one. D-pad up on key down jumps back to the overview row and consumes the event;
        // other keys return false and keep default handling.
        setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {
            Log.d(TAG, "Selected row: " + row.getClass().getSimpleName() + ", item: " + (item != null ? item.getClass().getSimpleName() : "null"));
            if (row instanceof ListRow && rowViewHolder instanceof ListRowPresenter.ViewHolder) {
                ListRowPresenter.ViewHolder listRowViewHolder = (ListRowPresenter.ViewHolder) rowViewHolder;
                HorizontalGridView gridView = listRowViewHolder.getGridView();
                if (gridView != null) {
                    gridView.setOnKeyListener((view, keyCode, event) -> {
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            setSelectedPosition(0, true);
                            Log.d(TAG, "DPAD_UP pressed in ListRow, moving focus to DetailsOverviewRow");
                            return true;
                        }
                        return false;
                    });
                }
            }
        });
    }

    /**
     * The banner is added to the activity's content view, not to the fragment's view, and is made
     * unfocusable so D-pad navigation never lands on it.
     */
    private void setupBannerAd() {
        mAdView = new BannerAdView(requireContext());
        mAdView.setId(R.id.adView);
        mAdView.setFocusable(false);
        mAdView.setFocusableInTouchMode(false);
        Log.d(TAG, "Banner ad focus disabled");

        DisplayMetrics displayMetrics = requireContext().getResources().getDisplayMetrics();
        int widthPx = displayMetrics.widthPixels;
        // 100 dp in pixels: at density 2.0 this gives 200 px. The width is the full screen width
        // in pixels.
        int heightPx = (int) (displayMetrics.density * 100.0f);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                widthPx,
                heightPx
        );
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mAdView.setLayoutParams(layoutParams);

        mAdView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.default_background));

        // Converts the width back to dp for the sticky size, for example 1920 px at density 2.0
        // gives 960 dp.
        int adWidthDp = (int) (widthPx / displayMetrics.density);
        mAdView.setAdSize(BannerAdSize.stickySize(requireContext(), adWidthDp));

        // Overlays the banner on the activity root, anchored bottom-center by the layout params.
        requireActivity().addContentView(mAdView, layoutParams);
        AdHelper.showBanner(requireContext(), requireActivity());

        Log.d(TAG, "Banner ad setup: " + widthPx + "x" + heightPx + "px (" + adWidthDp + "x60dp)");
    }

    /**
     * The slot keyed ACTION_FAV always holds one favorite action. Its id is ACTION_RFAV with the
     * remove label while status is positive, otherwise ACTION_FAV with the add label, and the
     * click handler treats both ids alike.
     */
    private void updateFavAction() {
        if (status > 0) {
            actionsAdapter.set(ACTION_FAV, new Action(ACTION_RFAV, getString(R.string.remove_fav)));
        } else {
            actionsAdapter.set(ACTION_FAV, new Action(ACTION_FAV, getString(R.string.add_fav)));
        }
        actionsAdapter.notifyArrayItemRangeChanged(ACTION_FAV, 1);
    }

    /**
     * Case-insensitive substring test on the category, so a category of "Сериалы, драма"
     * lowercases to text containing the word and returns true. A null category returns false.
     */
    private boolean isSerial(Feed feed) {
        return feed.getCategory() != null && feed.getCategory().toLowerCase().contains("сериал");
    }

    /**
     * Builds one card per link, with the link text as title and the feed title as subtitle. Index
     * 1 is replaced when a row already exists there, so repeated callbacks keep a single link row
     * rather than stacking them.
     */
    private void addUrlCards(List<RequestHelper.LinkItem> urls) {
        ArrayObjectAdapter cardAdapter = new ArrayObjectAdapter(new UrlCardPresenter(isSerial(mSelectedFeed)));
        for (RequestHelper.LinkItem linkItem : urls) {
            cardAdapter.add(new UrlItem(linkItem.getText(), linkItem.getUrl(), mSelectedFeed.getTitle()));
        }
        Log.i(TAG, "Adding ListRow with " + cardAdapter.size() + " items");
        HeaderItem header = new HeaderItem(0, "Доступные серии");
        ListRow listRow = new ListRow(header, cardAdapter);
        if (mainAdapter.size() > 1) mainAdapter.replace(1, listRow);
        else mainAdapter.add(listRow);
    }

    /**
     * An inner class because the request callback calls addUrlCards and touches mainAdapter of the
     * enclosing fragment.
     */
    private class DetailsDescriptionPresenter extends AbstractDetailsDescriptionPresenter {
        @Override
        protected void onBindDescription(@NonNull AbstractDetailsDescriptionPresenter.ViewHolder vh, @NonNull Object item) {
            Feed feed = (Feed) item;
            vh.getTitle().setText(feed.getTitle());
            // Joins category, author and time with bullets; a null part shows as the text "null"
            // through string concatenation.
            vh.getSubtitle().setText(feed.getCategory() + " • " + feed.getName() + " • " + feed.getTime());
            TextView bodyTextView = vh.getBody();
            bodyTextView.setVerticalScrollBarEnabled(false);
            // The body is made unfocusable so D-pad focus moves from the actions to the link row
            // without stopping on the text.
            bodyTextView.setFocusable(false);
            bodyTextView.setFocusableInTouchMode(false);
            bodyTextView.setText("Просмотров: " + feed.getViews());

            // Every bind with a positive id queues a fresh request, so rebinding the description
            // repeats it.
            if (URL_ID > 0) {
                StringRequest getRequest = RequestHelper.getStringRequest(
                        String.valueOf(URL_ID),
                        bodyTextView,
                        (htmlContent, urls) -> {
                            // Runs when the response arrives. The body is rewritten with the view
                            // count plus the returned text, and each call that carries links
                            // puts the ListRow after the details row, replacing an earlier one.
                            try {
                                String fullText = "Просмотров: " + feed.getViews() + "\n" + htmlContent;
                                bodyTextView.setText(fullText);
                                if (!urls.isEmpty()) {
                                    Log.i(TAG, "Extracted URLs: " + urls.toString());
                                    addUrlCards(urls);
                                    // Notifies from index 1 to the end: with two rows this is
                                    // position 1, count 1.
                                    mainAdapter.notifyArrayItemRangeChanged(1, mainAdapter.size() - 1);
                                    if (getView() != null) {
                                        // Selection is posted so it runs after the adapter change
                                        // is applied; when the view is already gone the move is
                                        // skipped.
                                        getView().post(() -> {
                                            setSelectedPosition(1);
                                            Log.i(TAG, "Focus moved to ListRow");
                                        });
                                    }
                                } else {
                                    Log.i(TAG, "No URLs extracted from HTML response");
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Error in callback: " + e.getMessage(), e);
                            }
                        }
                );

                Log.i(TAG, "Adding request to queue for URL_ID: " + URL_ID);
                AppController.getInstance().addToRequestQueue(getRequest);
            } else {
                Log.w(TAG, "URL_ID is 0, skipping request");
            }
        }
    }

    /**
     * Immutable holder for one link card; toString gives, for example, "Ep 1: url (Show)" for
     * logging.
     */
    static class UrlItem {
        private final String title;
        private final String url;
        private final String seriesTitle;

        public UrlItem(String title, String url, String seriesTitle) {
            this.title = title;
            this.url = url;
            this.seriesTitle = seriesTitle;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getSeriesTitle() {
            return seriesTitle;
        }

        @Override
        public String toString() {
            return title + ": " + url + " (" + seriesTitle + ")";
        }
    }

    /**
     * Builds link cards in code. CARD_WIDTH, CARD_HEIGHT and the padding are raw pixels, not dp,
     * and the background color is fixed at construction from isSerial.
     */
    static class UrlCardPresenter extends Presenter {
        private static final int CARD_WIDTH = 300;
        private static final int CARD_HEIGHT = 120;
        private static final float SCALE_FACTOR = 1.1f;
        private static final long ANIMATION_DURATION = 200;
        private final boolean isSerial;

        public UrlCardPresenter(boolean isSerial) {
            this.isSerial = isSerial;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
            LinearLayout cardView = new LinearLayout(parent.getContext());
            cardView.setLayoutParams(new ViewGroup.LayoutParams(CARD_WIDTH, CARD_HEIGHT));
            cardView.setOrientation(LinearLayout.VERTICAL);
            cardView.setFocusable(true);
            cardView.setFocusableInTouchMode(true);

            int backgroundColor = isSerial ? R.color.series_card_background : R.color.default_background;
            cardView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), backgroundColor));
            cardView.setPadding(16, 16, 16, 16);

            TextView titleTextView = new TextView(parent.getContext());
            // These ids let ViewHolder find the two text views with findViewById, so they must
            // match the ids used there.
            titleTextView.setId(R.id.series_number);
            titleTextView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleTextView.setTextColor(ContextCompat.getColor(parent.getContext(), android.R.color.white));
            titleTextView.setTextSize(16);
            titleTextView.setSingleLine(true);
            titleTextView.setEllipsize(TextUtils.TruncateAt.END);

            TextView seriesTextView = new TextView(parent.getContext());
            seriesTextView.setId(R.id.series_title);
            seriesTextView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            seriesTextView.setTextColor(ContextCompat.getColor(parent.getContext(), android.R.color.white));
            seriesTextView.setTextSize(14);
            seriesTextView.setSingleLine(true);
            seriesTextView.setEllipsize(TextUtils.TruncateAt.END);

            cardView.addView(titleTextView);
            cardView.addView(seriesTextView);

            return new ViewHolder(cardView);
        }

        @Override
        public void onBindViewHolder(@NonNull Presenter.ViewHolder viewHolder, @NonNull Object item) {
            UrlItem urlItem = (UrlItem) item;
            ViewHolder cardViewHolder = (ViewHolder) viewHolder;
            // The top line shows the link text and the second line the feed title.
            cardViewHolder.numberTextView.setText(urlItem.getTitle());
            cardViewHolder.seriesTextView.setText(urlItem.getSeriesTitle());
        }

        /**
         * Clears any running or filled-after scale so a recycled card does not start out enlarged.
         */
        @Override
        public void onUnbindViewHolder(@NonNull Presenter.ViewHolder viewHolder) {
            ((ViewHolder) viewHolder).view.clearAnimation();
        }

        /**
         * Each holder keeps two reusable scale animations pivoting on the card center. fillAfter
         * keeps the card at 1.1 after focus arrives, until the focus-out animation brings it back
         * to 1.
         */
        static class ViewHolder extends Presenter.ViewHolder {
            private final TextView numberTextView;
            private final TextView seriesTextView;
            private final ScaleAnimation scaleUpAnimation;
            private final ScaleAnimation scaleDownAnimation;

            public ViewHolder(View view) {
                super(view);
                numberTextView = view.findViewById(R.id.series_number);
                seriesTextView = view.findViewById(R.id.series_title);

                scaleUpAnimation = new ScaleAnimation(
                        1f, SCALE_FACTOR, 1f, SCALE_FACTOR,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleUpAnimation.setDuration(ANIMATION_DURATION);
                scaleUpAnimation.setFillAfter(true);

                scaleDownAnimation = new ScaleAnimation(
                        SCALE_FACTOR, 1f, SCALE_FACTOR, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleDownAnimation.setDuration(ANIMATION_DURATION);
                scaleDownAnimation.setFillAfter(true);

                view.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        Log.d(TAG, "Card focused: " + numberTextView.getText());
                        v.startAnimation(scaleUpAnimation);
                    } else {
                        Log.d(TAG, "Card unfocused: " + numberTextView.getText());
                        v.startAnimation(scaleDownAnimation);
                    }
                });
            }
        }
    }

    /**
     * Closes the database field, which may already be closed after a favorite toggle, and destroys
     * the banner created in setupBannerAd.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (db != null) {
            db.close();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
