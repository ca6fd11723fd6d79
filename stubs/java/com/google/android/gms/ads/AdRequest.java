/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest and its Builder: carries nothing, since the
 * stand-in InterstitialAd asks no ad server. No network, no real ads.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    /**
     * The SDK's Builder also takes keywords and test devices; this one takes nothing.
     */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
