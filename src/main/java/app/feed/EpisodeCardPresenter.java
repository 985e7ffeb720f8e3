/*
 * Leanback presenter for episode cards. onCreateViewHolder builds a vertical LinearLayout with two
 * white TextViews tagged R.id.title and R.id.content and wraps it in an EpisodeCardViewHolder,
 * which finds those views by the same ids. onBindViewHolder fills the two lines from a CardItem,
 * and onUnbindViewHolder stops any animation left on the recycled layout. isSeries is read only
 * when a view is created, so one presenter always makes cards of one colour.
 */
package app.feed;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import ru.calbero.movies.R;

public final class EpisodeCardPresenter extends Presenter {
  /**
   * Fixed at construction; it picks the background colour of every card this presenter creates.
   */
  public final boolean isSeries;

  public EpisodeCardPresenter(boolean series) {
    this.isSeries = series;
  }

  /**
   * Builds a fixed 300x120 px card with a title line and a subtitle line. Both are single-line and
   * ellipsized, so long names never change the card height.
   */
  @Override
  public final ViewHolder onCreateViewHolder(ViewGroup parent) {
    LinearLayout layout = new LinearLayout(parent.getContext());
    // These sizes and the padding below are raw pixels, not dp, so the card's physical size
    // changes with screen density.
    layout.setLayoutParams(new ViewGroup.LayoutParams(300, 120));
    layout.setOrientation(LinearLayout.VERTICAL);
    // The card is focusable in both modes so D-pad navigation can land on it.
    layout.setFocusable(true);
    layout.setFocusableInTouchMode(true);
    // Series rows get their own background colour; every other row gets the default.
    layout.setBackgroundColor(ContextCompat.getColor(parent.getContext(),
      isSeries ? R.color.card_background : R.color.default_background));
    layout.setPadding(16, 16, 16, 16);

    TextView title = new TextView(parent.getContext());
    // These ids must match the lookups in EpisodeCardViewHolder. A different id there leaves a
    // null field, and binding then fails.
    title.setId(R.id.title);
    title.setLayoutParams(new LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT));
    title.setTextColor(ContextCompat.getColor(parent.getContext(), android.R.color.white));
    title.setTextSize(16);
    title.setSingleLine(true);
    title.setEllipsize(TextUtils.TruncateAt.END);

    TextView subtitle = new TextView(parent.getContext());
    subtitle.setId(R.id.content);
    subtitle.setLayoutParams(new LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT));
    subtitle.setTextColor(ContextCompat.getColor(parent.getContext(), android.R.color.white));
    subtitle.setTextSize(14);
    subtitle.setSingleLine(true);
    subtitle.setEllipsize(TextUtils.TruncateAt.END);

    layout.addView(title);
    layout.addView(subtitle);
    return new EpisodeCardViewHolder(layout);
  }

  @Override
  public final void onBindViewHolder(ViewHolder viewHolder, Object item) {
    // Both casts throw ClassCastException if the row holds other item types or the holder came
    // from another presenter.
    CardItem feedItem = (CardItem) item;
    EpisodeCardViewHolder holder = (EpisodeCardViewHolder) viewHolder;
    holder.title.setText(feedItem.title);
    holder.subtitleView.setText(feedItem.subtitle);
  }

  @Override
  public final void onUnbindViewHolder(ViewHolder viewHolder) {
    EpisodeCardViewHolder holder = (EpisodeCardViewHolder) viewHolder;
    // Cancels any scale animation still attached to the layout, so a recycled card does not keep a
    // leftover transform.
    holder.layout.clearAnimation();
  }
}
