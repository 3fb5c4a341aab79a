/*
 * Maps each button style to its integer attribute code, 1 to 5, with no reverse lookup from code
 * to style.
 */
package com.dortemex.android.lib.uikit.button;

/**
 * 按钮类型; codes of the buttonType attribute.
 */
public enum THButtonType {
    ONE_LEVEL(1),
    TWO_LEVEL(2),
    THREE_LEVEL(3),
    CAPSULE_LEFT(4),
    CAPSULE_RIGHT(5);

    private int value;

    THButtonType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
