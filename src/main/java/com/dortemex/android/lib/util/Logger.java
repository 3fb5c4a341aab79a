/*
 * Forwards each short v, d, i and e call, with or without a tag, to the matching method of the log
 * package's LogUtil2 through the nested subclass.
 */
package com.dortemex.android.lib.util;

/**
 * Short logging front with the default tag of LogUtil2; Logger.LogUtil2 reaches the same calls.
 */
public class Logger {

    /**
     * An empty subclass, so callers can reach the same static log methods as Logger.LogUtil2.
     */
    public static class LogUtil2 extends com.dortemex.android.lib.util.log.LogUtil2 {
    }

    public static void v(String msg) {
        LogUtil2.v(msg);
    }

    public static void d(String msg) {
        LogUtil2.d(msg);
    }

    public static void i(String msg) {
        LogUtil2.i(msg);
    }

    public static void e(String msg) {
        LogUtil2.e(msg);
    }

    public static void v(String tag, String msg) {
        LogUtil2.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        LogUtil2.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogUtil2.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtil2.e(tag, msg);
    }
}
