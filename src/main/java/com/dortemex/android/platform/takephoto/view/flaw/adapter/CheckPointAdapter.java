/*
 * Binds a list of check-point beans into rows of the given layout by wrapping each row's view in a
 * CheckPointDetailViewHolder that fills it from the bean; the list and layout id pass straight to
 * the common adapter base.
 */
package com.dortemex.android.platform.takephoto.view.flaw.adapter;

import android.content.Context;

import com.dortemex.android.lib.widget.recyclerview.adapter.CommonRecyclerAdapter;
import com.dortemex.android.lib.widget.recyclerview.adapter.CommonViewHolder;
import com.dortemex.android.platform.takephoto.model.CheckPointDetailBean;
import com.dortemex.android.platform.takephoto.view.detail.CheckPointDetailViewHolder;

import java.util.List;

public class CheckPointAdapter extends CommonRecyclerAdapter<CheckPointDetailBean> {

    public CheckPointAdapter(Context context, List<CheckPointDetailBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, CheckPointDetailBean checkPointDetailBean) {
        // A new wrapper is built around the row's existing view each time a row is bound.
        CheckPointDetailViewHolder checkPointViewHolder = new CheckPointDetailViewHolder(viewHolder.itemView);
        checkPointViewHolder.setDataAndShow(checkPointDetailBean);
    }
}
