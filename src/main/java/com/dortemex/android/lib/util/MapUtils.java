package com.dortemex.android.lib.util;

import java.util.Iterator;
import java.util.Map;

public class MapUtils {

    /** Drops the entries whose key or value is null; answers the same map. */
    public static <K, V> Map<K, V> removeNullEntry(Map<K, V> map) {
        if (map == null) {
            return null;
        }
        Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<K, V> e = it.next();
            if (e.getKey() == null || e.getValue() == null) {
                it.remove();
            }
        }
        return map;
    }
}
