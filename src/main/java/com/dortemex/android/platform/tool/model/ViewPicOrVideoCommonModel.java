/*
 * Extends the picture model with a video url for VideoMediaItem. Picture fields, equality and
 * hashing are all inherited, so the video url plays no part in equals or hashCode.
 */
package com.dortemex.android.platform.tool.model;

import com.dortemex.android.platform.tool.media.VideoMediaItem;

/**
 * 可查看图片和视频的model
 */
public class ViewPicOrVideoCommonModel extends ViewPicCommonModel implements VideoMediaItem {
    private String videoUrl;

    public ViewPicOrVideoCommonModel() {
    }

    public ViewPicOrVideoCommonModel(String url) {
        super(url);
    }

    public ViewPicOrVideoCommonModel(String url, String videoUrl) {
        super(url);
        this.videoUrl = videoUrl;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }
}
