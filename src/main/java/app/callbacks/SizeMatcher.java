/*
 * Builds one u_2 entry for each format of track group i and marks whether that format's pixel
 * count is small enough. The limit is the smallest pixel count among formats that nearly fill the
 * view size, and that size comes from curDisplaySize or, when it is null, from params e and f. The
 * entries are collected through an F_2 builder and returned as a Z_2.
 */
package app.callbacks;

import G1.F_2;
import G1.Z_2;

import android.graphics.Point;

import com.yandex.div.core.view2.spannable.ImageSpan;

import h0.V_2;

import k0.B_2;

public final class SizeMatcher implements s_2, ImageSpan.OnAccessibilityClickAction {
   public final Object config;
   public final Object tags;
   public final Object display;
   public final Object curDisplaySize;

   public SizeMatcher(Object config, Object tags, Object display, Object curDisplaySize) {
      this.config = config;
      this.tags = tags;
      this.display = display;
      this.curDisplaySize = curDisplaySize;
   }

   @Override // s_2
   public Z_2 d(int i, V_2 group, int[] flags) {
      Z_2 result;
      n_2 params = (n_2) this.config;
      String tag = (String) this.tags;
      int[] displayFlags = (int[]) this.display;
      Point point = (Point) this.curDisplaySize;
      // displayFlags is indexed by the group index i, so it needs more than i entries.
      int displayFlag = displayFlags[i];
      int width = point != null ? point.x : params.e;
      int height = point != null ? point.y : params.f;
      boolean mayRotate = params.h;
      int maxPixels;
      // If either view dimension is Integer.MAX_VALUE, maxPixels stays at MAX_VALUE and every
      // format is marked true.
      if (width != Integer.MAX_VALUE && height != Integer.MAX_VALUE) {
         maxPixels = Integer.MAX_VALUE;
         for (int index = 0; index < group.a; index++) {
            h0.q_2 format = group.d[index];
            int formatWidth = format.u;
            int formatHeight = format.v;
            // Formats without a positive width and height are left out of the search for the
            // limit.
            if (formatWidth > 0 && formatHeight > 0) {
               int viewWidth;
               int viewHeight;
               // Swap the view dimensions when the orientation may change and differs from the format's
               if (mayRotate && (formatWidth > formatHeight) != (width > height)) {
                  viewHeight = width;
                  viewWidth = height;
               } else {
                  viewWidth = width;
                  viewHeight = height;
               }
               int scaledByHeight = formatWidth * viewHeight;
               int scaledByWidth = formatHeight * viewWidth;
               Point fitted;
               if (scaledByHeight >= scaledByWidth) {
                  fitted = new Point(viewWidth, B_2.e(scaledByWidth, formatWidth));
               } else {
                  fitted = new Point(B_2.e(scaledByHeight, formatHeight), viewHeight);
               }
               int pixels = format.u * formatHeight;
               // A format counts only when both sides reach 98% of the fitted size; for a fitted
               // 1280 by 720 the bounds are 1254 and 705.
               if (format.u >= (int) (fitted.x * 0.98F) && formatHeight >= (int) (fitted.y * 0.98F) && pixels < maxPixels) {
                  maxPixels = pixels;
               }
            }
         }
      } else {
         maxPixels = Integer.MAX_VALUE;
      }
      G1.B_2 builder = F_2.k();
      for (int index = 0; index < group.a; index++) {
         h0.q_2 format = group.d[index];
         int formatWidth = format.u;
         int formatHeight = format.v;
         int pixels;
         // A width or height of -1 gives pixels of -1, which is marked true only when there is no
         // limit.
         if (formatWidth != -1 && formatHeight != -1) {
            pixels = formatWidth * formatHeight;
         } else {
            pixels = -1;
         }
         // flags is read by position, so it needs at least group.a elements.
         builder.a(new u_2(i, group, index, params, flags[index], tag, displayFlag, maxPixels == Integer.MAX_VALUE || (pixels != -1 && pixels <= maxPixels)));
      }
      result = builder.f();
      return result;
   }
}
