/*
 * Supplies a G_2 as the frame container and attaches frame content by adding it to that view,
 * which must be a FrameLayout.
 */
package androidx.leanback.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import wrapper.ViewWrapper;

public final class F_2 extends ViewWrapper {

    @Override
    public final View e(ViewGroup parent) {
        return new G_2(parent.getContext());
    }

    @Override
    public final void v(View contentView, View frameContentView) {
        ((FrameLayout) contentView).addView(frameContentView);
    }

}
