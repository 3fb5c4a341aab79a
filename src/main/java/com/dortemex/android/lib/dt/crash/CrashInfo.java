/*
 * Holds one crash's type, description, name and stack, plus an optional JSON object, behind plain
 * getters and setters that do no checking or copying of their own.
 */
package com.dortemex.android.lib.dt.crash;

import org.json.JSONObject;

public class CrashInfo {
   // 崩溃异常类型
    private CrashTypeEnum crashType;
   // 异常描述
    private String crashDes;
   // 崩溃名称
    private String crashName;
   // 崩溃堆栈
    private String crashStack;

    /**
     * Optional extra data; it stays null when the four-argument constructor is used, until
     * setJsonObject is called.
     */
    private JSONObject jsonObject;

    /**
     * Leaves jsonObject null; use the five-argument form when extra JSON data must travel with the
     * crash.
     */
    public CrashInfo(CrashTypeEnum crashType, String crashDes, String crashName, String crashStack) {
        this.crashType = crashType;
        this.crashDes = crashDes;
        this.crashName = crashName;
        this.crashStack = crashStack;
    }

    /**
     * Same as the four-argument constructor, but also stores the given JSON object as it is
     * passed.
     */
    public CrashInfo(CrashTypeEnum crashType, String crashDes, String crashName, String crashStack, JSONObject jsonObject) {
        this.crashType = crashType;
        this.crashDes = crashDes;
        this.crashName = crashName;
        this.crashStack = crashStack;
        this.jsonObject = jsonObject;
    }

    public CrashTypeEnum getCrashType() {
        return crashType;
    }

    public void setCrashType(CrashTypeEnum crashType) {
        this.crashType = crashType;
    }

    public String getCrashDes() {
        return crashDes;
    }

    public void setCrashDes(String crashDes) {
        this.crashDes = crashDes;
    }

    public String getCrashName() {
        return crashName;
    }

    public void setCrashName(String crashName) {
        this.crashName = crashName;
    }

    public String getCrashStack() {
        return crashStack;
    }

    public void setCrashStack(String crashStack) {
        this.crashStack = crashStack;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
