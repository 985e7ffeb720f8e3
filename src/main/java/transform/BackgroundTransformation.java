/*
 * A Glide bitmap transformation that darkens an image with a fixed translucent black layer.
 */
package transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Darkens the poster used as the details screen background, so the texts over it stay readable.
 */
public class BackgroundTransformation extends BitmapTransformation {
    /**
     * All instances are equal, and this fixed ID feeds both hashCode and the disk-cache key, so
     * Glide treats every instance as one transformation. Changing the drawing needs a new ID, or
     * results cached earlier are reused.
     */
    private static final String ID = "transform.BackgroundTransformation";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Draws on a mutable ARGB_8888 copy; outWidth, outHeight and the pool are not used. Alpha
        // 160 of 255 blends over each pixel, so white becomes 255 * 95 / 255 = 95.
        Bitmap result = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawColor(Color.argb(160, 0, 0, 0));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BackgroundTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }
}
