/*
 * FrameLayout that reports no overlapping rendering, so Android can skip an offscreen layer when
 * drawing it translucent.
 */
package androidx.leanback.app;

import android.content.Context;
import android.widget.FrameLayout;

public final class G_2 extends FrameLayout {
    @Override
    public final boolean hasOverlappingRendering() {
        return false;
    }

    public G_2(Context context) {
        super(context);
    }
}
