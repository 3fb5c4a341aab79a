/*
 * Tag bar that shows string tags in a horizontally scrolling row and, when collapsable, offers a
 * drop-down button that opens a TopPopupWindow listing the same tags. Selection lives in the
 * THTagBarModel chosen flags of tagModels, plus selectedList for chosen indices and
 * selectedPosition for the single-select choice. Opening the popup snapshots the chosen indices
 * into collapseSelectedList. In multi-select, closing the popup rolls the flags and selectedList
 * back to that snapshot unless dismissDropDownPopup(true) commits them. setList must be called
 * before the popup opens or clearSelect runs, and setCollapsable(true) must come before
 * setMultipleSelect, which is otherwise ignored.
 */
package com.dortemex.android.lib.uikit.tabselect;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.color.THThemeColorManager;
import com.dortemex.android.lib.uikit.popup.TopPopupWindow;
import com.dortemex.android.lib.uikit.tabselect.enumtype.THTagBarSizeType;
import com.dortemex.android.lib.uikit.tabselect.model.THTagBarModel;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签栏
 */
public class THTagBar extends LinearLayout {
    private final String logTag = getClass().getName();
    /**
     * 横向标签列表
     */
    private THTagHorizontalScrollView horizontalList;
    /**
     * 是否使用收缩功能
     */
    private boolean collapsable;
    /**
     * 标签数据
     */
    private List<THTagBarModel> tagModels;
    /**
     * 选中列表位置
     */
    private List<Integer> selectedList;
    /**
     * 收缩状态下选中列表位置
     */
    private List<Integer> collapseSelectedList;
    /**
     * 展开的 TopPopupWindow 实例
     */
    private TopPopupWindow dropDownPopup;
    /**
     * The title shows only while the popup is open, when the horizontal row is hidden.
     */
    private THTextView titleView, dropDownButton;
    private RecyclerView extendList;
    private THButton leftButton, rightButton;
    /**
     * 收缩时展示的阴影部分
     */
    private ImageView shadowView;
    /**
     * 下拉弹窗是否展开
     */
    private boolean collapseState = false;
    /**
     * 是否支持多选
     */
    private boolean multipleSelect;
    /**
     * 是否支持反选
     */
    private boolean deselectEnabled;
    /**
     * 展开时底部左右两个按钮的文字内容
     */
    private String leftButtonText = "";
    private String rightButtonText = "";
    /**
     * Attached to the popup buttons when the popup is built; with a null listener that button gets
     * no click handler.
     */
    private View.OnClickListener leftClickListener, rightClickListener;
    /**
     * 标签尺寸
     */
    private THTagBarSizeType sizeType;
    /**
     * tag 文字颜色
     * tag 填充颜色
     * tag 边框颜色
     */
    private int textColor, fillColor, borderColor;
    /**
     * 单选的 tag 当前选中位置默认值
     */
    private int selectedPosition = -1;
    private OnTagItemClickListener onTagItemClickListener;
    /**
     * Recreated each time the popup opens, so it stays null until the first opening.
     */
    private com.dortemex.android.lib.uikit.tabselect.adapter.TagBarAdapter tagAdapter;
    /**
     * True only during a dismissal started by dismissDropDownPopup(true); onDismiss reads it to
     * skip the multi-select rollback and then resets it.
     */
    private boolean dismissFlag = false;

    public THTagBar(Context context) {
        this(context, null);
    }

    public THTagBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THTagBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);

        setBackgroundColor(getResources().getColor(R.color.white100));
        selectedList = new ArrayList<>();

        // Inflates into this view, so the findViewById calls below search the inflated children.
        LayoutInflater.from(context)
                .inflate(R.layout.uikit_tuhu_layout_tag_bar, THTagBar.this, true);

        titleView = findViewById(R.id.tv_luttb_title);
        horizontalList = findViewById(R.id.thsv_luttb_horizontal_list);
        shadowView = findViewById(R.id.iv_luttb_shadow);
        dropDownButton = findViewById(R.id.tv_luttb_btn_drop_down);
        dropDownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button toggles: collapseState true means the popup is open and this tap
                // closes it.
                if (collapseState) {
                    collapseState = false;
                    if (dropDownPopup != null && dropDownPopup.isShowing()) {
                        // Restores the chosen flags from the snapshot taken when the popup opened;
                        // onDismiss does the same and also restores selectedList.
                        if (multipleSelect) {
                            for (int i = 0; i < tagModels.size(); i++) {
                                tagModels.get(i).setChosen(collapseSelectedList.contains(i));
                            }
                        }
                        dismissDropDownPopup(false);
                    }
                } else {
                    // Opening path; tagModels must already be set by setList.
                    collapseState = true;
                    showDropDownPopup(view);
                    THTagBar.this.dropDownButton.setText(getResources().getString(R.string.uikit_icon_xianxing_shouqi));
                    titleView.setVisibility(VISIBLE);
                    horizontalList.setVisibility(GONE);
                    // Snapshot of chosen indices in ascending order, e.g. tags 0 and 2 chosen give
                    // [0, 2] in both lists.
                    collapseSelectedList = new ArrayList<>();
                    selectedList = new ArrayList<>();
                    for (int i = 0; i < tagModels.size(); i++) {
                        if (tagModels.get(i).isChosen()) {
                            collapseSelectedList.add(i);
                            selectedList.add(i);
                        }
                    }
                }
                Log.d(logTag, "mTvBtnDropDown.onClick.mCollapseState: " + collapseState);
                Log.d(logTag, "mTvBtnDropDown.onClick.selectList" + selectedList.toString());
            }
        });
        // Runs on every global layout of the horizontal row, not just once.
        horizontalList.getViewTreeObserver().addOnGlobalLayoutListener(()-> scrollToSelectedTag());

        // 默认无收缩功能
        boolean collapsable = false;
        // Without attrs nothing is read. sizeType then stays null and the three colors keep the
        // theme defaults when handed to horizontalList.
        int themeColor = THThemeColorManager.getInstance().themeColor;
        int fillColor = THThemeColorManager.getInstance().getThemeColor50(THThemeColorManager.getInstance().themeType);
        textColor = themeColor;
        this.fillColor = fillColor;
        borderColor = themeColor;
        if (context != null && attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.THTagBar);
            int sizeTypeId = 0;
            if (array != null) {
                //尺寸类型
                sizeTypeId = array.getInt(R.styleable.THTagBar_uikitTagItemSizeType, 1);
                // 文字颜色
                textColor = array.getColor(R.styleable.THTagBar_uikitTagItemTextColor, themeColor);
                // 填充颜色
                this.fillColor = array.getColor(R.styleable.THTagBar_uikitTagItemFillColor, fillColor);
                // 边框颜色
                borderColor = array.getColor(R.styleable.THTagBar_uikitTagItemBorderColor, themeColor);
                // 是否使用收缩功能
                collapsable = array.getBoolean(R.styleable.THTagBar_uikitTagItemCollapsable, false);
                // 是否设置多选
                multipleSelect = array.getBoolean(R.styleable.THTagBar_uikitTagItemMultipleSelect, false);
                // 弹出框底部自定义按钮
                leftButtonText = array.getString(R.styleable.THTagBar_uikitTagItemLeftBtnText);
                // TypedArray.getString returns null when the attribute is absent, replacing the
                // field defaults.
                rightButtonText = array.getString(R.styleable.THTagBar_uikitTagItemRightBtnText);
                // 是否设置反选效果 如果设置多选默认可以反选，否则为false
                deselectEnabled = array.getBoolean(R.styleable.THTagBar_uikitTagItemDeselect, multipleSelect);
                array.recycle();
            }

            sizeType = THTagBarSizeType.getType(sizeTypeId);
        }

        horizontalList.setItemStyle(sizeType, textColor, fillColor, borderColor);
        // setMultipleSelect forwards to horizontalList only when collapsable is already set, so
        // setCollapsable runs first. The multipleSelect field was already assigned from the
        // attribute above.
        setCollapsable(collapsable);
        setMultipleSelect(multipleSelect);
        setDeselect(deselectEnabled);
    }

    private void scrollToSelectedTag(){
        horizontalList.scrollToSelectTag();
    }

    private void showDropDownPopup(View view) {
        // An open popup is dismissed first, which runs its own onDismiss before it is replaced.
        if (dropDownPopup != null && dropDownPopup.isShowing()) {
            dropDownPopup.dismiss();
        }
        // A new popup, layout, buttons and adapter are built on every opening, so colours,
        // sizeType, button texts and listeners set since the last opening take effect here.
        dropDownPopup = new TopPopupWindow(MarginLayoutParams.MATCH_PARENT,
                MarginLayoutParams.WRAP_CONTENT);

        LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.uikit_tuhu_layout_tag_bar_collapse, null);

        leftButton = popupLayout.findViewById(R.id.btn_luttb_capsule_left);
        rightButton = popupLayout.findViewById(R.id.btn_luttb_capsule_right);

        extendList = popupLayout.findViewById(R.id.rv_luttb_extend_list);
        // Bottom padding is 8dp in multi-select, where the button row is shown, and 4dp otherwise.
        extendList.setPadding(DensityUtils.dp2px(16), 0, DensityUtils.dp2px(16), DensityUtils.dp2px(multipleSelect ? 8 : 4));
        leftButton.setText(leftButtonText);
        rightButton.setText(rightButtonText);

        if (leftClickListener != null) {
            leftButton.setOnClickListener(leftClickListener);
        }
        if (rightClickListener != null) {
            rightButton.setOnClickListener(rightClickListener);
        }

        popupLayout.findViewById(R.id.ll_luttb_btn).setVisibility(multipleSelect ? VISIBLE : GONE);

        tagAdapter = new com.dortemex.android.lib.uikit.tabselect.adapter.TagBarAdapter(tagModels, textColor, fillColor, borderColor, sizeType);
        tagAdapter.setOnItemClickListener(new OnTagItemClickListener() {
            @Override
            public void onItemClick(final int position, View view, THTagBarModel item) {
                // Single-select: tapping the current choice clears it only when deselection is on,
                // and tapping another tag makes it the only chosen one. The popup closes in both
                // cases, even when nothing changed.
                if (!multipleSelect) {
                    // 非多选，点击其他item会收回弹窗并将其他选择变为false，当前选择变为true，
                    if (selectedPosition == position) {
                        if (deselectEnabled) {
                            tagModels.get(position).setChosen(false);
                            selectedList.clear();
                            selectedPosition = -1;
                        }
                    } else {
                        // With tag 1 chosen, tapping tag 3 leaves selectedPosition 3, selectedList
                        // [3], and only tag 3 chosen.
                        selectedPosition = position;
                        tagModels.get(selectedPosition).setChosen(true);
                        selectedList.clear();
                        selectedList.add(selectedPosition);

                        for (int i = 0; i < tagModels.size(); i++) {
                            if (i != position) {
                                tagModels.get(i).setChosen(false);
                            }
                        }
                    }
                    // With false, onDismiss's rollback applies only in multi-select, so this
                    // single-select change stays.
                    dismissDropDownPopup(false);
                } else {
                    // 多选情况下，展开列表无论如何都不会收起，只更新选择状态
                    if (selectedList.contains(position)) {
                        // 反选时remove，并更新为false
                        if (deselectEnabled) {
                            // Reached only with deselection on. The Integer cast selects
                            // remove(Object), removing the value rather than the entry at that
                            // index; the chosen flag is then flipped.
                            selectedList.remove((Integer) position);
                            tagModels.get(position).setChosen(!tagModels.get(position).isChosen());
                        }
                    } else {
                        // 正向选择，add，并更新为true
                        selectedList.add(position);
                        // After snapshot [0, 2], tapping 1 makes selectedList [0, 2, 1], in tap
                        // order rather than index order.
                        tagModels.get(position).setChosen(true);
                    }
                }
                // The outside listener hears every popup tap, including taps that changed nothing.
                if (onTagItemClickListener != null) {
                    onTagItemClickListener.onItemClick(position, view, tagModels.get(position));
                }

                // Redraws the popup list so the new flags show; the horizontal row is refreshed on
                // dismiss.
                tagAdapter.notifyDataSetChanged();
            }
        });

        extendList.setAdapter(tagAdapter);

        THFlowLayoutManager layoutManager = new THFlowLayoutManager();
        extendList.setLayoutManager(layoutManager);

        // Fires for every dismissal, including taps outside the popup. In multi-select, unless
        // dismissed with manual true, the chosen flags and selectedList return to the snapshot taken on opening.
        // dismissFlag is then reset, so the next dismissal rolls back by default.
        dropDownPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                collapseState = false;
                if (multipleSelect && !dismissFlag) {
                    for (int i = 0; i < tagModels.size(); i++) {
                        tagModels.get(i).setChosen(collapseSelectedList.contains(i));
                    }
                    selectedList = new ArrayList<>(collapseSelectedList);
                }
                THTagBar.this.dropDownButton.setText(getResources().getString(R.string.uikit_icon_xianxing_zhankai));
                titleView.setVisibility(GONE);
                horizontalList.setVisibility(VISIBLE);
                horizontalList.notifyDataSetChanged();
                horizontalList.setNeedScrollToSelectPosition(true);
                dismissFlag = false;
                Log.d(logTag, "mTopPopup.onDismiss.mCollapseState: " + collapseState);
                Log.d(logTag, "mTopPopup.onDismiss.selectList" + selectedList.toString());
            }
        });
        dropDownPopup.show(view, popupLayout);
    }

    /**
     * 刷新列表
     */
    public void notifyDataSetChanged() {
        // tagAdapter is null until the popup first opens, so only the row is refreshed before
        // then.
        if(horizontalList != null) {
            horizontalList.notifyDataSetChanged();
        }
        if (tagAdapter != null){
            tagAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 数据源设置
     */
    public void setList(List<String> list) {
        if (horizontalList != null && list != null) {
            // Every string gets a new model and the old models are dropped; selectedList and
            // selectedPosition are not touched here.
            List<THTagBarModel> models = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                models.add(new THTagBarModel(list.get(i)));
            }

            tagModels = models;

            // The same tagModels reference is later handed to the popup adapter.
            horizontalList.setList(tagModels);
        }
    }

    /**
     * 尺寸
     */
    public void setSizeType(THTagBarSizeType sizeType) {
        if (horizontalList != null) {
            // Like the other style setters below, this stores the value for the next popup build
            // and forwards it to the row; an open popup keeps its old style.
            this.sizeType = sizeType;
            horizontalList.setSizeType(this.sizeType);
        }
    }

    /**
     * 文字颜色
     */
    public void setTextColor(int textColor) {
        if (horizontalList != null) {
            this.textColor = textColor;
            horizontalList.setTextColor(textColor);
        }
    }

    /**
     * 标签背景填充颜色
     */
    public void setFillColor(int fillColor) {
        if (horizontalList != null) {
            this.fillColor = fillColor;
            horizontalList.setFillColor(this.fillColor);
        }
    }

    /**
     * 标签边框颜色
     */
    public void setBorderColor(int borderColor) {
        if (horizontalList != null) {
            this.borderColor = borderColor;
            horizontalList.setBorderColor(this.borderColor);
        }
    }

    /**
     * 分别设置文字颜色，背景色，边框色
     */
    public void setItemStyle(int textColor, int fillColor, int borderColor) {
        if (horizontalList != null) {
            this.textColor = textColor;
            this.fillColor = fillColor;
            this.borderColor = borderColor;
            horizontalList.setItemStyle(this.textColor, this.fillColor, this.borderColor);
        }
    }

    /**
     * 统一设置尺寸、文字颜色，背景色，边框色
     */
    public void setItemStyle(THTagBarSizeType sizeType, int textColor, int fillColor, int borderColor) {
        if (horizontalList != null) {
            this.sizeType = sizeType;
            this.textColor = textColor;
            this.fillColor = fillColor;
            this.borderColor = borderColor;
            horizontalList.setItemStyle(this.sizeType, this.textColor, this.fillColor, this.borderColor);
        }
    }

    /**
     * 设置弹窗中底部按钮的内容及其点击事件
     */
    public void setMultipleButton(String leftButtonText, String rightButtonText, View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        // Used only when the popup is next built; an open popup keeps its current buttons.
        this.leftButtonText = leftButtonText;
        this.rightButtonText = rightButtonText;
        this.leftClickListener = leftClickListener;
        this.rightClickListener = rightClickListener;
    }

    /**
     * 设置选中标签
     */
    public void setSelect(int position) {
        if (horizontalList != null) {
            // In single-select this replaces earlier entries; in multi-select it adds to them.
            selectedPosition = position;
            if (!multipleSelect) {
                selectedList.clear();
            }
            selectedList.add(position);
            horizontalList.setSelect(position);
        }
    }

    /**
     * 设置选中标签集合
     */
    public void setSelect(List<Integer> selectedList) {
        if (horizontalList != null) {
            // Appends each position to the current selectedList without clearing it first, in
            // either mode; selectedPosition is unchanged.
            for (int pos : selectedList) {
                this.selectedList.add(pos);
            }
            horizontalList.setSelect(selectedList);
        }
    }

    public void setOnTagItemClickListener(OnTagItemClickListener onTagItemClickListener) {
        if (horizontalList != null) {
            // One listener serves both the row and the popup, which calls it after updating the
            // selection.
            this.onTagItemClickListener = onTagItemClickListener;
            horizontalList.setSelectListener(this.onTagItemClickListener);
        }
    }

    public void setDeselect(boolean deselect) {
        // Stored even when horizontalList is null.
        this.deselectEnabled = deselect;
        if (horizontalList != null) {
            horizontalList.setDeselect(this.deselectEnabled);
        }
    }

    /**
     * 设置是否支持收缩功能，默认不支持
     */
    public void setCollapsable(boolean collapsable) {
        if (dropDownButton != null && shadowView != null) {
            this.collapsable = collapsable;
            // The drop-down button and shadow show only for a collapsable bar.
            dropDownButton.setVisibility(this.collapsable ? VISIBLE : GONE);
            shadowView.setVisibility(this.collapsable ? VISIBLE : GONE);
            horizontalList.setCollapsable(collapsable);
        }
    }

    public void setMultipleSelect(boolean multipleSelect) {
        // Ignored unless the bar is already collapsable, so call setCollapsable(true) first.
        if (collapsable && dropDownButton != null) {
            this.multipleSelect = multipleSelect;
            horizontalList.setMultipleSelect(this.multipleSelect);
        }
    }

    /**
     * 清除选中效果，包括在收起状态和展开状态
     */
    public void clearSelect() {
        // Needs tagModels from setList. collapseSelectedList is left alone, so in multi-select a
        // later non-manual dismissal of an open popup restores the snapshot taken when it opened.
        for (THTagBarModel item: tagModels) {
            item.setChosen(false);
        }
        selectedList.clear();
        selectedPosition = -1;
        horizontalList.notifyDataSetChanged();
        if (tagAdapter != null){
            tagAdapter.notifyDataSetChanged();
        }
    }

    public void dismissDropDownPopup(boolean manual) {
        // Does nothing when no popup is showing.
        if (dropDownPopup != null && dropDownPopup.isShowing()) {
            dismissFlag = manual;
            // Committing rebuilds selectedList from the chosen flags in index order, e.g. [0, 2,
            // 1] becomes [0, 1, 2]. With manual false the multi-select rollback applies instead,
            // so after snapshot [0, 2] the list returns to [0, 2].
            if (dismissFlag) {
                selectedList.clear();
                for (int i = 0; i < tagModels.size(); i++) {
                    if (tagModels.get(i).isChosen()) {
                        selectedList.add(i);
                    }
                }
            }
            dropDownPopup.dismiss();
        }
    }

    public String[] getSelectedData() {
        List<String> selectedItem = new ArrayList<>();
        // Names follow selectedList order, e.g. [2, 0] over tags A, B, C gives {C, A}; an empty
        // selection gives an empty array.
        for (int pos : selectedList) {
            selectedItem.add(tagModels.get(pos).getItemName());
        }
        return selectedItem.toArray(new String[selectedItem.size()]);
    }

    /**
     * From the popup, called after the selection has been updated, with the tapped position, its
     * view and its model.
     */
    public interface OnTagItemClickListener {
        void onItemClick(int position,View view, THTagBarModel item);
    }
}
