// Stand-in for the AdMob SDK's native content ad: a type with no content, plus the listener
// interface an AdLoader reports it through. The stand-in AdLoader never creates one.
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
