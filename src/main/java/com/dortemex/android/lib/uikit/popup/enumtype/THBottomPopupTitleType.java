/*
 * Maps the integer codes 0, 1 and 2 to the three title types and back through getValue and
 * getType.
 */
package com.dortemex.android.lib.uikit.popup.enumtype;

/**
 * 标题类型
 */

public enum THBottomPopupTitleType {
    TEXT(0), // 仅文字
    TEXT_WITH_ICON(1),
    CHOOSE(2);

    private int value;

    THBottomPopupTitleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static THBottomPopupTitleType getType(int value) {
        if (value == 0) {
            return TEXT;
        } else if (value == 1) {
            return TEXT_WITH_ICON;
        } else if (value == 2) {
            return CHOOSE;
        }
        // Any code other than 0, 1 or 2 yields null, so callers must handle a missing type.
        return null;
    }
}
