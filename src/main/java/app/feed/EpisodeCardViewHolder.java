/*
 * Card holder that keeps the two text lines the presenter binds, plus a pair of 200 ms scale
 * animations. One goes from 1 to 1.1 and the other back, both pivoted on the card centre with
 * fill-after, so the end scale persists. A FocusListener of kind 3 is attached to the layout with
 * this holder, which gives it access to both animations.
 */
package app.feed;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import adapters.FocusListener;
import ru.calbero.movies.R;

/**
 * Holds an episode card. A focused card grows to 1.1 about its centre and keeps that size until
 * it loses focus.
 */
public final class EpisodeCardViewHolder extends Presenter.ViewHolder {
    public final LinearLayout layout;
    public final TextView title;
    public final TextView subtitleView;
    public final ScaleAnimation focusInAnimation;
    public final ScaleAnimation focusOutAnimation;

    public EpisodeCardViewHolder(LinearLayout layout) {
        super(layout);
        this.layout = layout;
        // Looks the lines up by the ids EpisodeCardPresenter assigned, so the layout passed in
        // must already contain both views.
        title = layout.findViewById(R.id.title);
        subtitleView = layout.findViewById(R.id.content);
        focusInAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        focusInAnimation.setDuration(200);
        focusInAnimation.setFillAfter(true);
        focusOutAnimation = new ScaleAnimation(1.1f, 1f, 1.1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        focusOutAnimation.setDuration(200);
        focusOutAnimation.setFillAfter(true);
        layout.setOnFocusChangeListener(new FocusListener(this, 3));
    }
}
