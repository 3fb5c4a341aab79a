package com.dortemex.android.lib.uikit.divider;

/**
 * 分割线颜色; codes of the dividerColor attributes.
 */
public enum THDividerColor {
    GRAY_200(0),
    GRAY_100(1);

    private int value;

    THDividerColor(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Reverse lookup from the attribute code; an unknown code returns null.
     */
    public static THDividerColor getType(int value) {
        for (THDividerColor type : values()) {
            if (type.value == value) return type;
        }
        return null;
    }
}
