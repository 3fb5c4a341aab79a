/*
 * Gathers in one bean what is shown about a camera: shop name, device status text and update time,
 * its place as a name and as an int code, its area and area index, and the two region strings. It
 * also repeats the channel, video and platform fields of VideoInfoModel and the stream address of
 * VideoStreamModel. Every field is plain storage with a getter and setter.
 */
package com.dortemex.android.business.monitor.setting.model;

/**
 * The camera's settings: location, areas and state.
 */
public class MonitorDetailModel {

    private String shopName;
    private String deviceStatus;
    private String updated;
    /**
     * The place is kept twice, as this text and as the int locationCode below. Each has its own
     * setter and nothing here keeps the two in step.
     */
    private String location;
    private int locationCode;
    private String area;
    private String areaIndex;
    /**
     * The detection region and the recognition region are single strings. Nothing in this class
     * reads or checks their contents.
     */
    private String detectArea;
    private String aiRecogArea;
    private String tips;
    private String channelId;
    private String videoId;
    /**
     * An int like VideoInfoModel.platform, whose class comment gives the heartbeat meaning of its
     * values.
     */
    private int platform;
    private String flvAddr;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(int locationCode) {
        this.locationCode = locationCode;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(String areaIndex) {
        this.areaIndex = areaIndex;
    }

    public String getDetectArea() {
        return detectArea;
    }

    public void setDetectArea(String detectArea) {
        this.detectArea = detectArea;
    }

    public String getAiRecogArea() {
        return aiRecogArea;
    }

    public void setAiRecogArea(String aiRecogArea) {
        this.aiRecogArea = aiRecogArea;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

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

    public String getFlvAddr() {
        return flvAddr;
    }

    public void setFlvAddr(String flvAddr) {
        this.flvAddr = flvAddr;
    }
}
