/*
 * Filled button with the two right corners rounded: a blue gradient normally, flat blue when
 * pressed and gray when disabled, with white text in the first two states. The base constructor
 * calls these getters after converting cornerRadius to pixels.
 */
package com.dortemex.android.lib.uikit.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.dortemex.android.lib.uikit.util.DrawableUtils;
import com.dortemex.android.lib.uikit.color.ColorPalette;

public class THCapsuleRightButton extends THBaseButton {

    public THCapsuleRightButton(Context context) {
        super(context);
    }

    public THCapsuleRightButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public THCapsuleRightButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected GradientDrawable getNormalDrawable() {
        // Only the top-right and bottom-right radii are non-zero, and the blue is fixed, unlike
        // THButton's CAPSULE_RIGHT type, which follows the theme.
        float[] redii = {0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0};
        // The palette gradient is given the radii and a zero-width stroke and returned as the same
        // object.
        return DrawableUtils.getDrawable(ColorPalette.getInstance().getGradientBlue(), redii, 0, 0);
    }

    @Override
    protected GradientDrawable getPressedDrawable() {
        float[] redii = {0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0};
        return DrawableUtils.getDrawable(redii, ColorPalette.getInstance().getBlue300(), 0, 0);
    }

    @Override
    protected GradientDrawable getUnEnableDrawable() {
        float[] redii = {0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0};
        return DrawableUtils.getDrawable(redii, ColorPalette.getInstance().getGray100(), 0, 0);
    }

    @Override
    protected int getNormalTextColor() {
        return ColorPalette.getInstance().getWhite100();
    }

    @Override
    protected int getPressedTextColor() {
        return ColorPalette.getInstance().getWhite100();
    }

    @Override
    protected int getUnEnableTextColor() {
        return ColorPalette.getInstance().getGray300();
    }
}
