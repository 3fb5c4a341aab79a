package com.dortemex.android.lib.uikit.util;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class ObjectUtils {

    /**
     * check object is null
     *
     * @return true is null
     */
    public static <T> boolean checkNull(T t) {
        //the object is null, return true
        if (t == null) {
            return true;
        }

        //empty or string is null, return true
        if (t instanceof String) {
            String s = (String) t;
            // The literal text "null" in any letter case also counts as null, so "NULL" and "Null"
            // return true.
            if (TextUtils.isEmpty(s) || TextUtils.equals("null", s.toLowerCase())) {
                return true;
            }
        }

        //list is 0, return true
        if (t instanceof List) {
            List list = (List) t;
            if (list.size() == 0) {
                return true;
            }
        }

        //map size is 0, return true
        if (t instanceof Map) {
            Map map = (Map) t;
            if (map.size() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * check object is not null
     *
     * @return true is not null
     * */
    public static <T> boolean checkNotNull(T t) {
        return !checkNull(t);
    }

    /**
     * @return the item at position, null if the list is empty or too short
     * */
    public static <T> T getListPosition(List<T> list, int position) {
        // An empty list fails checkNotNull, so null comes back without calling get. A position
        // equal to or past size also gives null.
        if (checkNotNull(list) && list.size() > position) {
            return list.get(position);
        } else {
            return null;
        }
    }
}
