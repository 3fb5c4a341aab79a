/*
 * Index-based read access to an array value passed across the JS bridge, with typed getters for
 * primitives, nested maps and arrays, and callbacks.
 */
package cn.DorteMex.bridge.jsbridge.handler;

/**
 * Array数据类型操作
 */
public interface JBArray extends JsConvertible {
    int size();

    boolean isEmpty();

    boolean isNull(int index);

    int getType(int index);

    boolean getBoolean(int index);

    long getLong(int index);

    double getDouble(int index);

    String getString(int index);

    JBMap getMap(int index);

    JBArray getArray(int index);

    int getInt(int index);

    JBCallback getCallback(int index);

    Object get(int index);
}
