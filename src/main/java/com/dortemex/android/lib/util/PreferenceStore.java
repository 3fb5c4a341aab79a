/*
 * Key-value persistence built on MMKV, offered two ways. A lazily created singleton, on
 * construction, copies every entry of the SharedPreferences file named by fileName into the MMKV
 * store with that ID and clears the old file. It then serves instance reads and writes through the
 * shared mmkv and editor fields. Static overloads instead open a store on each call, either the
 * default one named by fileName or one named by the caller, and initialize MMKV with the given
 * Context when first use throws IllegalStateException. Every write is committed at once, and lists
 * are kept as fastjson JSON strings.
 */
package com.dortemex.android.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PreferenceStore {
	/**
	 * Names both the legacy SharedPreferences file and the default MMKV store; it is public and
	 * not final, and getDefaultMmkv reads it on every call, so reassigning it moves later
	 * default-store calls.
	 */
	public static String fileName = "TUHU_MERCHANT";
	private static PreferenceStore instance;

	/**
	 * Both are set in importSharedPreferences; if that throws, the constructor swallows the
	 * RuntimeException and one or both stay null, and instance methods other than setDataList then
	 * throw NullPointerException when they use them.
	 */
	private Editor editor;
	private MMKV mmkv;

	private PreferenceStore(Context context) {
		// The fields are always null in a new object, so the import runs on each construction;
		// getInstance keeps that to one construction per process.
		if (mmkv == null || editor == null) {
			try {
				importSharedPreferences(context);
			} catch (RuntimeException e) {

			}
		}
	}

	/**
	 * Order matters: the entries are imported before the file is cleared, otherwise they would be
	 * lost; once cleared, later imports find an empty file and copy nothing.
	 */
	private void importSharedPreferences(Context context) {
		mmkv = getDefaultMmkv(context);
		SharedPreferences s = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		mmkv.importFromSharedPreferences(s);
		s.edit().clear().commit();
		editor = mmkv.edit();
	}

	public static PreferenceStore getInstance(Context mContext) {
		if (instance == null) {
			// The application context is passed so the kept singleton does not hold onto an
			// Activity; later calls ignore their argument.
			instance = new PreferenceStore(mContext.getApplicationContext());
		}
		return instance;
	}
    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }
    public String getString(String key, String def) {
        return mmkv.getString(key, def);
    }

    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean def) {
            return mmkv.getBoolean(key, def);
    }

    public void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }
    public int getInt(String key, int def) {
            return mmkv.getInt(key, def);
    }

    public void saveLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key, long def) {
        return mmkv.getLong(key, def);
    }

    /**
     * Reports true only on the first call for a key: it reads with default true, then stores
     * false. For a new key "guide" the first call returns true and every later one false, until
     * the key is removed or the store cleared.
     */
    public boolean isFirstIn(String key) {
        boolean result = instance.getBoolean(key, true);
        editor.putBoolean(key, false);
        editor.commit();
        return result;
    }

    /**
     * Opens the store with the given ID; when the first attempt throws IllegalStateException, MMKV
     * is initialized with the context and the open is tried once more, and a second failure
     * propagates to the caller.
     */
    private static MMKV getMmkv(Context context, String name) {

        try {
            return MMKV.mmkvWithID(name);
        } catch (IllegalStateException e) {
            MMKV.initialize(context);
            return MMKV.mmkvWithID(name);
        }
    }

    /**
     * Same fallback as getMmkv, for the store named by the static fileName.
     */
    private static MMKV getDefaultMmkv(Context context) {

        try {
            return MMKV.mmkvWithID(fileName);
        } catch (IllegalStateException e) {
            MMKV.initialize(context);
            return MMKV.mmkvWithID(fileName);
        }
    }

    /**
     * The key is prefixed with "item", so key "42" is stored as "item42"; read it back with
     * getSaveItem, which adds the same prefix.
     */
    public static void setSaveItem(Context context, String key, String value, String name) {

        MMKV mmkv = getMmkv(context, name);
        Editor editor = mmkv.edit();
        editor.putString("item" + key, value);
        editor.commit();
    }

    public static String getSaveItem(Context context, String key, String name) {

        MMKV mmkv = getMmkv(context, name);
        if (mmkv != null) {
            // A missing key gives an empty string, the same as the null-store branch.
            return mmkv.getString("item" + key, "");
        } else {
            return "";
        }
    }

    /**
     * The fileName parameter shadows the static field, so these overloads work on the caller-named
     * store, not the default one.
     */
    public static boolean getBoolean(Context context, String name, boolean defaultValue, String fileName) {
        MMKV mmkv = getMmkv(context, fileName);
        return mmkv.getBoolean(name, defaultValue);
    }

    public static void setBoolean(Context context, String name, boolean value, String fileName) {
        MMKV mmkv = getMmkv(context, fileName);
        Editor editor = mmkv.edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

    public static int getInt(Context context, String name, int defaultValue, String fileName) {
        MMKV mmkv = getMmkv(context, fileName);
        return mmkv.getInt(name, defaultValue);
    }

    public static void setInt(Context context, String name, int value, String fileName) {
        MMKV mmkv = getMmkv(context, fileName);
        Editor editor = mmkv.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public static String getString(Context context, String name, String defaultValue, String fileName) {
        MMKV mmkv = getMmkv(context, fileName);
        return mmkv.getString(name, defaultValue);
    }

    public static void setString(Context context, String name, String value, String fileName) {
        MMKV mmkv = getMmkv(context, fileName);
        Editor editor = mmkv.edit();
        editor.putString(name, value);
        editor.commit();
    }

    public static void clearAll(Context context, String fileName) {
        MMKV mmkv = getMmkv(context, fileName);
        Editor editor = mmkv.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Failures are printed and swallowed, so the caller gets no signal that the key was not
     * removed.
     */
    public static void remove(Context context, String key, String fileName) {
        try {
            MMKV mmkv = getMmkv(context, fileName);
            Editor editor = mmkv.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getLong(Context context, String name, long defaultValue, String fileName) {
        MMKV mmkv = getMmkv(context, fileName);
        return mmkv.getLong(name, defaultValue);
    }

    public static void setLong(Context context, String name, long value, String fileName) {
        MMKV mmkv = getMmkv(context, fileName);
        Editor editor = mmkv.edit();
        editor.putLong(name, value);
        editor.commit();
    }

    /**
     * Overloads without a store name use the default store, the same ID the singleton imported
     * into while fileName is unchanged.
     */
    public static boolean getBoolean(Context context, String name, boolean defaultValue) {

        return getDefaultMmkv(context).getBoolean(name, defaultValue);
    }

    public static void setBoolean(Context context, String name, boolean value) {
        MMKV mmkv = getDefaultMmkv(context);
        Editor editor = mmkv.edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

    public static int getInt(Context context, String name, int defaultValue) {
        MMKV mmkv = getDefaultMmkv(context);
        return mmkv.getInt(name, defaultValue);
    }

    public static void setInt(Context context, String name, int value) {
        MMKV mmkv = getDefaultMmkv(context);
        Editor editor = mmkv.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public static String getString(Context context, String name, String defaultValue) {
        MMKV mmkv = getDefaultMmkv(context);
        return mmkv.getString(name, defaultValue);
    }

    public static void setString(Context context, String name, String value) {
        MMKV mmkv = getDefaultMmkv(context);
        Editor editor = mmkv.edit();
        editor.putString(name, value);
        editor.commit();
    }

    public static long getLong(Context context, String name, long defaultValue) {
        MMKV mmkv = getDefaultMmkv(context);
        return mmkv.getLong(name, defaultValue);
    }

    public static void setLong(Context context, String name, long value) {
        MMKV mmkv = getDefaultMmkv(context);
        Editor editor = mmkv.edit();
        editor.putLong(name, value);
        editor.commit();
    }

    public static void remove(Context context, String key) {
        try {
            MMKV mmkv = getDefaultMmkv(context);
            Editor editor = mmkv.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Map<String, String> getAll(Context context, String fileName) {
        MMKV mmkv = getMmkv(context, fileName);
        Map<String, String> result = (Map<String, String>) mmkv.getAll();
        return result;
    }

    public void removeKey(String key) {
        try {
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the whole singleton store, which includes values written by the default static
     * overloads under the same ID.
     */
    public void clearData() {
        editor.clear();
        editor.commit();
    }

    public <T> void setDataList(String key, List<T> datalist) {
        try {
            // A null or empty list returns without writing, so any value already under key is
            // kept, not cleared.
            if (null == datalist || datalist.size() <= 0) {
                return;
            }

            String strJson = JSON.toJSONString(datalist);

            // editor is null when the constructor's import failed; nothing is written then.
            if (null != editor) {
                editor.putString(key, strJson);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An absent key gives a new empty list rather than null. Elements are read back as clazz.
     */
    public <T> List<T> getDataList(String key, Class<T> clazz) {
        List<T> datalist = new ArrayList<T>();
        String strJson = getString(key, null);
        if (null == strJson) {
            return datalist;
        }
        // The anonymous TypeReference subclass passes clazz as the list's element type, so
        // fastjson builds clazz objects rather than generic JSON objects.
        datalist = JSON.parseObject(strJson, new TypeReference<List<T>>(clazz) {
        });
        return datalist;
    }
}
