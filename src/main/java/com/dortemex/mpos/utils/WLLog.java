/*
 * Forwards log calls to android.util.Log only while the WLAppData.DEBUG flag is true; otherwise
 * each method returns without logging.
 */
package com.dortemex.mpos.utils;

import android.util.Log;

public class WLLog {


    /**
     * The caller still evaluates the arguments when logging is off, so building the message string
     * costs time either way.
     */
    public static void i(String tag, String msg) {
        if (WLAppData.DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void d( String tag, String msg) {
        if (WLAppData.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (WLAppData.DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (WLAppData.DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (WLAppData.DEBUG) {
            Log.e(tag, msg);
        }
    }
    /**
     * An Exception argument binds to this overload rather than the Throwable one; both log the
     * same way.
     */
    public static void e(  String tag, String msg,Exception e) {
        if (WLAppData.DEBUG) {
            Log.e(tag, msg, e);
        }
    }
    public static void e(  String tag, String msg,Throwable e) {
        if (WLAppData.DEBUG) {
            Log.e(tag, msg, e);
        }
    }

    public static void w(  String tag, String msg, Throwable e) {
        if (WLAppData.DEBUG) {
            Log.w(tag, msg, e);
        }
    }

    public static void d(   String msg) {
        if (WLAppData.DEBUG) {
            // The one-argument form always uses a fixed tag.
            Log.d("TuhuApp", msg);
        }
    }
}
