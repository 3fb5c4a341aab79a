/*
 * Plain bean holding one HLS playlist address, null until set and stored unchecked.
 */
package com.dortemex.android.business.monitor.detection.model;

/**
 * A cloud recording's address.
 */
public class DetectionCloudVideoInfoModel {

    private String m3u8Addr;

    public String getM3u8Addr() {
        return m3u8Addr;
    }

    public void setM3u8Addr(String m3u8Addr) {
        this.m3u8Addr = m3u8Addr;
    }
}
