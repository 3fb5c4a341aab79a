/*
 * Holds an exception's type and content, with an optional description and an optional JSON object.
 * Each constructor fills a different subset of the four fields and leaves the rest null. Plain
 * getters and setters expose and replace all four values without any checks.
 */
package com.dortemex.android.lib.dt.crash;

import org.json.JSONObject;

public class ExceptionInfo {
   // 异常类型
    private String exceptionType;
   // 异常内容
    private String exceptionContent;

    /**
     * Stays null unless it is set by a constructor that takes a description String, or later by
     * setExceptionDes.
     */
    private String exceptionDes;

    /**
     * Extra JSON data; null unless passed to one of the JSONObject constructors or set later
     * through setJsonObject.
     */
    private JSONObject jsonObject;

    /**
     * Sets only type and content; the description and JSON object both remain null.
     */
    public ExceptionInfo(String exceptionType, String exceptionContent) {
        this.exceptionType = exceptionType;
        this.exceptionContent = exceptionContent;
    }

    public ExceptionInfo(String exceptionType, String exceptionContent, String exceptionDes) {
        this.exceptionType = exceptionType;
        this.exceptionContent = exceptionContent;
        this.exceptionDes = exceptionDes;
    }

    public ExceptionInfo(String exceptionType, String exceptionContent, JSONObject jsonObject) {
        this.exceptionType = exceptionType;
        this.exceptionContent = exceptionContent;
        this.jsonObject = jsonObject;
    }

    /**
     * The only constructor that sets all four fields at once.
     */
    public ExceptionInfo(String exceptionType, String exceptionContent, String exceptionDes, JSONObject jsonObject) {
        this.exceptionType = exceptionType;
        this.exceptionContent = exceptionContent;
        this.jsonObject = jsonObject;
        this.exceptionDes = exceptionDes;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;
    }

    public String getExceptionContent() {
        return exceptionContent;
    }

    public void setExceptionContent(String exceptionContent) {
        this.exceptionContent = exceptionContent;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getExceptionDes() {
        return exceptionDes;
    }

    public void setExceptionDes(String exceptionDes) {
        this.exceptionDes = exceptionDes;
    }
}
