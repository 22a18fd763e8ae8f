// Stand-in for the AdMob SDK's AdRequest: an empty request object. No ad is ever served by the
// stand-in ad views and loaders, so the request carries no targeting data.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    /** Builds an empty request. */
    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
