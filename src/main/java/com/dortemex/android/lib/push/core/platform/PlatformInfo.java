/*
 * Mutable holder describing one push platform: its class name, the loaded Class object, a numeric
 * code and a display name. Setters do no checks, so fields stay null or zero until they are set.
 */
package com.dortemex.android.lib.push.core.platform;

class PlatformInfo {
    private String platformClassName;
    private Class<?> platformClz;
    /**
     * PlatformInfoComparator orders platforms by this value, highest first.
     */
    private int platformCode;
    private String platformName;


    public String getPlatformClassName() {
        return platformClassName;
    }

    public void setPlatformClassName(String platformClassName) {
        this.platformClassName = platformClassName;
    }

    public Class<?> getPlatformClz() {
        return platformClz;
    }

    public void setPlatformClz(Class<?> platformClz) {
        this.platformClz = platformClz;
    }

    public int getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(int platformCode) {
        this.platformCode = platformCode;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }
}
