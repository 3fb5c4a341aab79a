/*
 * Shared base for selectable rows, such as a check box or a radio, built from an inflated layout
 * that holds an icon, a single-line text and a divider. The constructor runs a fixed sequence:
 * inflate the child views, let the subclass read its XML attributes into the protected fields,
 * then apply the text, the icon state and the padding. After construction, each public setter
 * updates one field and then re-runs refreshState or re-applies the padding, so the fields hold
 * the view's state. Subclasses supply the icon glyph strings, the drawable for the disabled
 * unselected state, and the attribute parsing.
 */
package com.dortemex.android.lib.uikit.choosebutton;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.ColorPalette;
import com.dortemex.android.lib.uikit.color.THThemeColorManager;
import com.dortemex.android.lib.uikit.divider.THDividerColor;
import com.dortemex.android.lib.uikit.divider.THDividerSize;
import com.dortemex.android.lib.uikit.divider.THDividerView;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.DensityUtils;

public abstract class THBaseChooseButton extends LinearLayout {

    /**
     * 图标显示容器
     */
    protected LinearLayout itemLayout;

    /**
     * 图标(Image)
     */
    protected ImageView iconView;

    /**
     * 图标(Icon)
     */
    protected THTextView iconTextView;

    /**
     * 文本
     */
    protected THTextView textView;

    /**
     * 分割线
     */
    protected THDividerView divider;

    /**
     * 文本字符串
     */
    protected String text;

    /**
     * 图标与文字之间的间隔
     */
    protected int spacing;
    /**
     * Value in dp. Subclasses convert it to pixels and use it as the spacing when no spacing
     * attribute is given.
     */
    protected final int defaultSpacing = 8;

    /**
     * 是否可用
     */
    protected boolean enabled = true;

    /**
     * 是否选中
     */
    protected boolean selected = false;

    /**
     * 图标大小
     */
    protected int iconSize = 24;

    /**
     * 整体PaddingStart PaddingEnd PaddingTop PaddingBottom
     */
    protected int padding = -1, paddingStart = -1, paddingEnd = -1, paddingTop = -1, paddingBottom = -1;

    /**
     * 可用选中颜色
     */
    protected int enableSelectedColor = -1;

    /**
     * 不可用选中颜色
     */
    protected int disableSelectedColor = -1;

    /**
     * 文字颜色
     */
    protected int textColor = -1;

    /**
     * 控件是否初始化
     */
    protected boolean initialized = false;

    /**
     * Simple constructor to use when creating a THBaseChooseButton from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public THBaseChooseButton(Context context) {
        this(context, null);
    }

    /**
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public THBaseChooseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     */
    public THBaseChooseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // setup runs before any subclass constructor body and before subclass field initializers,
        // so initAttributes may rely only on fields declared in this class.
        setup(context, attrs);

    }

    private void setup(Context mContext, AttributeSet attrs) {

        // Must come first, because initAttributes calls the divider setters, and those do nothing
        // until inflateViews has set initialized.
        inflateViews(mContext);

        //加载属性
        initAttributes(mContext, attrs);

        //设置文本
        setText(text);

        // Runs after initAttributes so that the enabled, selected, spacing, size and color values
        // from XML decide which icon is shown.
        refreshState();

        // Runs last because it resolves the padding fields that initAttributes may have filled,
        // then writes the resolved values back.
        applyPadding();

    }

    /**
     * 加载样式和布局
     *
     * @param mContext
     */
    private void inflateViews(Context mContext) {

        // With a null context nothing is inflated and initialized stays false, so refreshState and
        // the divider setters return early.
        if (mContext == null) {
            return;
        }

        // attachToRoot is true, so the layout's children are added directly under this
        // LinearLayout.
        LayoutInflater.from(mContext).inflate(R.layout.uikit_tuhu_layout_choose_button, this, true);

        itemLayout =  findViewById(R.id.iv_lutr_chooseButton_item);
        iconView =  findViewById(R.id.iv_lutr_chooseButton_icon);
        iconTextView =  findViewById(R.id.tv_lutr_chooseButton_icon);
        textView =  findViewById(R.id.tv_lutr_chooseButton_text);
        divider =  findViewById(R.id.dv_lutr_chooseButton_divider);

        setOrientation(LinearLayout.VERTICAL);

        textView.setSingleLine();

        textView.setEllipsize(TextUtils.TruncateAt.END);

        // textColor is still -1 here because initAttributes has not run yet, so this sets gray700.
        // A textColor attribute replaces it later through setTextColor.
        textView.setTextColor(textColor == -1 ? getResources().getColor(R.color.gray700) : textColor);

        initialized = true;

    }

    /**
     * 设置布局间距(首先使用公共的边距，如果不合适再单独使用内部的边距)
     */
    private void applyPadding() {

        // When padding is set, it applies to all four sides. Otherwise each side uses its own
        // value, or defaults to 0 horizontally and 12 dp vertically. For example, padding -1 with
        // paddingTop 20 and the rest -1 gives left 0, top 20, right 0, bottom dp2px(12).
        int l = padding == -1 ? (paddingStart == -1 ? 0 : paddingStart) : padding;

        int r = padding == -1 ? (paddingEnd == -1 ? 0 : paddingEnd) : padding;

        int t = padding == -1 ? (paddingTop == -1 ? DensityUtils.dp2px(12) : paddingTop) : padding;

        int b = padding == -1 ? (paddingBottom == -1 ? DensityUtils.dp2px(12) : paddingBottom) : padding;

        itemLayout.setPadding(l, t, r, b);

        // Storing the resolved values lets the single-side setters below keep the other three
        // sides instead of reading -1.
        paddingTop = t;
        paddingStart = l;
        paddingEnd = r;
        paddingBottom = b;
    }

    /**
     * 初始化按钮各种状态
     */
    private void refreshState() {

        // Returns early when the children were never inflated, for example after a null context.
        if (!initialized) {
            return;
        }

        // iconSize sets the font icon's text size, and, converted from dp to pixels, both sides of
        // the square image icon.
        iconTextView.setTextSize(iconSize);

        LinearLayout.LayoutParams layoutParamsIcon = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, iconSize, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, iconSize, getResources().getDisplayMetrics()));
        // spacing is already in pixels, either read from a dimension attribute or converted in
        // setSpacing.
        layoutParamsIcon.setMarginEnd(spacing);
        iconView.setLayoutParams(layoutParamsIcon);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        LinearLayout.LayoutParams layoutParamsIconTextView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsIconTextView.setMarginEnd(spacing);
        iconTextView.setLayoutParams(layoutParamsIconTextView);

        // There are three outcomes. Enabled shows the font icon in enableSelectedColor or gray300.
        // Disabled and selected shows the selected glyph in disableSelectedColor. Disabled and
        // unselected hides the font icon and shows the drawable from getDisableUnselectedIcon.
        if (enabled) {//可用状态

            iconView.setVisibility(View.GONE);
            iconTextView.setVisibility(View.VISIBLE);

            if (selected) {
                iconTextView.setText(getSelectedIcon());
                iconTextView.setTextColor(enableSelectedColor);
            } else {
                iconTextView.setText(getEnableUnselectedIcon());
                iconTextView.setTextColor(ColorPalette.getInstance().getGray300());
            }

        } else {//不可用状态

            // The listener removed here is not restored by setEnable(true), so a caller that
            // re-enables the view must set its click listener again.
            setOnClickListener(null);

            if (selected) {//不可用选中状态

                iconTextView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);

                iconTextView.setText(getSelectedIcon());
                iconTextView.setTextColor(disableSelectedColor);

            } else {//不可用未选中状态

                iconTextView.setVisibility(View.GONE);
                iconView.setImageResource(getDisableUnselectedIcon());
                iconView.setVisibility(View.VISIBLE);

            }

        }

    }

    /**
     * 选中图标
     *
     * @return
     */
    protected abstract String getSelectedIcon();

    /**
     * 可用未选中图标
     *
     * @return
     */
    protected abstract String getEnableUnselectedIcon();

    /**
     * 不可用未选中图标
     *
     * @return
     */
    protected abstract int getDisableUnselectedIcon();

    /**
     * 初始化属性
     *
     * @param mContext
     */
    protected abstract void initAttributes(Context mContext, AttributeSet attrs);

    /**
     * iconSize is a raw number. It is the font icon's text size, and it is taken as dp for the
     * image icon.
     */
    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
        refreshState();
    }

    /**
     * Change button enable status
     *
     * @param enable
     */
    public void setEnable(boolean enable) {
        enabled = enable;
        refreshState();
    }

    public void setButtonSelected(boolean checked) {
        selected = checked;
        refreshState();
    }

    public void setSpacing(int spacing) {
        // Takes dp and stores pixels, so a spacing of 8 at density 3.0 becomes 24 px.
        this.spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, getResources().getDisplayMetrics());
        refreshState();
    }

    public void setText(String text) {
        // A null text is ignored and the previous text stays. setup passes the XML text here, and
        // that text is null when the attribute is absent.
        if (textView == null || text == null) {
            return;
        }
        this.text = text;
        textView.setText(this.text);
    }

    public void setShowDivider(boolean showDivider) {
        if (!initialized) {
            return;
        }
        divider.setVisibility(showDivider ? VISIBLE : GONE);
    }

    public void setDividerSize(THDividerSize size) {
        if (!initialized) {
            return;
        }
        divider.setDividerSize(size);
    }

    public void setDividerColor(THDividerColor dividerColor) {
        if (!initialized) {
            return;
        }
        divider.setDividerColor(dividerColor);
    }

    /**
     * 设置内部布局边距
     *
     * @param padding
     */
    public void setViewPadding(int padding) {
        // Sets the four side fields but leaves the shared padding field alone. applyPadding reads
        // that field only during construction.
        this.paddingTop = padding;
        this.paddingBottom = padding;
        this.paddingStart = padding;
        this.paddingEnd = padding;
        itemLayout.setPadding(padding, padding, padding, padding);
    }

    public void setViewPaddingTop(int padding) {
        this.paddingTop = padding;
        // Reuses the stored sides, already resolved by applyPadding, so only the top changes.
        itemLayout.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
    }

    public void setViewPaddingBottom(int padding) {
        this.paddingBottom = padding;
        itemLayout.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
    }

    public void setViewPaddingStart(int padding) {
        this.paddingStart = padding;
        itemLayout.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
    }

    public void setViewPaddingEnd(int padding) {
        this.paddingEnd = padding;
        itemLayout.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
    }

    /**
     * 设置按钮可用时选中图标的颜色
     * @param color
     */
    public void setEnableSelectedColor(int color){
        // -1 means unset and is replaced by the theme's main color, so an XML view without this
        // attribute still gets a selected color.
        this.enableSelectedColor = color == -1 ? THThemeColorManager.getInstance().themeColor : color;
        refreshState();
    }

    /**
     * 设置按钮不可用时选中图标的颜色
     * @param color
     */
    public void setDisableSelectedColor(int color){
        // The unset value -1 becomes the 200 shade of the current theme type.
        this.disableSelectedColor = color == -1 ? THThemeColorManager.getInstance().getThemeColor200(THThemeColorManager.getInstance().themeType) : color;
        refreshState();
    }

    /**
     * 设置字体颜色
     * @param textColor
     */
    public void setTextColor(int textColor){
        // -1 is ignored, so the gray700 set in inflateViews stays.
        if (textView == null || textColor == -1) {
            return;
        }
        this.textColor = textColor;
        textView.setTextColor(this.textColor);
    }

}
