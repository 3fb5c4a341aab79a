/*
 * Renders a small red badge as a text view in one of three styles chosen by an integer type: a
 * 10dp dot with no text, a number capped at "99+", or free text. The type comes from the
 * uikitBadgeType XML attribute at construction or from setBadgeType, and either path calls
 * updateBadge. updateBadge rebuilds the background, picks the typeface and feeds the current text
 * back through the setText override. That override holds the number rules: it rewrites the text,
 * records whether the count is one digit and rebuilds the background to match, while onMeasure
 * forces the dot's size.
 */
package com.dortemex.android.lib.uikit.badge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.util.DrawableUtils;
import com.dortemex.android.lib.uikit.color.ColorPalette;
import com.dortemex.android.lib.uikit.util.ObjectUtils;

/**
 *
 *
 * BadgeView wrapper
 * support three type:
 *       type is BadgeType.DOT  <br/>
 *                    type is BadgeType.NUMBER <br/>
 *                                 type is BadgeType.TEXT
 *
 * app:uikitBadgeType  XML
 *
 */
public class THBadgeView extends AppCompatTextView {
    private          int               badgeType;          //badge type
    /**
     * Last background built by updateBackground; each rebuild assigns a new drawable rather than
     * editing this one.
     */
    private          GradientDrawable  badgeDrawable;
    /**
     * Set by the setText override for the NUMBER type: true when the count is below 10, which
     * makes updateBackground draw a circle instead of a padded rounded rectangle.
     */
    private          boolean           singleDigit = false;
    /**
     * Stored only when both context and attributes are given at construction; updateTypeface does
     * nothing while it is null, so a badge built without attributes never gets the number font.
     */
    private          Context           context;

    public THBadgeView(Context context, AttributeSet attr, int defStyleAttrs) {
        super(context, attr, defStyleAttrs);
        initAttributes(context, attr);
    }

    public THBadgeView(Context context) {
        this(context, null);
    }

    public THBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * load attributes
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            this.context = context;
            final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.THBadgeView);
            if (attributes != null) {
                //set badge type
                badgeType = attributes.getInt(R.styleable.THBadgeView_uikitBadgeType, 2);

                //recycle
                attributes.recycle();
                // Reached only when attributes were supplied; without them the type stays at its
                // zero default and no background is built until setBadgeType is called.
                updateBadge();
            }
        }
        //default parameters
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.white100));
        // getDimension already returns pixels, so the size is passed as COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.uikit_th_sp_10));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the dot overrides the measured size: it becomes a 10dp square whatever the text or
        // layout asked for, e.g. 20x20 px at density 2.0; other types keep the text view's own
        // measurement.
        if (badgeType == THBadgeType.DOT.getValue()) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            setMeasuredDimension(size, size);
        }
    }

    /**
     * update badge type
     */
    public void setBadgeType(THBadgeType badgeType) {
        // A null type is ignored and leaves the badge unchanged.
        if (badgeType != null) {
            this.badgeType = badgeType.getValue();
            updateBadge();
        }
    }

    /**
     * update badge, must call when badge type update
     */
    private void updateBadge() {
        updateBackground();
        updateTypeface();
        // Re-setting the current text routes it through the setText override so the new type's
        // rules apply (cleared text for the dot, capping and shape for numbers); the concatenation
        // turns the text into a plain String.
        setText("" + getText());
    }

    private void updateBackground() {
        // 1dp white outline shared by all three shapes, rounded down to whole pixels by the cast.
        int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        if (badgeType == THBadgeType.DOT.getValue()) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            badgeDrawable = DrawableUtils.getDrawableCircle(size, ColorPalette.getInstance().getRed500(), strokeWidth, ColorPalette.getInstance().getWhite100());

        } else if (badgeType == THBadgeType.NUMBER.getValue()) {
            // 12dp is the circle's size for a single digit and the corner radius for wider counts.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            int paddingVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics());
            int paddingHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.5f, getResources().getDisplayMetrics());
            if (singleDigit) {
                badgeDrawable = DrawableUtils.getDrawableCircle(size, ColorPalette.getInstance().getRed500(), strokeWidth, ColorPalette.getInstance().getWhite100());
            } else {
                //different background
                badgeDrawable = DrawableUtils.getDrawable(size, ColorPalette.getInstance().getRed500(), strokeWidth, ColorPalette.getInstance().getWhite100());
                // Only the multi-digit shape sets padding; e.g. at density 2.0 it is 7 px left and
                // right and 3 px top and bottom after truncation.
                setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            }

        } else if (badgeType == THBadgeType.TEXT.getValue()) {
            //padding
            int paddingHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            int paddingVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
            //corners
            int corners = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            // Corner radii come in x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so this rounds every corner except bottom-left.
            float[] redii = {corners, corners, corners, corners, corners, corners, 0, 0};
            badgeDrawable = DrawableUtils.getDrawable(redii, ColorPalette.getInstance().getRed500(), strokeWidth, ColorPalette.getInstance().getWhite100());
            setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        }
        // If the type matches none of the three, the previous drawable, or null at first, is set
        // again.
        setBackgroundDrawable(badgeDrawable);
    }

    /**
     * special case: number
     */
    private void updateTypeface() {
        // Only numbers change font, and the asset is loaded again on every call; other types keep
        // whatever typeface the view already has.
        if (context != null && badgeType == THBadgeType.NUMBER.getValue()) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/tuhumedium.otf"));
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Applies only when the text is made of the digits 0-9; text such as "12a" or an empty
        // string falls through and is shown as given.
        if (badgeType == THBadgeType.NUMBER.getValue() && ObjectUtils.checkNotNull(text) && text.toString().matches("\\d+")) {
            // A digit string beyond int range makes parseInt throw NumberFormatException.
            int temp = Integer.parseInt(text.toString());
            // E.g. "150" is shown as "99+", while "99" is shown unchanged.
            if (temp > 99) {
                text = "99+";
            }
            // Taken from the parsed number, so "05" counts as single-digit and "150" does not; the
            // background is then rebuilt to match.
            singleDigit = temp < 10;
            updateBackground();

        } else if (badgeType == THBadgeType.DOT.getValue()) {
            // The dot never shows text, whatever is passed in.
            text = "";
        }
        super.setText(text, type);
    }
}
