/*
 * Runnable that makes its TextView INVISIBLE, meant to be run on the UI thread from timer tasks.
 * kind is chosen by the creator: DelayedHideTask passes 0 and SwipeHideTask passes 1 to 7. Every
 * branch does the same thing. INVISIBLE keeps the view's layout space, unlike GONE, so nearby
 * views do not shift.
 */
package ru.calbero.movies.util;

import android.view.View;
import android.widget.TextView;

public final class HideViewRunnable implements Runnable {
    public final int kind;
    public final TextView view;

    public HideViewRunnable(TextView textView, int kind) {
        this.kind = kind;
        this.view = textView;
    }

    @Override
    public final void run() {
        // Every kind, including unknown values, reaches the same setVisibility call.
        switch (this.kind) {
            case 0:
                this.view.setVisibility(View.INVISIBLE);
                return;
            case 1:
                this.view.setVisibility(View.INVISIBLE);
                return;
            case 2:
                this.view.setVisibility(View.INVISIBLE);
                return;
            case 3:
                this.view.setVisibility(View.INVISIBLE);
                return;
            case 4:
                this.view.setVisibility(View.INVISIBLE);
                return;
            case 5:
                this.view.setVisibility(View.INVISIBLE);
                return;
            case 6:
                this.view.setVisibility(View.INVISIBLE);
                return;
            default:
                this.view.setVisibility(View.INVISIBLE);
                return;
        }
    }
}
