/*
 * Five tag colour choices, each with an integer code from 0 to 4; getType turns a code back into
 * its constant and returns null outside that range, and THTagView uses the result to pick a colour
 * preset.
 */
package com.dortemex.android.lib.uikit.tag;

public enum THTagColorType {
    BLUE(0),
    ORANGE(1),
    RED(2),
    GREEN(3),
    GRAY(4);
    private int value;

    private THTagColorType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static THTagColorType getType(int type) {
        if (type == 0) return BLUE;
        else if (type == 1) return ORANGE;
        else if (type == 2) return RED;
        else if (type == 3) return GREEN;
        else if (type == 4) return GRAY;
        else return null;
    }
}
