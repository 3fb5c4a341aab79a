package com.dortemex.android.platform.dialog.model;

/**
 * One button of the multi-choice dialog: a code the caller acts on, its label, and whether it is highlighted.
 */
public class MultiCheckButtonModel {
    private String buttonCode;
    private String buttonName;
    private boolean needHighLight;

    public MultiCheckButtonModel(String buttonCode, String buttonName, boolean needHighLight) {
        this.buttonCode = buttonCode;
        this.buttonName = buttonName;
        this.needHighLight = needHighLight;
    }

    public String getButtonCode() {
        return buttonCode;
    }

    public String getButtonName() {
        return buttonName;
    }

    public boolean isNeedHighLight() {
        return needHighLight;
    }

    public void setNeedHighLight(boolean needHighLight) {
        this.needHighLight = needHighLight;
    }
}
