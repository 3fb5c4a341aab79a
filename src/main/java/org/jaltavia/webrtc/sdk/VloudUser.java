/*
 * VloudUser stands for one user held on the native side, keyed by nativeHandle. Its info,
 * single-stream lookup and stream list each call a native method with that handle on every call,
 * and nothing is cached on the Java side. Equality and hashing depend only on the handle. The
 * nested Permission keeps each right as a single letter in a string. UserInfo is a plain holder
 * for a nickname, two info strings and a Permission.
 */
package org.jaltavia.webrtc.sdk;

/**
 * VloudUser
 *  none constructor
 *
 */
@SuppressWarnings("all")
public class VloudUser {
    private String userId;
    /**
     * Identifies the native user; it is passed to every native lookup and is the only field that
     * equals and hashCode compare.
     */
    private long nativeHandle;

    /**
     *
     * @return userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     *
     * @return UserInfo
     */
    public UserInfo getInfo() {
        // Each call asks the native side again, so toString also triggers a native lookup every
        // time it runs.
        return nativeGetInfo(nativeHandle);
    }


    /**
     *
     * @param streamId streamId
     * @return VloudStream
     */
    public VloudStream getStreamById(String streamId) {
        return nativeGetStreamById(nativeHandle, streamId);
    }

    /**
     *
     * @return VloudStream[]
     */
    public VloudStream[] getStreams() {
        return nativeGetStreams(nativeHandle);
    }

    @Override
    public boolean equals(Object object) {
        // Two instances with the same handle are equal even when their userId values differ, which
        // matches hashCode, since that also uses only the handle.
        return object instanceof VloudUser && ((VloudUser) object).nativeHandle == this.nativeHandle;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit handle into 32 bits by XOR of its high and low halves, the same as
        // Long.hashCode. For example, handle 0x100000002 gives 1 ^ 2 = 3.
        return (int) (nativeHandle ^ (nativeHandle >>> 32));
    }

    @Override
    public String toString() {
        UserInfo userInfo = this.getInfo();
        // When the native lookup returns null, only the user id is printed.
        if (userInfo == null) {
            return "VloudUser(" + this.userId + ")";
        }
        return "VloudUser(" + this.userId + "){"
                + "nickName:" + userInfo.nickName +
                ", permission:" + userInfo.permission.getPermissionStr() +
                ", info:" + userInfo.info +
                ", extInfo:" + userInfo.extendInfo +
                "}";
    }

    /**
     * @return Vloudstream[]
     */
    private native VloudStream[] nativeGetStreams(long nativeHandle);

    /**
     *
     * @param nativeHandle  用户句柄
     * @param streamID  流ID
     * @return VloudStream
     */
    private native VloudStream nativeGetStreamById(long nativeHandle, String streamID);

    /**
     *
     * @param nativeHandle  用户句柄
     * @return VloudUser.userinfo
     */
    private native UserInfo nativeGetInfo(long nativeHandle);

    /**
     * Each right is one letter in permissionStr: R, W, P, S, M, A, V or O. A has-check is true
     * when that letter appears anywhere in the string.
     */
    public static class Permission {
        private String permissionStr;

        public Permission(String str) {
            this.permissionStr = str;
        }

        public boolean hasRead() {
            return permissionStr.indexOf('R') != -1;
        }

        public void setRead(boolean read) {
            updatePermission('R', read);
        }

        public boolean hasWrite() {
            return permissionStr.indexOf('W') != -1;
        }

        public void setWrite(boolean write) {
            updatePermission('W', write);
        }

        public boolean hasPublish() {
            return permissionStr.indexOf('P') != -1;
        }

        public void setPublish(boolean publish) {
            updatePermission('P', publish);
        }

        public boolean hasSubscribe() {
            return permissionStr.indexOf('S') != -1;
        }

        public void setSubscribe(boolean subscribe) {
            updatePermission('S', subscribe);
        }

        public boolean hasManage() {
            return permissionStr.indexOf('M') != -1;
        }

        public void setManage(boolean manage) {
            updatePermission('M', manage);
        }

        public boolean hasAudio() {
            return permissionStr.indexOf('A') != -1;
        }

        public void setAudio(boolean audio) {
            updatePermission('A', audio);
        }

        public boolean hasVideo() {
            return permissionStr.indexOf('V') != -1;
        }

        public void setVideo(boolean video) {
            updatePermission('V', video);
        }

        public boolean hasOwn() {
            return permissionStr.indexOf('O') != -1;
        }

        public void setOwn(boolean own) {
            updatePermission('O', own);
        }

        public String getPermissionStr() {
            return permissionStr;
        }

        /**
         * Granting appends the letter only if it is absent, so letters never repeat. Revoking
         * replaces every occurrence with a space rather than deleting it, so the string keeps its
         * length. For example, "RW" with setWrite(false) becomes "R ", and a later setWrite(true)
         * gives "R W".
         */
        private void updatePermission(char permission, boolean enabled) {
            if (enabled) {
                if (permissionStr.indexOf(permission) == -1) {
                    permissionStr = permissionStr + permission;
                }
            } else {
                permissionStr = permissionStr.replace(permission, ' ');
            }
        }
    }

    /**
     * Plain holder with no checks. VloudUser.toString reads these private fields directly, which
     * Java allows because the class is nested.
     */
    public static class UserInfo {
        private String nickName;
        private String extendInfo;
        private String info;
        private Permission permission;

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
        }

        public String getExtendInfo() {
            return extendInfo;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getInfo() {
            return info;
        }

        public void setPermission(Permission permission) {
            this.permission = permission;
        }

        public Permission getPermission() {
            return permission;
        }
    }
}
