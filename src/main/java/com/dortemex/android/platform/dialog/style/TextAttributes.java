/*
 * Reports a text size, color and alignment as plain int values.
 */
package com.dortemex.android.platform.dialog.style;

public interface TextAttributes {
    int size();

    int color();

    int align();
}
