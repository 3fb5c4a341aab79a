/*
 * Wraps a JSONObject with lenient readers that return 0, "" or null instead of throwing when a key
 * is missing or holds the wrong type. The list and object readers fill ListItem instances through
 * newObject and parseFromJson, giving each nested object its own wrapper. Two static comparators
 * order dotted version strings, one segment by segment as text and the other as integers.
 */
package cn.DorteMex.ew.util;

import android.text.TextUtils;
import android.util.Log;

import cn.DorteMex.ew.bean.ListItem;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper {

    private JSONObject json;

    public JsonWrapper(JSONObject json) {
        this.json = json;
    }

    /**
     * A missing key, or a value that cannot be read as an int, both give 0, so callers cannot tell
     * them apart from a stored 0.
     */
    public int getInt(String key) {
        if (!json.has(key))
            return 0;

        try {
            return json.getInt(key);
        } catch (JSONException e) {
            return 0;
        }
    }

    public long getLong(String key) {
        if (!json.has(key))
            return 0;

        try {
            return json.getLong(key);
        } catch (JSONException e) {
            return 0;
        }
    }

    /**
     * A null wrapped object, a missing key, JSON null (which getString reads as "null") and a read
     * error all give "", so {"a":null} yields "" for "a".
     */
    public String getString(String key) {
        if (json != null && json.has(key)) {
            try {
                return json.getString(key) != null && !json.getString(key).equals("null") ? json.getString(key) : "";
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    public <T extends ListItem> List<T> getList(String key, T objectCreator) {
        return getList(json, key, objectCreator);
    }

    public List<String> getList(String key) {
        return getList(json, key);
    }

    /**
     * The creator instance itself receives the first element, and later elements get fresh objects
     * from newObject; an array of three objects therefore yields the creator plus two new items. A
     * missing key, an empty array or a non-array value returns null.
     */
    public static <T extends ListItem> List<T> getList(JSONObject json, String key, T objectCreator) {
        if (json == null || json.equals("null"))
            return null;

        if (!json.has(key))
            return null;

        try {
            JSONArray jsonArray = json.getJSONArray(key);
            if (jsonArray == null || jsonArray.length() == 0)
                return null;

            List<T> list = new ArrayList<>();
            T object = objectCreator;
            for (int i = 0; i < jsonArray.length(); i++) {
                if (object == null) {
                    object = (T) objectCreator.newObject();
                }

                // If any element is not a JSON object, getJSONObject throws and the whole call
                // returns null rather than a partial list.
                object.parseFromJson(new JsonWrapper(jsonArray.getJSONObject(i)));
                list.add(object);
                // Resetting to null forces a new instance for the next element, so each list entry
                // is a distinct object.
                object = null;
            }

            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A missing key, or a value that is not a JSON object, returns null; otherwise a new item from
     * newObject is filled from the nested object.
     */
    public <T extends ListItem> T getT(String key, T objectCreator) {
        if (!json.has(key))
            return null;
        T object = (T) objectCreator.newObject();
        try {
            if (json.getJSONObject(key) == null)
                return null;
            object.parseFromJson(new JsonWrapper(json.getJSONObject(key)));
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * Returns the array elements as strings; a missing key, an empty array or a read failure gives
     * null rather than an empty list.
     */
    public static List<String> getList(JSONObject json, String key) {
        if (json == null || json.equals("null"))
            return null;

        if (!json.has(key))
            return null;

        try {
            JSONArray jsonArray = json.getJSONArray(key);
            if (jsonArray == null || jsonArray.length() == 0)
                return null;

            List<String> stringList = new ArrayList<>();
            String string;
            for (int i = 0; i < jsonArray.length(); i++) {
                string = jsonArray.getString(i);
                stringList.add(string);
            }

            return stringList;
        } catch (JSONException e) {
            Logger.e(e.getMessage(), e);
            return null;
        }
    }


    /**
     * Reads an array of arrays, for example [["a","b"],["c"]] into [[a, b], [c]]; optJSONArray
     * yields null for a non-array value, and any inner element that is not an array makes the
     * whole result null.
     */
    public static List<List<String>> getLists(JSONObject json, String key) {
        if (json == null || json.equals("null"))
            return null;

        if (!json.has(key))
            return null;

        try {
            JSONArray jsonarray = json.optJSONArray(key);
            if (jsonarray == null || jsonarray.length() == 0)
                return null;

            List<List<String>> mReturn = new ArrayList<>();
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONArray jsonArray = jsonarray.getJSONArray(i);
                List<String> stringList = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    stringList.add(jsonArray.getString(j));
                }
                mReturn.add(stringList);
            }

            return mReturn;
        } catch (JSONException e) {
            Logger.e(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Copies the top-level entries into a HashMap; nested objects and arrays are kept as
     * JSONObject or JSONArray values, not converted.
     */
    public static Map<String, Object> getMap(JSONObject jsonObject) {
        Iterator<String> iterator = jsonObject.keys();
        Map<String, Object> stringObjectHashMap = new HashMap<String, Object>();
        Object value = null;
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                value = jsonObject.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            stringObjectHashMap.put(key, value);
        }
        return stringObjectHashMap;
    }


    /**
     * Expects the value to be a URL-encoded JSON array of objects. It decodes the value as UTF-8,
     * parses it, and merges every object into one map, where later keys overwrite earlier ones:
     * [{"a":1},{"a":2,"b":3}] gives {a=2, b=3}. Empty, "null" or unparsable values return null.
     */
    public Map<String, Object> getMap(String key) {
        if (!json.has(key))
            return null;
        String str = null;
        try {
            str = json.getString(key);
            if (TextUtils.isEmpty(str) || str.equals("null")) {
                return null;
            }
            str = URLDecoder.decode(str, "UTF-8");
            JSONArray jsonArray = new JSONArray(str);
            Map<String, Object> map = new HashMap<String, Object>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
                    String strKey = iter.next().toString();
                    Object value = jsonObject.get(strKey);
                    map.put(strKey, value);
                }
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    public boolean hasKey(String key) {
        return json != null && json.has(key);
    }

    /**
     * 比较版本号的大小,前者大则返回一个正数,后者大返回一个负数,相等则返回0
     */
    public static int compareVersion(String version1, String version2) {
        // Segments are compared as strings, not numbers, so "1.10" against "1.9" compares "10"
        // with "9", finds '1' < '9' and returns -1.
        if (version1.equals(version2))
            return 0;

        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");

        Log.d("verCompare", "version1Array==" + version1Array.length);
        Log.d("verCompare", "version2Array==" + version2Array.length);

        int index = 0;

        // 获取最小长度值
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;

        Log.d("verCompare", "verTag2=2222=" + version1Array[0]);

        // 循环判断每位的大小
        while (index < minLen
                && (diff = version1Array[index].compareTo(version2Array[index])) == 0) {
            index++;
        }

        // With all shared segments equal, the version with more segments wins: "1.2.0" against
        // "1.2" returns 1.
        if (diff == 0) {
            // 如果位数不一致，位数多的较大
            if (index < version1Array.length) {
                return 1;
            }
            if (index < version2Array.length) {
                return -1;
            }
            return 0;
        } else {
            // Collapses the String.compareTo difference to plus or minus 1.
            return diff>0?1:-1;
        }
    }

    /**
     * Compares dotted versions numerically segment by segment, so "1.10" against "1.9" gives 10 -
     * 9 > 0 and returns 1. An empty first string returns -1 and an empty second string returns 1.
     */
    public static int compareByNum(String str1, String str2) {
        if (str1.equals(str2))
            return 0;
        if (TextUtils.isEmpty(str1)) {
            return -1;
        }
        if (TextUtils.isEmpty(str2)) {
            return 1;
        }
        String[] arr1 = str1.split("\\.");
        String[] arr2 = str2.split("\\.");
        Log.d("verCompare", "version1Array==" + arr1.length);
        Log.d("verCompare", "version2Array==" + arr2.length);
        int index = 0;
        int minLen = Math.min(arr1.length, arr2.length);// 取较小的最短度

        int diff = 0;
        while (index < minLen) {
            int num1;
            try {
                // A non-numeric segment in the first version returns -1 at once, even when the
                // second version has a non-numeric segment at the same place.
                num1 = Integer.parseInt(arr1[index]);
            } catch (Exception e) {
                e.getStackTrace();
                return -1;
            }
            int num2;
            try {
                num2 = Integer.parseInt(arr2[index]);
            } catch (Exception e) {
                e.getStackTrace();
                return 1;
            }
            diff = num1 - num2;
            if (diff != 0) {
                break;
            }
            index++;
        }

        if (diff != 0) {
            // 若已分出大小，则直接返回，不用再比较后面的
            return diff > 0 ? 1 : -1;
        }

        // 如果位数不一致，比较多余位数
        if (arr1.length > minLen) {
            return 1;
        } else if (arr2.length > minLen) {
            return -1;
        } else {// 循环结束,还是相等，则说明真的相等
            return 0;
        }
    }

}
