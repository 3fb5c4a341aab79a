/*
 * Shows a list of tag models as one horizontally scrolling row of text chips. Each chip is styled
 * by its model's chosen flag and by a size type. Data given to setList is drawn by
 * notifyDataSetChanged, which clears the inner horizontal LinearLayout and builds one TextView per
 * model through addTagView; onMeasure starts that build while the row is still empty. A click goes
 * to handleItemClick, which updates the chosen flags under single- or multiple-select rules, tells
 * the listener and rebuilds every chip. When its flag is set, scrollToSelectTag scrolls the first
 * chosen chip into view, but it can only do so once the chips exist.
 */
package com.dortemex.android.lib.uikit.tabselect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.util.DensityUtils;
import com.dortemex.android.lib.uikit.util.DrawableUtils;
import com.dortemex.android.lib.uikit.util.ObjectUtils;
import com.dortemex.android.lib.uikit.color.THThemeColorManager;
import com.dortemex.android.lib.uikit.tabselect.enumtype.THTagBarSizeType;
import com.dortemex.android.lib.uikit.tabselect.model.THTagBarModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal scrollable tag list.
 * This component scrolls horizontally and does not wrap.
 */
public class THTagHorizontalScrollView extends HorizontalScrollView {

    /**
     * combine by HORIZONTAL
     */
    private LinearLayout container;

    /**
     * Set at construction. While it is null, addTagView adds
     * nothing.
     */
    private Context context;

    /**
     * size type, "hold" by enum class.
     */
    private THTagBarSizeType sizeType;

    /**
     * in "instance mode", mark the text color if selected.
     */
    private int itemTextColor;

    /**
     * in "instance mode", mark the fill color if selected.
     */
    private int itemFillColor;

    /**
     * in "instance mode", mark the border color if selected.
     */
    private int itemBorderColor;

    /**
     * The list reference itself is kept, so clicks and setSelect write chosen flags straight into
     * the caller's model objects.
     */
    private List<THTagBarModel> tagModels;

    /**
     * number of sub tags.
     */
    private int tagCount;

    /**
     * Called on every click after the chosen flags are updated and before the chips are rebuilt.
     */
    private THTagBar.OnTagItemClickListener selectListener;

    /**
     * indicate if enable multiple-select.
     */
    private boolean multipleSelect;

    /**
     * in "multiple select" mode, mark the selected tags.
     */
    private List<Integer> selectList = new ArrayList<>();

    /**
     * log for debug.
     */
    private final String logTag = getClass().getName();

    /**
     * in single select mode, mark the selected index.
     */
    private int selectedIndex = -1;

    /**
     * indicate if a chosen tag can be deselected by clicking it again.
     */
    private boolean deselectable = false;

    /**
     * indicate if need scroll to the selected position.
     */
    boolean needScrollToSelect = false;

    /**
     * Index of the first chosen tag found by scrollToSelectTag; it is reset to -1 after each
     * attempt that finds a target.
     */
    int scrollTargetIndex = -1;

    /**
     * The chip at scrollTargetIndex from the latest scroll attempt; it may be null.
     */
    TextView selectedView = null;

    /**
     * indicate the horizontal padding of the tag items, also used as scroll offset.
     */
    private int horizontalPadding;

    public THTagHorizontalScrollView(Context context) {
        this(context, null);
    }


    public THTagHorizontalScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the container and default colors exist before any
     * setter or data call.
     */
    public THTagHorizontalScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Theme colors are applied first as defaults, then any XML attributes overwrite them with the
     * same theme values as fallbacks; with no attributes the size type comes from 0.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // Stretches the container to the viewport width when the chips are narrower than the view.
        setFillViewport(true);
        setWillNotDraw(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.setLayoutParams(layoutParams);
        // HorizontalScrollView takes a single direct child, so every chip goes into this container
        // and not into the view itself.
        this.addView(container);

        // 10dp top and bottom, e.g. 30px at density 3; setCollapsable(false) restores this same
        // value.
        int verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(0, verticalPadding, 0, verticalPadding);
        this.context = context;
        int type = 0;
        int themeColor = THThemeColorManager.getInstance().themeColor;
        int themeColor50 = THThemeColorManager.getInstance().getThemeColor50(THThemeColorManager.getInstance().themeType);
        setItemStyle(themeColor, themeColor50, themeColor);
        if (context != null && attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.THTagHorizontalScrollView);
            if (array != null) {
                type = array.getInt(R.styleable.THTagHorizontalScrollView_tagHorizontalItemSizeType, 0);
                itemTextColor = array.getColor(R.styleable.THTagHorizontalScrollView_tagHorizontalItemTextColor, themeColor);
                itemFillColor = array.getColor(R.styleable.THTagHorizontalScrollView_tagHorizontalItemFillColor, themeColor50);
                itemBorderColor = array.getColor(R.styleable.THTagHorizontalScrollView_tagHorizontalItemBorderColor, themeColor);
                array.recycle();
            }
        }
        sizeType = THTagBarSizeType.getType(type);
    }

    /**
     * notifyDataSetChanged calls this for indices 0 to tagCount-1 right after clearing, which
     * keeps child position i equal to model index i; scrollToSelectTag depends on that match.
     */
    private void addTagView(int index) {
        if (context == null || tagModels == null) {
            return;
        }
        TextView tagText = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tagText.setLayoutParams(params);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagText.getLayoutParams();
        // The first chip gets a 16dp start margin and the others 0; the last gets a 12dp end
        // margin and the others 8dp, so tagCount must be current before building.
        layoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, index == 0 ? 16 : 0, getResources().getDisplayMetrics()));
        layoutParams.setMarginEnd((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, index == tagCount - 1 ? 12 : 8, getResources().getDisplayMetrics()));

        // The lambda captures index, so a click reports the position the chip had when it was
        // built.
        tagText.setOnClickListener(v -> handleItemClick(index, v));

        // This is a field, overwritten for each chip; since all chips share one sizeType, it ends
        // up holding their common padding, which scrollToSelectTag uses as its left offset.
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // by default.
        int verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());

        int textSize = 14;
        // HEIGHT_24 gives 8dp by 3dp padding and text size 13; HEIGHT_28 gives 8 by 4; HEIGHT_36
        // gives 15 by 8; any other type keeps 16 by 14 and size 14, in sp.
        switch (sizeType) {
            case HEIGHT_24:
                horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
                textSize = 13;
                break;
            case HEIGHT_28:
                horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
                break;
            case HEIGHT_36:
                horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
                verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                break;
            default:
                break;
        }
        tagText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        tagText.setTextSize(textSize);

        boolean isChosen = tagModels.get(index).isChosen();

        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        // At least 1px, so the border is drawn at any density. Density 3 gives 1px.
        int lineWidth = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5F, context.getResources().getDisplayMetrics()));
        int color = context.getResources().getColor(R.color.gray50);
        // Unchosen chips use gray50 for both fill and border; chosen chips use the item fill and
        // border colors.
        GradientDrawable gd = DrawableUtils.getDrawable(radius, isChosen ? itemFillColor : color, lineWidth, isChosen ? itemBorderColor : color);

        tagText.setTextColor(isChosen ? itemTextColor : context.getResources().getColor(R.color.gray600));
        tagText.setTypeface(Typeface.defaultFromStyle(isChosen ? Typeface.BOLD : Typeface.NORMAL));
        tagText.setBackground(gd);
        tagText.setText(tagModels.get(index).getItemName());
        container.addView(tagText);
    }

    /**
     * Handle click event of a sub-tag
     *
     * @param index children index
     * @param v     the clicked view
     */
    private void handleItemClick(int index, View v) {
        // Single select: clicking the chip at selectedIndex only toggles its flag, and only when
        // deselectable, while selectedIndex stays put. Clicking another chip chooses it and clears
        // all others, e.g. four chips with 1 chosen, click 3, and only 3 stays chosen.
        if (!multipleSelect) {
            // 单选
            if (selectedIndex == index) {
                if (deselectable) {
                    tagModels.get(index).setChosen(!tagModels.get(index).isChosen());
                }
            } else {
                selectedIndex = index;
                tagModels.get(selectedIndex).setChosen(true);
                for (int i=0;i<tagCount;i++) {
                    if(i!=index){
                        tagModels.get(i).setChosen(false);
                    }
                }
            }
        } else {
            // Multiple select: a tag counts as selected when it is in selectList or its model is
            // already chosen, so models chosen through setList or setSelect(int) are covered too.
            // If it is not deselectable, such a click changes nothing but still notifies and
            // rebuilds.
            if (selectList.contains(index) || tagModels.get(index).isChosen()) {
                // 取消选择
                if (deselectable) {
                    selectList.remove(Integer.valueOf(index));
                    tagModels.get(index).setChosen(!tagModels.get(index).isChosen());
                }
            } else {
                // 选择
                selectList.add(index);
                tagModels.get(index).setChosen(true);
            }
        }
        // The listener hears every click, including ones that changed no flag.
        if (selectListener != null) {
            selectListener.onItemClick(index, v, tagModels.get(index));
        }
        // Chips read their styling only when built, so a rebuild is what makes the new flags
        // visible.
        notifyDataSetChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // setList creates no views, so the first measure with an empty container builds the chips
        // from the current data.
        if (ObjectUtils.checkNotNull(container)) {
            if (container.getChildCount() == 0) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * A null list is ignored and the previous one is kept; nothing is rebuilt until
     * notifyDataSetChanged runs or onMeasure finds the row empty.
     */
    public void setList(List<THTagBarModel> list) {
        if (list != null) {
            tagModels = list;
            tagCount = tagModels.size();
        }
    }

    /**
     * A null type is ignored; like the color setters below, the change only shows on the next
     * rebuild.
     */
    public void setSizeType(THTagBarSizeType type) {
        if (type != null) {
            sizeType = type;
        }
    }

    public void setTextColor(int color) {
        itemTextColor = color;
    }

    public void setFillColor(int color) {
        itemFillColor = color;
    }

    public void setBorderColor(int color) {
        itemBorderColor = color;
    }

    public void setItemStyle(int textColor, int fillColor, int borderColor) {
        itemTextColor = textColor;
        itemFillColor = fillColor;
        itemBorderColor = borderColor;
    }


    public void setItemStyle(THTagBarSizeType type, int textColor, int fillColor, int borderColor) {
        if (type != null) {
            sizeType = type;
        }
        itemTextColor = textColor;
        itemFillColor = fillColor;
        itemBorderColor = borderColor;
    }

    /**
     * Sets only this model's flag: other flags, selectedIndex and selectList stay unchanged, an
     * out-of-range index is ignored, and nothing is rebuilt.
     */
    public void setSelect(int index) {
        if (tagModels != null && index > -1 && index < tagModels.size()) {
            tagModels.get(index).setChosen(true);
        }
    }

    /**
     * indexList must not be null. In single-select mode it stops after the first valid index, e.g.
     * [-1, 2, 4] chooses only 2; every valid index it reaches is also added to selectList.
     */
    public void setSelect(List<Integer> indexList) {
        if (tagModels == null) {
            return;
        }
        for (int index : indexList) {
            if (index > -1 && index < tagModels.size()) {
                selectList.add(index);
                tagModels.get(index).setChosen(true);
                if (!multipleSelect) {
                    break;
                }
            }
        }
    }

    public void setSelectListener(THTagBar.OnTagItemClickListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setMultipleSelect(boolean multipleSelect) {
        this.multipleSelect = multipleSelect;
    }

    /**
     * With true it drops all padding, sets this view's existing layout params to a 48dp height and
     * centers the chips, so the view must already have layout params. With false it only restores
     * the 10dp padding.
     */
    public void setCollapsable(boolean collapse) {
        if (!collapse) {
            int verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            setPadding(0, verticalPadding, 0, verticalPadding);
            return;
        }
        setPadding(0, 0, 0, 0);
        ViewGroup.LayoutParams containerParams = getLayoutParams();
        containerParams.height = DensityUtils.dp2px(48.0F);
        container.setGravity(Gravity.CENTER);
    }

    /**
     * Rebuild the tag views from the data source.
     */
    public void notifyDataSetChanged() {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        if (tagModels == null) {
            return;
        }
        // tagCount is read again here so the margins and click ranges match the list as it is now.
        tagCount = tagModels.size();
        for (int i = 0; i < tagCount; i++) {
            addTagView(i);
        }
    }

    /**
     * set if it is necessary to scroll for the selected position.
     */
    public void setNeedScrollToSelectPosition(boolean status) {
        this.needScrollToSelect = status;
    }

    public void setDeselect(boolean deselectable) {
        this.deselectable = deselectable;
    }

    /**
     * Has an effect only after setNeedScrollToSelectPosition(true) and after the chips are built
     * and laid out.
     */
    public void scrollToSelectTag() {
        // 1. check if it is necessary to scroll.
        if (!needScrollToSelect) {
            return;
        }
        // 2. try to scroll if status is true
        // 2.1 find the index of the first chosen tag.
        for (int i = 0; i < tagCount; i++) {
            if (tagModels.get(i).isChosen()) {
                scrollTargetIndex = i;
                break;
            }
        }
        // When no tag is chosen, the flag stays set and a later call tries again.
        if (scrollTargetIndex != -1) {
            selectedView = (TextView) container.getChildAt(scrollTargetIndex);
            if (selectedView == null) {
                // The tags are built on the first measure. Until then the flag stays set, so a
                // call after layout scrolls.
                scrollTargetIndex = -1;
                return;
            }
            Rect displayRect = new Rect();
            this.getHitRect(displayRect);
            // getLocalVisibleRect replaces displayRect with the chip's visible part in the chip's
            // own coordinates; the view scrolls when the chip is fully hidden or clipped.
            if (!selectedView.getLocalVisibleRect(displayRect) || displayRect.width() < selectedView.getWidth()) {
                // E.g. a chip at left 300px with 8dp padding at density 3 (24px) scrolls to 276,
                // leaving that padding before the chip.
                int finalX = selectedView.getLeft() - horizontalPadding;
                Log.d(logTag, "scroll to select tag offset: " + finalX);
                smoothScrollTo(finalX, 0);
            }
            // The flag is cleared after one attempt, even when no scroll was needed, so later
            // calls do nothing until it is set again.
            needScrollToSelect = false;
            scrollTargetIndex = -1;
        }
    }
}
