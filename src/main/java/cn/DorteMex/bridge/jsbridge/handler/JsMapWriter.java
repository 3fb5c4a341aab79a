/*
 * Defines how Java code writes a JavaScript object: each put method stores a typed value, a nested
 * map or array, or a callback under a string key, and JsMapWriterImpl gets all its behaviour from
 * JsObjectBase.
 */
package cn.DorteMex.bridge.jsbridge.handler;

public interface JsMapWriter extends JBMap {

    void putNull(String key);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putDouble(String key, double value);

    void putString(String key, String value);

    void putMap(String key, JsMapWriter value);

    void putArray(String key, JsArrayWriter value);

    void putCallback(String key, JBCallback callback);

    class JsMapWriterImpl extends JsObjectBase {

    }
}
