/*
 * Plain bean for one detection item. It holds its project code and name, a function title, the
 * current result code, the last check time, the list of possible results and extra text lines.
 * resultCode here and resultCode on each DetectionCheckItemInfoModel are plain strings with no
 * lookup between them. Any matching of the current result to an entry of checkResultList therefore
 * happens outside this class.
 */
package com.dortemex.android.business.monitor.detection.model;

import java.util.List;

/**
 * The detail of one detection item and its possible results.
 */
public class DetectionCheckInfoDataModel {

    private String projectCode;
    private String projectName;
    private String functionTitle;
    private String resultCode;
    /**
     * Kept as a string; nothing here parses or formats it.
     */
    private String lastCheckTime;
    private List<DetectionCheckItemInfoModel> checkResultList;
    private List<String> otherInfo;

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getFunctionTitle() {
        return functionTitle;
    }

    public void setFunctionTitle(String functionTitle) {
        this.functionTitle = functionTitle;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getLastCheckTime() {
        return lastCheckTime;
    }

    public void setLastCheckTime(String lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    public List<DetectionCheckItemInfoModel> getCheckResultList() {
        return checkResultList;
    }

    public void setCheckResultList(List<DetectionCheckItemInfoModel> checkResultList) {
        this.checkResultList = checkResultList;
    }

    public List<String> getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(List<String> otherInfo) {
        this.otherInfo = otherInfo;
    }
}
