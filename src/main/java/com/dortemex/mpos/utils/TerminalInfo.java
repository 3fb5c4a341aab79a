/*
 * Holds the five fields that WLTerminalInfoUtil turns into JSON with Gson. Gson reads the private
 * fields directly, so only support has accessors, and it can be changed after construction.
 */
package com.dortemex.mpos.utils;

/**
 * What the cashier page is told about the terminal (JSON).
 */
public class TerminalInfo {
    private String os, support, appVersion, sdkVersion, systemVersion;

    public TerminalInfo(String os, String support, String appVersion, String sdkVersion, String systemVersion) {
        this.os = os;
        this.support = support;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
        this.systemVersion = systemVersion;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }
}
