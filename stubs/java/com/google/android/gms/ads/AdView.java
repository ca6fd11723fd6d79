/*
 * Stand-in for the Google Mobile Ads SDK's AdView (a banner): an empty FrameLayout, so the type
 * exists for the app (ChatFragment declares a field of it) and can be inflated from a layout.
 * It loads and shows nothing. No network, no real ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
