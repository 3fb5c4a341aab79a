/*
 * Lists button heights, where HEIGHT_44 carries 44, read back through getValue.
 */
package com.dortemex.android.lib.uikit.button;

/**
 * 按钮高度, in dp.
 */
public enum THButtonHeightEnum {
    HEIGHT_44(44);

    private int value;

    THButtonHeightEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
