/*
 * Holds a numeric code and a message for a result. Defaults are code 0 and an empty message, and
 * the public fields can be set directly or through the setters.
 */
package com.dortemex.android.business.base.result;

public class BaseResult {
    public int code = 0;
    public String msg = "";

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public BaseResult() {
    }

    public BaseResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

}
