package com.dortemex.android.platform.tool.model;

/**
 * An uploaded video: the address of its first frame (shown in the grid) and of the video.
 */
public class VideoModel {
    private String frame;
    private String videoUrl;

    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
