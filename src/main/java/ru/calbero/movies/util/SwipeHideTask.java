/*
 * TimerTask scheduled by PlayerGestureListener on the shared hide timer. When it fires on the
 * timer thread, it posts a HideViewRunnable for the listener's overlay to the activity's UI
 * thread, because views may only change there. kind only picks which HideViewRunnable kind is
 * passed, and every branch ends with the overlay invisible. Each swipe schedules its own task, so
 * a task from an earlier swipe can hide the overlay about a second after a later swipe showed it,
 * e.g. swipes at 0 s and 2 s give a hide at 3 s.
 */
package ru.calbero.movies.util;

import java.util.TimerTask;

public final class SwipeHideTask extends TimerTask {
    public final int kind;
    public final PlayerGestureListener gestureListener;

    public SwipeHideTask(PlayerGestureListener playerGestureListener, int kind) {
        this.kind = kind;
        this.gestureListener = playerGestureListener;
    }

    @Override
    public final void run() {
        // Kinds 0 to 5 map to 1 to 6, and any other kind maps to 7; the swipe actions pass 3 to 6,
        // which gives 4 to 7.
        switch (this.kind) {
            case 0:
                PlayerGestureListener listener0 = this.gestureListener;
                listener0.activity.runOnUiThread(new HideViewRunnable(listener0.overlayText, 1));
                return;
            case 1:
                PlayerGestureListener listener1 = this.gestureListener;
                listener1.activity.runOnUiThread(new HideViewRunnable(listener1.overlayText, 2));
                return;
            case 2:
                PlayerGestureListener listener2 = this.gestureListener;
                listener2.activity.runOnUiThread(new HideViewRunnable(listener2.overlayText, 3));
                return;
            case 3:
                PlayerGestureListener listener3 = this.gestureListener;
                listener3.activity.runOnUiThread(new HideViewRunnable(listener3.overlayText, 4));
                return;
            case 4:
                PlayerGestureListener listener4 = this.gestureListener;
                listener4.activity.runOnUiThread(new HideViewRunnable(listener4.overlayText, 5));
                return;
            case 5:
                PlayerGestureListener listener5 = this.gestureListener;
                listener5.activity.runOnUiThread(new HideViewRunnable(listener5.overlayText, 6));
                return;
            default:
                PlayerGestureListener listener6 = this.gestureListener;
                listener6.activity.runOnUiThread(new HideViewRunnable(listener6.overlayText, 7));
                return;
        }
    }
}
