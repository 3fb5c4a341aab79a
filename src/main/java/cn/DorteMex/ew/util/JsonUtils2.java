/*
 * Wraps Gson for converting objects to and from JSON text, checking whether a string is a JSON
 * object, and turning a JSON array string into a typed list. A single static Gson serves the first
 * three conversions. jsonToList builds its own Gson and swallows parse errors, returning whatever
 * elements it managed to convert.
 */
package cn.DorteMex.ew.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Json工具类
 */
public class JsonUtils2 {

    /**
     * Created once in the static block below and reused by GsonString, GsonToBean and deserialize.
     */
    private static Gson gson = null;
    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * 转成json
     */
    public static String GsonString(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    /**
     * 转成bean
     */
    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        T t = null;
        if (gson != null) {
            // A malformed string throws Gson's JsonSyntaxException to the caller rather than
            // returning null.
            t = gson.fromJson(gsonString, cls);
        }
        return t;
    }


    /**
     * 转成泛型
     */
    public static <T> T deserialize(String json, Type typeOfT) throws JsonSyntaxException {
        T t = null;
        if (gson != null) {
            // Unchecked cast, so a typeOfT that does not match T fails only where the result is
            // used.
            t = (T)gson.fromJson(json, typeOfT) ;
        }
        return t;
    }

    /*
     * 判断是否是json对象字符串
     */
    public static boolean checkStrIsJson(String gsonString) {
        if (TextUtils.isEmpty(gsonString)) {
            return false;
        }
        JsonElement je;

        try {
            JsonParser parser = new JsonParser();
            // Any parse error, including malformed text, yields false instead of throwing.
            je = parser.parse(gsonString);
        } catch (Exception e) {
            return false;
        }

        if (je == null) {
            return false;
        }
        // Only an object counts: "{}" gives true, while "[1]" or "5" give false.
        if (!je.isJsonObject()) {
            return false;
        }
        return true;
    }


    public static <T> List<T> jsonToList(String strJsonArray, Class<T> clazz) {
        List<T> lst = new ArrayList<>();
        Gson gson = new Gson();
        try {
            // Text that is not an array, such as "{}", throws IllegalStateException here and the
            // method returns an empty list. An element that fails to convert mid-loop leaves the
            // elements already added in the list.
            JsonArray jsonArray = new JsonParser().parse(strJsonArray).getAsJsonArray();
            for (JsonElement jsonElement : jsonArray) {
                T mT = gson.fromJson(jsonElement, clazz);
                lst.add(mT);
            }
        } catch (JsonParseException | IllegalStateException e) {
            e.printStackTrace();
        }

        return lst;
    }
}
