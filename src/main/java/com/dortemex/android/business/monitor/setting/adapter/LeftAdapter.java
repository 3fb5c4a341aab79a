/*
 * Binds LocationDetail items into rows showing the location name, with one row highlighted. The
 * host stores a location code through setSelectedPosition, and each bind compares it with the
 * item's code to choose colors and indicator visibility.
 */
package com.dortemex.android.business.monitor.setting.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.monitor.R;
import com.dortemex.android.business.monitor.setting.model.LocationDetail;

public class LeftAdapter extends BaseQuickAdapter<LocationDetail, BaseViewHolder> {

    private int selectedPosition;

    public LeftAdapter() {
        super(R.layout.business_monitor_monitor_setting_recyclerview_item_left);
    }

    /**
     * Only stores the value; rows already bound keep their colors until they are bound again.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocationDetail item) {
        renderLocation(helper, item);
    }

    protected void renderLocation(BaseViewHolder helper, LocationDetail item) {
        View view = helper.getView(R.id.view_location);
        TextView textView = helper.getView(R.id.tv_location);
        textView.setText(item.getLocationName());
        LinearLayout llLeft = helper.getView(R.id.ll_left);
        // Matches by code, not by index: after setSelectedPosition(5) the row whose item has code
        // 5 is highlighted wherever it sits in the list.
        if (item.getLocationCode() == selectedPosition) {
            llLeft.setBackgroundColor(mContext.getResources().getColor(R.color.gray50));
            textView.setTextColor(mContext.getResources().getColor(R.color.orange500));
            view.setVisibility(View.VISIBLE);
        } else {
            llLeft.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            textView.setTextColor(mContext.getResources().getColor(R.color.gray600));
            // INVISIBLE, not GONE, keeps the indicator's space, so both row states share one
            // layout.
            view.setVisibility(View.INVISIBLE);
        }
    }
}
