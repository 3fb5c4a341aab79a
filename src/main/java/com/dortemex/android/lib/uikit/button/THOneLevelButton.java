/*
 * Filled primary button with all corners rounded: a blue gradient normally, flat blue when pressed
 * and gray when disabled, with white text in the first two states. Each getter builds its drawable
 * on demand from cornerRadius, which the base class has already converted to pixels when
 * applyStyle calls it.
 */
package com.dortemex.android.lib.uikit.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.dortemex.android.lib.uikit.util.DrawableUtils;
import com.dortemex.android.lib.uikit.color.ColorPalette;

/**
 *
 *
 * THOneLevelButton xml
 *
 */
public class THOneLevelButton extends THBaseButton {

    public THOneLevelButton(Context context) {
        this(context, null);
    }

    public THOneLevelButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THOneLevelButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected GradientDrawable getNormalDrawable() {
        // A stroke width of 0 draws no outline.
        return DrawableUtils.getDrawable(ColorPalette.getInstance().getGradientBlue(), cornerRadius, 0, 0);
    }

    @Override
    protected GradientDrawable getPressedDrawable() {
        return DrawableUtils.getDrawable(cornerRadius, ColorPalette.getInstance().getBlue300(), 0, 0);
    }

    @Override
    protected GradientDrawable getUnEnableDrawable() {
        return DrawableUtils.getDrawable(cornerRadius, ColorPalette.getInstance().getGray100(), 0, 0);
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
