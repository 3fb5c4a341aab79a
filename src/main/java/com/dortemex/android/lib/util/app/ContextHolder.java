/*
 * Keeps one process-wide Context for code that has no Context of its own; init must run first.
 */
package com.dortemex.android.lib.util.app;

import android.content.Context;

/**
 * Holds the application context; init must be called before getContext().
 *
 */
public class ContextHolder {

    public static Context context;

    public static void init(Context context) {
        // Only the application context is stored, so passing an Activity does not keep that
        // Activity alive.
        ContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("ContextHolder is not initialed, it is recommend to init with application context.");
        }
        return context;
    }
}
