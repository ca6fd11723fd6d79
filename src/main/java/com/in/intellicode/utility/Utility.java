/*
 * Converts dp to pixels with the system density: 10 dp at density 1.5 gives 15 px.
 */
package com.in.intellicode.utility;

import android.content.res.Resources;

/**
 * Unit conversions from the system display metrics.
 */
public class Utility {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
