/*
 * Each method forwards to android.util.Log only while the static DEBUG flag is true. The flag is
 * shared by every caller in the process.
 */
package com.dortemex.android.lib.log;

import android.util.Log;

/**
 * Logcat front of the libraries: writes only while DEBUG is on (setDEBUG).
 */
public class Logger {
    private static final String DEFAULT_TAG = "Logger";
    /**
     * Starts as true, so output appears until setDEBUG(false) is called.
     */
    private static boolean DEBUG = true;

    public static void setDEBUG(boolean debug) {
        DEBUG = debug;
    }

    public static boolean isDEBUG() {
        return DEBUG;
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null" before it reaches Log.
        if (DEBUG) Log.v(tag, String.valueOf(msg));
    }

    /**
     * Uses the fixed tag "Logger".
     */
    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Exception e) {
        if (DEBUG) Log.w(tag, String.valueOf(msg), e);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }
}
