/*
 * Static logging front end that forwards to Logger under one shared tag, which init sets. When a
 * sub-tag is given it is appended after a colon. Most methods replace a null message with the text
 * "msg == null". The long-named methods (debug, info, error, verbose) only delegate to the short
 * ones.
 */
package com.dortemex.android.lib.util.log;

import com.dortemex.android.lib.log.Logger;

public class LogUtil2 {
    public static boolean enabled;
    public static String prefix = "";
    /**
     * Default tag until init replaces it; each call reads it at call time, so a later init affects
     * only subsequent logs.
     */
    private static String tag = "TUHU_MERCHANT";

    public static void init(String tag) {
        LogUtil2.tag = tag;
    }

    @Deprecated
    public static void init(boolean mEnabled, String tag) {
        // Unlike the one-argument init, this also switches Logger's debug flag.
        Logger.setDEBUG(mEnabled);
        LogUtil2.tag = tag;
    }

    public static void i(String msg) {
        Logger.i(tag, msg == null ? "msg == null" : msg);
    }

    public static void d(String msg) {
        Logger.d(tag, msg == null ? "msg == null" : msg);
    }

    public static void e(String msg) {
        Logger.e(tag, msg == null ? "msg == null" : msg);
    }

    public static void v(String msg) {
        Logger.v(tag, msg == null ? "msg == null" : msg);
    }

    public static void i(String subTag, String msg) {
        Logger.i(tag + ":" + subTag, msg == null ? "msg == null" : msg);
    }

    public static void d(String subTag, String msg) {
        // The sub-tag debug variant logs at info level through i, not through Logger.d.
        i(subTag, msg);
    }

    public static void e(String subTag, String msg) {
        Logger.e(tag + ":" + subTag, msg == null ? "msg == null" : msg);
    }

    public static void v(String subTag, String msg) {
        Logger.v(tag + ":" + subTag, msg == null ? "msg == null" : msg);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void verbose(String msg) {
        v(msg);
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void info(String subTag, String msg) {
        i(subTag, msg);
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void error(String subTag, String msg) {
        e(subTag, msg);
    }

    public static void w(String subTag, String msg, Exception e) {
        // Unlike the other methods, msg is passed on as is, without the null replacement.
        Logger.w(tag + ":" + subTag, msg, e);
    }

}
