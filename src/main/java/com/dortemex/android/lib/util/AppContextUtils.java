package com.dortemex.android.lib.util;

import android.content.Context;

/**
 * The application context held by util.app.ContextHolder.
 */
public class AppContextUtils {

    public static Context getApplicationContext() {
        return com.dortemex.android.lib.util.app.ContextHolder.getContext();
    }
}
