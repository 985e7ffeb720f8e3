// Stand-in for the Yandex Mobile Ads SDK interstitial com.yandex.mobile.ads.interstitial.InterstitialAd: show()
// reports the ad shown, then dismissed (posted on the main thread), without opening a screen.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private InterstitialAdEventListener listener;

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        InterstitialAdEventListener shown = listener;
        if (shown != null) {
            shown.onAdShown();
            // The SDK waits for the user to close a full-screen ad; here the dismissal follows on
            // the next main-looper turn, so tests must idle the looper.
            new Handler(Looper.getMainLooper()).post(shown::onAdDismissed);
        }
    }
}
