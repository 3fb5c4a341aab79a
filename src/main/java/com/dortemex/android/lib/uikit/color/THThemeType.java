package com.dortemex.android.lib.uikit.color;

/**
 * 主题类型: LANHU blue, ZHUQUE red, EASYGO orange.
 */
public enum THThemeType {
    LANHU(0),
    ZHUQUE(1),
    EASYGO(2);

    private int value;

    THThemeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
