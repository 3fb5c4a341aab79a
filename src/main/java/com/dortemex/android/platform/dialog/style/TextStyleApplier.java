/*
 * Adds to TextStyle a method that receives a TextView to style.
 */
package com.dortemex.android.platform.dialog.style;

import android.widget.TextView;

public interface TextStyleApplier extends TextStyle {

    void view(TextView textView);
}
