package com.dortemex.android.lib.uikit.divider;

/**
 * 分割线方向; codes of the dividerOrientation attribute.
 */
public enum THDividerOrientation {
    HORIZONTAL(0),
    VERTICAL(1);

    private int value;

    THDividerOrientation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Reverse lookup from the attribute code; an unknown code returns null.
     */
    public static THDividerOrientation getType(int value) {
        for (THDividerOrientation type : values()) {
            if (type.value == value) return type;
        }
        return null;
    }
}
