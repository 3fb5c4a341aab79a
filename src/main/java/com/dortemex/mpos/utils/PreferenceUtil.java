/*
 * Thin wrappers over Android SharedPreferences; every call names its preference file and opens it
 * in private mode. Writers go through an editor and commit(), which writes synchronously on the
 * calling thread and discards the success flag. setSaveItem and getSaveItem store keys under an
 * "item" prefix, so their entries live apart from those of the typed getters and setters.
 */
package com.dortemex.mpos.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PreferenceUtil {
    public static void setSaveItem(Context context, String key, String value,String preference_name) {
        SharedPreferences settings = context
                .getSharedPreferences(preference_name,
                        Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The key is stored as "item" plus key; for example, key "token" becomes "itemtoken".
        // getString with "token" will not find it; only getSaveItem will.
        editor.putString("item" + key, value);
        editor.commit();
    }
    public static String getSaveItem(Context context, String key,String preference_name) {
        SharedPreferences settings = context
                .getSharedPreferences(preference_name,
                        Activity.MODE_PRIVATE);
        if (settings != null) {
            // A missing key reads as an empty string, not null.
            return settings.getString("item" + key, "");
        } else {
            return "";
        }
    }
    /**
     * 获得bool设置
     *
     * @param context    上下文
     * @param name       标题
     * @param defaultVal 默认值
     */
    public static boolean getBoolean(Context context, String name,
                                     boolean defaultVal,String preference_name) {
        // Like the other typed getters, this throws ClassCastException if the key was stored with
        // another type; the default applies only when the key is absent.
        return context.getSharedPreferences(preference_name,
                Activity.MODE_PRIVATE).getBoolean(name, defaultVal);
    }
    /**
     * 保存bool设置
     *
     * @param context 上下文
     * @param name    标题
     */
    public static void setBoolean(Context context, String name, boolean value,String preference_name) {
        SharedPreferences settings = context.getSharedPreferences(preference_name,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(name, value);
        editor.commit();
    }
    /**
     * 获得int设置
     *
     * @param context    上下文
     * @param name       标题
     * @param defaultVal 默认值
     */
    public static int getInt(Context context, String name, int defaultVal,String preference_name) {
        return context.getSharedPreferences(preference_name,
                Activity.MODE_PRIVATE).getInt(name, defaultVal);
    }
    /**
     * 保存int设置
     *
     * @param context 上下文
     * @param name    标题
     */
    public static void setInt(Context context, String name, int value,String preference_name) {
        SharedPreferences settings = context.getSharedPreferences(preference_name,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(name, value);
        editor.commit();
    }
    /**
     * 获得String设置
     *
     * @param context    上下文
     * @param name       标题
     * @param defaultVal 默认值
     */
    public static String getString(Context context, String name, String defaultVal,String preference_name) {
        return context.getSharedPreferences(preference_name,
                Activity.MODE_PRIVATE).getString(name, defaultVal);
    }
    /**
     * 保存String设置
     *
     * @param context 上下文
     * @param name    标题
     */
    public static void setString(Context context, String name, String value,String preference_name) {
        SharedPreferences settings = context.getSharedPreferences(preference_name,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(name, value);
        editor.commit();
    }
    public static void clearAll(Context context,String preference_name){
        SharedPreferences settings = context.getSharedPreferences(preference_name,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Removes every key in the named file, including the "item"-prefixed ones.
        editor.clear();
        editor.commit();
    }
    public static void remove(Context context, String itemName, int appWideVersionCode, String preference_name) {
        SharedPreferences settings = context.getSharedPreferences(preference_name,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Only itemName is removed; appWideVersionCode plays no part.
        editor.remove(itemName);
        editor.commit();
    }
    /**
     * versionCode is only the value returned when owner has no stored entry.
     */
    public static long getLong(Context context, String owner, long versionCode, String saveName) {
        return context.getSharedPreferences(saveName,
                Activity.MODE_PRIVATE).getLong(owner, versionCode);
    }
    public static void setLong(Context context, String key, long value, String saveName) {
        SharedPreferences settings = context.getSharedPreferences(saveName,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }
    /**
     * 返回所有Preference
     */
    public static Map<String, String> getAll(Context context, String saveName){
        SharedPreferences settings = context.getSharedPreferences(saveName,
                Activity.MODE_PRIVATE);
        // The cast is unchecked: entries written by setBoolean, setInt or setLong still hold
        // Boolean, Integer or Long values, so reading them as String throws ClassCastException
        // where they are used.
        return (Map<String, String>)settings.getAll();
    }

    /**
     * 设置preference监听，这里把sp返回去，用sp去移除监听
     */
    public static SharedPreferences registerOnSharedPreferenceChangeListener(Context context, String saveName,
                                    SharedPreferences.OnSharedPreferenceChangeListener listener){
        SharedPreferences settings = context.getSharedPreferences(saveName,
                Activity.MODE_PRIVATE);
        // SharedPreferences holds listeners only weakly, so the caller must keep its own reference
        // to listener or callbacks can stop. Unregister on the returned instance.
        settings.registerOnSharedPreferenceChangeListener(listener);
        return settings;
    }
}
