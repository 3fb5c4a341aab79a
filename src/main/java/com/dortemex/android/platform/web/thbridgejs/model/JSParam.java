package com.dortemex.android.platform.web.thbridgejs.model;

import org.json.JSONObject;

/**
 * A page's call parameters: the JSON it passed, the calling business (bizName) and whether the call may go on.
 */
public class JSParam<T extends JSONObject> {
    private T object;
    private String bizName;
    private boolean canCall;

    public T getObject() {
        return object;
    }

    @SuppressWarnings("unchecked")
    public void setObject(JSONObject object) {
        this.object = (T) object;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public boolean isCanCall() {
        return canCall;
    }

    public void setCanCall(boolean canCall) {
        this.canCall = canCall;
    }
}
