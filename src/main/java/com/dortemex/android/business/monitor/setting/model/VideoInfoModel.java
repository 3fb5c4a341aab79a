/*
 * Holds what is needed to address a camera's video: a channel id and a video id as strings and the
 * platform as an int. The bean only stores them, so the heartbeat rule in its class comment has to
 * be kept by the code that uses it.
 */
package com.dortemex.android.business.monitor.setting.model;

/**
 * The camera's video channel; platform 2 needs a media heartbeat every 15 s, 4 stops it.
 */
public class VideoInfoModel {

    private String channelId;
    private String videoId;
    private int platform;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }
}
