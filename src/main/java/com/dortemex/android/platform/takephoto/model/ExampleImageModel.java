package com.dortemex.android.platform.takephoto.model;

/**
 * An example picture shown beside the camera: its address and caption.
 */
public class ExampleImageModel {
    private String imageUrl;
    private String imageDesc;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageDesc() {
        return imageDesc;
    }
}
