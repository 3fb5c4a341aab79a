/*
 * Sets button defaults in the constructor: centred, clickable, white text and a three-state
 * rounded background. Each default is applied only when the layout set no android:textColor or
 * android:background, so values given in XML win. Colours are fixed constants, with orange for
 * normal, a darker orange for pressed and grey for disabled.
 */
package com.dortemex.android.lib.widget.textview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's filled button: centred white text on a rounded orange background, darker while pressed and grey when
 * disabled.
 */
public class ButtonBgUi extends AppCompatTextView {
    private static final int NORMAL = 0xFFFF6A00;
    private static final int PRESSED = 0xFFD95A00;
    private static final int DISABLED = 0xFFCCCCCC;

    public ButtonBgUi(Context context) {
        this(context, null);
    }

    public ButtonBgUi(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        // The colour list's disabled and default entries are both white, so the text stays white
        // when the button is disabled.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}}, new int[]{Color.WHITE, Color.WHITE}));
        }
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            // Radius is 22dp, e.g. 66 px at density 3. States are matched top-down, so disabled
            // precedes pressed and a disabled button never shows the pressed colour; the empty set
            // must be last.
            float radius = 22 * getResources().getDisplayMetrics().density;
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{-android.R.attr.state_enabled}, round(DISABLED, radius));
            background.addState(new int[]{android.R.attr.state_pressed}, round(PRESSED, radius));
            background.addState(new int[]{}, round(NORMAL, radius));
            setBackground(background);
        }
    }

    private static GradientDrawable round(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }
}
