/*
 * Reads and writes settings in one private SharedPreferences file, through either the singleton or
 * static methods taking a Context. Both routes open the file named by FILE, so a value written
 * through one is seen through the other. Writes use apply, which updates memory at once and writes
 * to disk in the background.
 */
package com.dortemex.mpos.charge.pos.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortemex.mpos.app.PayInit;

/**
 * The card-payment part's preferences: the default file through getInstance() (on the context PayInit was given),
 * or any named file through the static helpers.
 */
public class PreferenceUtil {
    private static final String FILE = "mpos_pos";
    /**
     * Created once, on the first getInstance, from PayInit's context, and reused afterwards.
     */
    private static PreferenceUtil instance;
    private final SharedPreferences prefs;

    private PreferenceUtil(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtil getInstance() {
        // PayInit must hold a context before the first call; synchronized so two threads cannot
        // build two instances.
        if (instance == null) instance = new PreferenceUtil(PayInit.getContext());
        return instance;
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void saveString(String key, String value) {
        // Returns before the disk write; later reads in this process already see the new value.
        prefs.edit().putString(key, value).apply();
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds a value of another type.
     */
    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void removeKey(String key) {
        prefs.edit().remove(key).apply();
    }

    private static SharedPreferences file(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return file(context, FILE).getString(key, def);
    }

    public static void setString(Context context, String key, String value) {
        file(context, FILE).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        file(context, FILE).edit().remove(key).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return file(context, FILE).getBoolean(key, def);
    }

    /**
     * The only method that reads a file other than FILE.
     */
    public static boolean getBoolean(Context context, String key, boolean def, String fileName) {
        return file(context, fileName).getBoolean(key, def);
    }
}
