package com.dortemex.android.lib.uikit.indexbar;

/**
 * 索引栏主题色; codes of the focusThemeColor attribute.
 */
public enum THIndexBarThemeType {
    LANHU(0),
    ZHUQUE(1),
    EASYGO(2);

    private int value;

    THIndexBarThemeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Reverse lookup from the attribute code; an unknown code returns null.
     */
    public static THIndexBarThemeType getType(int value) {
        for (THIndexBarThemeType type : values()) {
            if (type.value == value) return type;
        }
        return null;
    }
}
