/*
 * Binds each check item to a CheckProjectStateItemView by turning its string status code into a
 * CheckState. That state is passed to initCheckProject with the item's name, tips, local check
 * type and local-checking flag.
 */
package com.dortemex.android.business.monitor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.monitor.R;
import com.dortemex.android.business.monitor.model.DeviceCheckItemModel;
import com.dortemex.android.business.monitor.widget.CheckProjectStateItemView;

public class ProjectCheckListAdapter extends BaseQuickAdapter<DeviceCheckItemModel, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder baseViewHolder, DeviceCheckItemModel deviceCheckItemModel) {
        convertCheckItem(baseViewHolder, deviceCheckItemModel);
    }

    public ProjectCheckListAdapter() {
        super(R.layout.business_monitor_item_check_list);
    }

    protected void convertCheckItem(BaseViewHolder viewHolder, DeviceCheckItemModel item) {
        CheckProjectStateItemView projectStateItemView = viewHolder.getView(R.id.cpsiv);
        CheckProjectStateItemView.CheckState itemViewCheckStatus;
        // Status "0" and any unrecognised code both show WAIT_CHECK, "1" shows CHECK_ERROR and "2"
        // shows CHECK_RIGHT. The status must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (item.getCheckStatus()) {
            case "0":
                itemViewCheckStatus = CheckProjectStateItemView.CheckState.WAIT_CHECK;
                break;
            case "2":
                itemViewCheckStatus = CheckProjectStateItemView.CheckState.CHECK_RIGHT;
                break;
            case "1":
                itemViewCheckStatus = CheckProjectStateItemView.CheckState.CHECK_ERROR;
                break;
            default:
                itemViewCheckStatus = CheckProjectStateItemView.CheckState.WAIT_CHECK;
                break;
        }
        projectStateItemView.initCheckProject(item.getFunctionName(), itemViewCheckStatus, item.getTips(), item.getLocalCheckType(), item.isCheckIngLocal());
    }
}
