/*
 * Toggles FLAG_FULLSCREEN on the activity's window; each call acts at once, and the flag stays
 * until the other method sets or clears it.
 */
package com.in.intellicode.utility;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Shows or hides the status bar of an activity's window.
 */
public class ActivityUtil {

    public static void showWithoutStatusbar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showWithStatusbar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
