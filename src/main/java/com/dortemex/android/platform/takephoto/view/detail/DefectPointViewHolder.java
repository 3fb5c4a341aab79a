/*
 * Binds one defect-point group: its name plus a three-column grid of its check-point options built
 * by CheckPointAdapter. Only the group bound with order 0 shows an OK text, whose tap posts a
 * CheckPointEvent with no bean set on the default EventBus.
 */
package com.dortemex.android.platform.takephoto.view.detail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.widget.recyclerview.holder.BaseViewHolder;
import com.dortemex.android.platform.takephoto.R;
import com.dortemex.android.platform.takephoto.model.CheckPointDetailBean;
import com.dortemex.android.platform.takephoto.model.DefectPointDetailBean;
import com.dortemex.android.platform.takephoto.view.event.CheckPointEvent;
import com.dortemex.android.platform.takephoto.view.flaw.adapter.CheckPointAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DefectPointViewHolder extends BaseViewHolder {

    private Context context;
    private TextView typeText;
    private RecyclerView recyclerView;
    private TextView okText;

    public DefectPointViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        typeText = this.getView(R.id.tv_type);
        recyclerView = getView(R.id.rv_item);
        okText = this.getView(R.id.tv_ok);
        // The grid reports that it cannot scroll vertically, so it never scrolls on its own; with
        // three columns, seven options fill three rows (3, 3, 1).
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    /**
     * 设置数据
     *
     * @param bean
     * @param order
     */
    public void setDataAndShow(final DefectPointDetailBean bean, int order) {
        if (bean == null) return;
        // Only order 0 shows the OK text, so a list of groups carries a single OK button.
        if (order == 0) {
            okText.setVisibility(View.VISIBLE);
        } else {
            okText.setVisibility(View.GONE);
        }
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event's bean stays null, which tells subscribers this tap apart from a tap
                // in CheckPointDetailViewHolder, which always sets the bean.
                CheckPointEvent checkPointEvent = new CheckPointEvent();
                EventBus.getDefault().post(checkPointEvent);
            }
        });
        typeText.setText(bean.getCheckPointName());
        // A fresh list and adapter are made on every bind, so a recycled holder never shows the
        // previous group's options. A null detail list leaves the grid empty.
        final List list = new ArrayList();
        final CheckPointAdapter adapter = new CheckPointAdapter(context, list, R.layout.platform_take_photo_item_flaw_unnormal);
        recyclerView.setAdapter(adapter);
        List<CheckPointDetailBean> tempPointList = bean.getCheckPointDetail();
        if (tempPointList != null)
            list.addAll(tempPointList);
        adapter.notifyDataSetChanged();
    }
}
