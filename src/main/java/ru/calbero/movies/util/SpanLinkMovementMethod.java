/*
 * Intercepts taps on links in a rendered description: on finger lift it finds the link under the
 * touch and, if there is one, passes the whole text and the episode list given at construction to
 * the callback.
 */
package ru.calbero.movies.util;

import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import app.callbacks.ResultCallback;

import java.util.ArrayList;

public final class SpanLinkMovementMethod extends LinkMovementMethod {

    public final ResultCallback callback;
    public final Spanned text;
    public final ArrayList<Episode> links;

    public SpanLinkMovementMethod(ResultCallback callback, final Spanned text, final ArrayList<Episode> links) {
        this.callback = callback;
        this.text = text;
        this.links = links;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        final var action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point to text coordinates by removing padding and adding scroll,
            // e.g. x 120 with left padding 20 and no scroll gives 100.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            final var layout = widget.getLayout();
            final var line = layout.getLineForVertical(y);
            final var off = layout.getOffsetForHorizontal(line, x);

            final var link = buffer.getSpans(off, off, URLSpan.class);
            if (link.length != 0) {
                link[0].getURL();

                final var s = text.toString();
                callback.onLoaded(s, links);
            }
            // Every lift is consumed here, whether or not it hit a link, so the superclass does
            // not handle it and does not open the link.
            return true;
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
