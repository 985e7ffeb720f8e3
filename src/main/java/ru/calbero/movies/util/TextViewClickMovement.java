/*
 * A link movement method that reports taps on links through an overridable hook instead of opening
 * them.
 */
package ru.calbero.movies.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextViewClickMovement extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // On release, the touch point is shifted by padding and scroll into layout coordinates and
        // mapped to a character offset. The first URLSpan found there, if any, goes to
        // onLinkClick, and the event is consumed either way.
        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

            if (link.length != 0) {
                onLinkClick(link[0].getURL());
            }
            return true;
        } else {
            return super.onTouchEvent(widget, buffer, event);
        }
    }

    /**
     * Does nothing by default; a subclass overrides it to receive the tapped URL.
     */
    public void onLinkClick(String urlClicked) {
    }

}
