/*
 * Wraps a raw server response and reads typed values from it once parsed. The constructor only
 * stores and logs the response; prase() must run first, because most lookups read the cached
 * JSONObject and return null, false, "" or Integer.MIN_VALUE while it is unset. Nested objects
 * come back as new parsed JsonResponse instances or are filled into caller-supplied ListItem
 * entities through JsonWrapper. The status checks all derive from the integer under "Code".
 */
package cn.DorteMex.ew.bean;

import android.text.TextUtils;

import cn.DorteMex.ew.util.JsonWrapper;
import cn.DorteMex.ew.util.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponse {
    /**
     * Parsed form of response; stays null until prase() succeeds.
     */
    private JSONObject json;
    private Object response;

    public JsonResponse(Object response) {
        this.response = response;
        if (response != null)
            Logger.d(response.toString());

    }

    public String getResponse() {
        if (response == null)
            return null;
        else
            return response.toString();
    }

    /**
     * A malformed body throws JSONException and leaves the cached json as it was; a null response
     * returns null without touching it.
     */
    public JSONObject prase() throws JSONException {
        if (response == null)
            return null;
        return json = new JSONObject(response.toString());
    }

    /**
     * Returns the object under key as a new, already parsed JsonResponse; a missing key or a value
     * that is not an object yields null, the latter after printing the stack trace.
     */
    public JsonResponse getResponse(String key) {
        if (json == null)
            return null;
        if (json.has(key)) {
            try {
                JsonResponse response = new JsonResponse(json.getJSONObject(key));
                response.prase();
                return response;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 根据状态判断是否数据请求成功
     */
    public boolean isSuccessful() {
        // A missing or unreadable Code makes getCode return Integer.MIN_VALUE, so such a response
        // is neither successful nor an error.
        return getCode() == 1;
    }

    public boolean is422Response() {
        // 404 matches here and in isErrorResponse, so a 404 response satisfies both checks.
        return getCode() == 422 || getCode() == 404;
    }


    public boolean isErrorResponse() {
        return getCode() == -1 || getCode() == 404;
    }

    /**
     * 返回处理结果的code
     */
    public int getCode() {
        return getInt("Code");
    }

    public String getState() {
        return getString("status");
    }

    /**
     * 返回处理结果的消息
     */
    public String getMessage() {
        return getString("Message");
    }

    /**
     * if is not null, return the int, or return Integer.MIN_VALUE
     */
    public int getInt(String key) {
        if (json == null)
            return Integer.MIN_VALUE;
        // Tries the exact key, then its lower-case form, so getCode finds "Code" or "code"; if the
        // exact key exists but is not an int, the lower-case form is not tried.
        if (json.has(key)) {
            try {
                return json.getInt(key);
            } catch (JSONException e) {
                Logger.e(e.getMessage(), e);
            }
        } else if (json.has(key.toLowerCase())) {
            try {
                return json.getInt(key.toLowerCase());
            } catch (JSONException e) {
                Logger.e(e.getMessage(), e);
            }
        }

        return Integer.MIN_VALUE;
    }

    /**
     * if is not null, return the int, or return defaultValue
     */
    public int getInt(String key, int defaultValue) {
        // Unlike getInt(key) there is no lower-case fallback, and a non-int value also yields
        // defaultValue.
        if (json == null)
            return defaultValue;
        if (json.has(key)) {
            try {
                return json.getInt(key);
            } catch (JSONException e) {
                Logger.e(e.getMessage(), e);
            }
        }

        return defaultValue;
    }

    /**
     * if is not null, return the string, or return null
     */
    public String getString(String key) {
        if (json == null)
            return null;
        // isNull is true both for an absent key and for a JSON null, so either case returns null.
        if (!json.isNull(key)) {
            try {
                return json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getDouble2(String key) {
        // Rounds half-up to two decimals, e.g. "3.145" becomes "3.15" and "2" becomes "2.00"; a
        // missing or empty value gives "", a non-numeric one throws NumberFormatException from
        // BigDecimal.
        if (!TextUtils.isEmpty(getString(key))) {
            return String.valueOf(new BigDecimal(getString(key)).setScale(2, BigDecimal.ROUND_HALF_UP));
        }
        return "";
    }

    public boolean getBoolean(String key) {
        if (json == null)
            return false;

        // An absent key and a non-boolean value both give false.
        if (json.has(key)) {
            try {
                return json.getBoolean(key);
            } catch (JSONException e) {
                Logger.e(e.getMessage(), e);
            }
        }

        return false;
    }

    /**
     * 根据ListItem某一泛型返回数据集
     */
    public <T extends ListItem> List<T> getList(String key, T objectCreator) {
        return JsonWrapper.getList(json, key, objectCreator);
    }

    public List<String> getList(String key) {
        return JsonWrapper.getList(json, key);
    }


    public Map<String, Object> getMap(String key) {
        return new JsonWrapper(json).getMap(key);
    }

    public Map<String, Object> getMap(JSONObject json) {
        return JsonWrapper.getMap(json);
    }

    /**
     * Fills the caller's entity in place and returns that same instance; null comes back before
     * parsing, for an absent key, for a null entity, or when the value is not an object.
     */
    public <T extends ListItem> T getEntity(String key, T entity) {
        if (json == null)
            return null;

        if (!json.has(key))
            return null;

        try {
            JSONObject jObject = json.getJSONObject(key);
            if (jObject == null)
                return null;
            if (entity == null) {
                return null;
            }
            entity.parseFromJson(new JsonWrapper(jObject));
        } catch (JSONException e) {
            Logger.e(e.getMessage(), e);
            entity = null;
        }
        return entity;
    }


    /**
     * 返回json中的一个对象
     */
    public ListItem getObject(String key, ListItem object) {
        if (json == null)
            return null;

        if (json.has(key)) {
            try {

                // An empty string or the literal text "null" under the key counts as no object, so
                // null is returned before any parsing.
                if (TextUtils.isEmpty(json.getString(key))) {
                    return null;
                }
                if ("null".equals(json.getString(key))) {
                    return null;
                }
                object.parseFromJson(new JsonWrapper(json.getJSONObject(key)));
                return object;
            } catch (JSONException e) {
                Logger.e(e.getMessage(), e);
            }
        }

        return null;
    }

    /**
     * Reads from the json argument rather than the parsed response, so it works before prase();
     * the parameter hides the field of the same name.
     */
    public ListItem getObjectFromJson(String key, ListItem object, JSONObject json) {
        if (json == null)
            return null;

        if (json.has(key)) {
            try {
                object.parseFromJson(new JsonWrapper(json.getJSONObject(key)));
                return object;
            } catch (JSONException e) {
                Logger.e(e.getMessage(), e);
            }
        }

        return null;
    }

    public JSONObject getJsonObject(String key) {
        if (json == null)
            return null;
        if (json.has(key)) {
            try {
                return json.getJSONObject(key);
            } catch (JSONException e) {
                Logger.e(e.getMessage(), e);
                return null;
            }
        }

        return null;
    }

    public JSONArray getJsonArray(String key) {
        if (json == null)
            return null;
        if (json.has(key)) {
            try {
                return json.getJSONArray(key);
            } catch (JSONException e) {
                Logger.e(e.getMessage(), e);
                return null;
            }
        }
        return null;
    }


    /**
     * Boxed Boolean; false before prase() as well as for an absent key.
     */
    public Boolean hasKey(String key) {
        if (json == null)
            return false;
        return json.has(key);
    }

    /**
     * 将json转换为某一个实体对象
     */
    public ListItem getObject(ListItem object) {
        if (json == null)
            return null;
        // The whole root object, not a nested key, goes to the entity; getT does the same but
        // keeps the caller's type.
        object.parseFromJson(new JsonWrapper(json));
        return object;
    }

    public <T extends ListItem> T getT(T t) {
        if (json == null) return null;
        t.parseFromJson(new JsonWrapper(json));
        return t;
    }

    /**
     * 通过一个key取来一个arrayList字符串集合
     */
    public ArrayList<String> getArryStringList(String key) {
        // Null means no parsed json or no such key, which differs from an empty list for an empty
        // array.
        if (json == null || !json.has(key)) {
            return null;
        }
        ArrayList<String> mTempList = new ArrayList<String>();
        // A failure, such as a value that is not an array, is swallowed; the list returned then
        // holds whatever entries were read before it.
        try {
            JSONArray array = json.getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                mTempList.add(array.getString(i));
            }
        } catch (JSONException e) {

        }
        return mTempList;
    }


}
