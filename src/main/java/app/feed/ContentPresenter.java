package app.feed;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.N_2;
import androidx.core.view.Z_2;
import androidx.leanback.widget.J_2;
import androidx.leanback.widget.K0_2;
import androidx.leanback.widget.K_2;
import androidx.leanback.widget.L0_2;
import androidx.leanback.widget.L_2;
import androidx.leanback.widget.M_2;
import androidx.leanback.widget.l0_2;
import androidx.leanback.widget.y_2;
import androidx.leanback.widget.z_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.ref.WeakReference;

import adapters.FocusListener;
import compat.ContextColors;
import res.CardStyleables;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.model.TagClass;
import ru.calbero.movies.util.AppController;

public final class ContentPresenter extends L0_2 {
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

    private void handleBind(K0_2 viewHolder, Object item) {}
    private void handleRecycle(K0_2 viewHolder) {}
    private void handleDetach(K0_2 viewHolder) {}
    private void handleRelease(K0_2 viewHolder) {}

    @Override
    public K0_2 d(ViewGroup parent) {

        switch (this.presenterType) {
            case 0: // ContentPresenter case 0
                // This switches to 320x240 for all later cards; nothing here restores 480x320.
                if(AppController.getInstance().isCards()) {
                    CARD_WIDTH = 320;
                    CARD_HEIGHT = 240;
                }
                l0_2 card = new l0_2(parent.getContext());
                card.setFocusable(true);
                card.setFocusableInTouchMode(true);

                // Inflate the default layout
                LayoutInflater inflater = LayoutInflater.from(card.getContext());
                inflater.inflate(2131624044, card);
                Context context = card.getContext();
                int[] cardStyleable = CardStyleables.imageCardView;
                TypedArray cardAttrs = context.obtainStyledAttributes(null,
                        cardStyleable, 2130969316, 2132083702);

                Z_2.l(card, card.getContext(), cardStyleable,
                        null, cardAttrs,
                        2130969316, 2132083702);
                // cardType flags: 0 drops the info area, 1 title, 2 content, 4 icon, 8 right icon.
                // For example, 3 gives title plus content, and 9 gives title plus right icon.
                int cardType = cardAttrs.getInt(1, 0);

                boolean viewsOmitted = cardType == 0;
                boolean showTitle = (cardType & 1) == 1;
                boolean showContent = (cardType & 2) == 2;
                boolean showIcon = (cardType & 4) == 4;
                // Flag 8 counts only when flag 4 is unset, so 12 gives a left icon.
                boolean showIconRight = !showIcon && (cardType & 8) == 8;

                // Main image
                card.t =
                        (ImageView) card.findViewById(2131427901);
                // The main image stays hidden until a drawable is set.
                if (card.t.getDrawable() == null) {
                    card.t.setVisibility(View.INVISIBLE);
                }

                card.z = ObjectAnimator.ofFloat(card.t, "alpha", 1.0f);
                card.z.setDuration(card.t.getResources().getInteger(android.R.integer.config_shortAnimTime));

                card.u =
                        (ViewGroup) card.findViewById(2131427808);

                if (viewsOmitted) {
                    card.removeView(card.u);
                    // cardAttrs is recycled on both branches; read every attribute before this
                    // call.
                    cardAttrs.recycle();

                } else {
                    if (showTitle) {
                        card.v = (TextView) inflater.inflate(
                                2131624048, card.u, false);
                        card.u.addView(card.v);
                    }

                    if (showContent) {
                        card.w = (TextView) inflater.inflate(
                                2131624047, card.u, false);
                        card.u.addView(card.w);
                    }

                    if (showIcon || showIconRight) {
                        card.x = (ImageView) inflater.inflate(
                                showIconRight
                                        ? 2131624045
                                        : 2131624046,
                                card.u, false);
                        card.u.addView(card.x);
                    }

                    // The title sits beside the icon only when there is no content line; otherwise
                    // the content line takes that spot.
                    if (showTitle && !showContent && card.x != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                card.v.getLayoutParams();
                        if (showIconRight) {
                            params.addRule(RelativeLayout.END_OF, card.x.getId());
                        } else {
                            params.addRule(RelativeLayout.START_OF, card.x.getId());
                        }
                        card.v.setLayoutParams(params);
                    }
                    if (showContent) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                card.w.getLayoutParams();
                        if (!showTitle) {
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        }

                        // START_OF and ALIGN_PARENT_START are removed before END_OF so they do not
                        // conflict with the right-hand icon.
                        if (showIconRight) {
                            params.removeRule(RelativeLayout.START_OF);
                            params.removeRule(RelativeLayout.ALIGN_PARENT_START);
                            params.addRule(RelativeLayout.END_OF, card.x.getId());
                        }
                        card.w.setLayoutParams(params);
                    }
                    if (card.x != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                card.x.getLayoutParams();
                        // The icon aligns its bottom with the content line when present, else with
                        // the title.
                        if (showContent) {
                            params.addRule(RelativeLayout.ALIGN_BOTTOM, card.w.getId());
                        } else if (showTitle) {
                            params.addRule(RelativeLayout.ALIGN_BOTTOM, card.v.getId());
                        }
                        card.x.setLayoutParams(params);
                    }

                    // This must be read before the recycle below.
                    Drawable background = cardAttrs.getDrawable(0);
                    if (background != null) {
                        card.setInfoAreaBackground(background);
                    }

                    // An icon with no drawable takes no space.
                    if (card.x != null && card.x.getDrawable() == null) {
                        card.x.setVisibility(View.GONE);
                    }
                    cardAttrs.recycle();
                }

                card.setFocusable(true);
                card.setFocusableInTouchMode(true);
                // These are read after the isCards switch above, so the new size applies to this
                // card.
                final int widthInPixels = CARD_WIDTH;
                final int heightInPixels = CARD_HEIGHT;
                ViewGroup.LayoutParams lp = card.t.getLayoutParams();
                lp.width = widthInPixels;
                lp.height = heightInPixels;
                card.t.setLayoutParams(lp);
                return new CardViewHolder(card);
            case 1: // ContentPresenter case 1
                TextView tagView = new TextView(parent.getContext());
                // This is a fixed 400x90 pixel tag chip; gravity 17 is Gravity.CENTER.
                tagView.setLayoutParams(new ViewGroup.LayoutParams(400, 90));
                tagView.setFocusable(true);
                tagView.setFocusableInTouchMode(true);
                tagView.setBackgroundColor(ContextColors.getColor(parent.getContext(), 2131099720));
                tagView.setTextColor(Color.WHITE);
                tagView.setGravity(17);
                tagView.setPadding(16, 8, 16, 8);

                tagView.setOnFocusChangeListener(new FocusListener(parent, 2));
                return new K0_2(tagView);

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
        }
    }

    @Override
    public void c(K0_2 viewHolder, Object item) {

        switch (this.presenterType) {
            case 0: // ContentPresenter case 0
                CardViewHolder contentViewHolder = (CardViewHolder) viewHolder;
                Feed feed = (Feed) item;
                l0_2 card = contentViewHolder.card;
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
                TextView tagView = (TextView) viewHolder.b;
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
            default: // ContentPresenter default case
                break;
        }
    }

    @Override
    public void e(K0_2 viewHolder) {
        
        switch (this.presenterType) {
            case 0: // ContentPresenter case 0
                final CardViewHolder contentViewHolder = (CardViewHolder) viewHolder;
                l0_2 card = contentViewHolder.card;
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
