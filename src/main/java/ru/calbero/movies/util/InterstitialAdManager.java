/*
 * Process-wide state for one interstitial ad. loadInterstitial starts a load unless one is already
 * in flight or held, and destroyInterstitial detaches the held ad and resets the loading flag.
 * loading and interstitialAd together form the guard against duplicate loads.
 */
package ru.calbero.movies.util;

import android.util.Log;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import androidx.appcompat.app.AppCompatActivity;

public abstract class InterstitialAdManager {
    public static InterstitialAd interstitialAd;
    public static InterstitialAdLoader interstitialLoader;
    /**
     * Set when a load starts; within this class only destroyInterstitial resets it, and until then
     * loadInterstitial returns early.
     */
    public static boolean loading;

    public static void destroyInterstitial() {
        InterstitialAd interstitialAd = InterstitialAdManager.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.setAdEventListener(null);
            InterstitialAdManager.interstitialAd = null;
        }
        loading = false;
        Log.d("---", "Interstitial ad resources destroyed");
    }

    public static void loadInterstitial(AppCompatActivity activity) {
        if (loading || interstitialAd != null) {
            Log.d("---", "Ad is already loading or loaded");
            return;
        }
        // The loader and its listener are created once, using the first activity passed in, and
        // reused for every later load.
        if (interstitialLoader == null) {
            interstitialLoader = new InterstitialAdLoader(activity);
            interstitialLoader.setAdLoadListener(new player.AdEventListenerAdapter(10));
        }
        // Set before loadAd so that a call made while the request is pending is rejected by the
        // guard above.
        loading = true;
        AdRequestConfiguration configuration = new AdRequestConfiguration.Builder("YOUR_INTERSTITIAL_AD_UNIT_ID").build();
        InterstitialAdLoader currentLoader = interstitialLoader;
        if (currentLoader != null) {
            currentLoader.loadAd(configuration);
        }
        Log.d("---", "Started loading interstitial ad");
    }
}
