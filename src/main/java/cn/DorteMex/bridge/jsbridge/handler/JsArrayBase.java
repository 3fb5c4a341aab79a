/*
 * Holds a page array as an ordered list of Java values. fromJson builds one from JSON, turning
 * nested objects into JsObjectBase maps and nested arrays into arrays recursively, and JSON null
 * into Java null. Getters coerce on read, push methods append, and convertJS writes the list back
 * as an array literal through JsBridgeCaller.toJs.
 */
package cn.DorteMex.bridge.jsbridge.handler;

import cn.DorteMex.bridge.jsbridge.JsBridge;
import cn.DorteMex.bridge.jsbridge.JsBridgeCaller;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page array in native hands, written back to the page as a JS array.
 */
public class JsArrayBase implements JsArrayWriter {
    /**
     * Holds Boolean, Number, String, null, nested writers or callbacks, in array order.
     */
    private final List<Object> values = new ArrayList<>();

    public static JsArrayWriter fromJson(JSONArray json) {
        // Builds the JsArrayWriterImpl type that JsBridge passes to modules, then writes plain
        // values straight into its list.
        JsArrayWriter array = new JsArrayWriter.JsArrayWriterImpl();
        for (int i = 0; i < json.length(); i++) {
            // opt returns JSONObject.NULL for a JSON null; it is stored as Java null so isNull and
            // toJs treat it as null.
            Object value = json.opt(i);
            if (value instanceof JSONObject) {
                array.pushMap(JsObjectBase.fromJson((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(fromJson((JSONArray) value));
            } else {
                ((JsArrayBase) array).values.add(value == JSONObject.NULL ? null : value);
            }
        }
        return array;
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public boolean isNull(int index) {
        // An index outside the list throws IndexOutOfBoundsException, here and in every other
        // getter.
        return values.get(index) == null;
    }

    @Override
    public int getType(int index) {
        Object value = values.get(index);
        if (value == null) return JsBridge.TYPE_NULL;
        if (value instanceof Number) return JsBridge.TYPE_NUMBER;
        if (value instanceof Boolean) return JsBridge.TYPE_BOOLEAN;
        if (value instanceof JBCallback) return JsBridge.TYPE_FUNCTION;
        if (value instanceof JBMap) return JsBridge.TYPE_OBJECT;
        if (value instanceof JBArray) return JsBridge.TYPE_ARRAY;
        // Any other object, a string included, is reported as TYPE_STRING.
        return JsBridge.TYPE_STRING;
    }

    @Override
    public boolean getBoolean(int index) {
        Object value = values.get(index);
        // Non-Boolean values go through their text: "TRUE" gives true, while 1 or null give false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    @Override
    public long getLong(int index) {
        // Goes through double, so longs above 2^53 can lose their low digits.
        return (long) getDouble(index);
    }

    @Override
    public double getDouble(int index) {
        Object value = values.get(index);
        // Text such as "12.5" parses; null becomes "null" and throws NumberFormatException.
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
    }

    @Override
    public String getString(int index) {
        Object value = values.get(index);
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public JBMap getMap(int index) {
        // A value that is not a map throws ClassCastException; getArray and getCallback behave the
        // same way.
        return (JBMap) values.get(index);
    }

    @Override
    public JBArray getArray(int index) {
        return (JBArray) values.get(index);
    }

    @Override
    public int getInt(int index) {
        return (int) getDouble(index);
    }

    @Override
    public JBCallback getCallback(int index) {
        return (JBCallback) values.get(index);
    }

    @Override
    public Object get(int index) {
        return values.get(index);
    }

    @Override
    public void pushNull() {
        values.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        values.add(value);
    }

    @Override
    public void pushInt(int value) {
        values.add(value);
    }

    @Override
    public void pushLong(long value) {
        values.add(value);
    }

    @Override
    public void pushDouble(double value) {
        values.add(value);
    }

    @Override
    public void pushString(String value) {
        values.add(value);
    }

    @Override
    public void pushArray(JsArrayWriter value) {
        values.add(value);
    }

    @Override
    public void pushMap(JsMapWriter value) {
        values.add(value);
    }

    @Override
    public void pushCallback(JBCallback callback) {
        values.add(callback);
    }

    @Override
    public String convertJS() {
        StringBuilder js = new StringBuilder("[");
        for (Object value : values) {
            // A length of 1 means only "[" is written, so no comma comes first; [1,"a",null] comes
            // out as [1,"a",null].
            js.append(js.length() == 1 ? "" : ",").append(JsBridgeCaller.toJs(value));
        }
        return js.append(']').toString();
    }
}
