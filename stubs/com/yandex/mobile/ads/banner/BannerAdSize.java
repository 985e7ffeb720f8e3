// Stand-in for the Yandex Mobile Ads SDK class com.yandex.mobile.ads.banner.BannerAdSize.
package com.yandex.mobile.ads.banner;

import android.content.Context;

public final class BannerAdSize {
    public final int width;
    public final int height;

    private BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A sticky banner of the given width in dp; the stand-in gives it a fixed height of 50 dp. */
    public static BannerAdSize stickySize(Context context, int width) {
        // The context is ignored here, while the SDK uses it to fit the banner height to the
        // screen.
        return new BannerAdSize(width, 50);
    }
}
