package com.baijiayun.blive.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A mixed stream of the room: its transcode task, the streams in it, and where to play it (one
 * entry per resolution). index is the resolution being played.
 */
public class MixSteamAddressBean {
    @SerializedName("task_id")
    private String taskId;
    @SerializedName("stream_list")
    private List<String> streamList;
    @SerializedName("resolution_list")
    private List<StreamResolution> streamResolutionList;
    /** ms to wait for the stream before giving up */
    private int timeout;
    private transient int index;

    public String getTaskId() {
        return taskId;
    }

    public List<String> getStreamList() {
        return streamList;
    }

    public List<StreamResolution> getStreamResolutionList() {
        return streamResolutionList;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
