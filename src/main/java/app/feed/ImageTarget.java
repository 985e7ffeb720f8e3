/*
 * A Glide target that sends a loaded image to one of two kinds of destination, chosen by mode. In
 * modes 0 and 1 the target is an ImageView and the resource is a Drawable. In any other mode the
 * target is a VideoDetailsFragment and the resource is a Bitmap, which goes into the fragment's
 * details row.
 */
package app.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.leanback.widget.DetailsOverviewRow;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ImageTarget extends CustomTarget {

public final int mode;
public final Object target;

/**
 * The mode fixes both how target is cast and what resource type Glide must deliver. If they don't
 * match, the callbacks throw ClassCastException.
 */
public ImageTarget(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
}

        @Override
        public final void onLoadCleared(Drawable drawable) {
                // Other modes have no case here, so clearing the load leaves the details row
                // showing its last bitmap.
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
                        // This only works if the Glide request was built to load a Bitmap for this
                        // target.
                        Bitmap bitmap = (Bitmap) resource;
                        VideoDetailsFragment videodetailsfragment = (VideoDetailsFragment) target;
                        DetailsOverviewRow background = videodetailsfragment.detailsRow;
                        // requireContext throws IllegalStateException if the fragment is no longer
                        // attached when the image arrives.
                        Context context = videodetailsfragment.requireContext();
                        background.setImageBitmap(context, bitmap);
                        break;
                        }
                }

}
