package app.feed;

import androidx.leanback.widget.K0_2;
import androidx.leanback.widget.l0_2;

public final class CardViewHolder extends K0_2 {
    /**
     * The view passed to the constructor, kept so binding can reach it without casting.
     */
    public final l0_2 card;

    public CardViewHolder(l0_2 view) {
        super(view);
        this.card = view;
    }
}
