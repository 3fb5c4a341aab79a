package com.dortemex.android.lib.uikit.noticebar;

/**
 * 通告栏类型; codes of the uikitNoticeBarType attribute.
 */
public enum THNoticeBarType {
    TIPS(0),
    SUCCEEDED(1),
    WARNING(2);

    private int value;

    THNoticeBarType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Reverse lookup from the attribute code; an unknown code returns null.
     */
    public static THNoticeBarType getType(int value) {
        for (THNoticeBarType type : values()) {
            if (type.value == value) return type;
        }
        return null;
    }
}
