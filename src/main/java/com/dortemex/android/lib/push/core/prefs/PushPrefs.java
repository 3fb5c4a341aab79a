/*
 * Static accessors that keep push state through PreferenceUtil under fixed keys: the token, the
 * chosen platform name, whether an alias is bound, a cache-clear level, and whether OPPO push is
 * supported. Each getter supplies its own default when the key is absent, so callers get null,
 * false, -1 or true instead of an error.
 */
package com.dortemex.android.lib.push.core.prefs;

import android.content.Context;

import com.dortemex.android.lib.push.core.util.PreferenceUtil;

public class PushPrefs {

    public static void putToken(Context context, String token) {
        PreferenceUtil.setString(context, "token", token);
    }

    public static String getToken(Context context) {
        // Returns null when no token has been saved or after delToken.
        return PreferenceUtil.getString(context, "token", null);
    }

    public static void delToken(Context context) {
        PreferenceUtil.remove(context, "token");
    }

    public static void putPlatform(Context context, String platform) {
        PreferenceUtil.setString(context, "platform", platform);
    }

    public static String getPlatform(Context context) {
        return PreferenceUtil.getString(context, "platform", null);
    }

    public static void delPlatform(Context context) {
        PreferenceUtil.remove(context, "platform");
    }

    public static void putIsBindAlias(Context context, Boolean isbind) {
        PreferenceUtil.setBoolean(context, "isbind", isbind);
    }

    public static Boolean getIsBindAlias(Context context) {
        return PreferenceUtil.getBoolean(context, "isbind", false);
    }


    /**
     * 清除缓存
     */
    public static void putClearCacheLevel(Context context, int level) {
        PreferenceUtil.setInt(context, "clear_cache", level);
    }

    public static int getClearCacheLevel(Context context) {
        // Returns -1 when no level has been stored, which marks the unset case.
        return PreferenceUtil.getInt(context, "clear_cache", -1);
    }

    /**
     * 是否集成oppo推送
     */
    public static void isSupportOppoPush(Context context, boolean isSupport) {
        PreferenceUtil.setBoolean(context, "is_support_oppo", isSupport);
    }

    public static Boolean getIsSupportOppoPus(Context context) {
        // Defaults to true, so support is assumed until isSupportOppoPush stores false.
        return PreferenceUtil.getBoolean(context, "is_support_oppo", true);
    }
}
