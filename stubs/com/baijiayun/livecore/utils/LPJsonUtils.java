// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class LPJsonUtils {
    public static final Gson gson = new Gson();

    public static <T> T parseJsonObject(JsonObject object, Class<T> type) {
        return gson.fromJson(object, type);
    }

    public static JsonObject toJsonObject(Object object) {
        return gson.toJsonTree(object).getAsJsonObject();
    }
}
