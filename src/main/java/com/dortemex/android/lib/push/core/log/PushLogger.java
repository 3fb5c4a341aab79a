/*
 * Writes info and error lines under one tag; String.valueOf turns a null message into the text
 * null.
 */
package com.dortemex.android.lib.push.core.log;

import android.util.Log;

/**
 * The push library's log (tag "Push").
 */
public class PushLogger {
    private static final String TAG = "Push";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
