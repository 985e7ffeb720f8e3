// Stand-in for the Yandex Mobile Ads SDK class com.yandex.mobile.ads.common.AdRequestError (why a load failed; the
// stand-in loaders never fail, so nothing builds one).
package com.yandex.mobile.ads.common;

/**
 * Has no error code or description here, unlike the SDK's class.
 */
public final class AdRequestError {
    private AdRequestError() {
    }
}
