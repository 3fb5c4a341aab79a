package com.dortemex.mpos.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pay SDK's preference file, opened once by PayInit (init) and read and written by name afterwards. Before init
 * every read gives its default and writes are dropped.
 */
public class WLSharedPreferencesMgr {
    private static SharedPreferences prefs;

    public static void init(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs == null ? def : prefs.getString(key, def);
    }

    public static void setString(String key, String value) {
        if (prefs != null) prefs.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs == null ? def : prefs.getBoolean(key, def);
    }

    public static void setBoolean(String key, boolean value) {
        if (prefs != null) prefs.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs == null ? def : prefs.getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return prefs == null ? def : prefs.getLong(key, def);
    }
}
