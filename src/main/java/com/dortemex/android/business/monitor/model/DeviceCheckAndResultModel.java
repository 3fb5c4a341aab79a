/*
 * Serializable holder for one device's check data: its basic info, a list of check projects (the
 * element type CheckProjectAdapter binds), the last check time, and a button's status and label.
 * It only stores and returns values, with no copying or validation, and every field stays null
 * until set.
 */
package com.dortemex.android.business.monitor.model;

import java.io.Serializable;
import java.util.List;

public class DeviceCheckAndResultModel implements Serializable {
    /**
     * 设备基本信息
     */
    private DeviceBaseInfoModel deviceBasicInfo;
    /**
     * 设备检查项目列表
     */
    private List<DeviceCheckProjectModel> deviceCheckProjectList;
    /**
     * 最近一次检测时间
     */
    private String lastCheckTime;
    /**
     * 按钮状态
     */
    private String buttonStatus;
    /**
     * 按钮文案描述
     */
    private String buttonStatusDesc;

    public DeviceBaseInfoModel getDeviceBasicInfo() {
        return deviceBasicInfo;
    }

    public void setDeviceBasicInfo(DeviceBaseInfoModel deviceBasicInfo) {
        this.deviceBasicInfo = deviceBasicInfo;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this model.
     */
    public List<DeviceCheckProjectModel> getDeviceCheckProjectList() {
        return deviceCheckProjectList;
    }

    public void setDeviceCheckProjectList(List<DeviceCheckProjectModel> deviceCheckProjectList) {
        this.deviceCheckProjectList = deviceCheckProjectList;
    }

    public String getLastCheckTime() {
        return lastCheckTime;
    }

    public void setLastCheckTime(String lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    public String getButtonStatus() {
        return buttonStatus;
    }

    public void setButtonStatus(String buttonStatus) {
        this.buttonStatus = buttonStatus;
    }

    public String getButtonStatusDesc() {
        return buttonStatusDesc;
    }

    public void setButtonStatusDesc(String buttonStatusDesc) {
        this.buttonStatusDesc = buttonStatusDesc;
    }
}
