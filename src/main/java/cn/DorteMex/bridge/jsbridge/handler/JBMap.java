/*
 * Key-based read access to an object value passed across the JS bridge, offering key checks, the
 * key set and typed getters including nested values and callbacks.
 */
package cn.DorteMex.bridge.jsbridge.handler;

import java.util.Set;

/**
 * Map数据类型操作
 */
public interface JBMap extends JsConvertible {
    boolean hasKey(String key);

    boolean isEmpty();

    Set<String> keySet();

    boolean isNull(String key);

    boolean getBoolean(String key);

    long getLong(String key);

    double getDouble(String key);

    String getString(String key);

    JBMap getJBMap(String key);

    JBArray getJBArray(String key);

    int getInt(String key);

    JBCallback getCallback(String key);

    Object get(String key);
}
