// Stand-in for the AdMob SDK's NativeAppInstallAdView: a FrameLayout that can be declared in
// layout XML and holds its child views as laid out. setNativeAd only keeps the ad it is given.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class NativeAppInstallAdView extends FrameLayout {

    private NativeAppInstallAd nativeAd;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNativeAd(NativeAppInstallAd ad) {
        this.nativeAd = ad;
    }
}
