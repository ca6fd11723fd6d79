/*
 * Stand-in for the Google Mobile Ads SDK's AdListener: the callback the app uses.
 * Empty; InterstitialAd (the stand-in) calls it. No network, no real ads.
 */
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here; the SDK's AdListener also has onAdLoaded and onAdFailedToLoad.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
