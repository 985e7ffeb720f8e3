package app.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import androidx.leanback.widget.I_2;
import androidx.leanback.widget.K_2;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;

/**
 * The mode picks the target's type: 0 and 1 expect an ImageView and a Drawable. Any other mode
 * expects a VideoDetailsFragment and a Bitmap.
 */
public final class ImageTarget extends CustomTarget {

public final int mode;
public final Object target;

public ImageTarget(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
}

        @Override
        public final void onLoadCleared(Drawable drawable) {
                // For modes other than 0 and 1, clearing leaves the fragment's drawable untouched.
                switch(this.mode) {
                case(0):
                        ((ImageView)this.target).setImageDrawable(drawable);
                        break;
                case(1):
                        ((ImageView)this.target).setImageDrawable(drawable);
                        }
                }

        @Override
        public final void onResourceReady(Object resource, Transition transition) {
                switch(this.mode) {
                case(0):
                        ((ImageView)this.target).setImageDrawable((Drawable)resource);
                        break;
                case(1):
                        ((ImageView)this.target).setImageDrawable((Drawable)resource);
                        break;
                default:
                        Bitmap bitmap = (Bitmap) resource;
                        VideoDetailsFragment videodetailsfragment = (VideoDetailsFragment) target;
                        androidx.leanback.widget.z_2 background = videodetailsfragment.detailsRow;
                        // Throws IllegalStateException if the fragment is no longer attached when
                        // the bitmap arrives.
                        Context context = videodetailsfragment.requireContext();
                        background.c = new BitmapDrawable(context.getResources(), bitmap);
                        // Notify the still-alive listeners of the row and drop the collected ones
                        if (background.d != null) {
                                int i = 0;
                                while (i < background.d.size()) {
                                        I_2 wallpaper = (I_2)((WeakReference)background.d.get(i)).get();
                                        if (wallpaper == null) {
                                                // i is not advanced, because removal shifts the next
                                                // reference into slot i.
                                                background.d.remove(i);
                                                continue;
                                                }
                                        Handler handler = K_2.l;
                                        java.lang.Runnable lambda = wallpaper.a.x;
                                        // Removing before posting keeps at most one pending copy
                                        // of the runnable per listener, even across repeated
                                        // loads.
                                        handler.removeCallbacks(lambda);
                                        handler.post(lambda);
                                        i++;
                                        }
                                }
                        break;
                        }
                }

}
