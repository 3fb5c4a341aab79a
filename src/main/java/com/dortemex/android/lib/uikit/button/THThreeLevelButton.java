/*
 * Outlined button with a transparent fill, built by overriding the THBaseButton hooks that return
 * the background and text color for the normal, pressed and disabled states. Every background uses
 * the inherited cornerRadius and strokeWidth, and only the gray shade of the stroke changes:
 * gray400 normal, gray300 pressed, gray200 disabled. Text runs gray700, gray400 and gray300 in the
 * same order.
 */
package com.dortemex.android.lib.uikit.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dortemex.android.lib.uikit.color.ColorPalette;
import com.dortemex.android.lib.uikit.util.DrawableUtils;

/**
 * 三级按钮(描边 , 透明背景)
 */
public class THThreeLevelButton extends THBaseButton {

    private float strokeWidth2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

    public THThreeLevelButton(Context context) {
        super(context);
    }

    public THThreeLevelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public THThreeLevelButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 按钮可用时的背景色
     */
    @Override
    protected GradientDrawable getNormalDrawable(){
        // The inherited strokeWidth is cast to int, so a fractional width such as 1.5 px becomes a
        // 1 px stroke.
        return DrawableUtils.getDrawable(cornerRadius, ColorPalette.getInstance().getTransparent(), (int) strokeWidth, ColorPalette.getInstance().getGray400());
    }

    /**
     * 按钮按下时的背景色
     */
    @Override
    protected GradientDrawable getPressedDrawable(){
        return DrawableUtils.getDrawable(cornerRadius, ColorPalette.getInstance().getTransparent(), (int) strokeWidth, ColorPalette.getInstance().getGray300());
    }

    /**
     * 按钮不可用时的背景色
     */
    @Override
    protected GradientDrawable getUnEnableDrawable(){
        return DrawableUtils.getDrawable(cornerRadius, ColorPalette.getInstance().getTransparent(), (int) strokeWidth, ColorPalette.getInstance().getGray200());
    }

    /**
     * 按钮可用时的文字颜色
     */
    @Override
    protected int getNormalTextColor(){
        return ColorPalette.getInstance().getGray700();
    }

    /**
     * 按钮按下时的文字颜色
     */
    @Override
    protected int getPressedTextColor(){
        // Pressed text uses gray400, the same shade as the normal-state stroke.
        return ColorPalette.getInstance().getGray400();
    }

    /**
     * 按钮不可用时的文字颜色
     */
    @Override
    protected int getUnEnableTextColor(){
        // The disabled state pairs gray300 text with the gray200 stroke from getUnEnableDrawable.
        return ColorPalette.getInstance().getGray300();
    }

}
