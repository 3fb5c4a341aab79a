/*
 * Outline button with the two left corners rounded and a gray stroke and gray text for each state;
 * the base constructor calls these getters after cornerRadius and strokeWidth are in pixels to
 * build its state lists.
 */
package com.dortemex.android.lib.uikit.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.dortemex.android.lib.uikit.util.DrawableUtils;
import com.dortemex.android.lib.uikit.color.ColorPalette;

public class THCapsuleLeftButton extends THBaseButton {

    public THCapsuleLeftButton(Context context) {
        super(context);
    }

    public THCapsuleLeftButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public THCapsuleLeftButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected GradientDrawable getNormalDrawable() {
        // Radii pairs run top-left, top-right, bottom-right, bottom-left; each getter builds a new
        // drawable on every call.
        float[] redii = {cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
        return DrawableUtils.getDrawable(redii, ColorPalette.getInstance().getTransparent(), (int) strokeWidth, ColorPalette.getInstance().getGray400());
    }

    @Override
    protected GradientDrawable getPressedDrawable() {
        float[] redii = {cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
        return DrawableUtils.getDrawable(redii, ColorPalette.getInstance().getTransparent(), (int) strokeWidth, ColorPalette.getInstance().getGray300());
    }

    @Override
    protected GradientDrawable getUnEnableDrawable() {
        float[] redii = {cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
        return DrawableUtils.getDrawable(redii, ColorPalette.getInstance().getTransparent(), (int) strokeWidth, ColorPalette.getInstance().getGray200());
    }

    @Override
    protected int getNormalTextColor() {
        // The same fixed gray text colors as THButton's CAPSULE_LEFT type; the theme plays no part
        // here.
        return ColorPalette.getInstance().getGray700();
    }

    @Override
    protected int getPressedTextColor() {
        return ColorPalette.getInstance().getGray400();
    }

    @Override
    protected int getUnEnableTextColor() {
        return ColorPalette.getInstance().getGray300();
    }
}
