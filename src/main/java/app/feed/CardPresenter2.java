package app.feed;

import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.K0_2;
import androidx.leanback.widget.L0_2;

import app.callbacks.DispatchAdapter;
import app.callbacks.ResultCallback;
import listeners.TagClickListener;

import ru.calbero.movies.R;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.ApiStringRequest;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.DescriptionConsumer;
import ru.calbero.movies.util.ErrorLogConsumer;

/**
 * Presents either plain-text grid items (kind 0) or video description holders (any other kind);
 * kind is fixed at construction and chosen again in every callback.
 */
public final class CardPresenter2 extends L0_2 {

    // 0: plain text grid items, otherwise the video description
    public final int kind;
    public final androidx.leanback.app.g_2 fragment;

    private final void onRowBound(K0_2 holder) {
    }

    private final void onRowUnbound(K0_2 holder) {
    }

    public CardPresenter2(androidx.leanback.app.g_2 fragment, int kind) {
        super();

        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void e(K0_2 viewHolder) {
        int unused = kind;
    }

    @Override
    public final void c(K0_2 holder, Object item) {
        // Binds item to holder. Kind 0 expects a String; any other kind expects a Feed with a c_2
        // holder, so a mismatched item fails the cast.
        switch (kind) {
            default: {
                androidx.leanback.widget.c_2 videoViewHolder = (androidx.leanback.widget.c_2) holder;
                Feed video = (Feed) item;

                // Views and font metrics of the description holder
                TextView tvTitle = videoViewHolder.c;
                TextView tvDetailInfo = videoViewHolder.d;
                TextView tvExtra = videoViewHolder.e;

                Paint.FontMetricsInt metricsTitle = videoViewHolder.m;
                Paint.FontMetricsInt metricsDetail = videoViewHolder.n;
                Paint.FontMetricsInt metricsExtra = videoViewHolder.o;
                int padding = videoViewHolder.g;

                // Set text content immediately
                tvTitle.setText(video.getTitle());
                // This text always contains the separators, so it is never empty and the detail
                // line below always stays visible.
                tvDetailInfo.setText(video.getCategory() + " \u2022 " + video.getName() + " \u2022 " + video.getTime());
                tvExtra.setVerticalScrollBarEnabled(false);
                tvExtra.setFocusable(false);
                tvExtra.setFocusableInTouchMode(false);

                // Initial views text
                tvExtra.setText("Просмотров: " + video.getViews());

                // Request for the current video id; the result is handed to the extra text view
                if (VideoDetailsFragment.currentVideoId > 0) {
                    String videoId = String.valueOf(VideoDetailsFragment.currentVideoId);

                    ResultCallback callback = new ResultCallback(this, video, tvExtra, 2);

                    final DescriptionConsumer consumer = new DescriptionConsumer(tvExtra, callback);
                    final ErrorLogConsumer errorListener = new ErrorLogConsumer();
                    
                    kotlin.streams.jdk8.a_2 paramsSupplier = new kotlin.streams.jdk8.a_2(videoId, 1);
                    
                    ApiStringRequest stringRequest = new ApiStringRequest(
                            "https://api.catalog.example/api_082026.php?op=5&v=49",
                            new TagClickListener(consumer, errorListener),
                            new DispatchAdapter(errorListener, 29),
                            paramsSupplier);

                    Log.i("VideoDetailsFragment", "Adding request to queue for URL_ID: " + VideoDetailsFragment.currentVideoId);
                    AppController.getInstance().addToRequestQueue(stringRequest);
                } else {
                    Log.w("VideoDetailsFragment", "URL_ID is 0, skipping request");
                }

                boolean hasTitle = true;
                if (TextUtils.isEmpty(tvTitle.getText())) {
                    tvTitle.setVisibility(View.GONE);
                    hasTitle = false;
                } else {
                    tvTitle.setVisibility(View.VISIBLE);
                    // Extra spacing is the target minus the current line height, so each line ends
                    // up videoViewHolder.i tall; with i = 40 and a 32 px line, 8 px is added.
                    float spacing = videoViewHolder.i - tvTitle.getLineHeight();
                    tvTitle.setLineSpacing(tvTitle.getLineSpacingExtra() + spacing, tvTitle.getLineSpacingMultiplier());
                    tvTitle.setMaxLines(videoViewHolder.p);
                }
                
                // Applied even when the title is hidden, so the first visible line still keeps
                // this offset.
                setTopMargin(tvTitle, videoViewHolder.f);

                boolean hasDetail = true;
                if (TextUtils.isEmpty(tvDetailInfo.getText())) {
                    tvDetailInfo.setVisibility(View.GONE);
                    hasDetail = false;
                } else {
                    tvDetailInfo.setVisibility(View.VISIBLE);
                    if (hasTitle) {
                        // Ascent is negative, so padding becomes the baseline-to-baseline
                        // distance; with padding 30, ascent -20 and title descent 6 the margin is
                        // 4.
                        setTopMargin(tvDetailInfo, metricsDetail.ascent + padding - metricsTitle.descent);
                    } else {
                        setTopMargin(tvDetailInfo, 0);
                    }
                }

                if (TextUtils.isEmpty(tvExtra.getText())) {
                    tvExtra.setVisibility(View.GONE);
                } else {
                    tvExtra.setVisibility(View.VISIBLE);
                    // Same line-height rule as the title, using videoViewHolder.j as the target.
                    float spacingExtra = videoViewHolder.j - tvExtra.getLineHeight();
                    tvExtra.setLineSpacing(tvExtra.getLineSpacingExtra() + spacingExtra, tvExtra.getLineSpacingMultiplier());
                    
                    // The gap is measured from whichever line sits above: detail first, then
                    // title, otherwise no margin.
                    if (hasDetail) {
                        setTopMargin(tvExtra, videoViewHolder.h + metricsExtra.ascent - metricsDetail.descent);
                    } else if (hasTitle) {
                        setTopMargin(tvExtra, padding + metricsExtra.ascent - metricsTitle.descent);
                    } else {
                        setTopMargin(tvExtra, 0);
                    }
                }
                break;
            }
            case 0: {
                TextView titleTextView = (TextView) holder.b;
                titleTextView.setText((String) item);
                break;
            }
        }
    }

    /**
     * The view's layout params must be MarginLayoutParams, or the cast throws. Setting them again
     * is what makes the new margin take effect.
     */
    public static void setTopMargin(TextView textView, int topMargin) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        lp.topMargin = topMargin;
        textView.setLayoutParams(lp);
    }

    @Override
    public final K0_2 d(ViewGroup parent) {
        switch (kind) {
            default: {
                View cardView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.video_card, parent, false);
                return new androidx.leanback.widget.c_2(cardView);
            }
            case 0: {
                // CARD_WIDTH and CARD_HEIGHT are static, so this change applies to every later
                // grid item and is never set back to 400x300 here.
                if (AppController.getInstance().isCards()) {
                    MainFragment.CARD_WIDTH = 320;
                    MainFragment.CARD_HEIGHT = 240;
                }
                TextView tv = new TextView(parent.getContext());
                tv.setLayoutParams(new ViewGroup.LayoutParams(MainFragment.CARD_WIDTH, MainFragment.CARD_HEIGHT));
                // Focusable so the item can be selected with D-pad navigation.
                tv.setFocusable(true);
                tv.setFocusableInTouchMode(true);
                tv.setBackgroundColor(z.h.getColor(((MainFragment) fragment).requireContext(), R.color.default_background));
                tv.setTextColor(0xFFFFFFFF);
                tv.setGravity(Gravity.CENTER);
                return new K0_2(tv);
            }
        }
    }

    @Override
    public void f(K0_2 holder) {
        switch (kind) {
            case 1: {
                androidx.leanback.widget.c_2 videoViewHolder = (androidx.leanback.widget.c_2) holder;
                // The null check keeps the pre-draw listener from being added twice when the
                // holder is attached again.
                if (videoViewHolder.q == null) {
                    videoViewHolder.q = new androidx.leanback.widget.b_2(videoViewHolder);
                    videoViewHolder.b.getViewTreeObserver().addOnPreDrawListener(videoViewHolder.q);
                }
                break;
            }
            case 0: {
                break;
            }
        }
    }

    @Override
    public void g(K0_2 holder) {
        switch (kind) {
            case 1: {
                androidx.leanback.widget.c_2 videoViewHolder = (androidx.leanback.widget.c_2) holder;
                if (videoViewHolder.q != null) {
                    videoViewHolder.b.getViewTreeObserver().removeOnPreDrawListener(videoViewHolder.q);
                    // Cleared so the next attach registers a fresh listener.
                    videoViewHolder.q = null;
                }
                super.g(holder);
                break;
            }
            case 0:
            default: {
                super.g(holder);
                break;
            }
        }
    }
}
