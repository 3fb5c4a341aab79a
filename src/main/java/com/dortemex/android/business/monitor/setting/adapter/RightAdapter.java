/*
 * Binds LocationNoModel items into numbered radio-style rows, marking the one that matches a
 * one-based selection stored through setSelectedPosition; disabled items render as selected and
 * locked.
 */
package com.dortemex.android.business.monitor.setting.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.monitor.R;
import com.dortemex.android.business.monitor.setting.model.LocationNoModel;
import com.dortemex.android.lib.uikit.choosebutton.THRadioView;

public class RightAdapter extends BaseQuickAdapter<LocationNoModel, BaseViewHolder> {

    /**
     * One-based, while item numbers are zero-based: with 3 stored, the item whose getNo() is 2 is
     * selected and shows the label 3.
     */
    private int selectedPosition;

    public RightAdapter() {
        super(R.layout.business_monitor_monitor_setting_recyclerview_item_right);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocationNoModel item) {
        renderLocationNo(helper, item);
    }

    protected void renderLocationNo(BaseViewHolder helper, LocationNoModel item) {
        THRadioView thrView = helper.getView(R.id.thr_no);
        TextView textView = helper.getView(R.id.tv_location_no);
        textView.setText(String.valueOf(item.getNo() + 1));
        if (item.isEnable()) {
            thrView.setButtonSelected(item.getNo() == selectedPosition - 1);
            thrView.setEnable(true);
        } else {
            // Disabled items ignore selectedPosition and always show as selected, with enable
            // turned off.
            thrView.setButtonSelected(true);
            thrView.setEnable(false);
        }
    }
}
