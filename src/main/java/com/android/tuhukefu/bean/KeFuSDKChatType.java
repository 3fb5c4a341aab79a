package com.android.tuhukefu.bean;

/**
 * The channel the KeFu server names for a skill group: "newim" (HuanXin) or "tigertalk", or the H5 page
 * (degradation).
 */
public class KeFuSDKChatType {

    private boolean degradation;
    private String sdkType;
    private String skillGroupNo;

    public boolean isDegradation() {
        return degradation;
    }

    public String getSdkType() {
        return sdkType;
    }

    public String getSkillGroupNo() {
        return skillGroupNo;
    }
}
