package ru.calbero.movies.util;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * A Glide target for a bitmap. UiActionRunnable kind 14 loads into one.
 */
public abstract class BitmapTarget extends CustomTarget<Bitmap> {
}
