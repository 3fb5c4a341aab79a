/*
 * Serializable holder for one check project: a code, a display name and its list of check items.
 * CheckProjectAdapter shows the name as the row title and hands the list to a nested
 * ProjectCheckListAdapter through setNewData.
 */
package com.dortemex.android.business.monitor.model;

import java.io.Serializable;
import java.util.List;

public class DeviceCheckProjectModel implements Serializable {
    /**
     * 检查项目编码
     */
    private String projectCode;
    /**
     * 检查项目名称
     */
    private String checkProjectName;
    /**
     * 检测功能表
     */
    private List<DeviceCheckItemModel> checkFunctionList;

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getCheckProjectName() {
        return checkProjectName;
    }

    public void setCheckProjectName(String checkProjectName) {
        this.checkProjectName = checkProjectName;
    }

    /**
     * Null if never set; the stored list is returned as the same reference.
     */
    public List<DeviceCheckItemModel> getCheckFunctionList() {
        return checkFunctionList;
    }

    public void setCheckFunctionList(List<DeviceCheckItemModel> checkFunctionList) {
        this.checkFunctionList = checkFunctionList;
    }
}
