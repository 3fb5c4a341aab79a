/*
 * Three bar sizes, each holding a fixed integer code (0, 1, 2) that getValue returns; getType maps
 * a code back to its constant and returns null for any other integer.
 */
package com.dortemex.android.lib.uikit.tabselect.enumtype;

public enum THTagBarSizeType {
    HEIGHT_24(0),
    HEIGHT_28(1),
    HEIGHT_36(2);

    private int value;

    private THTagBarSizeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static THTagBarSizeType getType(int type) {
        if (type == 0) return HEIGHT_24;
        else if (type == 1) return HEIGHT_28;
        else if (type == 2) return HEIGHT_36;
        else return null;
    }
}
