/*
 * Collects request headers in an insertion-ordered map and renders them as JSON with fastjson.
 */
package com.dortemex.android.lib.http.model;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Headers of one request, in the order they were put.
 */
public class ThHttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        // Null keys or values are ignored; putting a key again replaces its value but keeps its
        // first position.
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public void put(ThHttpHeaders headers) {
        if (headers != null) {
            headersMap.putAll(headers.headersMap);
        }
    }

    public boolean isEmpty() {
        return headersMap.isEmpty();
    }

    public Map<String, String> toMap() {
        // Returns the live map, so changes made through it change these headers.
        return headersMap;
    }

    public String toJSONString() {
        return JSON.toJSONString(headersMap);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
