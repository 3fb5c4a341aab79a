package com.dortemex.android.lib.util;

import android.content.Context;

import java.io.File;

public class CacheUtils {

    /** The app's cache folder, ending with a separator. */
    public static String getCacheBaseUrl(Context context) {
        return context.getCacheDir() + File.separator;
    }
}
