/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (a full-screen ad). No network, no real ads.
 *
 * loadAd(AdRequest) always succeeds: it posts to the main looper a Runnable that marks the ad
 * loaded. show() on a loaded ad shows nothing real: it counts the showing (getShowCount(), for
 * tests) and unloads the ad; then it behaves as if the user closed the ad at once: a Runnable posted
 * to the main looper calls onAdClosed(). show() on an ad that is not loaded does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private static int showCount = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    /** The stand-in asks no ad server, so the unit is not kept. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The SDK throws when no ad unit ID has been set and calls the listener's onAdLoaded; this
     * stub loads without doing either.
     */
    public void loadAd(AdRequest adRequest) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        showCount++;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }

    /** Stand-in only: how many times any InterstitialAd has been shown in this process. */
    public static int getShowCount() {
        return showCount;
    }
}
