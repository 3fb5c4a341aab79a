/*
 * Ordered header map that ignores a null key or value; a later put with the same key replaces the
 * earlier value.
 */
package com.dortemex.android.lib.tigertalk.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
