/*
 * Builds a top navigation bar by inflating a layout with a left text button, a center slot that
 * shows one of a title, a tab layout or a search view, and a right container filled with item
 * views created at runtime. Settings come from XML attributes or from the programmatic
 * constructor, and then init runs a fixed sequence of setters. ensureTitleArea recomputes the
 * center view's side margins from the left button's reserved width and the right container's
 * measured width, so changes on either side call it again; for the right side this happens after a
 * posted measurement. The field mode picks light or dark text colors for the title, left button
 * and right items, and only STYLE_NORMAL accepts mode changes. Right items are described by
 * ButtonRightItem through its builder and turned into views plus holders keyed by tag, so that
 * later calls can replace an item or change its badge.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.core.content.ContextCompat;

import cn.DorteMex.util.ScreenUtils;
import cn.DorteMex.designlibrary.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class THDesignNavigationBarView extends LinearLayout {

    /**
     * Center-content styles: setTitleStyle shows exactly one of title, tab layout or search view
     * for these three values, and any other value leaves visibilities as inflated.
     */
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_WITH_TAB = 1;
    public static final int STYLE_WITH_SEARCH = 2;

    /**
     * Title alignments read by setNormalCenterText and ensureTitleArea; any value other than
     * TITLE_ALIGN_LEFT is treated as centered.
     */
    public static final int TITLE_ALIGN_LEFT = 0;
    public static final int TITLE_ALIGN_CENTER = 1;

    /**
     * Color modes: MODE_DARK selects white text, and any other value, including the initial -1,
     * falls to the light colors.
     */
    public static final int MODE_LIGHT = 0;
    public static final int MODE_DARK = 1;

    private int style;
    /**
     * Starts at -1 so the first setNormalMode call with a real mode differs and applies colors; it
     * stays -1 when the style is not STYLE_NORMAL, because setNormalMode returns early then.
     */
    private int mode = -1;

    private TextView titleTv;

    private TextView btnLeftTv;
    private View.OnClickListener buttonLeftClickListener;

    private LinearLayout btnRightContainer;
    /**
     * Holders of the right items in container order, rebuilt by setButtonRightList; null until the
     * first non-empty list is set, which the update and color methods check for.
     */
    private List<ButtonRightItemViewHolder> buttonRightItemViewHolderList;

    private THDesignSearchView searchView;
    private THDesignTabLayout tabView;


    private String buttonLeftText;
    private boolean buttonLeftUseIconFont;

    /**
     * Resolved during field initialization, which runs after the LinearLayout constructor returns,
     * so resources are already available.
     */
    private final String DEFAULT_LEFT_BUTTON_TEXT_ICON = getResources().getString(R.string.arrow_left);
    /**
     * Default left label used when no text is given and the icon font is off.
     */
    private final String DEFAULT_LEFT_BUTTON_TEXT_STR = "取消";

    private String normalTitleText;
    private int normalTitleAlign;
    /**
     * Reserved left width in px: a fixed 44dp for the icon font, or the measured text width plus
     * 12dp for plain text; set by setButtonLeft.
     */
    private int btnLeftMinWidthPx;
    /**
     * Measured width of the right container in px; 0 until a posted measurement from
     * setButtonRightList or updateButtonRightItemView finishes.
     */
    private int btnRightWidthPx;

    private static final int DEFAULT_BTN_LEFT_MIN_WIDTH_DP = 44;
    private static final int DEFAULT_BTN_LEFT_PADDING_DP = 12;

    /**
     * BTN_AREA_SIZE is the line height in dp of TEXT items; the other two are sp text sizes for
     * icon-font and plain-text buttons.
     */
    private static final int BTN_AREA_SIZE = 24;
    private static final int BTN_ICON_FONT_SIZE = 20;
    private static final int BTN_TEXT_SIZE = 16;

    /**
     * Programmatic path: left text stays null, so setButtonLeft falls back to the icon default,
     * the title starts empty and centered, and light mode is requested.
     */
    public THDesignNavigationBarView(Context context, boolean navigationFitStatusBar, int style) {
        super(context);
        buttonLeftUseIconFont = true;
        normalTitleAlign = TITLE_ALIGN_CENTER;
        init(navigationFitStatusBar, style, MODE_LIGHT);
    }

    public THDesignNavigationBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads XML attributes into locals and fields before init; buttonLeftText and normalTitleText
     * stay null when unset, which later selects the defaults.
     */
    public THDesignNavigationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        boolean navigationFitStatusBar = false;
        int navigationStyle = STYLE_NORMAL;
        int navigationNormalMode = MODE_LIGHT;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THDesignNavigationBarView);
        try {
            navigationFitStatusBar = typedArray.getBoolean(R.styleable.THDesignNavigationBarView_navigationFitStatusBar, false);
            navigationStyle = typedArray.getInt(R.styleable.THDesignNavigationBarView_navigationStyle, STYLE_NORMAL);
            navigationNormalMode = typedArray.getInt(R.styleable.THDesignNavigationBarView_navigationNormalMode, MODE_LIGHT);
            buttonLeftText = typedArray.getString(R.styleable.THDesignNavigationBarView_navigationButtonLeftText);
            buttonLeftUseIconFont = typedArray.getBoolean(R.styleable.THDesignNavigationBarView_navigationButtonLeftUseIconFont, true);
            normalTitleText = typedArray.getString(R.styleable.THDesignNavigationBarView_navigationNormalTitleText);
            normalTitleAlign = typedArray.getInt(R.styleable.THDesignNavigationBarView_navigationNormalTitleAlign, TITLE_ALIGN_CENTER);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            typedArray.recycle();
        }

        init(navigationFitStatusBar, navigationStyle, navigationNormalMode);
    }

    /**
     * Order matters here: the layout must be inflated before anything touches btnLeftTv or
     * titleTv, and setTitleStyle must store the style before setNormalCenterText and
     * setNormalMode, which both return early unless the style is STYLE_NORMAL.
     */
    private void init(boolean navigationFitStatusBar, int navigationStyle, int navigationNormalMode) {
        // 状态栏
        if (navigationFitStatusBar) {
            // Vertical so that the spacer, sized by ScreenUtils.getStatusBarHeight, sits above the
            // inflated bar content and not beside it.
            setOrientation(LinearLayout.VERTICAL);
            View view = new View(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getContext()));
            addView(view, layoutParams);
        }

        // 正常模式
        int mode = navigationStyle == STYLE_NORMAL ? navigationNormalMode : MODE_LIGHT;

        inflateView(getContext());
        setButtonLeft(buttonLeftText, buttonLeftUseIconFont);
        // Runs while style still holds its default 0, so it sets title margins from the left width
        // alone; setTitleStyle runs it again for the real style.
        ensureTitleArea();
        setTitleStyle(navigationStyle);
        setNormalCenterText(normalTitleText, normalTitleAlign);
        // The local mode shadows the field. For tab and search styles light is passed, but
        // setNormalMode ignores it there and the field keeps -1.
        this.setNormalMode(mode);
    }

    private void inflateView(Context context) {
        // Inflates with this view as parent, so the layout's children attach directly to the bar.
        inflate(context, R.layout.layout_navigation, this);

        btnLeftTv = (TextView) findViewById(R.id.tv_btn_left);
        btnRightContainer = (LinearLayout) findViewById(R.id.ll_btn_right_container);
        titleTv = (TextView) findViewById(R.id.tv_title);
        searchView = (THDesignSearchView) findViewById(R.id.search);
        tabView = (THDesignTabLayout) findViewById(R.id.tab);
    }

    /**
     * Empty or null text picks the default for the chosen font. The bar then recomputes the center
     * margins and recolors the button with the current mode.
     */
    public THDesignNavigationBarView setButtonLeft(String text, boolean isShowIconFor) {
        this.buttonLeftText = text;
        this.buttonLeftUseIconFont = isShowIconFor;
        if (TextUtils.isEmpty(text)) {
            buttonLeftText = buttonLeftUseIconFont ? DEFAULT_LEFT_BUTTON_TEXT_ICON : DEFAULT_LEFT_BUTTON_TEXT_STR;
        }
        btnLeftTv.setText(buttonLeftText);

        if (buttonLeftUseIconFont) {
            btnLeftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, BTN_ICON_FONT_SIZE);

            btnLeftMinWidthPx = ScreenUtils.dip2px(getContext(), DEFAULT_BTN_LEFT_MIN_WIDTH_DP);
        } else {
            btnLeftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, BTN_TEXT_SIZE);

            // Text size is set above before measuring, so the width reflects 16sp. Example: if the
            // label measures 64px and 12dp converts to 36px, the reserved left width is 100px.
            btnLeftMinWidthPx = (int) (btnLeftTv.getPaint().measureText(buttonLeftText) + ScreenUtils.dip2px(getContext(), DEFAULT_BTN_LEFT_PADDING_DP));
        }

        ensureTitleArea();
        // Uses the field mode, so before setNormalMode has run (field still -1) the light colors
        // apply.
        setBtnLeftTextColor(mode);
        return this;
    }

    public THDesignNavigationBarView setButtonLeftClickListener(OnClickListener clickListener) {
        this.buttonLeftClickListener = clickListener;
        // The view gets the listener directly; the field only keeps a reference.
        btnLeftTv.setOnClickListener(clickListener);
        return this;
    }

    /**
     * Stores the style even for unknown values, which then match no case in ensureTitleArea, so no
     * margins change.
     */
    private void setTitleStyle(int style) {
        switch (style) {
            case STYLE_NORMAL:
                titleTv.setVisibility(View.VISIBLE);
                tabView.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
                break;
            case STYLE_WITH_TAB:
                titleTv.setVisibility(View.GONE);
                tabView.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                break;
            case STYLE_WITH_SEARCH:
                titleTv.setVisibility(View.GONE);
                tabView.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                break;
        }
        this.style = style;
        ensureTitleArea();
    }

    public THDesignNavigationBarView setNormalCenterText(String centerText, int titleAlign) {
        // Outside STYLE_NORMAL the text and alignment fields are left untouched.
        if (style != STYLE_NORMAL) return this;

        this.normalTitleText = centerText;
        this.normalTitleAlign = titleAlign;
        titleTv.setText(centerText);
        // Margins are recomputed after normalTitleAlign is stored, because ensureTitleArea reads
        // it.
        ensureTitleArea();

        if (titleAlign == TITLE_ALIGN_LEFT) {
            // Gravity.LEFT sets only the horizontal position; the other branch centers in both
            // directions.
            titleTv.setGravity(Gravity.LEFT);
        } else {
            titleTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
        return this;
    }

    /**
     * Returns the search view from the layout; it is visible only when style is STYLE_WITH_SEARCH.
     */
    public THDesignSearchView getCenterSearchView() {
        if (style != STYLE_WITH_SEARCH) {
        }
        return searchView;
    }

    /**
     * Returns the tab layout from the layout; it is visible only when style is STYLE_WITH_TAB.
     */
    public THDesignTabLayout getCenterTabView() {
        if (style != STYLE_WITH_TAB) {
        }
        return tabView;
    }

    public THDesignNavigationBarView setButtonRightList(List<ButtonRightItem> buttonRightViewList) {

        // Replaces all right items. The call is ignored in search style and for an empty list, and
        // then the current items stay. Items whose type yields no view are skipped, so holders and
        // container children keep the same order.
        if (style == STYLE_WITH_SEARCH) {
            return this;
        }
        if (buttonRightViewList.isEmpty()) {
            return this;
        }

        // Cleared until the posted measurement sets the new width; any ensureTitleArea call before
        // then uses only the left width.
        btnRightWidthPx = 0;

        btnRightContainer.setVisibility(View.VISIBLE);
        btnRightContainer.removeAllViews();
        this.buttonRightItemViewHolderList = new ArrayList<>();
        for (int i = 0; i < buttonRightViewList.size(); i++) {
            ButtonRightItem buttonRightItem = buttonRightViewList.get(i);
            ButtonRightItemViewHolder buttonRightItemViewHolder = createButtonRightItemView(buttonRightItem);
            if (buttonRightItemViewHolder == null || buttonRightItemViewHolder.view == null) {
                continue;
            }
            buttonRightItemViewHolder.tag = buttonRightItem.tag;
            buttonRightItemViewHolderList.add(buttonRightItemViewHolder);
            View view = buttonRightItemViewHolder.view;
            view.setOnClickListener(buttonRightItem.onClickListener);

            LinearLayout.LayoutParams layoutParams;
            // Keeps params that a creator already set, such as the fixed-size params of a BUTTON
            // item, so their width and height survive; other views wrap their content.
            if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                layoutParams = (LayoutParams) view.getLayoutParams();
            } else {
                layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // An 8dp gap follows every item, including the last one, and counts toward the
            // measured container width.
            layoutParams.rightMargin = ScreenUtils.dip2px(getContext(), 8);

            btnRightContainer.addView(view, layoutParams);
        }
        // Recolors the new text views to the current mode; BUTTON items have no textView and keep
        // their own colors.
        setButtonRightTextColor(mode); // 更新颜色
        // Posted so the measuring happens after the children are added. measure(0,0) passes
        // UNSPECIFIED specs, which gives the natural width of all items plus margins, and that
        // width then widens the center margins.
        btnRightContainer.post(()->{
            // 测量右侧按钮区域宽度后重新调整标题区域
            btnRightContainer.measure(0,0);
            btnRightWidthPx = btnRightContainer.getMeasuredWidth();
            ensureTitleArea();
        });

        return this;
    }

    // 根据左右按钮宽度调整中间内容的左右边距
    private void ensureTitleArea() {
        // Centered content gets equal margins taken from the wider side, so it stays centered.
        // Example: left 132px, right 200px and 8dp as 24px give 224px on both sides.
        int size = Math.max(btnLeftMinWidthPx, btnRightWidthPx) + ScreenUtils.dip2px(getContext(), 8);
        switch (style) {
            case STYLE_NORMAL:
                // The cast expects the layout to give these views margin-capable params.
                ViewGroup.MarginLayoutParams titleParam = (ViewGroup.MarginLayoutParams) titleTv.getLayoutParams();
                if (normalTitleAlign == TITLE_ALIGN_LEFT) {// 左对齐标题的话
                    // A left-aligned title uses each side's own width, so it starts right after
                    // the left button.
                    titleParam.leftMargin = btnLeftMinWidthPx + ScreenUtils.dip2px(getContext(), 8);
                    titleParam.rightMargin = btnRightWidthPx + ScreenUtils.dip2px(getContext(), 8);
                } else {
                    titleParam.rightMargin = size;
                    titleParam.leftMargin = size;
                }
                // Reassigning the params requests a new layout so the changed margins take effect.
                titleTv.setLayoutParams(titleParam);
                break;
            case STYLE_WITH_TAB:
                ViewGroup.MarginLayoutParams tabParam = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                tabParam.rightMargin = size;
                tabParam.leftMargin = size;
                tabView.setLayoutParams(tabParam);
                break;
            case STYLE_WITH_SEARCH:
                ViewGroup.MarginLayoutParams searchViewParams = (ViewGroup.MarginLayoutParams) searchView.getLayoutParams();
                searchViewParams.rightMargin = size;
                searchViewParams.leftMargin = size;
                searchView.setLayoutParams(searchViewParams);
                break;
        }
    }

    /**
     * Replaces the view of the first holder whose tag equals the item's tag; TextUtils.equals lets
     * two null tags match. With no list or no match it does nothing.
     */
    public void updateButtonRightItemView(ButtonRightItem buttonRightItem) {
        if (buttonRightItemViewHolderList == null || buttonRightItemViewHolderList.isEmpty()) {
            return;
        }
        ButtonRightItemViewHolder buttonRightItemViewHolder = null;
        for (ButtonRightItemViewHolder viewHolder : buttonRightItemViewHolderList) {
            if (TextUtils.equals(viewHolder.tag, buttonRightItem.tag)) {
                buttonRightItemViewHolder = viewHolder;
                break;
            }
        }
        if (buttonRightItemViewHolder == null) {
            return;
        }

        // The index is read before removal so the new view takes the same slot and item order is
        // kept; -1 means the old view was not a child, and the new one is then appended.
        int oldIndex = btnRightContainer.indexOfChild(buttonRightItemViewHolder.view);
        btnRightContainer.removeView(buttonRightItemViewHolder.view);
        ButtonRightItemViewHolder newViewHolder = createButtonRightItemView(buttonRightItem);
        View newView = newViewHolder.view;
        // 部分属性设置
        newView.setOnClickListener(buttonRightItem.onClickListener);
        LinearLayout.LayoutParams layoutParams;
        if (newView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            layoutParams = (LayoutParams) newView.getLayoutParams();
        } else {
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.rightMargin = ScreenUtils.dip2px(getContext(), 8);
        if (oldIndex >= 0) {
            btnRightContainer.addView(newViewHolder.view, oldIndex, layoutParams);
        } else {
            btnRightContainer.addView(newViewHolder.view, layoutParams);
        }

        // The existing holder is updated in place, so its tag and its position in the list stay
        // the same while it points at the new views.
        buttonRightItemViewHolder.view = newViewHolder.view;
        buttonRightItemViewHolder.textView = newViewHolder.textView;
        buttonRightItemViewHolder.buttonView = newViewHolder.buttonView;
        buttonRightItemViewHolder.badgeView = newViewHolder.badgeView;
        setButtonRightTextColor(mode);
        btnRightContainer.post(()->{
            btnRightContainer.measure(0,0);
            btnRightWidthPx = btnRightContainer.getMeasuredWidth();
            ensureTitleArea();
        });
    }

    /**
     * Only holders with both a badge and a text view, which only createIconTextView produces, can
     * change; an empty or null number hides the badge.
     */
    public void updateButtonRightBadgeNumber(String tag, String number) {
        if (buttonRightItemViewHolderList == null || buttonRightItemViewHolderList.isEmpty()) {
            return;
        }
        ButtonRightItemViewHolder buttonRightItemViewHolder = null;
        for (ButtonRightItemViewHolder viewHolder : buttonRightItemViewHolderList) {
            if (TextUtils.equals(viewHolder.tag, tag)) {
                buttonRightItemViewHolder = viewHolder;
                break;
            }
        }
        if (buttonRightItemViewHolder == null) {
            return;
        }
        THDesignBadgeView badgeView = buttonRightItemViewHolder.badgeView;
        TextView textView = buttonRightItemViewHolder.textView;
        if (badgeView == null || textView == null) {
            return;
        }

        if (!TextUtils.isEmpty(number)) {
            badgeView.setText(number);
            badgeView.setVisibility(VISIBLE);
        } else {
            badgeView.setVisibility(GONE);
        }
    }

    private ButtonRightItemViewHolder createButtonRightItemView(ButtonRightItem config) {
        // A null config or an unknown type returns null, which setButtonRightList skips.
        if (config == null) return null;

        switch (config.buttonType) {
            case ButtonRightType.TEXT:
                return createTextView(config.buttonText);
            case ButtonRightType.BUTTON:
                return createButtonView(config.buttonText, config.buttonState, config.buttonWidthDp);
            case ButtonRightType.ICON_TEXT:
                return createIconTextView(config.buttonText, config.badgeNumberText, config.badgeMaxNum);
            default:
                return null;
        }
    }

    private ButtonRightItemViewHolder createTextView(String text) {
        THDesignTextView textView = new THDesignTextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, BTN_TEXT_SIZE);
        textView.setLineHeightDp(BTN_AREA_SIZE);
        textView.setFontWeight(THDesignTextView.FONT_WEIGHT_MEDIUM);

        // Empty text leaves the view without text.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }

        ButtonRightItemViewHolder viewHolder = new ButtonRightItemViewHolder();
        viewHolder.view = textView;
        viewHolder.textView = textView;
        return viewHolder;
    }

    private ButtonRightItemViewHolder createButtonView(String text, int buttonState, int widthDp) {
        THDesignButtonView buttonView = new THDesignButtonView(getContext(), 0, 32);
        buttonView.setState(buttonState);

        if (!TextUtils.isEmpty(text)) {
            buttonView.setText(text);
        }

        // A width of 0 or less falls back to 72dp; the height is fixed at 32dp. setButtonRightList
        // reuses these params and only adds the right margin.
        int tempWidthDp = widthDp <= 0 ? 72 : widthDp;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dip2px(getContext(), tempWidthDp), ScreenUtils.dip2px(getContext(), 32));
        buttonView.setLayoutParams(layoutParams);

        ButtonRightItemViewHolder viewHolder = new ButtonRightItemViewHolder();
        viewHolder.view = buttonView;
        viewHolder.buttonView = buttonView;
        return viewHolder;
    }

    private ButtonRightItemViewHolder createIconTextView(String text, String badgeNumberText, int badgeMaxNumber) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        THDesignIconFontTextView iconFontTextView = new THDesignIconFontTextView(getContext());
        // The fixed id lets the badge be placed relative to the icon inside the RelativeLayout.
        iconFontTextView.setId(R.id.button_right_icon);
        iconFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, BTN_ICON_FONT_SIZE);
        if (!TextUtils.isEmpty(text)) {
            iconFontTextView.setText(text);
        }
        // 图标四周留 6dp 内边距
        iconFontTextView.setPadding(ScreenUtils.dip2px(getContext(), 6), ScreenUtils.dip2px(getContext(), 6),
                ScreenUtils.dip2px(getContext(), 6), ScreenUtils.dip2px(getContext(), 6));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.addView(iconFontTextView, layoutParams);

        THDesignBadgeView badgeView = new THDesignBadgeView(getContext());
        badgeView.setBadgeType(THDesignBadgeView.STYLE_NUMBER);
        // A max of zero or less leaves the badge view's own default limit.
        if (badgeMaxNumber > 0) {
            badgeView.setNumberMaxValue(badgeMaxNumber);
        }

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligns the badge's end edge with the icon's end edge; with no vertical rule, both sit at
        // the top of the RelativeLayout.
        layoutParams2.addRule(RelativeLayout.ALIGN_END, iconFontTextView.getId());
        relativeLayout.addView(badgeView, layoutParams2);

        if (!TextUtils.isEmpty(badgeNumberText)) {
            badgeView.setText(badgeNumberText);
            badgeView.setVisibility(VISIBLE);
        } else {
            badgeView.setVisibility(GONE);
        }

        ButtonRightItemViewHolder viewHolder = new ButtonRightItemViewHolder();
        // The RelativeLayout is the root added to the container; textView points at the icon so
        // mode changes recolor it.
        viewHolder.view = relativeLayout;
        viewHolder.textView = iconFontTextView;
        viewHolder.badgeView = badgeView;
        return viewHolder;
    }

    public THDesignNavigationBarView setNormalMode(int mode) {
        // Has no effect outside STYLE_NORMAL, and recolors only when the mode actually changes.
        if (style != STYLE_NORMAL) return this;
        if (this.mode != mode) {
            this.mode = mode;

            setNormalCenterTextColor(mode);
            setBtnLeftTextColor(mode);
            setButtonRightTextColor(mode);
        }
        return this;
    }

    // color 为导航栏背景色
    public THDesignNavigationBarView setNormalMode(int mode, int color) {
        // Same mode handling as the one-argument form, but the background color is applied even
        // when the mode is unchanged, though still only in STYLE_NORMAL.
        if (style != STYLE_NORMAL) return this;
        if (this.mode != mode) {
            this.mode = mode;

            setNormalCenterTextColor(mode);
            setBtnLeftTextColor(mode);
            setButtonRightTextColor(mode);
        }
        setBackgroundColor(color);
        return this;
    }

    private void setNormalCenterTextColor(int mode) {
        // Dark gives white; any other value gives the dark text color used in light mode.
        int centerTextColor = mode == MODE_DARK ? ContextCompat.getColor(getContext(), R.color.ued_white) : ContextCompat.getColor(getContext(), R.color.ued_blackblue9);
        titleTv.setTextColor(centerTextColor);
    }

    // mode 代表 模式为明模式还是暗模式
    private void setBtnLeftTextColor(int mode) {
        // Icon-font and plain-text left buttons use different colors in each mode.
        if (mode == MODE_DARK) {
            if (buttonLeftUseIconFont) {
                btnLeftTv.setTextColor(ContextCompat.getColor(getContext(), R.color.ued_white));
            } else {
                btnLeftTv.setTextColor(ContextCompat.getColor(getContext(), R.color.ued_maskwhite80));
            }
        } else {
            if (buttonLeftUseIconFont) {
                btnLeftTv.setTextColor(ContextCompat.getColor(getContext(), R.color.ued_blackblue9));
            } else {
                btnLeftTv.setTextColor(ContextCompat.getColor(getContext(), R.color.ued_blackblue7));
            }
        }
    }

    /**
     * Only holders with a textView are recolored: TEXT items and the icon of ICON_TEXT items.
     */
    private void setButtonRightTextColor(int mode) {
        if (buttonRightItemViewHolderList == null || buttonRightItemViewHolderList.isEmpty()) {
            return;
        }
        int textColor = mode == MODE_DARK ? ContextCompat.getColor(getContext(), R.color.ued_white) : ContextCompat.getColor(getContext(), R.color.ued_blackblue9);
        for (ButtonRightItemViewHolder buttonRightItemViewHolder : buttonRightItemViewHolderList) {
            if (buttonRightItemViewHolder.textView != null) {
                buttonRightItemViewHolder.textView.setTextColor(textColor);
            }
        }
    }

    /**
     * Writes into a single ButtonRightItem; build returns that same instance, so setters called
     * after build still change it.
     */
    public static class ButtonRightItemBuilder {

        private final ButtonRightItem buttonRightItem;

        /**
         * Type and text are required; other fields keep the item's defaults: width 72dp, state 0,
         * no badge, no listener and a null tag.
         */
        public ButtonRightItemBuilder(@ButtonRightType int buttonType, String buttonText) {
            this.buttonRightItem = new ButtonRightItem();
            this.buttonRightItem.buttonType = buttonType;
            this.buttonRightItem.buttonText = buttonText;
        }

        public ButtonRightItemBuilder setButtonState(int buttonState) {
            buttonRightItem.buttonState = buttonState;
            return this;
        }

        public ButtonRightItemBuilder setButtonWidth(int buttonWidthDp) {
            buttonRightItem.buttonWidthDp = buttonWidthDp;
            return this;
        }

        public ButtonRightItemBuilder setButtonBadgeNumberText(String badgeNumberText) {
            buttonRightItem.badgeNumberText = badgeNumberText;
            return this;
        }

        public ButtonRightItemBuilder setButtonNumberMaxValue(int badgeMaxNum) {
            buttonRightItem.badgeMaxNum = badgeMaxNum;
            return this;
        }

        public ButtonRightItemBuilder setOnClickListener(OnClickListener onClickListener) {
            buttonRightItem.onClickListener = onClickListener;
            return this;
        }

        public ButtonRightItemBuilder setTag(String tag) {
            buttonRightItem.tag = tag;
            return this;
        }

        public ButtonRightItem build() {
            return buttonRightItem;
        }
    }

    /**
     * Plain data read by createButtonRightItemView; its fields are private, but the outer class
     * reads them directly because this is a nested class.
     */
    public static class ButtonRightItem {
        /**
         * Key that updateButtonRightItemView and updateButtonRightBadgeNumber use to find this
         * item's holder; duplicate tags resolve to the first match.
         */
        private String tag;
        private @ButtonRightType
        int buttonType;
        private String buttonText; // buttonType == TEXT 或 BUTTON 时的按钮文本  buttonType == ICON_TEXT 时的图标
        private int buttonWidthDp = 72; // buttonType == BUTTON 时的按钮宽度
        private int buttonState; // buttonType == BUTTON 时的按钮状态
        private String badgeNumberText;  // buttonType == ICON_TEXT 时使用
        private int badgeMaxNum;  // buttonType == ICON_TEXT 时使用
        private OnClickListener onClickListener;
    }

    /**
     * Links an item's tag to its created views; only the fields for its type are set, so
     * badgeView, textView or buttonView may be null.
     */
    private static class ButtonRightItemViewHolder {
        private String tag;
        private View view;
        private TextView textView;
        private THDesignButtonView buttonView;
        private THDesignBadgeView badgeView;
    }

    /**
     * Source-retained IntDef: lint checks the allowed values at compile time, and nothing is kept
     * at runtime.
     */
    @IntDef({ButtonRightType.TEXT, ButtonRightType.BUTTON, ButtonRightType.ICON_TEXT})
    @IntRange(from = 0, to = 2)
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonRightType {
        int TEXT = 0;
        int BUTTON = 1;
        int ICON_TEXT = 2; // 此状态底层实现是动态创建的，用于数字角标一类的实现
    }
}
