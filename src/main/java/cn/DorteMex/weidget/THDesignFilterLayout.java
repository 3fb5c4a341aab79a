/*
 * Builds a filter bar: a RecyclerView centred in this RelativeLayout, fed by an inner adapter that
 * turns each FilterItemEntity into a THDesignFilterItemView. The layout type is fixed at
 * construction and picks the layout manager, the bar's padding, and each row's margins and width.
 * A state change reported by an item view's callback rewrites that entity's state and texts and
 * refreshes every row. It then opens or closes the shared drop-down pop, depending on whether any
 * dropDown item is now activated. Icon and text sizes are held here and pushed into the adapter,
 * which applies them to each row on every bind.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.DorteMex.util.ScreenUtils;
import cn.DorteMex.designlibrary.R;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 筛选业务
 * 分为：等分、等间距、横滑和多行
 */

public class THDesignFilterLayout extends RelativeLayout {
   /**
    * Set only in a constructor, either from the argument or from the filterLayoutType attribute
    * (default DIVIDE_BY_FILTER). init picks the layout manager from it, and the adapter keeps its
    * own copy to choose per-row layout params and margins.
    */
   private final int layoutType;

    /**
     * Sizes are in pixels, and zero means none was given. The adapter's setters ignore zero, so
     * the item view keeps its own default size.
     */
    private float iconSize;
    private FilterAdapter adapter;
    private float textSize;

    /**
     * In dp: the left and right padding of a DIVIDE_BY_SPACE bar, converted with
     * ScreenUtils.dip2px.
     */
    private static final int DEFAULT_PAGE_GAP = 12;
    /**
     * In dp: the side padding of a LINE_WRAP bar. Added to each row's 4 dp margin, it places the
     * first chip 12 dp from the edge.
     */
    private static final int DEFAULT_SPACE = 8;


    /**
     * Code-only constructor with no attributes. Sizes are passed as 0, which the adapter ignores,
     * and the type should be one of the LayoutType values.
     */
    public THDesignFilterLayout(Context context, int type) {
        super(context);
        this.layoutType = type;
        init(context, 0, 0);
    }

    public THDesignFilterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignFilterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THDesignFilterLayout);
        try {
            // Attributes are read before init because init builds the adapter from layoutType and
            // the two sizes. The array is recycled in finally even if a read throws.
            layoutType = typedArray.getInt(R.styleable.THDesignFilterLayout_filterLayoutType, LayoutType.DIVIDE_BY_FILTER);
            // Dimension attributes come back in whole pixels, or 0 when the attribute is absent.
            iconSize = typedArray.getDimensionPixelSize(R.styleable.THDesignFilterLayout_filterItemIconSize, 0);
            textSize = typedArray.getDimensionPixelSize(R.styleable.THDesignFilterLayout_filterItemTextSize, 0);
        } finally {
            typedArray.recycle();
        }
        init(context, iconSize, textSize);
    }

    /**
     * Creates the child RecyclerView and its adapter, then attaches the layout manager that
     * matches layoutType. Both managers are built up front, but only one is set on the
     * RecyclerView.
     */
    private void init(Context context, float iconSize, float textSize) {
        RecyclerView recyclerView = new RecyclerView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(recyclerView, params);

        adapter = new FilterAdapter(context, layoutType);
        adapter.setIconSize(iconSize);
        adapter.setTextSize(textSize);
        recyclerView.setAdapter(adapter);

        //  初始化 FlexBox布局配置
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        // Rows run left to right, and STRETCH makes every item in a line as tall as the tallest
        // one.
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        // A layoutType outside the four LayoutType values matches no case, so no layout manager is
        // set on the RecyclerView.
        switch (layoutType) {
            //  等分布局
            case LayoutType.DIVIDE_BY_FILTER:
                // Single line with no wrapping. Each row's width comes from its flex basis of
                // 1/itemCount, set in onBindViewHolder, so n filters share the width equally.
                flexboxLayoutManager.setFlexWrap(FlexWrap.NOWRAP);
                recyclerView.setLayoutManager(flexboxLayoutManager);
                break;
            //  等间距布局
            case LayoutType.DIVIDE_BY_SPACE:
                flexboxLayoutManager.setFlexWrap(FlexWrap.NOWRAP);
                // SPACE_BETWEEN puts the first and last items against the 12 dp padding and
                // spreads the rest with equal gaps.
                flexboxLayoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN);
                int padding = ScreenUtils.dip2px(getContext(), DEFAULT_PAGE_GAP);
                setPadding(padding, 0, padding, 0);
                recyclerView.setLayoutManager(flexboxLayoutManager);
                break;
            //  横滑布局
            case LayoutType.HORIZON_SCROLL:
                flexboxLayoutManager.setFlexWrap(FlexWrap.NOWRAP);
                flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
                // A horizontal LinearLayoutManager lets the row scroll sideways when the items are
                // wider than the bar.
                recyclerView.setLayoutManager(linearLayoutManager);
                break;
            //  折行布局
            case LayoutType.LINE_WRAP:
                // WRAP moves items that don't fit onto a new line, and each line starts at the
                // left.
                flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
                int space = ScreenUtils.dip2px(getContext(), DEFAULT_SPACE);
                setPadding(space, 0, space, 0);
                recyclerView.setLayoutManager(flexboxLayoutManager);
                break;
        }
    }

    /**
     * 设置筛选项文字大小
     *
     * @param textSize 文字大小
     */
    public void setTextSizeSp(float textSize) {
        // Non-positive sizes are ignored and the current size is kept.
        if (textSize <= 0) {
            return;
        }
        // Converts sp to pixels and drops the fraction. For example, 14 sp at a scaled density of
        // 2.5 gives 35 px, while 13 sp gives 32.5, kept as 32.
        this.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        adapter.setTextSize(this.textSize);
    }

    /**
     * 设置筛选项ICON大小
     *
     * @param iconSize icon大小
     */
    public void setIconSizeDp(float iconSize) {
        if (iconSize <= 0) {
            return;
        }
        // Converted from dp to pixels before it reaches the adapter, which passes it to each item
        // view it binds.
        this.iconSize = ScreenUtils.dip2px(getContext(), iconSize);
        adapter.setIconSize(this.iconSize);
    }

    /**
     * 设置数据
     *
     * @param filterItemList 数据列表
     */
    public void setFilterItemList(List<FilterItemEntity> filterItemList) {
        // The adapter copies the entries into its own list, but the entity objects are shared. The
        // click callback changes their state and text in place.
        adapter.setFilterItemList(filterItemList);
    }


    /**
     * Created on first need and then reused. Every call of showOrDismissFilterPop replaces its
     * callback.
     */
    private THDesignFilterPop filterPop;

    /**
     * Shows the drop-down pop under the bar while a dropDown item is activated, and closes it
     * otherwise. Choosing in the pop selects that item; closing it returns the item to its state.
     */
    private void showOrDismissFilterPop(Context context) {
        // There is no break, so if several dropDown items are activated, the last one in list
        // order is the one the pop acts on.
        FilterItemEntity open = null;
        for (FilterItemEntity item : adapter.items) {
            if (item.actionType == THDesignFilterItemView.ActionType.dropDown
                    && item.actionState == THDesignFilterItemView.ActionState.activated) {
                open = item;
            }
        }
        // With no activated dropDown item, any open pop is closed. Its dismiss listener then calls
        // onUnSelected, which changes the held item only if that item is still activated.
        if (open == null) {
            if (filterPop != null) {
                filterPop.dismiss();
            }
            return;
        }
        if (filterPop == null) {
            filterPop = new THDesignFilterPop(context);
        }
        // The callback is bound to this item, so a choice made in the pop updates whichever item
        // was activated when it was shown.
        final FilterItemEntity item = open;
        filterPop.setPopCallBack(new THDesignFilterPop.PopCallBack() {
            @Override
            public void onSelected() {
                // Writes the fixed 已选 label as both the selected and the shown text, marks the
                // item selected, then rebinds every row.
                item.setActionState(THDesignFilterItemView.ActionState.selected);
                item.setSelected("已选");
                item.setShowText("已选");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onUnSelected() {
                // Only an item that is still activated is reverted: to normal when it has no
                // selected text, otherwise back to selected.
                if (item.actionState == THDesignFilterItemView.ActionState.activated) {
                    item.setActionState(TextUtils.isEmpty(item.selected)
                            ? THDesignFilterItemView.ActionState.normal : THDesignFilterItemView.ActionState.selected);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // A pop that is already showing stays where it is; only its callback was replaced above.
        if (!filterPop.isShowing()) {
            filterPop.showAsDropDown(this);
        }
    }

    /**
     * 筛选条样式，目前包含：
     * 等分、等间距、横滑、折行布局
     */
    public @interface LayoutType {
        /**
         * These are the integers compared against layoutType in init and onBindViewHolder.
         */
        int DIVIDE_BY_FILTER = 0;
        int DIVIDE_BY_SPACE = 1;
        int HORIZON_SCROLL = 2;
        int LINE_WRAP = 3;
    }


    /**
     * Holds no state of its own; everything is written into the THDesignFilterItemView on each
     * bind.
     */
    static class FilterViewHolder extends RecyclerView.ViewHolder {

        public FilterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 适配器
     */
    class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {
        /**
         * The adapter's own copy of the rows, replaced by setFilterItemList. The entries are the
         * caller's entity objects.
         */
        private final List<FilterItemEntity> items;
        private Context context;
        /**
         * The bar's layoutType, used in onBindViewHolder to pick layout params and margins.
         */
        private final int layoutType;
        private float textSize;
        private float iconSize;

        public FilterAdapter(Context context, int layoutType) {
            this.context = context;
            this.layoutType = layoutType;
            this.items = new ArrayList<>();
        }

        /**
         * Zero means unset and is ignored. Any other value is stored and every row is rebound.
         */
        public void setTextSize(float textSize) {
            if (textSize != 0) {
                this.textSize = textSize;
                notifyDataSetChanged();
            }
        }

        /**
         * Same rule as setTextSize: zero is ignored, and any other value rebinds every row.
         */
        public void setIconSize(float iconSize) {
            if (iconSize != 0) {
                this.iconSize = iconSize;
                notifyDataSetChanged();
            }
        }

        public void setFilterItemList(List<FilterItemEntity> filterItemList) {
            // Cleared first, so null or an empty list leaves the bar with no items.
            // notifyDataSetChanged runs in every case.
            this.items.clear();
            if (filterItemList != null && !filterItemList.isEmpty()) {
                this.items.addAll(filterItemList);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row has the same view type, so one THDesignFilterItemView is built per holder
            // and recycled across rows.
            THDesignFilterItemView filterItemView = new THDesignFilterItemView(parent.getContext());
            return new FilterViewHolder(filterItemView);
        }

        @Override
        public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
            FilterItemEntity filterItem = getFilterItem(position);
            // getFilterItem returns null for an out-of-range position, and the row is left as it
            // is.
            if (filterItem == null) {
                return;
            }
            if (holder.itemView instanceof THDesignFilterItemView) {
                THDesignFilterItemView itemView = (THDesignFilterItemView) holder.itemView;

                //  初始化布局参数
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                // A view without params gets ones matching the layout manager:
                // RecyclerView.LayoutParams for the scroll mode, FlexboxLayoutManager.LayoutParams
                // otherwise. A view that already has params reuses and rewrites them.
                if (layoutParams == null) {

                    if (layoutType == THDesignFilterLayout.LayoutType.HORIZON_SCROLL){
                        layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }else {
                        layoutParams = new FlexboxLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                }

                //  设置布局参数
                    if (layoutType == THDesignFilterLayout.LayoutType.DIVIDE_BY_FILTER) {
                        // Equal-share mode uses no margins and sets the flex basis to 1/itemCount.
                        // For example, 4 items give each a basis of 0.25 of the row width.
                        layoutParams.bottomMargin = 0;
                        layoutParams.rightMargin = 0;
                        layoutParams.topMargin = 0;
                        layoutParams.leftMargin = 0;
                        if (layoutParams instanceof FlexboxLayoutManager.LayoutParams) {
                            ((FlexboxLayoutManager.LayoutParams) layoutParams).setFlexBasisPercent(1F / getItemCount());
                        }
                } else {
                    // 其他类型时根据子项宽度设置宽度
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                    // Equal-spacing mode needs no margins, because SPACE_BETWEEN and the bar
                    // padding make the gaps.
                    if (layoutType == THDesignFilterLayout.LayoutType.DIVIDE_BY_SPACE) {
                        layoutParams.bottomMargin = 0;
                        layoutParams.rightMargin = 0;
                        layoutParams.topMargin = 0;
                        layoutParams.leftMargin = 0;

                    } else if (layoutType == THDesignFilterLayout.LayoutType.HORIZON_SCROLL) {
                        // 4 dp on each side gives 8 dp between neighbours, and the first item's
                        // left and last item's right margins become 12 dp. With a single item only
                        // the left margin becomes 12 dp, because position 0 takes the first
                        // branch.
                        layoutParams.bottomMargin = 0;
                        layoutParams.topMargin = 0;
                        layoutParams.leftMargin = ScreenUtils.dip2px(itemView.getContext(), 4);
                        layoutParams.rightMargin = ScreenUtils.dip2px(itemView.getContext(), 4);

                        if (position == 0) {
                            layoutParams.leftMargin = ScreenUtils.dip2px(itemView.getContext(), 12);
                        } else if (position == getItemCount() - 1) {
                            layoutParams.rightMargin = ScreenUtils.dip2px(itemView.getContext(), 12);
                        }
                    } else if (layoutType == THDesignFilterLayout.LayoutType.LINE_WRAP) {
                        // 4 dp all round gives 8 dp between chips and between lines. Together with
                        // the bar's 8 dp padding, the outer chips sit 12 dp from each side edge.
                        int space = ScreenUtils.dip2px(itemView.getContext(), 4);
                        layoutParams.bottomMargin = space;
                        layoutParams.rightMargin = space;
                        layoutParams.topMargin = space;
                        layoutParams.leftMargin = space;
                    }
                }
                // Set on every bind, so margins left over from a row at another position are
                // overwritten.
                itemView.setLayoutParams(layoutParams);

                //  设置操作类型
                // The row's state goes in first, as setActionType builds the default style for the
                // view's current state, which a recycled view holds from another row.
                itemView.setActionState(filterItem.actionState);
                itemView.setActionType(filterItem.actionType);
                //  设置图标大小
                itemView.setIconSizePx(iconSize);
                //  设置文字大小
                itemView.setTextSizePx(textSize);
                //  设置筛选器文字
                itemView.setText(filterItem.showText);
                //  是否设置了筛选项
                itemView.setHasSelected(!TextUtils.isEmpty(filterItem.selected));
                //  设置默认是否展示Padding
                itemView.setWithPadding(layoutType == THDesignFilterLayout.LayoutType.DIVIDE_BY_FILTER);
                //  设置点击模式是否是默认升序
                itemView.setClickSortAscDefault(filterItem.clickSortAscDefault);

                //  复杂样式类型
                List<THDesignFilterItemView.FilterItemStyle> itemStyleList = filterItem.itemStyleList;
                //  复杂样式操作
                if (itemStyleList != null && !itemStyleList.isEmpty()) {
                    // Each style in the entity's list is passed to the view, in list order, on
                    // every bind.
                    for (THDesignFilterItemView.FilterItemStyle filterItemStyle : itemStyleList) {
                        itemView.addItemStyle(filterItemStyle);
                    }
                }

                //  样式回调
                itemView.setActionState(filterItem.actionState);
                // Replaced on every bind, so the callback always writes to the entity currently
                // shown in this row.
                itemView.setCallback(new THDesignFilterItemView.OnClickActionCallback() {
                    @Override
                    public void onChangeActionState(int actionType, int actionState) {
                        // States 3 and 4 store the 已选 label with the ascending or descending
                        // suffix. State 2 sets both the selected and shown text to 已选. Any other
                        // state clears the selection and resets the title to 标题.
                        filterItem.setActionState(actionState);
                        if (actionState == 3 || actionState == 4) {
                            filterItem.setSelected("已选" + (actionState == 3 ? "升序" : "降序"));
                        } else if (actionState == 2) {
                            filterItem.setSelected("已选");
                            filterItem.setShowText("已选");
                        } else {
                            filterItem.setSelected("");
                            filterItem.setShowText("标题");
                        }
                        // The entity is updated before the pop check because
                        // showOrDismissFilterPop reads the new state from the adapter's list.
                        FilterAdapter.this.notifyDataSetChanged();
                        showOrDismissFilterPop(context);
                    }

                    @Override
                    public void onDelete() {
                        //  移除item
                        removeItem(position);
                    }
                });
            }
        }

        /**
         * An index outside the list is ignored; a valid one is removed and every row is rebound.
         */
        private void removeItem(int position) {
            if (position >= 0 && position < items.size()) {
                items.remove(position);
                notifyDataSetChanged();
            }
        }

        /**
         * Returns null instead of throwing for an index outside the list.
         */
        public FilterItemEntity getFilterItem(int position) {
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * 筛选项实体类
     */
    public static class FilterItemEntity implements Serializable {
        /**
         * Fields are package-private and read directly by the adapter. Each setter returns this,
         * so an entity can be built in one chained expression.
         */
        List<THDesignFilterItemView.FilterItemStyle> itemStyleList;
        //  主动行为
        int actionType;
        //  初始显示文字
        String showText;
        //  已选文字
        String selected;
        //  行为状态
        int actionState;
        //默认升序
        boolean clickSortAscDefault = true;

        /**
         * 设置styleList,传入负责样式集合
         *
         * @param itemStyleList 样式集合
         * @return this
         */
        public FilterItemEntity setItemStyleList(List<THDesignFilterItemView.FilterItemStyle> itemStyleList) {
            // Stores the caller's list itself, so later appends go into that same list.
            this.itemStyleList = itemStyleList;
            return this;
        }

        /**
         * 增加样式，传入独立样式
         *
         * @param filterItemStyle 样式
         * @return this
         */
        public FilterItemEntity appendItemStyleList(THDesignFilterItemView.FilterItemStyle filterItemStyle) {
            // Creates the list on the first append when none was set.
            if (itemStyleList == null) {
                itemStyleList = new ArrayList<>();
            }
            itemStyleList.add(filterItemStyle);
            return this;
        }

        /**
         * 设置当前筛选项的主动行为
         *
         * @param actionType 行为类型
         * @return this
         */
        public FilterItemEntity setActionType(int actionType) {
            this.actionType = actionType;
            return this;
        }

        /**
         * 设置点击模式下是否是升序
         * @param clickSortAscDefault true 升序
         * @return this
         */
        public FilterItemEntity setClickSortAscDefault(boolean clickSortAscDefault) {
            this.clickSortAscDefault = clickSortAscDefault;
            return this;
        }

        /**
         * 设置筛选项默认种类状态
         *
         * @param actionState 样式状态
         * @return this
         */
        public FilterItemEntity setActionState(int actionState) {
            // Read by onBindViewHolder as the row's state and rewritten by the click callback when
            // the item view reports a change.
            this.actionState = actionState;
            return this;
        }


        /**
         * 设置筛选项标题
         *
         * @param showText 标题文字
         * @return this
         */
        public FilterItemEntity setShowText(String showText) {
            this.showText = showText;
            return this;
        }

        /**
         * 设置选中
         *
         * @param selected 选中文字
         * @return this
         */
        public FilterItemEntity setSelected(String selected) {
            this.selected = selected;
            return this;
        }
    }
}
