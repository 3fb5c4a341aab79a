package com.baijiayun.blive.bean;

import com.google.gson.JsonObject;

/**
 * The web API's answer: code 0 is success, data holds the result.
 */
public class BaseResponse {
    private int code = -1;
    private String msg;
    private JsonObject data;

    public boolean isSuccess() {
        return code == 0;
    }

    public JsonObject getData() {
        return data;
    }
}
