/*
 * A single button class whose look is picked by an integer button type and the global theme held
 * by THThemeColorManager. applyButtonType chooses a theme gradient and pressed color (red, orange
 * or blue), then stores a normal, pressed and disabled drawable plus three text colors for the
 * chosen type in fields. The overridden getters just return those fields, so
 * THBaseButton.applyStyle turns them into state lists. The type is read from the buttonType XML
 * attribute inside the base constructor, after the base attributes, or set later through
 * setButtonType.
 */
package com.dortemex.android.lib.uikit.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.util.DrawableUtils;
import com.dortemex.android.lib.uikit.color.THThemeType;
import com.dortemex.android.lib.uikit.color.ColorPalette;
import com.dortemex.android.lib.uikit.color.THThemeColorManager;

/**
 *
 * THButton wrapper
 *
 * support five type:
 *       ONE_LEVEL      <br/>
 *                      TWO_LEVEL     <br/>
 *                                    THREE_LEVEL    <br/>
 *                                                   CAPSULE_LEFT <br/>
 *                                                                CAPSULE_RIGHT
 *
 * app:buttonType  XML
 *
 */
public class THButton extends THBaseButton {
    /**
     * Filled by applyButtonType and read back by the getters; a type that matches no branch leaves
     * the previous values in place.
     */
    private GradientDrawable normalDrawable;
    private GradientDrawable pressedDrawable;
    private GradientDrawable unEnableDrawable;
    private int  normalTextColor   = -1;
    private int  pressedTextColor  = -1;
    private int  unEnableTextColor = -1;
    private int  buttonType;
    private THThemeType themeType;

    public THButton(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
    }

    public THButton(Context context) {
        this(context, null);
    }

    public THButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * load button attributes
     */
    @Override
    protected void loadAttributes(Context context, AttributeSet attrs) {
        // Base attributes load first, converting corner radius and stroke width to pixels before
        // the drawables below are built from them.
        super.loadAttributes(context, attrs);
        if (context != null && attrs != null) {
            final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.THButton);
            if (attributes != null) {
                //buttonType
                buttonType = attributes.getInt(R.styleable.THButton_buttonType, buttonType == 0 ? THButtonType.ONE_LEVEL.getValue() : buttonType);
                attributes.recycle();
                //update button type
                applyButtonType(buttonType);
            }
        }
    }

    /**
     * update button type
     */
    public void setButtonType(THButtonType buttonType) {
        // A null type is ignored and leaves the button unchanged.
        if (buttonType == null) {
            return;
        }
        applyButtonType(buttonType.getValue());
        // Rebuilds the text colors from the new fields; the background is rebuilt only if the view
        // has none, because applyStyle keeps an existing one.
        applyStyle();
    }

    /**
     * apply button type
     */
    private void applyButtonType(int buttonType) {
        //设置主题色
        themeType = THThemeColorManager.getInstance().themeType;
        // The theme color drives the TWO_LEVEL outline and text; the switch below supplies the
        // gradient and pressed color for the filled types.
        int themeColor = THThemeColorManager.getInstance().themeColor;
        final GradientDrawable baseLayer;
        final int pressColor;
        // ZHUQUE gives red, EASYGO gives orange and any other theme gives blue.
        switch (themeType) {
            case ZHUQUE:
                baseLayer = ColorPalette.getInstance().getGradientRed();
                pressColor = ColorPalette.getInstance().getRed300();
                break;
            case EASYGO:
                baseLayer = ColorPalette.getInstance().getGradientOrange();
                pressColor = ColorPalette.getInstance().getOrange300();
                break;
            default:
                baseLayer = ColorPalette.getInstance().getGradientBlue();
                pressColor = ColorPalette.getInstance().getBlue300();
                break;
        }
        //finding the type
        this.buttonType = buttonType;
        // Filled primary style: the theme gradient with rounded corners and no stroke, a flat
        // pressed color and a gray disabled fill, with white text in the first two states.
        if (this.buttonType == THButtonType.ONE_LEVEL.getValue()) {
            // This overload sets radius and stroke on the gradient it is given and returns that
            // same object rather than a new one.
            normalDrawable = DrawableUtils.getDrawable(baseLayer, cornerRadius, 0, 0);
            pressedDrawable = DrawableUtils.getDrawable(cornerRadius, pressColor, 0, 0);
            unEnableDrawable = DrawableUtils.getDrawable(cornerRadius, ColorPalette.getInstance().getGray100(), 0, 0);
            normalTextColor = ColorPalette.getInstance().getWhite100();
            pressedTextColor = ColorPalette.getInstance().getWhite100();
            unEnableTextColor = ColorPalette.getInstance().getGray300();

        } else if (this.buttonType == THButtonType.TWO_LEVEL.getValue()) {
            // Outline style: transparent fill with a theme-colored stroke; strokeWidth is cast to
            // whole pixels.
            normalDrawable = DrawableUtils.getDrawable(cornerRadius, ColorPalette.getInstance().getTransparent(), (int) strokeWidth, themeColor);
            pressedDrawable = DrawableUtils.getDrawable(cornerRadius, ColorPalette.getInstance().getTransparent(), (int) strokeWidth, pressColor);
            unEnableDrawable = DrawableUtils.getDrawable(cornerRadius, ColorPalette.getInstance().getTransparent(), (int) strokeWidth, ColorPalette.getInstance().getGray200());
            normalTextColor = themeColor;
            pressedTextColor = pressColor;
            unEnableTextColor = ColorPalette.getInstance().getGray300();

        } else if (this.buttonType == THButtonType.THREE_LEVEL.getValue()) {
            // Neutral outline in grays that does not depend on the theme.
            normalDrawable = DrawableUtils.getDrawable(cornerRadius, ColorPalette.getInstance().getTransparent(), (int) strokeWidth, ColorPalette.getInstance().getGray400());
            pressedDrawable = DrawableUtils.getDrawable(cornerRadius, ColorPalette.getInstance().getTransparent(), (int) strokeWidth, ColorPalette.getInstance().getGray300());
            unEnableDrawable = DrawableUtils.getDrawable(cornerRadius, ColorPalette.getInstance().getTransparent(), (int) strokeWidth, ColorPalette.getInstance().getGray200());
            normalTextColor = ColorPalette.getInstance().getGray700();
            pressedTextColor = ColorPalette.getInstance().getGray400();
            unEnableTextColor = ColorPalette.getInstance().getGray300();

        } else if (this.buttonType == THButtonType.CAPSULE_LEFT.getValue()) {
            // Radii pairs run top-left, top-right, bottom-right, bottom-left, so only the two left
            // corners are rounded.
            float[] redii = {cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
            normalDrawable = DrawableUtils.getDrawable(redii, ColorPalette.getInstance().getTransparent(), (int) strokeWidth, ColorPalette.getInstance().getGray400());
            pressedDrawable = DrawableUtils.getDrawable(redii, ColorPalette.getInstance().getTransparent(), (int) strokeWidth, ColorPalette.getInstance().getGray300());
            unEnableDrawable = DrawableUtils.getDrawable(redii, ColorPalette.getInstance().getTransparent(), (int) strokeWidth, ColorPalette.getInstance().getGray200());
            normalTextColor = ColorPalette.getInstance().getGray700();
            pressedTextColor = ColorPalette.getInstance().getGray400();
            unEnableTextColor = ColorPalette.getInstance().getGray300();

        }else if (this.buttonType == THButtonType.CAPSULE_RIGHT.getValue()) {
            // Only the two right corners are rounded; the fill uses the theme gradient as
            // ONE_LEVEL does.
            float[] redii = {0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0};
            normalDrawable = DrawableUtils.getDrawable(baseLayer, redii, 0, 0);
            pressedDrawable = DrawableUtils.getDrawable(redii, pressColor, 0, 0);
            unEnableDrawable = DrawableUtils.getDrawable(redii, ColorPalette.getInstance().getGray100(), 0, 0);

            normalTextColor = ColorPalette.getInstance().getWhite100();
            pressedTextColor = ColorPalette.getInstance().getWhite100();
            unEnableTextColor = ColorPalette.getInstance().getGray300();

        }
    }

    /**
     * The getters return the stored fields instead of building new drawables, so each call yields
     * the same instance until applyButtonType runs again.
     */
    @Override
    protected GradientDrawable getNormalDrawable() {
        return normalDrawable;
    }

    @Override
    protected GradientDrawable getPressedDrawable() {
        return pressedDrawable;
    }

    @Override
    protected GradientDrawable getUnEnableDrawable() {
        return unEnableDrawable;
    }

    @Override
    protected int getNormalTextColor() {
        return normalTextColor;
    }

    @Override
    protected int getPressedTextColor() {
        return pressedTextColor;
    }

    @Override
    protected int getUnEnableTextColor() {
        return unEnableTextColor;
    }
}
