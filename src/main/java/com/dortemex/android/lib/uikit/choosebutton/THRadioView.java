/*
 * Radio variant of THBaseChooseButton. It supplies the radio glyph strings and the disabled
 * drawable, and maps the THRadioView XML attributes onto the base class fields. The base
 * constructor calls initAttributes between inflating the layout and applying state, so the fields
 * set here decide the first icon, spacing and padding.
 */
package com.dortemex.android.lib.uikit.choosebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.divider.THDividerColor;
import com.dortemex.android.lib.uikit.divider.THDividerSize;

public class THRadioView extends THBaseChooseButton {

    /**
     * Simple constructor to use when creating a THRadioView from code.
     *
     * @param context
     */
    public THRadioView(Context context) {
        super(context);
    }

    /**
     * @param context
     * @param attrs
     */
    public THRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor that is called when inflating a THRadioView from XML.
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public THRadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 选中图标
     *
     * @return
     */
    @Override
    protected String getSelectedIcon() {
        // The returned string becomes the text of the icon text view in both selected states,
        // enabled and disabled.
        return getResources().getString(R.string.uikit_icon_xianxing_danxuan_xuanzhong);
    }

    /**
     * 可用未选中图标
     *
     * @return
     */
    @Override
    protected String getEnableUnselectedIcon() {
        return getResources().getString(R.string.uikit_icon_xianxing_danxuan_weixuan);
    }

    /**
     * 不可用未选中图标
     *
     * @return
     */
    @Override
    protected int getDisableUnselectedIcon() {
        // A drawable resource id, shown in the image view only when the radio is disabled and
        // unselected.
        return R.drawable.uikit_radio_disabled_unselected;
    }

    /**
     * Initialize attributes(基本属性加载)
     *
     * @param context
     * @param attrs
     */
    @Override
    protected void initAttributes(Context context, AttributeSet attrs) {

        // With no attrs, as for a view built in code, both selected colors stay -1 and the divider
        // keeps its own defaults, because the setters below are skipped.
        if (context == null || attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THRadioView);

        // These defaults apply only if the TypedArray comes back null.
        boolean isShowDividerTemp = false;
        THDividerColor dividerColor = THDividerColor.GRAY_100;
        THDividerSize dividerSize = THDividerSize.THIN;
        if (typedArray != null) {
            enabled = typedArray.getBoolean(R.styleable.THRadioView_radioEnable, true);
            selected = typedArray.getBoolean(R.styleable.THRadioView_radioSelected, false);
            text = typedArray.getString(R.styleable.THRadioView_radioText);
            // Read in pixels. Without the attribute it is 8 dp converted to pixels, for example 24
            // px at density 3.0.
            spacing = typedArray.getDimensionPixelOffset(R.styleable.THRadioView_radioSpacing, (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) defaultSpacing, getResources().getDisplayMetrics()));
            // A plain integer, later used as the icon text size and as dp for the image icon. The
            // default keeps the field's value of 24.
            iconSize = typedArray.getInteger(R.styleable.THRadioView_radioIconSize, iconSize);

            isShowDividerTemp = typedArray.getBoolean(R.styleable.THRadioView_radioShowDivider, false);

            // Enum indices with defaults 1 for color and 0 for size, turned into THDividerColor
            // and THDividerSize by getType.
            dividerColor = THDividerColor.getType(typedArray.getInt(R.styleable.THRadioView_radioDividerColor, 1));
            dividerSize = THDividerSize.getType(typedArray.getInt(R.styleable.THRadioView_radioDividerSize, 0));

            // -1 leaves a side unset. If radioPadding is set, applyPadding uses it for every side
            // and ignores the other four values.
            padding = typedArray.getDimensionPixelOffset(R.styleable.THRadioView_radioPadding, -1);
            paddingStart = typedArray.getDimensionPixelOffset(R.styleable.THRadioView_radioPaddingStart, -1);
            paddingEnd = typedArray.getDimensionPixelOffset(R.styleable.THRadioView_radioPaddingEnd, -1);
            paddingTop = typedArray.getDimensionPixelOffset(R.styleable.THRadioView_radioPaddingTop, -1);
            paddingBottom = typedArray.getDimensionPixelOffset(R.styleable.THRadioView_radioPaddingBottom, -1);

            // Absent colors read as -1, which the setters below turn into theme colors.
            enableSelectedColor = typedArray.getColor(R.styleable.THRadioView_radioEnableSelectedColor, -1);
            disableSelectedColor = typedArray.getColor(R.styleable.THRadioView_radioDisableSelectedColor, -1);

            textColor = typedArray.getColor(R.styleable.THRadioView_radioTextColor, -1);

            typedArray.recycle();
        }

        // Safe to call here because inflateViews has already created the divider and set
        // initialized.
        setShowDivider(isShowDividerTemp);

        setDividerColor(dividerColor);

        setDividerSize(dividerSize);

        // Re-passing the field resolves -1 to the theme's main color, and the next line resolves
        // -1 to the theme's 200 shade.
        setEnableSelectedColor(enableSelectedColor);

        setDisableSelectedColor(disableSelectedColor);

        // A -1 value is ignored, leaving gray700.
        setTextColor(textColor);

    }

}
