/*
 * Converts between objects and JSON text with one shared Gson.
 */
package com.android.tuhukefu.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * JSON through Gson; text that does not parse gives null.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String serialize(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T deserialize(String json, Class<T> clazz) {
        // Null or empty text gives null without reaching Gson.
        if (TextUtils.isEmpty(json))
            return null;
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
