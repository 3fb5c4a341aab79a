/*
 * Holds a page object as string keys mapped to Java values. fromJson builds one from JSON, turning
 * nested objects into maps and nested arrays into JsArrayBase arrays recursively, and JSON null
 * into Java null. Getters coerce on read, put methods add or replace a key, and convertJS writes
 * the entries back as an object literal through JsBridgeCaller.toJs.
 */
package cn.DorteMex.bridge.jsbridge.handler;

import cn.DorteMex.bridge.jsbridge.JsBridgeCaller;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page object in native hands: values keyed by name, written back to the page as a JS object.
 */
public class JsObjectBase implements JsMapWriter {
    /**
     * LinkedHashMap keeps keys in the order they were added, which is the order convertJS writes
     * them.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public static JsMapWriter fromJson(JSONObject json) {
        // Builds the JsMapWriterImpl type that JsBridge passes to modules, then writes plain
        // values straight into its map.
        JsMapWriter map = new JsMapWriter.JsMapWriterImpl();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // JSONObject.NULL from opt is stored as Java null, so toJs writes null.
            Object value = json.opt(key);
            if (value instanceof JSONObject) {
                map.putMap(key, fromJson((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, JsArrayBase.fromJson((JSONArray) value));
            } else {
                ((JsObjectBase) map).values.put(key, value == JSONObject.NULL ? null : value);
            }
        }
        return map;
    }

    @Override
    public boolean hasKey(String key) {
        return values.containsKey(key);
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        // The map's own key view, so removing a key through it removes the entry.
        return values.keySet();
    }

    @Override
    public boolean isNull(String key) {
        // A missing key also reads as null, so isNull is true for it; hasKey tells the two apart.
        return values.get(key) == null;
    }

    @Override
    public boolean getBoolean(String key) {
        Object value = values.get(key);
        // Non-Boolean values go through their text: "true" in any case gives true; a missing key
        // gives false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    @Override
    public long getLong(String key) {
        return (long) getDouble(key);
    }

    @Override
    public double getDouble(String key) {
        Object value = values.get(key);
        // A missing key becomes the text "null" and throws NumberFormatException; numeric strings
        // such as "7" parse.
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
    }

    @Override
    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public JBMap getJBMap(String key) {
        // A value of another type throws ClassCastException, and a missing key gives null.
        return (JBMap) values.get(key);
    }

    @Override
    public JBArray getJBArray(String key) {
        return (JBArray) values.get(key);
    }

    @Override
    public int getInt(String key) {
        return (int) getDouble(key);
    }

    @Override
    public JBCallback getCallback(String key) {
        return (JBCallback) values.get(key);
    }

    @Override
    public Object get(String key) {
        return values.get(key);
    }

    @Override
    public void putNull(String key) {
        values.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putMap(String key, JsMapWriter value) {
        values.put(key, value);
    }

    @Override
    public void putArray(String key, JsArrayWriter value) {
        values.put(key, value);
    }

    @Override
    public void putCallback(String key, JBCallback callback) {
        values.put(key, callback);
    }

    @Override
    public String convertJS() {
        StringBuilder js = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // Keys are quoted and escaped; entries a=1 and b="x" come out as {"a":1,"b":"x"}.
            js.append(js.length() == 1 ? "" : ",").append(JSONObject.quote(entry.getKey())).append(':')
                    .append(JsBridgeCaller.toJs(entry.getValue()));
        }
        return js.append('}').toString();
    }
}
