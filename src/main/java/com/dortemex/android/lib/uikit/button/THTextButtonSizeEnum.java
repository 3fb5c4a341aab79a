/*
 * Lists text button font sizes, where SIZE_18 carries 18, read back through getValue.
 */
package com.dortemex.android.lib.uikit.button;

/**
 * 文字按钮字号, in sp.
 */
public enum THTextButtonSizeEnum {
    SIZE_18(18);

    private int value;

    THTextButtonSizeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
