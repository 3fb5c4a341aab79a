package com.dortemex.android.platform.tool.checkupdate.model;

/**
 * The server's answer to an update check: version, what changed, how (1 optional, 2 forced), and where the full
 * APK (with its MD5) or a patch against the installed one can be downloaded.
 */
public class AppVersionInfoModel {

    public static class PatchInfo {
        private String patchUrl;

        public String getPatchUrl() {
            return patchUrl;
        }

        public void setPatchUrl(String patchUrl) {
            this.patchUrl = patchUrl;
        }
    }

    private int updateType;
    private int versionType;
    private String versionNo;
    private String content;
    private String downloadUrl;
    private String md5;
    private PatchInfo patchInfo;

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    /**
     * 1: a release, otherwise a test invitation.
     */
    public int getVersionType() {
        return versionType;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public PatchInfo getPatchInfo() {
        return patchInfo;
    }

    public void setPatchInfo(PatchInfo patchInfo) {
        this.patchInfo = patchInfo;
    }
}
