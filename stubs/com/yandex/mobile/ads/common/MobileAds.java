// Stand-in for the Yandex Mobile Ads SDK class com.yandex.mobile.ads.common.MobileAds (no registry serves the SDK here).
package com.yandex.mobile.ads.common;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /** Nothing to set up: reports completion at once. */
    public static void initialize(Context context, InitializationListener listener) {
        // The listener runs before initialize returns; the SDK reports completion asynchronously.
        listener.onInitializationCompleted();
    }
}
