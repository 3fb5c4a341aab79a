/*
 * Serializable bean for one exception option at a check point: its code, option text, level and a
 * selected flag, each read and written through plain getters and setters.
 */
package com.dortemex.android.platform.takephoto.model;

import java.io.Serializable;

/**
 * description:Check点详情瑕疵等级实体
 */

public class CheckPointDetailBean implements Serializable {

    private String ExceptionCode;
    private String ExceptionOptions;
    private String ExceptionLevel;
    /**
     * Starts as false, like the null string fields, until a setter runs or deserialization fills
     * it.
     */
    private boolean IsSelected;

    public String getExceptionCode() {
        return ExceptionCode;
    }

    public void setExceptionCode(String exceptionCode) {
        ExceptionCode = exceptionCode;
    }

    public String getExceptionOptions() {
        return ExceptionOptions;
    }

    public void setExceptionOptions(String exceptionOptions) {
        ExceptionOptions = exceptionOptions;
    }

    public String getExceptionLevel() {
        return ExceptionLevel;
    }

    public void setExceptionLevel(String exceptionLevel) {
        ExceptionLevel = exceptionLevel;
    }

    public boolean isIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        IsSelected = isSelected;
    }
}
