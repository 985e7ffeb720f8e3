// Stand-in for the Yandex Mobile Ads SDK view com.yandex.mobile.ads.banner.BannerAdView: a plain view that shows a
// placeholder banner once loaded, with no network.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.yandex.mobile.ads.common.AdRequest;

/**
 * Extends TextView only to show placeholder text; the SDK's banner view is not a TextView.
 */
public class BannerAdView extends TextView {
    private String adUnitId;
    private BannerAdEventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BannerAdView(Context context) {
        super(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerAdSize size) {
        setMinHeight(Math.round(size.height * getResources().getDisplayMetrics().density));
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /** Loads at once (on the main thread, as the SDK does): shows the placeholder and reports onAdLoaded. */
    public void loadAd(AdRequest request) {
        // The request is ignored and no network is used. The placeholder shows the ad unit id one
        // main-looper turn later, and onAdFailedToLoad is never called.
        handler.post(() -> {
            setGravity(Gravity.CENTER);
            setBackgroundColor(Color.LTGRAY);
            setTextColor(Color.BLACK);
            setText("Ad: " + adUnitId);
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        setText(null);
    }
}
