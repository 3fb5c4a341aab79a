/*
 * Check box variant of THBaseChooseButton. It supplies the check box glyph strings and the
 * disabled drawable, and maps the THCheckBoxView XML attributes onto the base class fields. The
 * base constructor calls initAttributes after inflating the layout and before applying state, so
 * everything read here is in place before the first refreshState and applyPadding.
 */
package com.dortemex.android.lib.uikit.choosebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.divider.THDividerColor;
import com.dortemex.android.lib.uikit.divider.THDividerSize;

public class THCheckBoxView extends THBaseChooseButton {

    /**
     * Simple constructor to use when creating a THCheckBoxView from code.
     *
     * @param context
     */
    public THCheckBoxView(Context context) {
        super(context);
    }

    /**
     * Constructor that is called when inflating a THCheckBoxView from XML.
     *
     * @param context
     * @param attrs
     */
    public THCheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor that is called when inflating a THCheckBoxView from XML.
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public THCheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getSelectedIcon() {
        // The returned string becomes the text of the icon text view in both selected states,
        // enabled and disabled.
        return getResources().getString(R.string.uikit_icon_mianxing_fuxuan_yixuan);
    }

    @Override
    protected String getEnableUnselectedIcon() {
        return getResources().getString(R.string.uikit_icon_xianxing_fuxuan_weixuan);
    }

    @Override
    protected int getDisableUnselectedIcon() {
        // A drawable resource id, used only for the disabled, unselected state.
        return R.drawable.uikit_check_box_disabled_unselected;
    }

    /**
     * Initialize attributes(属性加载)
     *
     * @param context
     */
    @Override
    protected void initAttributes(Context context, AttributeSet attrs) {

        // A view created in code returns here. The divider setters and the color fallbacks below
        // are skipped, so both selected colors stay -1.
        if(context == null || attrs == null){
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THCheckBoxView);

        // These defaults apply only if the TypedArray comes back null.
        boolean isShowDividerTemp = false;
        THDividerColor dividerColor = THDividerColor.GRAY_100;
        THDividerSize dividerSize = THDividerSize.THIN;
        if (typedArray != null) {
            enabled = typedArray.getBoolean(R.styleable.THCheckBoxView_uikitCheckBoxEnable, true);
            selected = typedArray.getBoolean(R.styleable.THCheckBoxView_uikitCheckBoxSelected, false);
            text = typedArray.getString(R.styleable.THCheckBoxView_uikitCheckBoxText);
            // Dimension attributes are returned in pixels. The default is defaultSpacing, 8 dp,
            // converted to pixels, for example 16 px at density 2.0.
            spacing = typedArray.getDimensionPixelOffset(R.styleable.THCheckBoxView_uikitCheckBoxSpacing, (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) defaultSpacing, getResources().getDisplayMetrics()));
            // Read as a plain integer, not a dimension. The default keeps the field's current
            // value of 24.
            iconSize = typedArray.getInteger(R.styleable.THCheckBoxView_uikitCheckBoxIconSize, iconSize);

            isShowDividerTemp = typedArray.getBoolean(R.styleable.THCheckBoxView_uikitCheckBoxShowDivider, false);

            // Integer indices are turned into divider enums by getType. 1 and 0 are the defaults
            // when the attributes are absent.
            dividerColor = THDividerColor.getType(typedArray.getInt(R.styleable.THCheckBoxView_uikitCheckBoxDividerColor, 1));
            dividerSize = THDividerSize.getType(typedArray.getInt(R.styleable.THCheckBoxView_uikitCheckBoxDividerSize, 0));

            // -1 marks a side as unset so that applyPadding can fall back to its defaults.
            padding = typedArray.getDimensionPixelOffset(R.styleable.THCheckBoxView_uikitCheckBoxPadding, -1);
            paddingStart = typedArray.getDimensionPixelOffset(R.styleable.THCheckBoxView_uikitCheckBoxPaddingStart, -1);
            paddingEnd = typedArray.getDimensionPixelOffset(R.styleable.THCheckBoxView_uikitCheckBoxPaddingEnd, -1);
            paddingTop = typedArray.getDimensionPixelOffset(R.styleable.THCheckBoxView_uikitCheckBoxPaddingTop, -1);
            paddingBottom = typedArray.getDimensionPixelOffset(R.styleable.THCheckBoxView_uikitCheckBoxPaddingBottom, -1);

            // Both colors are -1 when absent, and the setters below replace -1 with theme colors.
            enableSelectedColor = typedArray.getColor(R.styleable.THCheckBoxView_uikitCheckBoxEnableSelectedColor, -1);
            disableSelectedColor = typedArray.getColor(R.styleable.THCheckBoxView_uikitCheckBoxDisableSelectedColor, -1);

            textColor = typedArray.getColor(R.styleable.THCheckBoxView_uikitCheckBoxTextColor, -1);

            typedArray.recycle();
        }

        // Runs after recycle and uses the divider, which inflateViews created before this method
        // was called.
        setShowDivider(isShowDividerTemp);

        setDividerColor(dividerColor);

        setDividerSize(dividerSize);

        // Passing each field to its own setter turns -1 into a theme color. refreshState runs
        // inside each setter here and again later from setup.
        setEnableSelectedColor(enableSelectedColor);

        setDisableSelectedColor(disableSelectedColor);

        // A -1 result is skipped, leaving the gray700 set in inflateViews.
        setTextColor(textColor);
    }
}
