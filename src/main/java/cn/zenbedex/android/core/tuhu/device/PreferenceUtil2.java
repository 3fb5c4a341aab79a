/*
 * Reads and writes single values in SharedPreferences, either in a named file or in one default
 * file whose name is decoded when the class loads. Writes go through an Editor and a commit. Reads
 * pick the typed getter by the runtime type of the default value passed in.
 */
package cn.zenbedex.android.core.tuhu.device;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil2 {

    /**
     * Only Boolean, Integer, Float, Long and String values are written. Any other type, or null,
     * leaves the editor unchanged.
     */
    private static void putValue(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        }
    }

    public static void putString(Context context, String preferenceFile, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceFile,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        putValue(editor, key, value);
        // commit writes synchronously on the calling thread before it returns.
        editor.commit();
    }

    /**
     * Decoded during class initialization. Every overload without a file name uses this file.
     */
    private static final String prefsFileName = decodeString("", 79);

    public static void putString(Context context, String key, String value) {
        putString(context, prefsFileName, key, value);
    }


    public static void putLong(Context context, String key, long value) {
        // Mode 0 equals MODE_PRIVATE, so this opens the same file in the same way as putString.
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName, 0).edit();
        editor.putLong(key, value);
        editor.commit();
    }


    private static Object getValue(SharedPreferences preferences, String key, Object defaultValue) {
        Object value = null;
        // The type of the default picks the getter. A null default, or another type such as
        // Double, returns null without reading. SharedPreferences getters throw ClassCastException
        // when the stored value has another type, for example an Integer default for a key saved
        // as a String.
        if (defaultValue instanceof Boolean)
            value = preferences.getBoolean(key, (Boolean) defaultValue);
        else if (defaultValue instanceof Integer)
            value = preferences.getInt(key, (Integer) defaultValue);
        else if (defaultValue instanceof Float)
            value = preferences.getFloat(key, (Float) defaultValue);
        else if (defaultValue instanceof Long)
            value = preferences.getLong(key, (Long) defaultValue);
        else if (defaultValue instanceof String)
            value = preferences.getString(key, (String) defaultValue);
        return value;
    }

    public static Object getValue(Context context, String preferenceFile, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences(preferenceFile,
                Context.MODE_PRIVATE);

        return getValue(sp, key, value);
    }


    public static Object getValue(Context context, String key, Object defaultValue) {
        return getValue(context, prefsFileName, key, defaultValue);
    }

    public static String decodeString(String src, int i) {
        try {
            byte[] bytes = new byte[src.length() / 2];
            char[] charArray = src.toCharArray();
            for (int j = 0; j < bytes.length; j++) {
                bytes[j] = (byte) ((("".indexOf(charArray[j * 2]) << 4)
                        | "".indexOf(charArray[(j * 2) + 1])));
            }
            // The key is i ^ 50 and the first byte is XORed with 22, so for i = 79 the key is 125.
            // Later bytes chain on the previous encoded byte, and any exception yields an empty
            // string.
            byte key = (byte) (i ^ 50);
            int length = bytes.length;

            bytes[0] = (byte) (bytes[0] ^ 22);
            byte previous = bytes[0];
            for (int j = 1; j < length; j++) {
                byte current = bytes[j];
                bytes[j] = (byte) ((previous ^ bytes[j]) ^ key);
                previous = current;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
