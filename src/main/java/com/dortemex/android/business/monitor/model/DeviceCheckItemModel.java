/*
 * Serializable bean for one camera check item, so a whole item can be passed in an Intent extra or
 * Bundle. Besides code, name, check type, local check type, status and tips as strings, it carries
 * two booleans. Both default to false, so a freshly filled item reads false for both marks.
 */
package com.dortemex.android.business.monitor.model;

import java.io.Serializable;

/**
 * One check item of a camera; check and checkIngLocal are this screen's own marks of a run.
 */
public class DeviceCheckItemModel implements Serializable {

    private String functionCode;
    private String functionName;
    private String checkType;
    /**
     * A separate field from checkType; setting one leaves the other as it was.
     */
    private String localCheckType;
    private String checkStatus;
    private String tips;
    private boolean check;
    /**
     * Like check, this flag is only stored; nothing here resets it when checkStatus changes.
     */
    private boolean checkIngLocal;

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getLocalCheckType() {
        return localCheckType;
    }

    public void setLocalCheckType(String localCheckType) {
        this.localCheckType = localCheckType;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isCheckIngLocal() {
        return checkIngLocal;
    }

    public void setCheckIngLocal(boolean checkIngLocal) {
        this.checkIngLocal = checkIngLocal;
    }
}
