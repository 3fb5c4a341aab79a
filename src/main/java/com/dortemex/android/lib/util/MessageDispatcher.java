/*
 * Lazily creates one main-looper Handler and hands the same instance to every caller; the
 * synchronized getter keeps concurrent first calls from making two.
 */
package com.dortemex.android.lib.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The shared main-thread handler.
 */
public class MessageDispatcher {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
