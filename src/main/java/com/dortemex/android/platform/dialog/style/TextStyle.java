/*
 * Supplies color, alignment and size as ints, and TextStyleApplier extends it.
 */
package com.dortemex.android.platform.dialog.style;

public interface TextStyle {

    int color();

    int align();

    int size();
}
