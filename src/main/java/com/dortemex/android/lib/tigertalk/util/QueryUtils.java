package com.dortemex.android.lib.tigertalk.util;

import java.util.Map;

public class QueryUtils {

    /**
     * key=value pairs joined by '&' in the map's own order (callers pass a sorted map).
     */
    public static String mapToQuery(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
