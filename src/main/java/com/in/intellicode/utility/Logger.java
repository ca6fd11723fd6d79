package com.in.intellicode.utility;

import android.util.Log;

/**
 * All three methods write at info level under the same tag "AAA"; they differ only in name.
 */
public class Logger {
    public static void trace(String newMessage) {
        String applicationName = "AAA";
        Log.i(applicationName, newMessage);
    }

    public static void traceHttp(String newMessage) {
        String applicationName = "AAA";
        Log.i(applicationName, newMessage);
    }

    public static void traceM(String newMessage) {
        String applicationName = "AAA";
        Log.i(applicationName, newMessage);
    }
}
