/*
 * Runnable that the scroll listeners post with a delay to hide a floating action button. Every
 * mode sets the button to GONE, so the mode value does not change the result.
 */
package app.fragments;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabHider implements Runnable {
    public final int mode;
    public final FloatingActionButton fab;

    public FabHider(FloatingActionButton fab, int mode) {
        this.mode = mode;
        this.fab = fab;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                fab.setVisibility(View.GONE);
                return;
            default:
                fab.setVisibility(View.GONE);
                return;
        }
    }
}
