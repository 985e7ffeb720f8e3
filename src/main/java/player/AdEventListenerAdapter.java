/*
 * Routes Yandex ad callbacks into the static state of InterstitialAdManager. A loaded interstitial
 * is stored and the loading flag cleared. A failed load clears the flag only for kind 10, and a
 * dismissed ad is destroyed through the manager.
 */
package player;

import android.util.Log;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;

import ru.calbero.movies.util.InterstitialAdManager;

/**
 * The app's ad listeners; kind picks the role. Kind 9: the banner's events (BannerAdLoadTask);
 * kind 10: the interstitial loader (InterstitialAdManager), which keeps the loaded ad; kind 11:
 * the shown interstitial (ClickedActivity), which is dropped once closed so the next one loads.
 */
public final class AdEventListenerAdapter implements BannerAdEventListener, InterstitialAdLoadListener, InterstitialAdEventListener {
    /**
     * Tested only in onAdFailedToLoad; every other callback behaves the same for all kinds.
     */
    public final int kind;

    public AdEventListenerAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public void onAdLoaded() {
        Log.d("YandexMobileAds", "Banner loaded");
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // Stores the ad whatever the kind, replacing any ad the manager already held.
        InterstitialAdManager.interstitialAd = interstitialAd;
        InterstitialAdManager.loading = false;
        Log.d("---", "Interstitial ad loaded");
    }

    /**
     * One method serves the failure callback of both the banner and the interstitial load
     * interfaces, which is why kind is checked here.
     */
    @Override
    public void onAdFailedToLoad(AdRequestError error) {
        // Only the loader has a pending load to clear; a banner just logs.
        if (kind == 10) {
            InterstitialAdManager.loading = false;
        }
        Log.w("---", "Ad failed to load: " + error);
    }

    @Override
    public void onAdShown() {
        Log.d("---", "Interstitial ad shown");
    }

    @Override
    public void onAdDismissed() {
        InterstitialAdManager.destroyInterstitial();
    }
}
