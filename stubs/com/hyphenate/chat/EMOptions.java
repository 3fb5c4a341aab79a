// Stand-in for the Easemob HuanXin IM SDK (not served): the client's options (app key).
package com.hyphenate.chat;

public class EMOptions {

    private String appKey;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
