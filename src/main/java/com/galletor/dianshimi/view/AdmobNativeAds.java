package com.galletor.dianshimi.view;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

/**
 * Shows a loaded native ad in the ad view laid out for its format, by handing the ad to that view.
 */
public final class AdmobNativeAds {

    private AdmobNativeAds() {
    }

    public static void displayAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        adView.setNativeAd(nativeAppInstallAd);
    }

    public static void displayContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setNativeAd(nativeContentAd);
    }
}
