package cn.DorteMex.bridge.jsbridge.entity;

import java.io.Serializable;

import okhttp3.Headers;

/**
 * The reply a native module sends back to the page, as JSON.
 */
public class JSApiResEntity implements Serializable {
    public boolean success = true;
    public int status = -1;
    public String errorMessage;
    public Object result;
    public Headers headers;

    public JSApiResEntity() {
    }

    public JSApiResEntity(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public JSApiResEntity(boolean success, String errorMessage, Object result) {
        this.success = success;
        this.errorMessage = errorMessage;
        this.result = result;
    }
}
