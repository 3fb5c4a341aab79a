package com.dortemex.android.lib.push.core.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JsonUtils2 {

    /** A flat JSON object as text values; an empty map when it is not one. */
    public static Map<String, String> json2Map(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject object = JSON.parseObject(json);
            if (object != null) {
                for (Map.Entry<String, Object> e : object.entrySet()) {
                    map.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            }
        } catch (RuntimeException ignored) {
        }
        return map;
    }
}
