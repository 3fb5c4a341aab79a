/*
 * Renders each THTimePickerModel as a day cell in a calendar grid: BaseQuickAdapter inflates the
 * item layout and calls convert, which hands off to bindDay. The highlighted state comes from each
 * item, so callers change what is highlighted by updating the models and refreshing the adapter.
 */
package com.dortemex.android.business.monitor.widget.adapter;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.monitor.R;
import com.dortemex.android.business.monitor.widget.model.THTimePickerModel;
import com.dortemex.android.lib.uikit.textview.THTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends BaseQuickAdapter<THTimePickerModel, BaseViewHolder> {

    /**
     * Starts at -1 and is only written by setSelectPosition; bindDay takes the highlighted state
     * from item.isSelected() instead.
     */
    private int selectPosition = -1;

    private List<Calendar> days = new ArrayList<>();

    public CalendarAdapter() {
        super(R.layout.business_monitor_dialog_calendar_time_item);
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, THTimePickerModel item) {
        bindDay(helper, item);
    }

    protected void bindDay(BaseViewHolder helper, THTimePickerModel item) {
        THTextView day = helper.getView(R.id.tv_day);
        ConstraintLayout dayLy = helper.getView(R.id.ll_content);

        day.setText(String.valueOf(item.getDay()));

        // Every branch sets text colour, background and point visibility, because a recycled cell
        // would otherwise keep the look of the day it showed before.
        if (item.isCanSelect()) {
            // setGone's flag means visible here, so the point shows only on a selectable day that
            // is the current time.
            if (item.isNowTime()){
                helper.setGone(R.id.tv_point, true);
            } else {
                helper.setGone(R.id.tv_point, false);
            }
            if (item.isSelected()) {
                day.setTextColor(mContext.getResources().getColor(R.color.white));
                dayLy.setBackground(mContext.getResources().getDrawable(R.drawable.business_monitor_shape_orange500_all_corners_4dp));
            } else {
                day.setTextColor(mContext.getResources().getColor(R.color.gray700));
                dayLy.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        } else {
            day.setTextColor(mContext.getResources().getColor(R.color.gray300));
            helper.setGone(R.id.tv_point, false);
            dayLy.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
    }
}
