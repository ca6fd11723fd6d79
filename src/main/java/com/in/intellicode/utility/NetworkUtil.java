/*
 * Asks the connectivity service, through the application context, for the active network and
 * reports whether it is connected.
 */
package com.in.intellicode.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalrazo.core.AAAApplication;

/**
 * Connectivity check against the application context.
 */
public class NetworkUtil {

    /**
     * True when the active network is connected.
     */
    public static boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AAAApplication.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, for example in airplane
        // mode, and that case counts as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
