package com.dortemex.android.platform.web.dialog;

/**
 * One row of the map choice dialog: its code (baidu, gaode, cancel), label and text colour.
 */
public class NavigateOptionModel {
    private String buttonCode;
    private String buttonName;
    private int buttonColor;

    public String getButtonCode() {
        return buttonCode;
    }

    public void setButtonCode(String buttonCode) {
        this.buttonCode = buttonCode;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }
}
