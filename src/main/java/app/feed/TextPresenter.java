/*
 * Leanback presenter with two modes, chosen by kind. Kind 0 makes centred white TextViews sized
 * from MainFragment's static card size and puts a String on them. Any other kind hands creation
 * and binding to an inner AbstractDetailsDescriptionPresenter, whose onBindDescription routes to
 * bindDescription. bindDescription fills the title, subtitle and body from a Feed; when
 * VideoDetailsFragment.currentVideoId is positive, it also queues a Volley string request through
 * AppController whose reply goes to a DescriptionConsumer holding the body view. fragment is cast
 * to MainFragment when kind 0 creates views and to VideoDetailsFragment by PostTask, so the host
 * must match the kind.
 */
package app.feed;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import androidx.leanback.widget.Presenter;

import app.callbacks.DispatchAdapter;
import app.callbacks.ResultCallback;
import app.network.StringResponseListener;

import ru.calbero.movies.R;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.ApiStringRequest;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.DescriptionConsumer;
import ru.calbero.movies.util.DescriptionParamsSupplier;
import ru.calbero.movies.util.ErrorLogConsumer;

/**
 * Presents either plain-text grid items (kind 0) or video description holders (any other kind);
 * kind is fixed at construction and chosen again in every callback.
 */
public final class TextPresenter extends Presenter {

    // 0: plain text grid items, otherwise the video description
    public final int kind;
    /**
     * Host fragment. Kind 0 needs a MainFragment here for the background colour's context.
     */
    public final Fragment fragment;

    /**
     * Lays out the description of any kind but 0; only the texts are set here, in onBindDescription.
     */
    public final AbstractDetailsDescriptionPresenter description = new AbstractDetailsDescriptionPresenter() {
        @Override
        protected void onBindDescription(AbstractDetailsDescriptionPresenter.ViewHolder videoViewHolder, Object item) {
            bindDescription(videoViewHolder, item);
        }
    };

    public TextPresenter(Fragment fragment, int kind) {
        super();

        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, Object item) {
        // Binds item to holder. Kind 0 expects a String; any other kind expects a Feed with a
        // description holder, so a mismatched item fails the cast.
        switch (kind) {
            default: {
                // The inner presenter expects its own holder type, so the holder must come from
                // onCreateViewHolder with the same kind.
                description.onBindViewHolder(holder, item);
                break;
            }
            case 0: {
                TextView titleTextView = (TextView) holder.view;
                titleTextView.setText((String) item);
                break;
            }
        }
    }

    public final void bindDescription(AbstractDetailsDescriptionPresenter.ViewHolder videoViewHolder, Object item) {
        Feed video = (Feed) item;

        // Views of the description holder
        TextView tvTitle = videoViewHolder.getTitle();
        TextView tvDetailInfo = videoViewHolder.getSubtitle();
        TextView tvExtra = videoViewHolder.getBody();

        // Set text content immediately
        tvTitle.setText(video.getTitle());
        // This text always contains the separators, so it is never empty and the detail
        // line below always stays visible.
        tvDetailInfo.setText(video.getCategory() + " \u2022 " + video.getName() + " \u2022 " + video.getTime());
        // The body is made non-focusable and unscrollable, so D-pad focus does not stop on the
        // description text.
        tvExtra.setVerticalScrollBarEnabled(false);
        tvExtra.setFocusable(false);
        tvExtra.setFocusableInTouchMode(false);

        // Initial views text
        tvExtra.setText("Просмотров: " + video.getViews());

        // Request for the current video id; the result is handed to the extra text view
        if (VideoDetailsFragment.currentVideoId > 0) {
            // The id comes from a static field, not from the bound Feed, so every bind uses
            // whichever video id was last stored there.
            String videoId = String.valueOf(VideoDetailsFragment.currentVideoId);

            // tvExtra, which first shows the view count, is given to both the callback and the
            // consumer, so the reply is written into this holder's body view.
            ResultCallback callback = new ResultCallback(this, video, tvExtra, 2);

            final DescriptionConsumer consumer = new DescriptionConsumer(tvExtra, callback);
            final ErrorLogConsumer errorListener = new ErrorLogConsumer();
            
            DescriptionParamsSupplier paramsSupplier = new DescriptionParamsSupplier(videoId);
            
            // A throw while the consumer handles the reply goes to errorListener through
            // StringResponseListener. The same errorListener is also wrapped in DispatchAdapter
            // kind 29 as the request's error path.
            ApiStringRequest stringRequest = new ApiStringRequest(
                    "https://api.catalog.example/api_082026.php?op=5&v=49",
                    new StringResponseListener(consumer, errorListener),
                    new DispatchAdapter(errorListener, 29),
                    paramsSupplier);

            Log.i("VideoDetailsFragment", "Adding request to queue for URL_ID: " + VideoDetailsFragment.currentVideoId);
            AppController.getInstance().addToRequestQueue(stringRequest);
        } else {
            Log.w("VideoDetailsFragment", "URL_ID is 0, skipping request");
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        switch (kind) {
            default: {
                // Description holders come from the inner presenter; onBindViewHolder then
                // delegates to it as well.
                return description.onCreateViewHolder(parent);
            }
            case 0: {
                // CARD_WIDTH and CARD_HEIGHT are static, so this change applies to every later
                // grid item, until the setting is off and they are set back to 400x300.
                if (AppController.getInstance().isCards()) {
                    MainFragment.CARD_WIDTH = 320;
                    MainFragment.CARD_HEIGHT = 240;
                } else {
                    MainFragment.CARD_WIDTH = 400;
                    MainFragment.CARD_HEIGHT = 300;
                }
                TextView tv = new TextView(parent.getContext());
                // Uses the static size just set, for example 320x240 pixels when cards are on and
                // 400x300 otherwise.
                tv.setLayoutParams(new ViewGroup.LayoutParams(MainFragment.CARD_WIDTH, MainFragment.CARD_HEIGHT));
                // Focusable so the item can be selected with D-pad navigation.
                tv.setFocusable(true);
                tv.setFocusableInTouchMode(true);
                // The cast fails unless the host is a MainFragment, so kind 0 belongs to that
                // screen.
                tv.setBackgroundColor(ContextCompat.getColor(((MainFragment) fragment).requireContext(), R.color.default_background));
                tv.setTextColor(Color.WHITE);
                tv.setGravity(Gravity.CENTER);
                return new ViewHolder(tv);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        // Only kind 1 forwards the attach to the inner presenter; kind 0 needs no extra work.
        switch (kind) {
            case 1: {
                description.onViewAttachedToWindow(holder);
                break;
            }
            case 0: {
                break;
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        // Kind 1 forwards to the inner presenter; kind 0 and every other kind fall back to the
        // base Presenter.
        switch (kind) {
            case 1: {
                description.onViewDetachedFromWindow(holder);
                break;
            }
            case 0:
            default: {
                super.onViewDetachedFromWindow(holder);
                break;
            }
        }
    }
}
