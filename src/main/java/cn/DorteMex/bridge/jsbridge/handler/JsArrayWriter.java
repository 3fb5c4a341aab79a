/*
 * Defines how Java code writes a JavaScript array: typed push methods take nulls, primitives,
 * strings, nested arrays, maps and callbacks, and JsArrayWriterImpl gets all its behaviour from
 * JsArrayBase.
 */
package cn.DorteMex.bridge.jsbridge.handler;

/**
 * js Array写入
 */
public interface JsArrayWriter extends JBArray{


    void pushNull();

    void pushBoolean(boolean value);

    void pushInt(int value);

    void pushLong(long value);

    void pushDouble(double value);

    void pushString(String value);

    void pushArray(JsArrayWriter value);

    void pushMap(JsMapWriter value);

    void pushCallback(JBCallback callback);

    class JsArrayWriterImpl extends JsArrayBase {

    }

}
