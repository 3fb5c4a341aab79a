/*
 * Ordered, mutable parameter map, handed out as it is by getParams.
 */
package com.dortemex.android.lib.tigertalk.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    private final Map<String, Object> params = new LinkedHashMap<>();

    public Map<String, Object> getParams() {
        return params;
    }
}
