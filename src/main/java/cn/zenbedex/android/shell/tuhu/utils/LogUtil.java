/*
 * Writes info and error lines to Android's log under one fixed tag, so filtering by that tag shows
 * all of the SDK's output.
 */
package cn.zenbedex.android.shell.tuhu.utils;

import android.util.Log;

/**
 * The SDK's log lines.
 */
public class LogUtil {
    private static final String TAG = "FMAgent";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void err(String message) {
        Log.e(TAG, message);
    }
}
