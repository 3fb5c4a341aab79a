package com.baijiayun.blive.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One CDN's address of a mixed stream.
 */
public class StreamCDNInfo {
    @SerializedName("rtmp_url")
    private String rtmpUrl;

    public String getRtmpUrl() {
        return rtmpUrl;
    }
}
