/*
 * Shows a horizontally scrollable row of tabs, one inflated item per THSelectBarModel, from a list
 * that the caller owns and this view changes in place. notifyDataSetChanged rebuilds the whole row
 * from the models. Clicks, setResult and clearResult call it, and onMeasure calls it while the row
 * is empty, because fixed-width tabs need the measured width. A click makes the tapped tab the
 * only chosen one (or unchooses it), advances its sort status, rebuilds, then reports to the
 * listener. Each tab's styling follows from its icon type, its chosen and highlight flags and its
 * sort status.
 */
package com.dortemex.android.lib.uikit.tabselect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THThemeColorManager;
import com.dortemex.android.lib.uikit.tabselect.enumtype.THSelectIconType;
import com.dortemex.android.lib.uikit.tabselect.model.THSelectBarModel;
import com.dortemex.android.lib.uikit.util.DensityUtils;
import com.dortemex.android.lib.uikit.util.ObjectUtils;

import java.util.List;

/**
 * 选择条组件
 */
public class THSelectBar extends HorizontalScrollView {

    /**
     * Changed in place by clicks, setResult and clearResult; the tab views are only a rebuild of
     * this list.
     */
    private List<THSelectBarModel> tabModels;
    /**
     * Single child of the scroll view, holding one inflated item per model in list order.
     */
    private LinearLayout itemContainer;
    private OnSelectTabListener tabSelectListener;
    /**
     * Colour for chosen or highlighted text and icons and for the active sort arrow; it is read at
     * rebuild time, so a new value appears only after the next notifyDataSetChanged.
     */
    private int selectedColor;
    private final String className = getClass().getName();
    /**
     * When true, tabs wrap their content; otherwise each tab gets an equal share of measuredWidth.
     */
    private boolean adaptiveWidth = false;
    /**
     * Cached in onMeasure; tab widths and the text width cap are derived from it.
     */
    private int measuredWidth;

    public THSelectBar(Context context) {
        this(context, null);
    }

    public THSelectBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THSelectBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Stretches the container to at least the bar's width, so equal-share tabs span the whole
        // bar.
        setFillViewport(true);
        setWillNotDraw(false);
        setBackgroundColor(getResources().getColor(R.color.white100));
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        itemContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(itemContainer);
        int defaultColor = THThemeColorManager.getInstance().themeColor;
        // The theme color is the default highlight, whether or not attributes are present.
        selectedColor = defaultColor;
        // Without attributes the bar keeps the theme highlight and fixed-width tabs; setList later
        // overrides adaptiveWidth in either case.
        if (context == null || attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THSelectBar);
        if (typedArray != null) {
            selectedColor = typedArray.getColor(R.styleable.THSelectBar_uikitSelectItemSelectedColor, defaultColor);
            adaptiveWidth = typedArray.getBoolean(R.styleable.THSelectBar_uikitSelectItemAdaptiveWidth, false);
            typedArray.recycle();
        }
    }

    private void addTabItem(final int position) {
        // Inflated against this view to get layout params but not attached; the item is added to
        // itemContainer at the end.
        final LinearLayout tabItem = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_select_bar_item, this, false);
        tabItem.setOnClickListener(v -> onItemClick(position, v));
        TextView selectIcon = tabItem.findViewById(R.id.tv_luttsi_select_icon);
        TextView selectText = tabItem.findViewById(R.id.tv_luttsi_select_text);
        LinearLayout twoIconContainer = tabItem.findViewById(R.id.ll_luttsi_two_icon);
        selectText.setTextSize(14);
        selectText.setEllipsize(TextUtils.TruncateAt.END);
        selectText.setSingleLine();
        selectText.setText(tabModels.get(position).getSelectText());

        // Icon glyphs are strings drawn with this asset font, which is loaded again for every tab
        // on every rebuild.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/iconfont.ttf");
        selectIcon.setTypeface(typeface);
        selectIcon.setTextSize(10);
        // ARROW shows uikit_icon_mianxing_shouqi when chosen and uikit_icon_mianxing_xiala
        // otherwise, FILTER shows uikit_icon_mianxing_shaixuan, and any other type shows an empty
        // string.
        selectIcon.setText(tabModels.get(position).getSelectIconType() == THSelectIconType.ARROW ?
                (tabModels.get(position).isChosen() ? getResources().getString(R.string.uikit_icon_mianxing_shouqi) : getResources().getString(R.string.uikit_icon_mianxing_xiala))
                : tabModels.get(position).getSelectIconType() == THSelectIconType.FILTER ?
                getResources().getString(R.string.uikit_icon_mianxing_shaixuan) : "");

        int grayColor600 = getResources().getColor(R.color.gray600);
        int grayColor400 = getResources().getColor(R.color.gray400);
        // 双Icon上下移动
        if (tabModels.get(position).getSelectIconType() == THSelectIconType.TWO_ARROW) {
            // 设置文字的颜色
            selectText.setTextColor(grayColor600);
            // TWO_ARROW tabs swap the single icon for the up/down pair; their text stays gray600
            // whatever the chosen or highlight flags say.
            selectIcon.setVisibility(View.GONE);
            twoIconContainer.setVisibility(View.VISIBLE);
            TextView iconUp = tabItem.findViewById(R.id.tv_luttsi_two_icon_up);
            TextView iconDown = tabItem.findViewById(R.id.tv_luttsi_two_icon_down);
            // Only the arrow for the current direction takes selectedColor: POSITIVE_ORDER lights
            // the up arrow, REVERSE_ORDER the down arrow, and DEFAULT neither.
            switch (tabModels.get(position).getSortStatus()) {
                case POSITIVE_ORDER:
                    iconDown.setTextColor(grayColor400);
                    iconUp.setTextColor(selectedColor);
                    break;
                case REVERSE_ORDER:
                    iconDown.setTextColor(selectedColor);
                    iconUp.setTextColor(grayColor400);
                    break;
                default:
                    iconUp.setTextColor(grayColor400);
                    iconDown.setTextColor(grayColor400);
                    break;
            }
        } else {
            selectIcon.setVisibility(View.VISIBLE);
            twoIconContainer.setVisibility(View.GONE);
            // A FILTER tab does not light up just from being chosen; it needs needHighLight, which
            // setResult sets. Other types light up when either chosen or highlighted.
            if (tabModels.get(position).isNeedHighLight() ||
                    (tabModels.get(position).getSelectIconType() != THSelectIconType.FILTER && tabModels.get(position).isChosen())) {
                selectText.setTextColor(selectedColor);
                selectText.setTypeface(Typeface.DEFAULT_BOLD);
                selectIcon.setTextColor(selectedColor);
            } else {
                selectText.setTextColor(grayColor600);
                selectText.setTypeface(Typeface.DEFAULT);
                selectIcon.setTextColor(grayColor400);
            }
        }

        // 设置具体的ItemView样式
        int itemHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // Both paddings are given in dp (16 and 14) and converted to pixels for the current
        // density.
        int itemVerticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        // 判断选择条是否是自适应宽度
        if (adaptiveWidth) {
            // 设置item的布局--宽度自适应，高度自适应
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tabItem.setLayoutParams(llp);
            // 设置Padding左右16dp，上下14dp
            tabItem.setPadding(itemHorizontalPadding, itemVerticalPadding, itemHorizontalPadding, itemVerticalPadding);
        } else {
            // 设置item的布局 -- 根据总长度除以个数
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(measuredWidth / tabModels.size(), LinearLayout.LayoutParams.WRAP_CONTENT);
            // Example: a measuredWidth of 1080px and 4 models give each tab 270px with no
            // horizontal padding. The text cap below is then 270px minus 14dp, which is 228px at
            // density 3. The same cap is also applied in adaptive mode.
            tabItem.setLayoutParams(llp);
            tabItem.setPadding(0, itemVerticalPadding, 0, itemVerticalPadding);
        }
        // 设置文字宽度，防止文字过长不显示
        selectText.setMaxWidth(measuredWidth / tabModels.size() - DensityUtils.dp2px(14));
        itemContainer.addView(tabItem);
    }

    /**
     * The tapped tab toggles chosen and every other tab is unchosen, so at most one tab is chosen
     * after a click; tapping the chosen tab again leaves none chosen.
     */
    private void onItemClick(int position, View view) {
        // 点击当前项高亮当前项
        tabModels.get(position).setChosen(!tabModels.get(position).isChosen());
        // 点击当前项将当前item之外的高亮全部取消
        for (int index = 0; index < tabModels.size(); index++) {
            if (index != position) {
                tabModels.get(index).setChosen(false);
            }
        }
        // Sort status advances DEFAULT to POSITIVE_ORDER to REVERSE_ORDER and back to DEFAULT on
        // every tap, whatever the tab's icon type.
        switch (tabModels.get(position).getSortStatus()) {
            case POSITIVE_ORDER:
                tabModels.get(position).setSortStatus(THSortStatus.REVERSE_ORDER);
                break;
            case REVERSE_ORDER:
                tabModels.get(position).setSortStatus(THSortStatus.DEFAULT);
                break;
            default:
                tabModels.get(position).setSortStatus(THSortStatus.POSITIVE_ORDER);
                break;
        }
        // Rebuilding before the callback means the listener runs after the row already reflects
        // the updated models.
        notifyDataSetChanged();
        // 执行回调
        if (tabSelectListener != null) {
            tabSelectListener.onSelect(position, view, tabModels.get(position));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached before any building so equal-share widths use the real width.
        measuredWidth = getMeasuredWidth();
        // Builds the row only while the container is empty, so a list set before layout appears on
        // the first measure without a rebuild on every later measure pass.
        if (ObjectUtils.checkNotNull(itemContainer) && itemContainer.getChildCount() == 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * 设置SelectBar的高亮颜色
     *
     * @param selectedColor 需要设置的高亮颜色
     */
    public void setSelectedColor(int selectedColor) {
        // Only stored; call notifyDataSetChanged to restyle tabs that already exist.
        this.selectedColor = selectedColor;
    }

    /**
     * 设置SelectBar的初始化数据
     *
     * @param list 传入的初始化List
     */
    public void setList(List<THSelectBarModel> list) {
        setList(list, false);
    }

    /**
     * 设置SelectBar的初始化数据
     *
     * @param list     传入的初始化List
     * @param adaptive 是否是宽度自适应
     */
    public void setList(List<THSelectBarModel> list, boolean adaptive) {
        // A null list is ignored. Views are not rebuilt here: onMeasure builds them while the row
        // is empty, and otherwise the caller must call notifyDataSetChanged.
        if (list != null) {
            this.tabModels = list;
            // More than five tabs always use wrap-content widths, overriding both the argument and
            // the XML attribute; for example, six models force adaptive widths even when adaptive
            // is false.
            adaptiveWidth = this.tabModels.size() > 5 || adaptive;
        }
    }

    /**
     * set change listener
     *
     * @param onSelectTabListener 条目点击监听，为null时忽略
     */
    public void setOnSelectTabListener(OnSelectTabListener onSelectTabListener) {
        // Null is ignored, so a listener once set stays registered.
        if (onSelectTabListener != null) {
            this.tabSelectListener = onSelectTabListener;
        }
    }

    /**
     * 设置展示数据的方法
     *
     * @param type 当前选择条item的角标
     * @param text 需要设置结果字符串的数据
     */
    public void setResult(int type, String text) {
        // Indexes outside the list are ignored.
        if (type > -1 && type < tabModels.size()) {
            tabModels.get(type).setSelectText(text);
            // 设置文字的高亮样式
            tabModels.get(type).setNeedHighLight(true);
            // The highlight makes even a FILTER tab render in selectedColor and bold, because
            // addTabItem checks needHighLight first.
            notifyDataSetChanged();
        }
    }

    /**
     * 清除当前SelectBar展示数据以及样式
     *
     * @param type 当前选择条item的角标
     * @param text 需要设置结果字符串的数据
     */
    public void clearResult(int type, String text) {
        if (type > -1 && type < tabModels.size()) {
            tabModels.get(type).setSelectText(text);
            // 设置展示样式
            tabModels.get(type).setNeedHighLight(false);
            // Clearing the highlight leaves the chosen flag as it was, so a chosen non-FILTER tab
            // still renders highlighted.
            notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        // Nothing is built until both the container and the models exist.
        if (itemContainer == null || !ObjectUtils.checkNotNull(tabModels)) {
            return;
        }
        // Every rebuild discards and re-inflates all tabs, so no per-view state survives it.
        itemContainer.removeAllViews();
        for (int index = 0; index < tabModels.size(); index++) {
            addTabItem(index);
        }
    }


    public interface OnSelectTabListener {

        /**
         * 通用的点击条目监听
         *
         * @param position          当前点击的条目的角标
         * @param view              当前点击的view
         * @param tHSelectBarModel  当前点击的条目的实体对象
         */
        void onSelect(int position, View view, THSelectBarModel tHSelectBarModel);
    }

    /**
     * onItemClick cycles through these in declaration order and wraps back to DEFAULT.
     */
    public enum THSortStatus {
        /**
         * 默认排序状态
         */
        DEFAULT(0),

        /**
         * 正序排序状态
         */
        POSITIVE_ORDER(1),

        /**
         * 倒序排序状态
         */
        REVERSE_ORDER(2);

        private THSortStatus(int value) {
            this.value = value;
        }

        private int value;
    }
}
