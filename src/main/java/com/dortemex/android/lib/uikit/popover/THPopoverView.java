/*
 * Builds a popover bubble from an inflated layout. The bubble is a rounded container holding
 * either a text row (optional icon, two buttons, close icon) or a non-scrolling menu list, plus
 * four arrow views of which one is shown. Settings come from XML attributes, from the long
 * constructor or from chained setters; all of them land in fields and are then pushed onto the
 * child views by updateArrowVisibility and applyContent. Every setter except
 * setPopoverArrowPosition and setCloseClickListener calls applyContent again, which re-renders all
 * content from the fields. onMeasure caps the container's width once the view grows wider than 335
 * dp.
 */
package com.dortemex.android.lib.uikit.popover;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.DensityUtils;
import com.dortemex.android.lib.uikit.util.DrawableUtils;
import com.dortemex.android.lib.uikit.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends LinearLayout so that its own orientation and gravity place the arrow relative to the
 * container; updateArrowVisibility switches between vertical and horizontal stacking.
 */
public class THPopoverView extends LinearLayout {

    /**
     * 点击事件监听
     */
    public interface OnMenuItemClickListener {
        /**
         * 点击事件监听
         *
         * @param position 列表位置
         * @param itemCode 事件标识
         * @param model    条目数据
         */
        void onMenuItemClick(int position, String itemCode, THPopoverListModel model);
    }

    private String logTag = getClass().getName();

    /**
     * 容器
     */
    private LinearLayout itemContainer;

    /**
     * 普通内容布局
     */
    private LinearLayout commonContainer;

    /**
     * 列表布局
     */
    private RecyclerView menuRecyclerView;

    /**
     * popover上方箭头
     */
    private THPopoverArrowView topArrow;

    /**
     * popover左侧箭头
     */
    private THPopoverArrowView leftArrow;

    /**
     * popover右侧箭头
     */
    private THPopoverArrowView rightArrow;

    /**
     * popover下方箭头
     */
    private THPopoverArrowView bottomArrow;

    /**
     * popover左侧按钮
     */
    private THButton leftButton;

    /**
     * popover右侧按钮
     */
    private THButton rightButton;

    /**
     * popover左侧图标
     */
    private THTextView leftIcon;

    /**
     * popover右侧关闭图标
     */
    private THTextView rightIcon;

    /**
     * popover文本
     */
    private THTextView popoverTextView;

    /**
     * 箭头位置
     */
    private THPopoverArrowPosition arrowPosition = THPopoverArrowPosition.TOP_LEFT;

    /**
     * 背景色
     */
    private int backgroundColor = 0;

    /**
     * 四周padding
     */
    private int padding = -1;

    /**
     * start padding
     */
    private int paddingStart = -1;

    /**
     * end padding
     */
    private int paddingEnd = -1;

    /**
     * top padding
     */
    private int paddingTop = -1;

    /**
     * bottom padding
     */
    private int paddingBottom = -1;

    /**
     * popover显示文本
     */
    private String popoverText;

    /**
     * popover左按钮文本
     */
    private String leftButtonText;

    /**
     * popover右按钮文本
     */
    private String rightButtonText;

    /**
     * 左侧icon
     */
    private String popoverIcon;

    /**
     * 右icon展示
     */
    private boolean closeShow;

    /**
     * 左按钮点击事件
     */
    private View.OnClickListener leftButtonClickListener;

    /**
     * 右按钮点击事件
     */
    private View.OnClickListener rightButtonClickListener;

    /**
     * 自定义关闭事件
     */
    private View.OnClickListener closeClickListener;

    /**
     * 列表数据
     */
    private List<THPopoverListModel> menuList;

    /**
     * 条目点击
     */
    private OnMenuItemClickListener onMenuItemClickListener;


    /**
     * Passes null attributes down the chain, so readAttributes returns early and the field
     * initializer defaults stay in place.
     */
    public THPopoverView(Context context) {
        this(context, null);
    }

    public THPopoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters here: readAttributes must fill the fields before initViews inflates the layout
     * and applies them, or the XML values would be ignored until a setter runs.
     */
    public THPopoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
        initViews();
    }

    /**
     * @param context                  上下文
     * @param popoverText              主内容文本
     * @param leftButtonText           左按钮文本
     * @param rightButtonText          右按钮文本
     * @param popoverIcon              图标文本
     * @param closeShow                关闭按钮是否展示
     * @param arrowPosition            箭头位置
     * @param backgroundColor          背景色
     * @param leftButtonClickListener  左按钮点击事件
     * @param rightButtonClickListener 右按钮点击事件
     * @param closeClickListener       关闭按钮点击事件
     * @param padding                  四周padding
     * @param paddingStart             start padding
     * @param paddingEnd               end padding
     * @param paddingTop               top padding
     * @param paddingBottom            bottom padding
     * @param menuList                 菜单列表数据
     * @param onMenuItemClickListener  列表点击事件
     */
    public THPopoverView(Context context, String popoverText, String leftButtonText, String rightButtonText,
                         String popoverIcon, boolean closeShow, THPopoverArrowPosition arrowPosition, int backgroundColor,
                         View.OnClickListener leftButtonClickListener,
                         View.OnClickListener rightButtonClickListener,
                         View.OnClickListener closeClickListener,
                         int padding, int paddingStart, int paddingEnd, int paddingTop, int paddingBottom,
                         List<THPopoverListModel> menuList,
                         OnMenuItemClickListener onMenuItemClickListener) {
        // Skips readAttributes entirely, so every setting comes from the arguments. Passing -1 for
        // a padding or 0 for backgroundColor selects the defaults that applyContent resolves.
        super(context);
        this.popoverText = popoverText;
        this.leftButtonText = leftButtonText;
        this.rightButtonText = rightButtonText;
        this.popoverIcon = popoverIcon;
        this.closeShow = closeShow;
        this.arrowPosition = arrowPosition;
        this.backgroundColor = backgroundColor;
        this.leftButtonClickListener = leftButtonClickListener;
        this.rightButtonClickListener = rightButtonClickListener;
        this.closeClickListener = closeClickListener;
        this.padding = padding;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.menuList = menuList;
        this.onMenuItemClickListener = onMenuItemClickListener;

        initViews();
    }


    /**
     * Copies XML attributes into the fields. Without a context or an attribute set it does
     * nothing, leaving the initializer defaults.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THPopoverView);
        if (typedArray != null) {

            this.popoverText = typedArray.getString(R.styleable.THPopoverView_uikitPopoverViewText);
            this.leftButtonText = typedArray.getString(R.styleable.THPopoverView_uikitPopoverViewLeftButtonText);
            this.rightButtonText = typedArray.getString(R.styleable.THPopoverView_uikitPopoverViewRightButtonText);
            this.popoverIcon = typedArray.getString(R.styleable.THPopoverView_uikitPopoverViewIcon);
            this.closeShow = typedArray.getBoolean(R.styleable.THPopoverView_uikitPopoverViewShowClose, false);

            // The arrow position is stored in XML as an int and mapped back through
            // THPopoverArrowPosition.getType; 1 is used when the attribute is absent.
            int position = typedArray.getInt(R.styleable.THPopoverView_uikitPopoverViewArrowPosition, 1);
            this.arrowPosition = THPopoverArrowPosition.getType(position);

            // Falls back to the black70 resource color when the attribute is absent.
            this.backgroundColor = typedArray.getColor(R.styleable.THPopoverView_uikitPopoverViewBackgroundColor, this.getResources().getColor(R.color.black70));

            // padding
            this.padding = typedArray.getDimensionPixelOffset(R.styleable.THPopoverView_uikitPopoverViewPadding, -1);
            // -1 marks a side as unset, and applyContent later replaces it with a default. The
            // all-sides padding read just above takes precedence over all four sides.
            this.paddingStart = typedArray.getDimensionPixelOffset(R.styleable.THPopoverView_uikitPopoverViewPaddingStart, -1);
            this.paddingEnd = typedArray.getDimensionPixelOffset(R.styleable.THPopoverView_uikitPopoverViewPaddingEnd, -1);
            this.paddingTop = typedArray.getDimensionPixelOffset(R.styleable.THPopoverView_uikitPopoverViewPaddingTop, -1);
            this.paddingBottom = typedArray.getDimensionPixelOffset(R.styleable.THPopoverView_uikitPopoverViewPaddingBottom, -1);

            // Returns the TypedArray to the framework; it must not be read after this call.
            typedArray.recycle();
        }
    }

    private void initViews() {
        // Inflates with attachToRoot set to true, so the layout's views become children of this
        // LinearLayout and the findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_popover, this, true);
        itemContainer = findViewById(R.id.ll_utlp_popover_item);
        commonContainer = findViewById(R.id.ll_utlp_popover_common);
        menuRecyclerView = findViewById(R.id.rv_utlp_popover_menu);
        topArrow = findViewById(R.id.pav_utlp_arrow_top);
        leftArrow = findViewById(R.id.pav_utlp_arrow_left);
        rightArrow = findViewById(R.id.pav_utlp_arrow_right);
        bottomArrow = findViewById(R.id.pav_utlp_arrow_bottom);
        leftButton = findViewById(R.id.btn_utlp_left_button);
        rightButton = findViewById(R.id.btn_utlp_right_button);
        leftIcon = findViewById(R.id.tv_utlp_left_icon);
        rightIcon = findViewById(R.id.tv_utlp_right_icon);
        popoverTextView = findViewById(R.id.tv_utlp_popover_text);
        // Both steps read the fields, so the state set by either constructor must already be in
        // place by now.
        updateArrowVisibility();
        applyContent();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first, and the width check below compares against that result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LinearLayout.LayoutParams layoutParams;
        int width;
        // Both values are in dp. 335 is the widest the container may be, and 8 is subtracted when
        // the arrow sits to the left or right.
        final int default_max_width = 335;
        final int arrow_heigth_width = 8;
        // Re-applies the dimensions just measured, leaving them unchanged.
        setMeasuredDimension(getMeasuredWidthAndState(), getMeasuredHeightAndState());
        // Once the measured width exceeds 335 dp, the container's layout width is fixed. A LEFT or
        // RIGHT arrow gives 335 - 8 = 327 dp, passed through DensityUtils.dp2px; every other
        // position gets 335 dp.
        if (getMeasuredWidthAndState() > DensityUtils.dp2px(default_max_width)) {
            if (arrowPosition == THPopoverArrowPosition.LEFT || arrowPosition == THPopoverArrowPosition.RIGHT) {
                width = DensityUtils.dp2px(default_max_width - arrow_heigth_width);
            } else {
                width = DensityUtils.dp2px(default_max_width);
            }
            // Setting new layout params requests another layout, so the cap takes effect on the
            // following measure pass; this pass keeps the width measured above.
            layoutParams = (LinearLayout.LayoutParams) itemContainer.getLayoutParams();
            layoutParams.width = width;
            itemContainer.setLayoutParams(layoutParams);
        }
    }

    private void updateArrowVisibility() {
        // START|TOP is reset first so that gravity set by an earlier call does not carry over into
        // cases that set none, such as TOP_LEFT or BOTTOM_LEFT.
        setGravity(Gravity.START | Gravity.TOP);
        // Each case shows one arrow and hides the other three. Top and bottom arrows stack
        // vertically with the container, left and right arrows sit beside it horizontally, and the
        // gravity aligns the children at the start, center or end.
        switch (arrowPosition) {
            case TOP_LEFT:
                topArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
                leftArrow.setVisibility(View.GONE);
                bottomArrow.setVisibility(View.GONE);
                setOrientation(VERTICAL);
                break;
            case TOP_CENTER:
                topArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
                leftArrow.setVisibility(View.GONE);
                bottomArrow.setVisibility(View.GONE);
                setOrientation(VERTICAL);
                setGravity(Gravity.CENTER);
                break;
            case TOP_RIGHT:
                topArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
                leftArrow.setVisibility(View.GONE);
                bottomArrow.setVisibility(View.GONE);
                setOrientation(VERTICAL);
                setGravity(Gravity.END);
                break;
            case BOTTOM_LEFT:
                bottomArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
                leftArrow.setVisibility(View.GONE);
                topArrow.setVisibility(View.GONE);
                setOrientation(VERTICAL);
                break;
            case BOTTOM_CENTER:
                bottomArrow.setVisibility(View.VISIBLE);
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.GONE);
                topArrow.setVisibility(View.GONE);
                setOrientation(VERTICAL);
                setGravity(Gravity.CENTER);
                break;
            case BOTTOM_RIGHT:
                bottomArrow.setVisibility(View.VISIBLE);
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.GONE);
                topArrow.setVisibility(View.GONE);
                setOrientation(VERTICAL);
                setGravity(Gravity.END);
                break;
            case LEFT:
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
                bottomArrow.setVisibility(View.GONE);
                topArrow.setVisibility(View.GONE);
                setOrientation(HORIZONTAL);
                setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                break;
            case RIGHT:
                rightArrow.setVisibility(View.VISIBLE);
                leftArrow.setVisibility(View.GONE);
                bottomArrow.setVisibility(View.GONE);
                topArrow.setVisibility(View.GONE);
                setOrientation(HORIZONTAL);
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            // Any position without its own case is shown like TOP_LEFT: top arrow, vertical
            // stacking and the reset gravity.
            default:
                topArrow.setVisibility(View.VISIBLE);
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.GONE);
                bottomArrow.setVisibility(View.GONE);
                setOrientation(VERTICAL);
                break;
        }
    }

    private void applyContent() {
        // 0 means "not set" and is replaced by black70, so passing 0 always yields black70. The
        // resolved color is stored back into the field.
        backgroundColor = (backgroundColor == 0 ? getResources().getColor(R.color.black70) : backgroundColor);
        // The container background and all four arrows, hidden ones included, get the same color.
        // This is why setPopoverArrowPosition can switch arrows without re-running applyContent.
        itemContainer.setBackground(DrawableUtils.getDrawable(DensityUtils.dp2px(4), backgroundColor, 0, 0));
        leftArrow.setPopoverArrowColor(backgroundColor);
        topArrow.setPopoverArrowColor(backgroundColor);
        rightArrow.setPopoverArrowColor(backgroundColor);
        bottomArrow.setPopoverArrowColor(backgroundColor);

        // A menu list that passes ObjectUtils.checkNotNull switches the popover into list mode.
        // The text row is hidden, and the padding fields are left untouched.
        if (ObjectUtils.checkNotNull(menuList)) {
            setupMenuList();
            // List mode uses only a 16 dp start padding, replacing whatever padding text mode set
            // earlier.
            itemContainer.setPadding(DensityUtils.dp2px(16), 0, 0, 0);
            menuRecyclerView.setVisibility(View.VISIBLE);
            commonContainer.setVisibility(View.GONE);
        } else {
            // Text mode. bindViews runs first because it sets the close icon's visibility, which
            // the padding split below reads. Each side resolves as: the all-sides padding if not
            // -1, else the side's own value if not -1, else 4 dp. For example, padding -1 with
            // paddingStart 20 gives 20 at the start and 4 dp elsewhere, while padding 12 gives 12
            // on every side.
            bindViews();
            // 设置padding
            // start
            int paddingStart = this.padding == -1 ?
                    (this.paddingStart == -1 ? DensityUtils.dp2px(4) : this.paddingStart)
                    : this.padding;
            // end
            int paddingEnd = this.padding == -1 ?
                    (this.paddingEnd == -1 ? DensityUtils.dp2px(4) : this.paddingEnd)
                    : this.padding;
            // top
            int paddingTop = this.padding == -1 ?
                    (this.paddingTop == -1 ? DensityUtils.dp2px(4) : this.paddingTop)
                    : this.padding;
            // bottom
            int paddingBottom = this.padding == -1 ?
                    (this.paddingBottom == -1 ? DensityUtils.dp2px(4) : this.paddingBottom)
                    : this.padding;

            if (rightIcon.getVisibility() == View.VISIBLE) {
                // 如果存在rightIcon，则paddingEnd设置在rightIcon上，itemContainer的paddingEnd为0
                this.rightIcon.setPadding(this.rightIcon.getPaddingStart(), 0, paddingEnd, 0);
                this.itemContainer.setPadding(paddingStart, paddingTop, 0, paddingBottom);
            } else {
                itemContainer.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
            }
            // The resolved values are written back, so later applyContent calls see them as set
            // and no longer fall back to 4 dp. Only a non -1 all-sides padding still overrides
            // them.
            this.paddingTop = paddingTop;
            this.paddingStart = paddingStart;
            this.paddingEnd = paddingEnd;
            this.paddingBottom = paddingBottom;

            // After either branch, exactly one of the two content areas is visible.
            menuRecyclerView.setVisibility(View.GONE);
            commonContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Pushes the text-mode fields onto the views. The buttons and the left icon are shown only
     * when their text passes ObjectUtils.checkNotNull; otherwise they are set to GONE.
     */
    private void bindViews() {
        popoverTextView.setText(popoverText);

        //leftButton
        leftButton.setVisibility(ObjectUtils.checkNotNull(leftButtonText) ? View.VISIBLE : View.GONE);
        if (ObjectUtils.checkNotNull(leftButtonText)) {
            leftButton.setText(leftButtonText);
        }
        // A listener is attached only when non-null, so setting a null listener leaves any earlier
        // listener on the button.
        if (ObjectUtils.checkNotNull(leftButtonClickListener)) {
            leftButton.setOnClickListener(leftButtonClickListener);
        }

        //rightButton
        rightButton.setVisibility(ObjectUtils.checkNotNull(rightButtonText) ? View.VISIBLE : View.GONE);
        if (ObjectUtils.checkNotNull(rightButtonText)) {
            rightButton.setText(rightButtonText);
        }
        if (ObjectUtils.checkNotNull(rightButtonClickListener)) {
            rightButton.setOnClickListener(rightButtonClickListener);
        }

        //popIcon
        leftIcon.setVisibility(ObjectUtils.checkNotNull(popoverIcon) ? View.VISIBLE : View.GONE);
        if (ObjectUtils.checkNotNull(popoverIcon)) {
            leftIcon.setText(popoverIcon);
        }

        //closeButton
        rightIcon.setVisibility(closeShow ? View.VISIBLE : View.GONE);
        // The close icon always goes through onCloseClick, which reads closeClickListener at click
        // time; that is why setCloseClickListener needs no applyContent call.
        rightIcon.setOnClickListener(view -> onCloseClick(view));
    }

    /**
     * 关闭事件点击
     *
     * @param view 视图
     */
    private void onCloseClick(View view) {
        // The popover hides itself first, whether or not a custom listener is set, and then
        // notifies that listener with the clicked view.
        setVisibility(View.GONE);
        if (ObjectUtils.checkNotNull(closeClickListener)) {
            closeClickListener.onClick(view);
        }
    }

    /**
     * 初始化列表
     */
    private void setupMenuList() {
        // A fresh adapter is built on every call, holding the current menuList and listener by
        // reference.
        PopoverMenuAdapter adapter = new PopoverMenuAdapter(menuList,
                onMenuItemClickListener);

        // 处理分割线宽度显示
        boolean hasIcon = false;
        // A single row with an icon makes the dividers 1 dp instead of 0.5 dp for the whole list.
        for (THPopoverListModel model : menuList) {
            if (ObjectUtils.checkNotNull(model.getItemIcon())) {
                hasIcon = true;
                break;
            }
        }
        // 移除之前添加的分割线，避免重复叠加
        while (menuRecyclerView.getItemDecorationCount() > 0) {
            // Decorations are removed from index 0 until none remain, including any not added by
            // this method.
            menuRecyclerView.removeItemDecorationAt(0);
        }
        menuRecyclerView.addItemDecoration(new PopoverDividerDecoration(DensityUtils.dp2px(hasIcon ? 1f : 0.5f)));

        menuRecyclerView.setAdapter(adapter);
        // A new LinearLayoutManager with vertical scrolling turned off is installed each time, so
        // the list does not scroll inside the popover.
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }


    /**
     * 设置箭头位置
     *
     * @param arrowPosition 箭头位置
     * @return self
     */
    public THPopoverView setPopoverArrowPosition(THPopoverArrowPosition arrowPosition) {
        // Only the arrows and this view's orientation and gravity change; the content is not
        // re-applied. onMeasure reads the new position when it next runs, which affects the width
        // cap.
        this.arrowPosition = arrowPosition;
        updateArrowVisibility();
        return this;
    }

    /**
     * 设置背景色
     *
     * @param backgroundColor 背景色
     * @return self
     */
    public THPopoverView setPopoverBackgroundColor(int backgroundColor) {
        // Like most setters, this re-runs applyContent, which rebinds all content from the fields,
        // so values set earlier persist. In list mode each call also rebuilds the adapter and
        // divider.
        this.backgroundColor = backgroundColor;
        applyContent();
        return this;
    }

    /**
     * 设置显示文本
     *
     * @param popoverText 显示文本
     * @return self
     */
    public THPopoverView setPopoverText(String popoverText) {
        this.popoverText = popoverText;
        applyContent();
        return this;
    }

    /**
     * 设置左侧按钮文本
     *
     * @param leftButtonText 左侧按钮文本
     * @return self
     */
    public THPopoverView setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
        applyContent();
        return this;
    }

    /**
     * 设置右侧按钮文本
     *
     * @param rightButtonText 右侧按钮文本
     * @return self
     */
    public THPopoverView setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
        applyContent();
        return this;
    }

    /**
     * 设置图标
     *
     * @param popoverIcon 图标
     * @return self
     */
    public THPopoverView setPopoverIcon(String popoverIcon) {
        this.popoverIcon = popoverIcon;
        applyContent();
        return this;
    }

    /**
     * 设置是否显示关闭按钮
     *
     * @param closeShow 是否显示关闭
     * @return self
     */
    public THPopoverView setCloseShow(boolean closeShow) {
        this.closeShow = closeShow;
        applyContent();
        return this;
    }

    /**
     * 设置左侧按钮点击事件
     *
     * @param listener 事件监听
     * @return self
     */
    public THPopoverView setLeftButtonClickListener(View.OnClickListener listener) {
        leftButtonClickListener = listener;
        applyContent();
        return this;
    }

    /**
     * 设置右侧按钮点击事件
     *
     * @param listener 事件监听
     * @return self
     */
    public THPopoverView setRightButtonClickListener(View.OnClickListener listener) {
        rightButtonClickListener = listener;
        applyContent();
        return this;
    }

    /**
     * 设置右侧自定义关闭按钮点击事件
     *
     * @param listener 事件监听
     * @return self
     */
    public THPopoverView setCloseClickListener(View.OnClickListener listener) {
        // Takes effect on the next close click without re-rendering anything.
        closeClickListener = listener;
        return this;
    }

    /**
     * 设置列表数据
     *
     * @param list 数据列表
     * @return self
     */
    public THPopoverView setMenuList(List<THPopoverListModel> list) {
        // null is replaced by a new empty list, so menuList is never null after this call. Whether
        // an empty list selects list mode is up to ObjectUtils.checkNotNull.
        this.menuList = ObjectUtils.checkNull(list) ? new ArrayList<>() : list;
        applyContent();
        return this;
    }

    /**
     * 设置列表点击事件
     *
     * @param listener 列表点击事件
     * @return self
     */
    public THPopoverView setOnPopoverMenuItemClickListener(OnMenuItemClickListener listener) {
        // Rows only get the listener through a new adapter, so applyContent must run. In text mode
        // the listener is stored but has no visible effect.
        onMenuItemClickListener = listener;
        applyContent();
        return this;
    }
}
