/*
 * Sends info-level messages to the Android log under the given tag.
 */
package com.dortemex.android.lib.tigertalk.util;

import android.util.Log;

public class Logger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
