/*
 * Lists the icon kinds a select bar item can show, each carrying a fixed integer value.
 */
package com.dortemex.android.lib.uikit.tabselect.enumtype;

/**
 * 选择条图标类型.
 */
public enum THSelectIconType {
    ARROW(0),
    TWO_ARROW(1),
    FILTER(2);

    private int value;

    THSelectIconType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
