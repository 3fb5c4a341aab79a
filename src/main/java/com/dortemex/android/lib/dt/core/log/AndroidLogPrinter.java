/*
 * Forwards every xCrash log call, level for level with the same tag, message and throwable, to
 * android.util.Log, and drops it while the static switch is off.
 */
package com.dortemex.android.lib.dt.core.log;

import android.util.Log;

import xcrash.ILogger;

/**
 * xCrash's logger, to logcat while enabled.
 */
public class AndroidLogPrinter implements ILogger {
    /**
     * Public, static and shared with Logger, which tests the same flag, so one switch turns both
     * on or off.
     */
    public static boolean enabled;

    /**
     * Each call reads the flag anew, so a change applies from the next line logged.
     */
    @Override public void v(String tag, String msg) { if (enabled) Log.v(tag, msg); }
    @Override public void v(String tag, String msg, Throwable tr) { if (enabled) Log.v(tag, msg, tr); }
    @Override public void d(String tag, String msg) { if (enabled) Log.d(tag, msg); }
    @Override public void d(String tag, String msg, Throwable tr) { if (enabled) Log.d(tag, msg, tr); }
    @Override public void i(String tag, String msg) { if (enabled) Log.i(tag, msg); }
    @Override public void i(String tag, String msg, Throwable tr) { if (enabled) Log.i(tag, msg, tr); }
    @Override public void w(String tag, String msg) { if (enabled) Log.w(tag, msg); }
    @Override public void w(String tag, String msg, Throwable tr) { if (enabled) Log.w(tag, msg, tr); }
    @Override public void e(String tag, String msg) { if (enabled) Log.e(tag, msg); }
    @Override public void e(String tag, String msg, Throwable tr) { if (enabled) Log.e(tag, msg, tr); }
}
