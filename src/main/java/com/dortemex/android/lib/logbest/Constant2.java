/*
 * Splits a message into 3000-character pieces, prints each with Log.println at the given priority,
 * then prints any throwable's stack trace as a separate entry.
 */
package com.dortemex.android.lib.logbest;

import android.util.Log;

/**
 * Logcat output; messages longer than logcat's line limit go out in pieces.
 */
public class Constant2 {
    private static final int MAX = 3000;

    public static void logMax(String tag, String msg, int priority, Throwable throwable) {
        String text = msg == null ? "null" : msg;
        // Runs at least once, so an empty message still prints one empty line and then breaks. A
        // 7000-character message prints characters 0–3000, 3000–6000 and 6000–7000.
        for (int start = 0; start < text.length() || start == 0; start += MAX) {
            Log.println(priority, tag, text.substring(start, Math.min(text.length(), start + MAX)));
            if (text.isEmpty()) break;
        }
        if (throwable != null) {
            Log.println(priority, tag, Log.getStackTraceString(throwable));
        }
    }
}
