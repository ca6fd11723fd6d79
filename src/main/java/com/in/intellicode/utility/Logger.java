/*
 * Each of the three methods writes its message at info level under one shared tag, so their output
 * looks identical in the log.
 */
package com.in.intellicode.utility;

import android.util.Log;

public class Logger {
    private static final String TAG = "AAA";

    public static void trace(String newMessage) {
        Log.i(TAG, newMessage);
    }

    public static void traceHttp(String newMessage) {
        Log.i(TAG, newMessage);
    }

    public static void traceM(String newMessage) {
        Log.i(TAG, newMessage);
    }
}
