/*
 * Binds defect-point beans into rows of the given layout through DefectPointViewHolder; FlawPanel
 * uses it with the flaw-group item layout for its list, and the list it passes in is filled in
 * place later.
 */
package com.dortemex.android.platform.takephoto.view.flaw.adapter;

import android.content.Context;

import com.dortemex.android.lib.widget.recyclerview.adapter.CommonRecyclerAdapter;
import com.dortemex.android.lib.widget.recyclerview.adapter.CommonViewHolder;
import com.dortemex.android.platform.takephoto.model.DefectPointDetailBean;
import com.dortemex.android.platform.takephoto.view.detail.DefectPointViewHolder;

import java.util.List;

public class DefectPointAdapter extends CommonRecyclerAdapter<DefectPointDetailBean> {

    public DefectPointAdapter(Context context, List<DefectPointDetailBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, DefectPointDetailBean defectPointDetailBean) {
        DefectPointViewHolder defectPointViewHolder = new DefectPointViewHolder(viewHolder.itemView);
        // The row's adapter position is passed along with the bean; RecyclerView reports
        // NO_POSITION, that is -1, when the position cannot be determined.
        defectPointViewHolder.setDataAndShow(defectPointDetailBean, viewHolder.getAdapterPosition());
    }
}
