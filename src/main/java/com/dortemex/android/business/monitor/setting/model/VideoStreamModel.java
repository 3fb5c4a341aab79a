/*
 * Plain holder of one string, the flv address, with a getter and a setter that do no checking.
 */
package com.dortemex.android.business.monitor.setting.model;

/**
 * A live stream address.
 */
public class VideoStreamModel {

    private String flvAddr;

    public String getFlvAddr() {
        return flvAddr;
    }

    public void setFlvAddr(String flvAddr) {
        this.flvAddr = flvAddr;
    }
}
