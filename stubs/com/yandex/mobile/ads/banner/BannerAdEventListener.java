// Stand-in for the Yandex Mobile Ads SDK interface com.yandex.mobile.ads.banner.BannerAdEventListener.
package com.yandex.mobile.ads.banner;

import com.yandex.mobile.ads.common.AdRequestError;

/**
 * The SDK interface has more callbacks, such as onAdClicked and onImpression; this stub keeps two.
 */
public interface BannerAdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);
}
