/*
 * Runnable posted by AdHelper.showBanner that attaches an event listener to AdHelper.bannerAd and
 * loads a default ad request. Any failure, including a null bannerAd, is swallowed.
 */
package ru.calbero.movies.util;

import com.yandex.mobile.ads.common.AdRequest;

public final class BannerAdLoadTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        try {
            AdHelper.bannerAd.setBannerAdEventListener(new player.AdEventListenerAdapter(9));
            AdRequest build = new AdRequest.Builder().build();
            AdHelper.bannerAd.loadAd(build);
        } catch (Throwable th) {
        }
    }
}
