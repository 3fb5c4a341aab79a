/*
 * Renders a list of check projects, each row showing the project name above a nested,
 * non-scrolling list of that project's check items. A tap on any inner item is forwarded to one
 * registered listener together with the project that owns it. Binding runs convert, then
 * convertProject, which builds the inner list; a tap runs from the inner adapter's click handler
 * through onCheckItemClicked to the listener.
 */
package com.dortemex.android.business.monitor.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.monitor.R;
import com.dortemex.android.business.monitor.model.DeviceCheckItemModel;
import com.dortemex.android.business.monitor.model.DeviceCheckProjectModel;

public class CheckProjectAdapter extends BaseQuickAdapter<DeviceCheckProjectModel, BaseViewHolder> {
    /**
     * Read when a tap happens, not when a row is bound, so a listener set after rows are bound
     * still gets taps; while null, taps are ignored.
     */
    private OnCheckItemClickListener clickListener;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DeviceCheckProjectModel deviceCheckProjectModel) {
        convertProject(baseViewHolder, deviceCheckProjectModel);
    }

    public void setClickItemListener(OnCheckItemClickListener clickItemListener) {
        clickListener = clickItemListener;
    }

    public CheckProjectAdapter() {
        super(R.layout.business_monitor_item_check_project);
    }

    protected void convertProject(BaseViewHolder viewHolder, DeviceCheckProjectModel item) {

        viewHolder.setText(R.id.tvProjectName, item.getCheckProjectName());
        RecyclerView rvCheckList = viewHolder.getView(R.id.rvCheckList);
        // With vertical scrolling off, the inner list lays out all its items inside the row and
        // leaves scrolling to the outer list.
        rvCheckList.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // A new adapter and layout manager are made on every bind, so a recycled row never keeps
        // the previous project's items or click handler.
        ProjectCheckListAdapter projectAdapter = new ProjectCheckListAdapter();
        rvCheckList.setAdapter(projectAdapter);
        projectAdapter.setNewData(item.getCheckFunctionList());
        projectAdapter.setOnItemClickListener((adapter, view, position) -> {
            onCheckItemClicked(item, projectAdapter, adapter, view, position);
        });
    }

    private void onCheckItemClicked(DeviceCheckProjectModel item, ProjectCheckListAdapter projectAdapter, BaseQuickAdapter adapter, View view, int position) {
        if (clickListener != null) {
            // The tapped position indexes the inner adapter's own data, so the item passed on
            // always comes from the same project's list as item.
            clickListener.clickItem(item, projectAdapter.getData().get(position));
        }
    }

    public interface OnCheckItemClickListener {
        public void clickItem(DeviceCheckProjectModel projectModel, DeviceCheckItemModel itemModel);
    }
}
