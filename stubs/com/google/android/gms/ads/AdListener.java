// Stand-in for the AdMob SDK's AdListener: ad lifecycle callbacks, all empty by default so callers
// override only what they need. The stand-in ad classes never invoke them, because no ad loads.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClicked() {
    }
}
