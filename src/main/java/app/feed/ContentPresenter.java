package app.feed;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/* Imports used only by the library kinds below, which stay out of the build.
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.N_2;
import androidx.leanback.widget.J_2;
import androidx.leanback.widget.K0_2;
import androidx.leanback.widget.K_2;
import androidx.leanback.widget.L_2;
import androidx.leanback.widget.M_2;
import androidx.leanback.widget.y_2;
import androidx.leanback.widget.z_2;

import java.lang.ref.WeakReference;
*/

import adapters.FocusListener;
import ru.calbero.movies.R;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.model.TagClass;
import ru.calbero.movies.util.AppController;

public final class ContentPresenter extends Presenter {
    /**
     * These are static and shared by every presenter; binding also passes them to Glide as the decode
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
                // This switches to 320x240 for all later cards, and back to 480x320 when the
                // setting is off.
                if(AppController.getInstance().isCards()) {
                    CARD_WIDTH = 320;
                    CARD_HEIGHT = 240;
                } else {
                    CARD_WIDTH = 480;
                    CARD_HEIGHT = 320;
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
                // This is a fixed 400x90 pixel tag chip.
                tagView.setLayoutParams(new ViewGroup.LayoutParams(400, 90));
                tagView.setFocusable(true);
                tagView.setFocusableInTouchMode(true);
                tagView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.colorAccent));
                tagView.setTextColor(Color.WHITE);
                tagView.setGravity(Gravity.CENTER);
                tagView.setPadding(16, 8, 16, 8);

                tagView.setOnFocusChangeListener(new FocusListener(parent, 2));
                return new ViewHolder(tagView);
            /* These kinds serve library classes that are not part of this app and stay out of the build.

            case 2: // ContentPresenter case 2
                View cardView = LayoutInflater.from(parent.getContext()).inflate(2131624034, parent, false);
                y_2 ivHolder = new y_2(cardView);
                ViewGroup.LayoutParams cardLayoutParams = cardView.getLayoutParams();
                // -2 is WRAP_CONTENT; only a view wrapping in both directions is later resized to
                // its drawable.
                ivHolder.e = cardLayoutParams.width == -2 && cardLayoutParams.height == -2;
                return ivHolder;

            default: // ContentPresenter default case
                View defaultView = LayoutInflater.from(parent.getContext()).inflate(2131624031, parent, false);
                return new K0_2(defaultView);
            */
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
                // With no URL no load starts; unbinding clears the image, so a reused card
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
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            case 2: // ContentPresenter case 2
                z_2 imageItem = (z_2) item;
                ((ImageView) viewHolder.b).setImageDrawable(imageItem.c);

                y_2 ivHolder = (y_2) viewHolder;
                if (imageItem.c != null) {
                    if (ivHolder.e) {
                        ImageView imageView = (ImageView) viewHolder.b;
                        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                        lp.width = imageItem.c.getIntrinsicWidth();
                        lp.height = imageItem.c.getIntrinsicHeight();
                        // The image is scaled down by the tighter ratio, keeping its aspect. For
                        // 800x400 with max 400x300: 0.5 vs 0.75, min 0.5, giving 400x200.
                        if (imageView.getMaxWidth() > 0 || imageView.getMaxHeight() > 0) {
                            float scaleWidth = 1f;
                            float scaleHeight = 1f;
                            if (imageView.getMaxWidth() > 0 && lp.width > imageView.getMaxWidth()) {
                                scaleWidth = ((float) imageView.getMaxWidth()) / lp.width;
                            }
                            if (imageView.getMaxHeight() > 0 && lp.height > imageView.getMaxHeight()) {
                                scaleHeight = ((float) imageView.getMaxHeight()) / lp.height;
                            }
                            float scale = Math.min(scaleWidth, scaleHeight);
                            lp.width = (int) (lp.width * scale);
                            lp.height = (int) (lp.height * scale);
                        }
                        imageView.setLayoutParams(lp);
                    }
                    // This block runs only when the drawable is non-null.
                    K_2 owner = ivHolder.c;
                    J_2 target = ivHolder.d;
                    owner.y(target, target.w, true);
                    K_2.x(target);
                    M_2 helper = owner.k;
                    if (helper != null) {
                        helper.a = new WeakReference<>(target);
                        if (helper.e) {
                            J_2 lastFocused = (J_2) helper.a.get();
                            if (lastFocused != null) {
                                View focusedView = lastFocused.t.b;
                                N_2.v(focusedView, null);
                            }
                            target.q.postOnAnimation(new L_2(helper, 0));
                        }
                    }
                }
                break;
            */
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
