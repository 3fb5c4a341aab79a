/*
 * Carries an avatar image path and a face image path, plus a dispatch type and certification flag
 * that are set afterwards through setters. The constructor sets only the two paths, so
 * dispatchType starts at 0 and certification at false until they are set.
 */
package com.dortemex.android.business.base.result;

public class ImagePaths {
    private String avatarImagePath;

    private String faceImagePath;
    /**
     * 0: the avatar and face paths are the result; otherwise the face certification result (certification).
     */
    private int dispatchType;
    /**
     * Read together with dispatchType, as the comment on that field describes.
     */
    private boolean certification;

    public ImagePaths(String avatarImagePath, String faceImagePath) {
        this.avatarImagePath = avatarImagePath;
        this.faceImagePath = faceImagePath;
    }

    public String getAvatarImagePath() {
        return avatarImagePath;
    }

    public void setAvatarImagePath(String avatarImagePath) {
        this.avatarImagePath = avatarImagePath;
    }

    public String getFaceImagePath() {
        return faceImagePath;
    }

    public void setFaceImagePath(String faceImagePath) {
        this.faceImagePath = faceImagePath;
    }


    public int getDispatchType() {
        return dispatchType;
    }

    public void setDispatchType(int dispatchType) {
        this.dispatchType = dispatchType;
    }

    public boolean isCertification() {
        return certification;
    }

    public void setCertification(boolean certification) {
        this.certification = certification;
    }
}
