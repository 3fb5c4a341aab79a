/*
 * Carries one member's nickname, permission and two free-form info strings, set once through the
 * constructor and read back through getters; the fields stay public and can still be reassigned.
 */
package org.jaltavia.webrtc.sdk.bean;

public class MemberInfo {
    public String nickName;
    public String permission;
    public String extendInfo;
    public String info;

    public MemberInfo(String nickName, String permission, String extendInfo, String info) {
        this.nickName = nickName;
        this.permission = permission;
        this.extendInfo = extendInfo;
        this.info = info;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getPermission() {
        return this.permission;
    }

    public String getExtendInfo() {
        return this.extendInfo;
    }

    public String getInfo() {
        return this.info;
    }
}
