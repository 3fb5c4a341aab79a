/*
 * Null-tolerant string checks that treat the literal word null as empty.
 */
package cn.DorteMex.bridge.util;

import android.text.TextUtils;

/**
 * 功 能：字符串处理
 */
public class StringUtils2 {


    /**
     * 不为空则返回原字符串，为空返回""
     */
    public static String getStrNotNull(String str) {
        if (strIsNull(str)) {
            return "";
        }
        return str;
    }

    public static boolean strIsNull(String str) {
        // " null " still counts as non-null, because equalsIgnoreCase sees the untrimmed text.
        return TextUtils.isEmpty(str) || str.trim().equals("") || "null".equalsIgnoreCase(str);
    }
}
