/*
 * Plain bean holding one FLV stream address, null until set and stored unchecked.
 */
package com.dortemex.android.business.monitor.detection.model;

/**
 * A recording's address on the camera.
 */
public class DetectionLocalVideoInfoModel {

    private String flvAddr;

    public String getFlvAddr() {
        return flvAddr;
    }

    public void setFlvAddr(String flvAddr) {
        this.flvAddr = flvAddr;
    }
}
