/*
 * Binds interaction messages to list rows inflated from business_live_item_interaction, each drawn
 * by the LiveCommentView inside it.
 */
package com.dortemex.android.business.live.interaction;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.live.R;

/**
 * Description : 交互列表adapter
 * <p>
 * <p>
 * <p>
 */
public class LiveInteractionListAdapter extends BaseQuickAdapter<LiveInteractionModel, BaseViewHolder> {

    public LiveInteractionListAdapter() {
        super(R.layout.business_live_item_interaction);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveInteractionModel item) {
        bindItem(helper, item);
    }

    /**
     * The row layout must hold a LiveCommentView with id lcView; subclasses may override this to
     * change how a row is bound.
     */
    protected void bindItem(BaseViewHolder helper, LiveInteractionModel item) {
        LiveCommentView liveCommentView = helper.getView(R.id.lcView);
        liveCommentView.updateView(item);
    }
}
