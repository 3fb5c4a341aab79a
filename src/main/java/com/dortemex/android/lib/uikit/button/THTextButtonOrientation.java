/*
 * Arrow side for THTextButton; values 0 and 1 match how THTextButton.init reads arrowOrientation.
 */
package com.dortemex.android.lib.uikit.button;

public enum THTextButtonOrientation {

    // 左箭头
    LEFT(0),
    // 右箭头
    RIGHT(1);

    private int value;

    THTextButtonOrientation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
