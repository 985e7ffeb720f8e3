/*
 * Supplies placeholders for Html image tags and fills each one asynchronously through Glide, whose
 * request is tied to the TextView's lifecycle.
 */
package ru.calbero.movies.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the images of a rendered description. Each image starts empty and is filled in when its
 * bitmap arrives; the text is then set again so the layout makes room for it.
 */
public final class TextImageGetter implements Html.ImageGetter {
    public final TextView textView;

    public TextImageGetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Html needs a drawable right away, so an empty LevelListDrawable with zero bounds is
        // returned; it gets the bitmap later as level 1.
        LevelListDrawable drawable = new LevelListDrawable();
        Glide.with(textView).asBitmap().load(source).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                drawable.addLevel(1, 1, new BitmapDrawable(textView.getResources(), bitmap));
                // The bounds come from the bitmap's pixel size, unscaled.
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                drawable.setLevel(1);
                // Setting the same text again makes the TextView lay out anew with the image's new
                // bounds.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        return drawable;
    }
}
