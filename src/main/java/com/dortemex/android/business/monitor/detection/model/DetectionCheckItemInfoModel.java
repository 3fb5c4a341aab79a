/*
 * Plain bean for one possible result: function code, result code, description, status, tips and
 * exception block, all strings with no checks. status is a String, not a number or flag, so
 * comparisons on it must use equals. Every field is null until its setter runs. Lists of these sit
 * in DetectionCheckInfoDataModel.checkResultList.
 */
package com.dortemex.android.business.monitor.detection.model;

/**
 * One possible result of a detection item.
 */
public class DetectionCheckItemInfoModel {

    private String functionCode;
    private String resultCode;
    private String desc;
    private String status;
    private String tips;
    private String exceptionBlock;

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getExceptionBlock() {
        return exceptionBlock;
    }

    public void setExceptionBlock(String exceptionBlock) {
        this.exceptionBlock = exceptionBlock;
    }
}
