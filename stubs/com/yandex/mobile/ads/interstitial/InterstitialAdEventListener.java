// Stand-in for the Yandex Mobile Ads SDK interface com.yandex.mobile.ads.interstitial.InterstitialAdEventListener.
package com.yandex.mobile.ads.interstitial;

/**
 * The SDK interface also has callbacks such as onAdFailedToShow and onAdClicked.
 */
public interface InterstitialAdEventListener {
    void onAdShown();

    void onAdDismissed();
}
