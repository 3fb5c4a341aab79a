package com.dortemex.android.lib.util;

import android.content.Context;

/**
 * The application context held by util.app.ContextHolder, under the name some callers use.
 */
public class ContextHolder {

    public static Context getApplicationContext() {
        return com.dortemex.android.lib.util.app.ContextHolder.getContext();
    }
}
