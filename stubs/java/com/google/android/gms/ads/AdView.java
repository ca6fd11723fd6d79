/*
 * Stand-in for the Google Mobile Ads SDK's AdView (a banner): only the type, since the app
 * (ChatFragment) declares a field of it and nothing creates one. No network, no real ads.
 */
package com.google.android.gms.ads;

/**
 * Unlike the SDK's AdView, which is a View, this extends nothing.
 */
public class AdView {
}
