// Stand-in for the BaijiaYun common library (com.baijiahulian.common.utils), vendor SDK not served.
package com.baijiahulian.common.utils;

public class StringUtils {
    public static String toString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
