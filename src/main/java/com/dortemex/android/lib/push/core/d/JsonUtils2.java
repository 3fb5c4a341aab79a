/*
 * Splits an ampersand-separated query into a map, decoding each key and value; null gives an empty
 * map and a repeated key keeps its last value.
 */
package com.dortemex.android.lib.push.core.d;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class JsonUtils2 {

    /** "a=1&b=2" (URL-encoded values) to a map. */
    public static Map<String, String> stringQueryToMap(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            // Only the first '=' splits a pair: "a=1&b&c=x%3Dy" gives a=1, b empty and c=x=y.
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(Uri.decode(key), Uri.decode(value));
        }
        return map;
    }
}
