// Stand-in for the AdMob SDK's native AdLoader: the builder records the listeners, but loadAd
// requests nothing, so no native ad is delivered and no listener callback ever fires.
// isLoading() is always false.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public final class AdLoader {

    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdListener;
    private final NativeContentAd.OnContentAdLoadedListener contentAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.appInstallAdListener = builder.appInstallAdListener;
        this.contentAdListener = builder.contentAdListener;
        this.adListener = builder.adListener;
    }

    /** Always false: a stand-in request finishes at once. */
    public boolean isLoading() {
        return false;
    }

    /** Accepts the request and loads nothing; no callback is reported. */
    public void loadAd(AdRequest request) {
    }

    public static final class Builder {

        private final Context context;
        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdListener;
        private NativeContentAd.OnContentAdLoadedListener contentAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            this.appInstallAdListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            this.contentAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
