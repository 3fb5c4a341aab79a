/*
 * Binds each OperationModel in the list to one row of the feedback operation layout, showing its
 * icon resource and name, plus a red marker view whose visibility follows the item's red flag.
 */
package com.dortemex.android.business.base.toolkit.feedview.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.toolkit.feedview.model.OperationModel;

import java.util.List;

public class FeedBackOperationAdapter extends BaseQuickAdapter<OperationModel, BaseViewHolder> {

    public FeedBackOperationAdapter(List<OperationModel> data) {
        super(R.layout.layout_feedback_operation_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OperationModel item) {
        bindItem(helper, item);
    }

    /**
     * Protected and called from convert, so a subclass can change the row binding in one place;
     * btRed's visibility is set on every bind, so a reused row does not keep the marker of an
     * earlier item.
     */
    protected void bindItem(BaseViewHolder helper, OperationModel item) {
        helper.setImageResource(R.id.ivIcon, item.getIconRes());
        helper.setText(R.id.tvName, item.getName());
        helper.setVisible(R.id.btRed, item.isHasRed());
    }
}
