/*
 * Initialization listener given to the Yandex Mobile Ads SDK. On completion it only writes a debug
 * log line; kind is stored but not read there.
 */
package app.listeners;

import android.util.Log;

import com.yandex.mobile.ads.common.InitializationListener;

/**
 * Listener of the ad SDK start. Only kind 8 is built (MainActivity, before the ads load).
 */
public final class AdsInitListener implements InitializationListener {
    public final int kind;

    public AdsInitListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onInitializationCompleted() {
        Log.d("---", "Yandex Mobile Ads initialized");
    }
}
