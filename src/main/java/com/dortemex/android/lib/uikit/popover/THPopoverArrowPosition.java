package com.dortemex.android.lib.uikit.popover;

/**
 * 气泡箭头位置; codes of the uikitPopoverViewArrowPosition attribute (absent: 1, TOP_LEFT).
 */
public enum THPopoverArrowPosition {
    TOP_LEFT(1),
    TOP_CENTER(2),
    TOP_RIGHT(3),
    BOTTOM_LEFT(4),
    BOTTOM_CENTER(5),
    BOTTOM_RIGHT(6),
    LEFT(7),
    RIGHT(8);

    private int value;

    THPopoverArrowPosition(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Reverse lookup from the attribute code; an unknown code returns null.
     */
    public static THPopoverArrowPosition getType(int value) {
        for (THPopoverArrowPosition type : values()) {
            if (type.value == value) return type;
        }
        return null;
    }
}
