/*
 * A horizontal tag made of an optional left icon, a one-line text and an optional right icon,
 * drawn on a GradientDrawable background with either one radius or a radius per corner; the icons
 * are glyph strings shown in an icon font loaded from assets. init reads the XML attributes and
 * inflates the child views. It then applies the height preset and the colour preset, lets explicit
 * XML colours and sizes override them, and finally draws the background and sets the padding.
 * Setters return this for chaining and redraw the background from the shared radius, colour and
 * border fields, where a radius of -1 selects the four corner fields. setRightIcon must show the
 * right icon before a right icon size or click listener can take effect.
 */
package com.dortemex.android.lib.uikit.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.util.DrawableUtils;

public class THTagView extends LinearLayout {
    /**
     * Integer codes from XML that init turns into enum constants; only init reads or writes them,
     * so later preset setters leave them unchanged.
     */
    private int colorType = 0;
    private int heightType = 0;
    private TextView leftIconView;
    private TextView rightIconView;
    private TextView tagTextView;
    /**
     * Uniform corner radius in pixels; the value -1 makes updateBackground use the four per-corner
     * fields instead.
     */
    private int radius;
    private int topLeftRadius;//自定义左上角角标半径
    private int topRightRadius;//右上角
    private int bottomRightRadius;//右下角
    private int bottomLeftRadius;//左下角
    /**
     * Border width in pixels; the public setters take dp, convert it and truncate toward zero.
     */
    private int borderWidth;
    private int borderColor;
    private int fillColor;
    private int tagTextColor;
    private String leftIcon;
    private String rightIcon;
    private String tagText;
    /**
     * Gap in pixels between the text and each icon, set by setHeightType and reused by
     * adjustPadding as the right icon's start padding.
     */
    private int iconSpacing;

    private Context context;
    /**
     * Tracks whether the right icon is VISIBLE; setRightIcon keeps it in step, and the right
     * icon's size, listener and padding logic act only while it is true.
     */
    private boolean rightIconVisible = false;

    /**
     * Chains to the three-argument constructor; with null attributes init skips attribute reading,
     * so the presets for code 0 apply and radius stays 0, since its 2dp default comes only from
     * the attribute path.
     */
    public THTagView(Context context) {
        this(context, null);
    }

    public THTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public THTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Order matters: the child views must exist before any setter does work, the height and colour
     * presets must run before the XML overrides, and adjustPadding must run last because it reads
     * iconSpacing and rightIconVisible.
     */
    public void init(Context context, AttributeSet attrs) {
        // XML colours and sizes go into locals rather than fields, so setColorType and
        // setHeightType below can set their presets first and these values can then override them;
        // 0 stands for an absent attribute.
        int borderColor = 0;
        int fillColor = 0;
        int tagTextColor = 0;
        int tagTextSize = 0;
        int leftIconSize = 0;
        int rightIconSize = 0;
        this.context = context;
        if (context != null && attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.THTagView);
            if (ta != null) {
                colorType = ta.getInt(R.styleable.THTagView_colorType, 0);
                heightType = ta.getInt(R.styleable.THTagView_heightType, 0);
                // The default radius is 2dp in pixels, e.g. 6px at density 3.
                radius = ta.getDimensionPixelOffset(R.styleable.THTagView_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
                topLeftRadius = ta.getDimensionPixelOffset(R.styleable.THTagView_topLeftRadius, 0);
                topRightRadius = ta.getDimensionPixelOffset(R.styleable.THTagView_topRightRadius, 0);
                bottomLeftRadius = ta.getDimensionPixelOffset(R.styleable.THTagView_bottomLeftRadius, 0);
                bottomRightRadius = ta.getDimensionPixelOffset(R.styleable.THTagView_bottomRightRadius, 0);
                borderWidth = ta.getDimensionPixelOffset(R.styleable.THTagView_tagBorderWidth, 0);
                borderColor = ta.getColor(R.styleable.THTagView_tagBorderColor, 0);
                fillColor = ta.getColor(R.styleable.THTagView_tagFillColor, 0);
                tagTextColor = ta.getColor(R.styleable.THTagView_tagTextColor, 0);
                // getDimension yields pixels, and dividing by scaledDensity turns that back into
                // sp, which setTextSize expects, e.g. 36px / 3 = 12; the int cast drops fractions,
                // so 10.5sp becomes 10.
                leftIconSize = (int) (ta.getDimension(R.styleable.THTagView_tagLeftIconSize, 0) / getResources().getDisplayMetrics().scaledDensity);
                rightIconSize = (int) (ta.getDimension(R.styleable.THTagView_tagRightIconSize, 0) / getResources().getDisplayMetrics().scaledDensity);
                tagTextSize = (int) (ta.getDimension(R.styleable.THTagView_tagTextSize, 0) / getResources().getDisplayMetrics().scaledDensity);
                // getString gives null for an absent attribute; setTagText then keeps the layout's
                // own text, and the icon setters hide their views.
                tagText = ta.getString(R.styleable.THTagView_tagText);
                leftIcon = ta.getString(R.styleable.THTagView_leftIcon);
                rightIcon = ta.getString(R.styleable.THTagView_rightIcon);
                ta.recycle();
            }
        }
        // attachToRoot true adds the layout's children directly to this LinearLayout, and the
        // findViewById calls below rely on that.
        LayoutInflater.from(this.context).inflate(R.layout.uikit_tuhu_layout_tag_view, this, true);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        leftIconView = findViewById(R.id.tv_tag_icon_left);
        rightIconView = findViewById(R.id.tv_tag_icon_right);
        tagTextView = findViewById(R.id.tv_tag_text);
        tagTextView.setMaxLines(1);
        tagTextView.setEllipsize(TextUtils.TruncateAt.END);
        tagTextView.setIncludeFontPadding(false);
        // The right icon is shown before the sizes below, as its size setter skips a hidden icon.
        setRightIcon(rightIcon);
        // getType returns null for an unknown code; setHeightType then only zeroes iconSpacing,
        // and setColorType keeps the current colours.
        setHeightType(THTagHeightType.getType(this.heightType));
        setColorType(THTagColorType.getType(this.colorType));

        // Any non-zero corner attribute switches to per-corner mode, so the radius attribute is
        // ignored and unset corners stay square; e.g. a topLeftRadius of 8px alone rounds only
        // that corner.
        if (topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0) {
            radius = -1;
        }
        // An XML colour of 0 counts as absent, so the preset from setColorType stays in force.
        if (borderColor != 0) {
            this.borderColor = borderColor;
        }
        if (fillColor != 0) {
            this.fillColor = fillColor;
        }
        if (tagTextColor != 0) {
            this.tagTextColor = tagTextColor;
        }
        // Replaces the text size from the height preset; the icon sizes below do the same for the
        // icons.
        if (tagTextSize != 0) {
            setTagTextSize(tagTextSize);
        }
        if (leftIconSize != 0) {
            setTagLeftIconSize(leftIconSize);
        }
        if (rightIconSize != 0) {
            setTagRightIconSize(rightIconSize);
        }

        // Drawn once, after the corner mode and all colours are final.
        updateBackground();
        setTagTextColor(this.tagTextColor);
        // The icons and the text are reapplied from the stored values; the second setRightIcon
        // leaves rightIconVisible set as adjustPadding needs it.
        setLeftIcon(leftIcon);
        setRightIcon(rightIcon);
        setTagText(tagText);
        adjustPadding();
    }

    /**
     * A padding of 0 on this view counts as unset and is replaced by a default of 4dp at the start
     * and end and 3dp at the top and bottom, e.g. (8, 6, 8, 6) px at density 2 with no right icon.
     * Only init calls this, so the padding is not recomputed when an icon changes later.
     */
    private void adjustPadding() {

        int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        paddingLeft = getPaddingStart() == 0 ? paddingLeft : getPaddingStart();
        int paddingTop;
        int paddingRight;
        int paddingBottom;
        if (rightIconView != null && tagTextView != null && rightIconVisible) {
            // the visible right icon takes over the vertical and end padding
            int paddingV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
            paddingTop = getPaddingTop() == 0 ? paddingV : getPaddingTop();
            paddingRight = getPaddingEnd() == 0 ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()) : getPaddingEnd();
            paddingBottom = getPaddingBottom() == 0 ? paddingV : getPaddingBottom();
            // Worked case at density 2 with HEIGHT_18: the icon gets padding (8, 14, 8, 14) px and
            // the container (8, 0, 0, 0) px.
            rightIconView.setPadding(iconSpacing, paddingTop, paddingRight, paddingBottom);
            // Zeroed so the container adds no space above, below or after the icon's own padding.
            paddingTop = 0;
            paddingRight = 0;
            paddingBottom = 0;
        } else {
            paddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
            paddingRight = getPaddingEnd() == 0 ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()) : getPaddingEnd();
            // paddingBottom briefly holds the 3dp default, which is reused for the top before the
            // bottom is resolved.
            paddingTop = getPaddingTop() == 0 ? paddingBottom : getPaddingTop();
            paddingBottom = getPaddingBottom() == 0 ? paddingBottom : getPaddingBottom();
        }
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Rebuilt from the fields on every call, which is why every setter that changes the radius, a
     * colour or the border ends by calling it.
     */
    private void updateBackground() {
        GradientDrawable gd;
        // radius -1 means the per-corner radii are used
        if (radius == -1) {
            // Each corner is repeated as an x/y pair, in top-left, top-right, bottom-right,
            // bottom-left order.
            gd = DrawableUtils.getDrawable(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, fillColor, borderWidth, borderColor);
        } else {
            gd = DrawableUtils.getDrawable(radius, fillColor, borderWidth, borderColor);
        }
        setBackground(gd);
    }


    /**
     * Sets the icon gap and the text and icon sizes in sp: HEIGHT_16 gives a 2dp gap, text 10 and
     * icons 9; HEIGHT_18 gives 4dp, text 12, left icon 12 and right icon 11. No height is set
     * directly; it follows from these sizes and the padding. The right icon size applies only if
     * setRightIcon has already shown the icon.
     */
    public THTagView setHeightType(THTagHeightType heightType) {
        if (leftIconView != null && rightIconView != null) {
            int drawablePadding = 0;
            int tagSize = 0;
            int leftIconSize = 0;
            int rightIconSize = 0;
            if (heightType == THTagHeightType.HEIGHT_16) {
                drawablePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
                tagSize = 10;
                leftIconSize = 9;
                rightIconSize = 9;
            } else if (heightType == THTagHeightType.HEIGHT_18) {
                drawablePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                tagSize = 12;
                leftIconSize = 12;
                rightIconSize = 11;
            }
            iconSpacing = drawablePadding;
            // For null only iconSpacing changes, to 0; otherwise both icons' padding is reset,
            // which replaces the padding the right icon got from adjustPadding.
            if (heightType != null) {
                leftIconView.setPadding(0, 0, drawablePadding, 0);
                rightIconView.setPadding(drawablePadding, 0, 0, 0);
                setTagTextSize(tagSize);
                setTagLeftIconSize(leftIconSize);
                setTagRightIconSize(rightIconSize);
            }
        }
        return this;
    }


    /**
     * Each preset gives the border the same colour as the fill, so the border blends into the
     * background. For null the current colours are kept but still reapplied to the text and the
     * background.
     */
    public THTagView setColorType(THTagColorType tagColorType) {
        int colorBg = 0;
        int colorBorder = 0;
        int colorText = 0;
        if (tagColorType == THTagColorType.BLUE) {
            colorBg = getResources().getColor(R.color.blue50);
            colorBorder = getResources().getColor(R.color.blue50);
            colorText = getResources().getColor(R.color.blue500);
        } else if (tagColorType == THTagColorType.ORANGE) {
            colorBg = getResources().getColor(R.color.orange50);
            colorBorder = getResources().getColor(R.color.orange50);
            colorText = getResources().getColor(R.color.orange500);
        } else if (tagColorType == THTagColorType.RED) {
            colorBg = getResources().getColor(R.color.red50);
            colorBorder = getResources().getColor(R.color.red50);
            colorText = getResources().getColor(R.color.red400);
        } else if (tagColorType == THTagColorType.GREEN) {
            colorBg = getResources().getColor(R.color.green50);
            colorBorder = getResources().getColor(R.color.green50);
            colorText = getResources().getColor(R.color.green500);
        } else if (tagColorType == THTagColorType.GRAY) {
            colorBg = getResources().getColor(R.color.gray50);
            colorBorder = getResources().getColor(R.color.gray50);
            colorText = getResources().getColor(R.color.gray400);
        }
        if (tagColorType != null) {
            this.fillColor = colorBg;
            this.borderColor = colorBorder;
            this.tagTextColor = colorText;
        }
        setTagTextColor(this.tagTextColor);
        updateBackground();
        return this;
    }

    //－－－－－－－－－－－－－－－－－－－set 圆角－－－－－－－－－－－－－－－－－－－－－－
    public THTagView setTopLeftRadius(int radius) {
        // Switches to per-corner mode while the other corners keep their current values, which are
        // 0 unless set; e.g. setTopLeftRadius(4) alone at density 2 rounds only the top-left
        // corner, by 8px.
        this.radius = -1;
        this.topLeftRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
        updateBackground();
        return this;
    }

    public THTagView setTopRightRadius(int radius) {
        this.radius = -1;
        this.topRightRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
        updateBackground();
        return this;
    }

    public THTagView setBottomRightRadius(int radius) {
        this.radius = -1;
        this.bottomRightRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
        updateBackground();
        return this;
    }

    public THTagView setBottomLeftRadius(int radius) {
        this.radius = -1;
        this.bottomLeftRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
        updateBackground();
        return this;
    }

    public THTagView setRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // Arguments are in dp and truncated to whole pixels, e.g. 3dp at density 2.625 becomes
        // 7px.
        this.radius = -1;
        this.topLeftRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topLeft, getResources().getDisplayMetrics());
        this.topRightRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topRight, getResources().getDisplayMetrics());
        this.bottomRightRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomRight, getResources().getDisplayMetrics());
        this.bottomLeftRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomLeft, getResources().getDisplayMetrics());
        updateBackground();
        return this;
    }

    public THTagView setRadius(int radius) {
        // Leaves the per-corner fields untouched, so a later per-corner setter brings back the old
        // values of the other corners.
        this.radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
        updateBackground();
        return this;
    }
    //－－－－－－－－－－－－－－－－－－－背景色、颜色，宽度－－－－－－－－－－－－－－－－－－－－


    public THTagView setBorderWidth(int borderWidth) {
        // The int overload takes whole dp; the float overload below allows fractions.
        this.borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources().getDisplayMetrics());
        updateBackground();
        return this;
    }

    public THTagView setBorderWidth(float borderWidth) {
        // e.g. 0.5dp is 1.5px at density 3, truncated to 1, but 0.5px at density 1, truncated to
        // 0.
        this.borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources().getDisplayMetrics());
        updateBackground();
        return this;
    }

    /**
     * Takes a colour value, not a resource id, and redraws at once.
     */
    public THTagView setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        updateBackground();
        return this;
    }

    public THTagView setFillColor(int fillColor) {
        this.fillColor = fillColor;
        updateBackground();
        return this;
    }


    /**
     * The overloads that take a radius also set the uniform radius and so leave per-corner mode;
     * the ones without a radius keep the current corner mode.
     */
    public THTagView setTagBackground(int radius, int fillColor, int boderColor, float borderWidth) {
        this.radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
        this.fillColor = fillColor;
        this.borderColor = boderColor;
        this.borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources().getDisplayMetrics());
        updateBackground();
        return this;
    }

    public THTagView setTagBackground(int radius, int fillColor, int boderColor, int borderWidth) {
        this.radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
        this.fillColor = fillColor;
        this.borderColor = boderColor;
        this.borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources().getDisplayMetrics());
        updateBackground();
        return this;
    }

    public THTagView setTagBackground(int fillColor, int boderColor, int borderWidth) {
        this.fillColor = fillColor;
        this.borderColor = boderColor;
        this.borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources().getDisplayMetrics());
        updateBackground();
        return this;
    }

    public THTagView setTagBackground(int fillColor, int boderColor, float borderWidth) {
        this.fillColor = fillColor;
        this.borderColor = boderColor;
        this.borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources().getDisplayMetrics());
        updateBackground();
        return this;
    }
    //－－－－－－－－－－－－－－－－－－－－－－－－－文本－－－－－－－－－－－－－－－－－－－－－－－－－－


    public THTagView setTagTextColor(int color) {
        // Colours both icons and the text; before the child views exist the call does nothing and
        // the colour is not stored.
        if (tagTextView != null && leftIconView != null && rightIconView != null) {
            this.tagTextColor = color;
            leftIconView.setTextColor(this.tagTextColor);
            rightIconView.setTextColor(this.tagTextColor);
            tagTextView.setTextColor(this.tagTextColor);
        }
        return this;
    }

    /**
     * The size is in sp and is not stored, so a later setHeightType overwrites it.
     */
    public THTagView setTagTextSize(int size) {
        if (tagTextView != null) {
            tagTextView.setTextSize(size);
        }
        return this;
    }


    public THTagView setTagText(String text) {
        // Null is ignored and the old text stays; an empty string clears it.
        if (tagTextView != null && text != null) {
            this.tagText = text;
            tagTextView.setText(this.tagText);
        }
        return this;
    }


    /**
     * The string is shown as glyphs in the icon font from assets, which is loaded anew on each
     * call. Null or empty hides the view with GONE, so it takes no space, while the leftIcon field
     * keeps its earlier value.
     */
    public THTagView setLeftIcon(String leftIcon) {
        if (leftIconView != null) {
            if (leftIcon != null && !"".equals(leftIcon)) {
                this.leftIcon = leftIcon;
                Typeface fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "fonts/iconfont.ttf");
                leftIconView.setTypeface(fontAwesomeFont);
                leftIconView.setText(this.leftIcon);
                leftIconView.setVisibility(View.VISIBLE);
            } else {
                leftIconView.setVisibility(View.GONE);
            }
        }
        return this;
    }


    /**
     * Works like setLeftIcon but also sets rightIconVisible; the padding chosen by adjustPadding
     * is not recomputed, so showing or hiding the icon after init keeps the padding from init.
     */
    public THTagView setRightIcon(String rightIcon) {
        if (rightIconView != null) {
            if (rightIcon != null && !"".equals(rightIcon)) {
                this.rightIcon = rightIcon;
                Typeface fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "fonts/iconfont.ttf");
                rightIconView.setTypeface(fontAwesomeFont);
                rightIconView.setText(this.rightIcon);
                rightIconView.setVisibility(View.VISIBLE);
                rightIconVisible = true;
            } else {
                rightIconView.setVisibility(View.GONE);
                rightIconVisible = false;
            }
        }
        return this;
    }

    public THTagView setTagLeftIconSize(int size) {
        if (leftIconView != null) {
            leftIconView.setTextSize(size);
        }
        return this;
    }

    public THTagView setTagRightIconSize(int size) {
        // A hidden icon ignores the size and does not remember it, so the size must be set again
        // after setRightIcon shows the icon.
        if (rightIconView != null && rightIconVisible) {
            rightIconView.setTextSize(size);
        }
        return this;
    }

    public THTagView setRightIconListener(OnClickListener listener) {
        // The listener is attached only while the icon is shown; hiding the icon later does not
        // remove a listener already attached.
        if (rightIconView != null && rightIconVisible) {
            rightIconView.setOnClickListener(listener);
        }
        return this;
    }
}
