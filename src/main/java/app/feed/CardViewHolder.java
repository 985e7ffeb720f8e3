/*
 * Leanback view holder that keeps its ImageCardView as a typed field, so callers need no cast.
 */
package app.feed;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

public final class CardViewHolder extends Presenter.ViewHolder {
    public final ImageCardView card;

    public CardViewHolder(ImageCardView view) {
        super(view);
        this.card = view;
    }
}
