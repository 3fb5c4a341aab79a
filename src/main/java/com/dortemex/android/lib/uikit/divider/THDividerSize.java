package com.dortemex.android.lib.uikit.divider;

/**
 * 分割线粗细; codes of the dividerSize attributes.
 */
public enum THDividerSize {
    THIN(0),
    THICK(1);

    private int value;

    THDividerSize(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Reverse lookup from the attribute code; an unknown code returns null.
     */
    public static THDividerSize getType(int value) {
        for (THDividerSize type : values()) {
            if (type.value == value) return type;
        }
        return null;
    }
}
