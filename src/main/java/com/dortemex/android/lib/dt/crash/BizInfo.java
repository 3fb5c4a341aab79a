/*
 * Holds a pair of strings, biz and version, with plain getters and setters and no checks on either
 * value.
 */
package com.dortemex.android.lib.dt.crash;

public class BizInfo {
    /**
     * 业务标识
     */
    private String biz;
    /**
     * 版本号
     */
    private String version;

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
