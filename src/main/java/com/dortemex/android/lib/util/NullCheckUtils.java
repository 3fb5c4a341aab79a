/*
 * Tells whether a value is empty: null, zero-length text, an empty collection or map, or a
 * zero-length array of any element type; every other object counts as present, so a string holding
 * a single space is not empty.
 */
package com.dortemex.android.lib.util;

import android.text.TextUtils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Null-or-empty checks: null, an empty CharSequence, collection, map or array all count as null.
 */
public class NullCheckUtils {

    public static boolean checkNull(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return TextUtils.isEmpty((CharSequence) o);
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        // Reflection covers primitive arrays such as int[], which are not Object[]; new int[0]
        // gives true.
        if (o.getClass().isArray()) {
            return Array.getLength(o) == 0;
        }
        return false;
    }

    public static boolean checkNotNull(Object o) {
        return !checkNull(o);
    }
}
