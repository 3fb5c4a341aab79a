/*
 * Base for buttons whose background and text colors come from overridable per-state getters.
 * Construction first runs loadAttributes, which reads the height from XML, converts the corner
 * radius and stroke width from dp to pixels and sets default gravity, text size and icon padding.
 * It then runs applyStyle, which turns the getters' drawables and colors into state lists for
 * disabled, pressed and default, so subclass getters see pixel values in cornerRadius and
 * strokeWidth. The height stays in dp and is applied in onMeasure, and onDraw shifts the canvas so
 * a left or right compound icon sits centered with the text.
 */
package com.dortemex.android.lib.uikit.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

import com.dortemex.android.lib.uikit.R;

/**
 *
 *
 * THBaseButton xml
 *
 */
public abstract class THBaseButton extends AppCompatButton {
    /**
     * Holds dp until loadAttributes runs and pixels afterwards; a second loadAttributes call would
     * convert the pixel value again.
     */
    protected int cornerRadius     = 4;                                    //default 4dp
    /**
     * Converted to pixels and truncated by the int cast in loadAttributes, e.g. 0.5dp becomes 1 px
     * at density 2.0 but 0 px at density 1.5 (0.75 truncated).
     */
    protected float strokeWidth      = 0.5f;                                 //default 0.5dp
    /**
     * Kept in dp: onMeasure converts it each time, and setTextSizeByHeight matches on these dp
     * values.
     */
    protected int buttonHeight     = THButtonHeightEnum.HEIGHT_44.getValue();  //default 44dp
    /**
     * Kept in dp and converted when passed to setCompoundDrawablePadding.
     */
    protected int drawablePadding  = 5;                                    //default 5dp

    public THBaseButton(Context context) {
        this(context, null);
    }

    public THBaseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THBaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs inside the base constructor, so subclass overrides of loadAttributes and the
        // getters run before the subclass's own field initializers and constructor body.
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        loadAttributes(context, attrs);
        // Must follow loadAttributes, because the getters build drawables from cornerRadius and
        // strokeWidth once they are in pixels.
        applyStyle();
    }

    /**
     * load base button attributes
     * **Notice**: subclass loadAttributes() can call super.loadAttributes
     * to load base button attributes, then load subclass button attributes
     */
    protected void loadAttributes(Context context, AttributeSet attrs) {

        if (context != null && attrs != null) {
            final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.THButton);
            if (attributes != null) {
                //buttonHeight
                buttonHeight = attributes.getInt(R.styleable.THButton_buttonHeight, buttonHeight == 0 ? THButtonHeightEnum.HEIGHT_44.getValue() : buttonHeight);
                attributes.recycle();
            }
        }
        //dp2px
        cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius, getResources().getDisplayMetrics());
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, getResources().getDisplayMetrics());

        //default parameters
        setClickable(true);
        setGravity(Gravity.CENTER);
        // Heights outside the listed sizes leave the theme's text size in place.
        setTextSizeByHeight(buttonHeight);
        setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, drawablePadding, getResources().getDisplayMetrics()));
    }

    /**
     *  set background and textColor when button style create
     * */
    protected void applyStyle() {
        // A background already present, such as one set in XML, is kept; only a view with none
        // gets the state list.
        if (getBackground() == null) {
            Log.i("THBaseButton", "background is null");
            Drawable drawable = createBackgroundDrawable();
            // Null when every drawable getter returns null, as in the base class, which leaves the
            // button without a generated background.
            if (drawable != null) {
                setBackground(drawable);
            }
        }
        // Text colors are replaced by the three getters' colors.
        ColorStateList colorStateList = createTextColors();
        if (colorStateList != null) {
            setTextColor(colorStateList);
        }
    }

    /**
     * text size follows the button height in dp
     */
    private void setTextSizeByHeight(int height) {
        // Matches exact dp values only: e.g. 44 gives 16sp, 32 gives 14sp, 24 gives 12sp, and any
        // other height such as 50 changes nothing.
        switch (height) {
            case 48:
            case 44:
            case 40:
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.uikit_th_sp_16)); //16sp
                break;
            case 36:
            case 32:
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.uikit_th_sp_14)); //14sp
                break;
            case 28:
            case 24:
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.uikit_th_sp_12)); //12sp
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures the width as usual; the height is then replaced by buttonHeight
        // converted from dp, ignoring the parent's height spec, e.g. 44dp at density 3.0 gives 132
        // px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.e("THBaseButton", "Button height = " + Integer.toString(buttonHeight));
        //use dp to set height, not pixels
        setMeasuredDimension(getMeasuredWidthAndState(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonHeight, getResources().getDisplayMetrics()));
    }

    /**
     * set drawableL & drawableR center in text
     * */
    @Override
    protected void onDraw(Canvas canvas) {
        //set drawableL & drawableR center
        super.onDraw(centerDrawableContent(canvas));
    }

    /**
     * Returns the same canvas after translating it, so onDraw draws text and icon in the shifted
     * position; only the left icon, or the right one when there is no left, is considered, and
     * with neither the canvas is untouched.
     */
    private Canvas centerDrawableContent(Canvas canvas) {
        final Drawable[] drawables = getCompoundDrawables();
        if (drawables == null) {
            return canvas;
        }

        Drawable drawable = drawables[0];
        if (drawable == null) {
            drawable = drawables[2];
        }
        if (drawable == null) {
            return canvas;
        }

        // Content width is text plus icon plus gap; e.g. a 300 px button with 100 px of text, a 24
        // px icon and 10 px padding gives 134 px.
        final float textWidth = getPaint().measureText(getText().toString());
        final float contentWidth = textWidth + drawable.getIntrinsicWidth() + getCompoundDrawablePadding();
        // Right padding of width minus content (166 px in the example) shrinks the text area to
        // exactly the content, so centered gravity packs it at the left edge, and translating by
        // half the leftover (83 px) moves it to the middle; the padding is reset on every draw.
        setPadding(0, 0, (int) (getWidth() - contentWidth), 0);
        canvas.translate((getWidth() - contentWidth) / 2, 0);
        return canvas;
    }

    /**
     *  build the state list background
     * */
    private Drawable createBackgroundDrawable() {
        // Each getter is called once per build, and a getter returning null leaves its state out.
        GradientDrawable normalDrawable = getNormalDrawable();
        GradientDrawable pressedDrawable = getPressedDrawable();
        GradientDrawable unEnableDrawable = getUnEnableDrawable();

        StateListDrawable pressedAndNormalDrawable = null;
        // Order matters because a StateListDrawable uses the first entry whose states match:
        // disabled goes before pressed, and the empty catch-all set goes last so it cannot shadow
        // the others.
        if (unEnableDrawable != null) {
            pressedAndNormalDrawable = new StateListDrawable();
            pressedAndNormalDrawable.addState(new int[]{-android.R.attr.state_enabled}, unEnableDrawable);
        }

        //add others state
        if (pressedDrawable != null) {
            if (pressedAndNormalDrawable == null) {
                pressedAndNormalDrawable = new StateListDrawable();
            }
            pressedAndNormalDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        }
        //add default (normal, enable)
        if (normalDrawable != null) {
            if (pressedAndNormalDrawable == null) {
                pressedAndNormalDrawable = new StateListDrawable();
            }
            pressedAndNormalDrawable.addState(new int[]{}, normalDrawable);
        }
        // Null when all three getters returned null.
        return pressedAndNormalDrawable;
    }

    /**
     * 根据高度设置按钮
     * */
    public THBaseButton setButtonHeight(THButtonHeightEnum buttonHeightEnum) {
        // A null height is ignored; otherwise the new dp value takes effect at the next measure,
        // which requestLayout schedules, and the text size follows the same table as at
        // construction.
        if (buttonHeightEnum != null) {
            this.buttonHeight = buttonHeightEnum.getValue();
            setTextSizeByHeight(buttonHeightEnum.getValue());

            //update layout and paint
            requestLayout();
            invalidate();
        }
        // Returns this so calls can be chained.
        return this;
    }

    /**
     *  build the text color state list
     *
     * @return the color state list
     */
    private ColorStateList createTextColors() {
        // All three states are always included, using whatever int each getter returns.
        final int unEnableTextColor = getUnEnableTextColor();
        final int pressedTextColor = getPressedTextColor();
        final int normalTextColor = getNormalTextColor();

        //set text color E P *
        final int[][] states = new int[3][];
        final int[] colors = new int[3];
        int i = 0;

        // Disabled state.
        states[i] = new int[]{-android.R.attr.state_enabled};
        colors[i] = unEnableTextColor;
        i++;

        // Pressed state.
        states[i] = new int[]{android.R.attr.state_pressed};
        colors[i] = pressedTextColor;
        i++;

        // Default enabled state.
        states[i] = new int[]{};
        colors[i] = normalTextColor;
        return new ColorStateList(states, colors);
    }


    /**
     * The base getters return null, so a subclass that overrides none of them gets no generated
     * background.
     */
    protected GradientDrawable getNormalDrawable() { return null; }

    protected GradientDrawable getPressedDrawable() { return null; }

    protected GradientDrawable getUnEnableDrawable() { return null; }

    /**
     * A text color getter that is not overridden keeps the color the button already has for that
     * state.
     */
    protected int getNormalTextColor() { return getTextColors().getColorForState(new int[]{android.R.attr.state_enabled}, getCurrentTextColor());}

    /**
     * Looks up the color the current list gives to an enabled, pressed view, falling back to the
     * current color when the list has no match.
     */
    protected int getPressedTextColor() { return getTextColors().getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, getCurrentTextColor());}

    /**
     * An empty state set matches the list's catch-all entry, which serves as the disabled color
     * here.
     */
    protected int getUnEnableTextColor() { return getTextColors().getColorForState(new int[]{}, getCurrentTextColor());}

}
