/*
 * Outlined button with a transparent fill, built by overriding the THBaseButton hooks that return
 * the background and text color for each state. Stroke and text share one color per state: blue500
 * when normal and blue300 when pressed. When disabled, it falls back to a gray200 stroke with
 * gray300 text.
 */
package com.dortemex.android.lib.uikit.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dortemex.android.lib.uikit.color.ColorPalette;
import com.dortemex.android.lib.uikit.util.DrawableUtils;

/**
 * 二级按钮(描边 , 透明背景)
 */
public class THTwoLevelButton extends THBaseButton {

    private float strokeWidth3 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

    public THTwoLevelButton(Context context) {
        super(context);
    }

    public THTwoLevelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public THTwoLevelButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 按钮可用时的背景色
     */
    @Override
    protected GradientDrawable getNormalDrawable(){
        // The inherited strokeWidth is cast to int, so a fractional width such as 1.5 px becomes a
        // 1 px stroke.
        return DrawableUtils.getDrawable(cornerRadius, ColorPalette.getInstance().getTransparent(), (int) strokeWidth, ColorPalette.getInstance().getBlue500());
    }

    /**
     * 按钮按下时的背景色
     */
    @Override
    protected GradientDrawable getPressedDrawable(){
        return DrawableUtils.getDrawable(cornerRadius, ColorPalette.getInstance().getTransparent(), (int) strokeWidth, ColorPalette.getInstance().getBlue300());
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
        return ColorPalette.getInstance().getBlue500();
    }

    /**
     * 按钮按下时的文字颜色
     */
    @Override
    protected int getPressedTextColor(){
        return ColorPalette.getInstance().getBlue300();
    }

    /**
     * 按钮不可用时的文字颜色
     */
    @Override
    protected int getUnEnableTextColor(){
        // The disabled state uses the same gray200 stroke and gray300 text as THThreeLevelButton,
        // so the two outlined buttons look the same when disabled.
        return ColorPalette.getInstance().getGray300();
    }
}
