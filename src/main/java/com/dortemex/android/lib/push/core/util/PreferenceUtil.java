/*
 * Wraps the private SharedPreferences file push_prefs, looked up through the application context
 * on every call; each setter uses apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.dortemex.android.lib.push.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push library's settings, in the app's SharedPreferences file "push_prefs".
 */
public class PreferenceUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("push_prefs", Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns def when the key is absent; reading a key stored with another type throws
     * ClassCastException.
     */
    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    /**
     * After removal the getters return their default for this key.
     */
    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }
}
