package com.dortemex.android.platform.takephoto.model;

/**
 * A video picked from the device: its file path, length in ms and size in bytes.
 */
public class VideoModel {
    public String path;
    public long duration;
    public long size;
}
