/*
 * Wraps one shared Gson instance to turn objects into JSON and back, by Class or by a generic Type
 * for parameterized targets such as lists.
 */
package com.dortemex.android.lib.tigertalk.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String serialize(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T deserialize(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T deserialize(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
