package app.feed;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import adapters.FocusListener;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.model.TagClass;
import ru.calbero.movies.util.AppController;

public final class ContentPresenter extends Presenter {
    /**
     * These are static and shared by every presenter; c() also passes them to Glide as the decode
     * size.
     */
    public static int CARD_WIDTH = 480;
    public static int CARD_HEIGHT = 320;
    public final int presenterType;

    public ContentPresenter(int presenterType) {
        this.presenterType = presenterType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {

        switch (this.presenterType) {
            case 0: // ContentPresenter case 0
                // This switches to 320x240 for all later cards; nothing here restores 480x320.
                if(AppController.getInstance().isCards()) {
                    CARD_WIDTH = 320;
                    CARD_HEIGHT = 240;
                }
                ImageCardView card = new ImageCardView(parent.getContext());
                card.setFocusable(true);
                card.setFocusableInTouchMode(true);
                // These are read after the isCards switch above, so the new size applies to this
                // card.
                final int widthInPixels = CARD_WIDTH;
                final int heightInPixels = CARD_HEIGHT;
                card.setMainImageDimensions(widthInPixels, heightInPixels);
                return new CardViewHolder(card);
            default: // ContentPresenter case 1
                TextView tagView = new TextView(parent.getContext());
                // This is a fixed 400x90 pixel tag chip; gravity 17 is Gravity.CENTER.
                tagView.setLayoutParams(new ViewGroup.LayoutParams(400, 90));
                tagView.setFocusable(true);
                tagView.setFocusableInTouchMode(true);
                tagView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), 2131099720));
                tagView.setTextColor(Color.WHITE);
                tagView.setGravity(17);
                tagView.setPadding(16, 8, 16, 8);

                tagView.setOnFocusChangeListener(new FocusListener(parent, 2));
                return new ViewHolder(tagView);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {

        switch (this.presenterType) {
            case 0: // ContentPresenter case 0
                CardViewHolder contentViewHolder = (CardViewHolder) viewHolder;
                Feed feed = (Feed) item;
                ImageCardView card = contentViewHolder.card;
                card.setTitleText(feed.getTitle());
                card.setContentText(feed.getTime());
                // With no URL no load starts; e() clears the image on unbind, so a reused card
                // starts blank.
                if (feed.getImageUrl() != null) {
                    Glide.with(card.getContext())
                            .load(feed.getImageUrl())
                            .override(CARD_WIDTH, CARD_HEIGHT)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(card.getMainImageView());
                }
                break;
            case 1: // ContentPresenter case 1
                TagClass tag = (TagClass) item;
                TextView tagView = (TextView) viewHolder.view;
                tagView.setText(tag.getName());
                
                // Устанавливаем цвет из данных тега с обработкой ошибок
                try {
                    tagView.setBackgroundColor(Color.parseColor(tag.getColor()));
                } catch (IllegalArgumentException e) {
                    // Если не удалось распарсить цвет, используем серый по умолчанию
                    android.util.Log.w("SearchActivity", "Неверный цвет для тега " + tag.getName() + ": " + tag.getColor());
                    tagView.setBackgroundColor(Color.GRAY);
                }
                break;
            default: // ContentPresenter default case
                break;
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        
        switch (this.presenterType) {
            case 0: // ContentPresenter case 0
                final CardViewHolder contentViewHolder = (CardViewHolder) viewHolder;
                ImageCardView card = contentViewHolder.card;
                // Glide rejects loads for a destroyed Activity, so clearing is skipped then and
                // for non-Activity contexts.
                if (card.getContext() instanceof Activity && !((Activity) card.getContext()).isDestroyed()) {
                    Glide.with(card.getContext()).clear(card.getMainImageView());
                }
                // The image is reset even when the Glide clear was skipped.
                card.setMainImage(null);
                break;
            default: // ContentPresenter default case
                break;
        }
    }
}
