package com.dortemex.android.business.base.result;

/**
 * Holds an avatar path and a face path as given. Either may be null, and the setters replace them
 * at any time.
 */
public class ImagePaths {
    private String avatarImagePath;

    private String faceImagePath;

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

}
