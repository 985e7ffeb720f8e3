/*
 * Fills the Leanback details header from a Feed: the title, the time as subtitle, and listtext as
 * body. A null item leaves the views as they were.
 */
package ru.calbero.movies.tv_ui;

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

import ru.calbero.movies.model.Feed;

public class DetailsDescriptionPresenter extends AbstractDetailsDescriptionPresenter {
    @Override
    protected void onBindDescription(ViewHolder viewHolder, Object item) {
        Feed feed = (Feed) item;
        if (feed != null) {
            viewHolder.getTitle().setText(feed.getTitle());
            viewHolder.getSubtitle().setText(feed.getTime());
            viewHolder.getBody().setText(feed.getListtext());
        }
    }
}
