/*
 * Pairs each kind of left button on the bottom popup with an integer code, 0 for text and 1 for
 * arrow.
 */
package com.dortemex.android.lib.uikit.popup.enumtype;

/**
 * 底部弹窗左侧按钮类型: text or back arrow.
 */
public enum THBottomPopupLeftBtnType {
    TEXT(0),
    ARROW(1);

    private int value;

    THBottomPopupLeftBtnType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
