package com.android.tuhukefu.bean;

/**
 * The IM account the KeFu server keeps for a user.
 */
public class LoginInfo {

    private String appKey;
    private String imUsername;
    private String imPassword;

    public String getAppKey() {
        return appKey;
    }

    public String getImUsername() {
        return imUsername;
    }

    public String getImPassword() {
        return imPassword;
    }
}
