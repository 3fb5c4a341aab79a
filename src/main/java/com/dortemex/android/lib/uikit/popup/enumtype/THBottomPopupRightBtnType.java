/*
 * Pairs each kind of right button on the bottom popup with an integer code, 0 for text and 1 for
 * the close cross.
 */
package com.dortemex.android.lib.uikit.popup.enumtype;

/**
 * 底部弹窗右侧按钮类型: text or close cross.
 */
public enum THBottomPopupRightBtnType {
    TEXT(0),
    CROSS(1);

    private int value;

    THBottomPopupRightBtnType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
