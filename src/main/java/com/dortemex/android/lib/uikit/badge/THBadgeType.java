package com.dortemex.android.lib.uikit.badge;

/**
 * 徽标类型; codes of the uikitBadgeType attribute (absent: TEXT).
 */
public enum THBadgeType {
    NUMBER(0),
    DOT(1),
    TEXT(2);

    private int value;

    THBadgeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
