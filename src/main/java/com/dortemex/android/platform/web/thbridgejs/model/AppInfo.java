/*
 * Plain mutable holder for app and device identity strings plus three wework values. There is no
 * validation, so any field may stay null, and each setter overwrites its field unconditionally.
 */
package com.dortemex.android.platform.web.thbridgejs.model;

public class AppInfo {

    private String appName;

    private String appVersion;

    private String appVersionCode;

    private String deviceId;

    private String weworkAgentId;

    private String weworkAppId;

    private String weworkSchema;


    /**
     * Leaves every field null until a setter assigns it.
     */
    public AppInfo() {
    }

    /**
     * Fills the app and device fields only; the three wework fields remain null.
     */
    public AppInfo(String appName, String appVersion, String appVersionCode, String deviceId) {
        this.appName = appName;
        this.appVersion = appVersion;
        this.appVersionCode = appVersionCode;
        this.deviceId = deviceId;
    }

    /**
     * Fills all seven fields in declaration order. Because every argument is a String, swapping
     * two of them still compiles, so call sites must follow this exact order.
     */
    public AppInfo(String appName, String appVersion, String appVersionCode, String deviceId, String weworkAgentId, String weworkAppId, String weworkSchema) {
        this.appName = appName;
        this.appVersion = appVersion;
        this.appVersionCode = appVersionCode;
        this.deviceId = deviceId;
        this.weworkAgentId = weworkAgentId;
        this.weworkAppId = weworkAppId;
        this.weworkSchema = weworkSchema;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getWeworkAgentId() {
        return weworkAgentId;
    }

    public void setWeworkAgentId(String weworkAgentId) {
        this.weworkAgentId = weworkAgentId;
    }

    public String getWeworkAppId() {
        return weworkAppId;
    }

    public void setWeworkAppId(String weworkAppId) {
        this.weworkAppId = weworkAppId;
    }

    public String getWeworkSchema() {
        return weworkSchema;
    }

    public void setWeworkSchema(String weworkSchema) {
        this.weworkSchema = weworkSchema;
    }
}
