/*
 * Holds one presence record's state behind a long handle, nativePresence, that acts as an open
 * flag. Every getter and setter except releaseNativePre first calls ensureOpen, which throws
 * IllegalStateException whenever the handle is zero. releaseNativePre writes zero, so after it
 * runs the record can no longer be read or changed. setStatus replaces all ten state fields in one
 * guarded call instead of ten separate ones.
 */
package org.jaltavia.webrtc.sdk.bean;

public class Presence {
    private String presenceId;
    private String creator;
    private String upUser;
    private long start;
    private boolean editOff;
    private String curUser;
    private long curSeq;
    private String api;
    private String salt;
    private String configs;
    /**
     * Zero means closed; zero is also the field's default, and no method here writes a non-zero
     * value, so access works only after something else has assigned it.
     */
    private long nativePresence;

    public long getNativePresence() {
        // The handle getter is guarded too, so asking for it after release throws instead of
        // returning 0.
        ensureOpen();
        return nativePresence;
    }

    /**
     * 本地引用置空
     */
    public void releaseNativePre() {
        // Only clears the handle; the stored state fields keep their values but become unreachable
        // through the guarded accessors.
        this.nativePresence = 0;
    }

    private void ensureOpen() {
        if (nativePresence == 0) {
            throw new IllegalStateException("nativePresence has been close.");
        }
    }

    public void setStatus(
            String presenceId,
            String creator,
            String upUser,
            long start,
            boolean editOff,
            String curUser,
            long curSeq,
            String api,
            String salt,
            String configs
    ){
        // The check runs before any assignment, so on a closed record none of the fields change.
        ensureOpen();

        this.presenceId = presenceId;
        this.creator = creator;
        this.upUser = upUser;
        this.start = start;
        this.editOff = editOff;
        this.curUser = curUser;
        this.curSeq = curSeq;
        this.api = api;
        this.salt = salt;
        this.configs = configs;
    }

    public String getPresenceId() {
        ensureOpen();
        return presenceId;
    }

    public void setPresenceId(String presenceId) {
        ensureOpen();
        this.presenceId = presenceId;
    }

    public String getCreator() {
        ensureOpen();
        return creator;
    }

    public void setCreator(String creator) {
        ensureOpen();
        this.creator = creator;
    }

    public String getUpUser() {
        ensureOpen();
        return upUser;
    }

    public void setUpUser(String upUser) {
        ensureOpen();
        this.upUser = upUser;
    }

    public long getStart() {
        ensureOpen();
        return start;
    }

    public void setStart(long start) {
        ensureOpen();
        this.start = start;
    }

    public boolean isEditOff() {
        ensureOpen();
        return editOff;
    }

    public void setEditOff(boolean editOff) {
        ensureOpen();
        this.editOff = editOff;
    }

    public String getCurUser() {
        ensureOpen();
        return curUser;
    }

    public void setCurUser(String curUser) {
        ensureOpen();
        this.curUser = curUser;
    }

    public long getCurSeq() {
        ensureOpen();
        return curSeq;
    }

    public void setCurSeq(long curSeq) {
        ensureOpen();
        this.curSeq = curSeq;
    }

    public String getApi() {
        ensureOpen();
        return api;
    }

    public void setApi(String api) {
        ensureOpen();
        this.api = api;
    }

    public String getSalt() {
        ensureOpen();
        return salt;
    }

    public void setSalt(String salt) {
        ensureOpen();
        this.salt = salt;
    }

    public String getConfigs() {
        ensureOpen();
        return configs;
    }

    public void setConfigs(String configs) {
        ensureOpen();
        this.configs = configs;
    }
}
