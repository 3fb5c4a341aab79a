package cn.zenbedex.android.core.tuhu.device;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil2 {

    private static void putValue(SharedPreferences.Editor editor, String str, Object obj) {
        if (obj instanceof Boolean) {
            editor.putBoolean(str, (Boolean) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(str, (Integer) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(str, (Float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(str, (Long) obj);
        } else if (obj instanceof String) {
            editor.putString(str, (String) obj);
        }
    }

    public static void putString(Context context, String preferenceFile, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceFile,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        putValue(editor, key, value);
        editor.commit();
    }

    private static final String prefsFileName = decodeString("", 79);

    public static void putString(Context context, String key, String value) {
        putString(context, prefsFileName, key, value);
    }


    public static void putLong(Context context, String str, long j) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName, 0).edit();
        editor.putLong(str, j);
        editor.commit();
    }


    private static Object getValue(SharedPreferences preferences, String str, Object obj) {
        Object obj2 = null;
        if (obj instanceof Boolean)
            obj2 = preferences.getBoolean(str, ((Boolean) obj).booleanValue());
        else if (obj instanceof Integer)
            obj2 = Integer.valueOf(preferences.getInt(str, ((Integer) obj).intValue()));
        else if (obj instanceof Float)
            obj2 = Float.valueOf(preferences.getFloat(str, ((Float) obj).floatValue()));
        else if (obj instanceof Long)
            obj2 = Long.valueOf(preferences.getLong(str, ((Long) obj).longValue()));
        else if (obj instanceof String)
            obj2 = preferences.getString(str, (String) obj);
        return obj2;
    }

    public static Object getValue(Context context, String preferenceFile, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences(preferenceFile,
                Context.MODE_PRIVATE);

        return getValue(sp, key, value);
    }


    public static Object getValue(Context context, String key, Object obj) {
        return getValue(context, prefsFileName, key, obj);
    }

    public static String decodeString(String src, int i) {
        try {
            byte[] bytes = new byte[src.length() / 2];
            char[] charArray = src.toCharArray();
            for (int j = 0; j < bytes.length; j++) {
                bytes[j] = (byte) ((("".indexOf(charArray[j * 2]) << 4)
                        | "".indexOf(charArray[(j * 2) + 1])));
            }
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
