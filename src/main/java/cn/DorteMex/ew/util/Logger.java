/*
 * Static wrappers over android.util.Log at error, warn, info and debug levels, each also taking an
 * optional Throwable whose stack trace Log appends. The long names debug, info and error only
 * forward to d, i and e.
 */
package cn.DorteMex.ew.util;

import android.util.Log;

/**
 * @Description 简单对Log进行封装
 */
public class Logger {

    /**
     * Every level logs under this one tag, so filtering on it shows all output of this helper.
     */
    private static final String LOG_TAG = "APP_LOG";

    public static void e(String msg) {
        Log.e(LOG_TAG, msg);
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(LOG_TAG, msg, throwable);
    }

    public static void w(String msg) {
        Log.w(LOG_TAG, msg);
    }

    public static void w(String msg, Throwable throwable) {
        Log.w(LOG_TAG, msg, throwable);
    }

    public static void i(String msg) {
        Log.i(LOG_TAG, msg);
    }

    public static void i(String msg, Throwable throwable) {
        Log.i(LOG_TAG, msg, throwable);
    }

    public static void d(String msg) {
        Log.d(LOG_TAG, msg);
    }

    public static void d(String msg, Throwable throwable) {
        Log.d(LOG_TAG, msg, throwable);
    }

    /**
     * None of the aliases takes a Throwable, so logging a stack trace needs the short form.
     */
    public static void debug(String msg) {
        d(msg);
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void error(String msg) {
        e(msg);
    }
}
