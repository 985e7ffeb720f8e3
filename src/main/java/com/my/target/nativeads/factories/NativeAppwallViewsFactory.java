/*
 * Builds the two appwall views from a context, either bare or already filled. The banner path
 * creates a teaser view, hands it the banner and then calls Analytics.track. The ad path creates
 * the full appwall view and sets it up from the ad.
 */
package com.my.target.nativeads.factories;

import ZU.Analytics;

import android.content.Context;

import com.my.target.nativeads.NativeAppwallAd;
import com.my.target.nativeads.banners.NativeAppwallBanner;
import com.my.target.nativeads.views.AppwallAdTeaserView;
import com.my.target.nativeads.views.AppwallAdView;

public class NativeAppwallViewsFactory {
    /**
     * Private, so the class is only used through its static methods.
     */
    private NativeAppwallViewsFactory() {
    }

    public static AppwallAdTeaserView getAppwallAppView(NativeAppwallBanner appwallBanner, Context context) {
        AppwallAdTeaserView appwallAppView = getAppwallAppView(context);
        appwallAppView.setNativeAppwallBanner(appwallBanner);
        Analytics.track();
        return appwallAppView;
    }

    public static AppwallAdView getAppwallView(NativeAppwallAd appwallAd, Context context) {
        AppwallAdView appwallView = getAppwallView(context);
        appwallView.setupView(appwallAd);
        return appwallView;
    }

    public static AppwallAdView getAppwallView(Context context) {
        return new AppwallAdView(context);
    }

    public static AppwallAdTeaserView getAppwallAppView(Context context) {
        return new AppwallAdTeaserView(context);
    }
}
