package com.dortemex.android.lib.uikit.indexbar;

/**
 * 索引栏尺寸; codes of the sizeType attribute.
 */
public enum THIndexBarType {
    LARGE(0),
    SMALL(1);

    private int value;

    THIndexBarType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Reverse lookup from the attribute code; an unknown code returns null.
     */
    public static THIndexBarType getType(int value) {
        for (THIndexBarType type : values()) {
            if (type.value == value) return type;
        }
        return null;
    }
}
