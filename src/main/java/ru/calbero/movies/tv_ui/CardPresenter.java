/*
 * Renders Feed items as Leanback image cards. onCreateViewHolder builds a focusable ImageCardView
 * with a fixed 313 by 176 image area. onBindViewHolder sets the title and time text and loads the
 * poster with Glide at that size. onUnbindViewHolder cancels the load and drops the image, so a
 * recycled card does not show a stale poster. Items must be Feed instances, or the cast throws
 * ClassCastException.
 */
package ru.calbero.movies.tv_ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ru.calbero.movies.model.Feed;

public class CardPresenter extends Presenter {
    private static final int CARD_WIDTH = 313;
    private static final int CARD_HEIGHT = 176;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView cardView = new ImageCardView(parent.getContext());
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        Feed feed = (Feed) item;
        ImageCardView cardView = ((ViewHolder) viewHolder).getCardView();
        cardView.setTitleText(feed.getTitle());
        cardView.setContentText(feed.getTime());
        // With a null URL no load starts, and the card keeps the empty image left by the last
        // unbind.
        if (feed.getImageUrl() != null) {
            Glide.with(cardView.getContext())
                    .load(feed.getImageUrl())
                    .override(CARD_WIDTH, CARD_HEIGHT)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(cardView.getMainImageView());
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ImageCardView cardView = ((ViewHolder) viewHolder).getCardView();
        // Останавливаем загрузку Glide-запроса для этого ImageView,
        // только если контекст — Activity, которая ещё не уничтожена
        if (cardView.getContext() instanceof Activity &&
                !((Activity) cardView.getContext()).isDestroyed()) {
            Glide.with(cardView.getContext()).clear(cardView.getMainImageView());
        }
        // The image is cleared even when the Glide call was skipped.
        cardView.setMainImage(null);
    }

    public static class ViewHolder extends Presenter.ViewHolder {
        private final ImageCardView cardView;

        public ViewHolder(View view) {
            super(view);
            // The cast means this holder accepts only ImageCardView views.
            cardView = (ImageCardView) view;
        }

        public ImageCardView getCardView() {
            return cardView;
        }
    }
}
