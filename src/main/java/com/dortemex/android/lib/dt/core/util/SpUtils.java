/*
 * Wraps the private preferences file named by NAME. The static string accessors tolerate a null
 * context, and the long accessors are reached through getInstance.
 */
package com.dortemex.android.lib.dt.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences ("light_house").
 */
public class SpUtils {
    private static final String NAME = "light_house";
    private final SharedPreferences preferences;

    private SpUtils(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance(Context context) {
        // Each call makes a new wrapper, but the framework caches preferences by name, so every
        // wrapper shares the same data; the context must not be null here.
        return new SpUtils(context);
    }

    public static String getString(Context context, String key, String defValue) {
        return context == null ? defValue : getInstance(context).preferences.getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        if (context != null) getInstance(context).preferences.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void saveLong(String key, long value) {
        // apply updates memory at once and writes to disk in the background, so a later read in
        // this process already sees the value.
        preferences.edit().putLong(key, value).apply();
    }
}
