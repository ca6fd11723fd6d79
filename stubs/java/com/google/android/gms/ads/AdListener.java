/*
 * Stand-in for the Google Mobile Ads SDK's AdListener: the callbacks an ad reports to the app.
 * All empty; InterstitialAd (the stand-in) calls them. No network, no real ads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
