// Stand-in for the AdMob SDK's banner AdView: an empty container that can be declared in layout
// XML. loadAd does nothing and no listener callback ever fires, so the banner never shows an ad
// and callers that reveal it only from onAdLoaded leave it as the layout set it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }
}
