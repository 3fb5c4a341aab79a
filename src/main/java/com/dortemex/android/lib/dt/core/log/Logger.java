/*
 * Static helpers that write SDK messages to logcat under a fixed tag, or a tag the caller passes,
 * and write nothing while AndroidLogPrinter.enabled is false.
 */
package com.dortemex.android.lib.dt.core.log;

import android.util.Log;

/**
 * SDK log, to logcat while AndroidLogPrinter.enabled (the config's debug switch).
 */
public class Logger {
    private static final String TAG = "LightHouse";

    public static void v(String msg) {
        if (AndroidLogPrinter.enabled) Log.v(TAG, msg);
    }

    public static void i(String msg) {
        if (AndroidLogPrinter.enabled) Log.i(TAG, msg);
    }

    public static void e(String msg) {
        if (AndroidLogPrinter.enabled) Log.e(TAG, msg);
    }

    /**
     * verbose and error(msg) delegate to v and e, so they share the fixed tag and the same switch.
     */
    public static void verbose(String msg) {
        v(msg);
    }

    public static void verbose(String msg, Throwable t) {
        if (AndroidLogPrinter.enabled) Log.v(TAG, msg, t);
    }

    /**
     * info and error(tag, msg) use the caller's tag in place of the fixed one.
     */
    public static void info(String tag, String msg) {
        if (AndroidLogPrinter.enabled) Log.i(tag, msg);
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void error(String tag, String msg) {
        if (AndroidLogPrinter.enabled) Log.e(tag, msg);
    }
}
