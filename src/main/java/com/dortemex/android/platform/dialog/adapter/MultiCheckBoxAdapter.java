/*
 * Binds CheckableItem rows for a RecyclerView list, each showing the item's text and either a
 * selected or an unselected icon. In multi-check mode the icon follows each item's own checked
 * flag. In single-check mode it follows one shared selectedPos, compared against the row's adapter
 * position. The fields are read only when a row is bound, so changing them shows up only after the
 * caller refreshes the list.
 */
package com.dortemex.android.platform.dialog.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.platform.dialog.R;
import com.dortemex.android.platform.dialog.model.CheckableItem;

public class MultiCheckBoxAdapter<T extends CheckableItem> extends BaseQuickAdapter<T, BaseViewHolder> {

    boolean multiCheck;

    boolean showLastLine;

    /**
     * Used only in single-check mode: the row whose adapter position equals this value gets the
     * selected icon.
     */
    int selectedPos;

    public boolean isMultiCheck() {
        return multiCheck;
    }

    public void setMultiCheck(boolean multiCheck) {
        this.multiCheck = multiCheck;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public MultiCheckBoxAdapter() {
        this(false, false, false);
    }

    public MultiCheckBoxAdapter(boolean showLastLine) {
        this(false, false, showLastLine);
    }

    public MultiCheckBoxAdapter(boolean isMultiCheck, boolean useLeftCheck, boolean showLastLine) {
        // useLeftCheck picks between two row layouts, and the shorter constructors pass false for
        // it.
        super(useLeftCheck ? R.layout.platform_dialog_item_multi_check_dialog : R.layout.platform_dialog_item_multi_check_dialog_right_check);
        this.multiCheck = isMultiCheck;
        this.showLastLine = showLastLine;
        if (!isMultiCheck) {
            // -1 starts single-check mode with no row selected. In multi-check mode the field
            // stays 0 but is never read.
            selectedPos = -1;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, T item) {
        helper.setText(R.id.tv_select_type, item.getValue());
        if (multiCheck) {
            if (item.isChecked()) {
                helper.setImageResource(R.id.iv_select_type, R.drawable.platform_dialog_icon_selected);
            } else {
                helper.setImageResource(R.id.iv_select_type, R.drawable.platform_dialog_icon_unselect);
            }
        } else {
            if (helper.getAdapterPosition() == selectedPos) {
                helper.setImageResource(R.id.iv_select_type, R.drawable.platform_dialog_icon_selected);
            } else {
                helper.setImageResource(R.id.iv_select_type, R.drawable.platform_dialog_icon_unselect);
            }
        }

        // When showLastLine is set, the last row gets false and every other row gets true. For
        // example, with 5 items only position 4 differs.
        if (showLastLine && (helper.getAdapterPosition() == getData().size() - 1)) {
            helper.setGone(R.id.line, false);
        } else {
            helper.setGone(R.id.line, true);
        }
    }

}
