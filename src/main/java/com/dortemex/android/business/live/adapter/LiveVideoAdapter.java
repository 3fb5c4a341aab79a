/*
 * List adapter for playback videos that styles each row by comparing its position with
 * currentPosition. The matching row is shown as playing, on a card filled with color_345DDE with
 * white text and icon. Other rows are shown as played or waiting, depending on isHasRead, on a
 * light card. setCurrentPos only stores the value, so callers refresh the adapter themselves to
 * move the highlight.
 */
package com.dortemex.android.business.live.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundFrameLayout;
import com.dortemex.android.business.live.R;
import com.dortemex.android.business.live.model.LivePlayBackListModel;

public class LiveVideoAdapter extends BaseQuickAdapter<LivePlayBackListModel, BaseViewHolder> {

    /**
     * -1 means no row is playing, since no adapter position equals it.
     */
    private int currentPosition = -1;

    public LiveVideoAdapter() {
        super(R.layout.business_live_item_video);
    }

    public int getCurrentPos() {
        return currentPosition;
    }

    public void setCurrentPos(int currentPos) {
        this.currentPosition = currentPos;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LivePlayBackListModel item) {
        // Every bind is forwarded to convertItem, which a subclass can override.
        convertItem(baseViewHolder, item);
    }

    protected void convertItem(BaseViewHolder helper, LivePlayBackListModel item) {
        helper.setText(R.id.tvVideoTitle, item.getPlayName());
        QMUIRoundFrameLayout roundFrameLayout = (QMUIRoundFrameLayout) helper.getView(R.id.flVideo);
        // Assumes the flVideo background is a QMUIRoundButtonDrawable; any other drawable fails
        // this cast.
        QMUIRoundButtonDrawable drawable = (QMUIRoundButtonDrawable) roundFrameLayout.getBackground();
        // getAdapterPosition counts header rows too, so currentPosition must be counted the same
        // way.
        if (helper.getAdapterPosition() == currentPosition) {
            helper.setText(R.id.tvVideoStatus, "播放中");
            drawable.setBgData(ContextCompat.getColorStateList(mContext, R.color.color_345DDE));
            // A stroke width of 0 means no visible border.
            drawable.setStrokeData(0, ContextCompat.getColorStateList(mContext, R.color.color_345DDE));
            helper.setTextColor(R.id.tvVideoTitle, ContextCompat.getColor(mContext, R.color.white));
            helper.setTextColor(R.id.tvVideoStatus, ContextCompat.getColor(mContext, R.color.white));
            helper.setImageResource(R.id.ivVideoIcon, R.drawable.business_live_icon_play_white);
        } else {
            // Rows that are not playing are split by isHasRead into played (gray icon) and waiting
            // (black icon).
            if (item.isHasRead()) {
                helper.setText(R.id.tvVideoStatus, "已播放");
                helper.setTextColor(R.id.tvVideoStatus, ContextCompat.getColor(mContext, R.color.gray_99));
                helper.setImageResource(R.id.ivVideoIcon, R.drawable.business_live_icon_play_gray);
            } else {
                helper.setText(R.id.tvVideoStatus, "待播放");
                helper.setTextColor(R.id.tvVideoStatus, ContextCompat.getColor(mContext, R.color.gray_66));
                helper.setImageResource(R.id.ivVideoIcon, R.drawable.business_live_icon_play_black);
            }
            // Title color and background are reset in this branch because a recycled row may still
            // carry the playing style.
            helper.setTextColor(R.id.tvVideoTitle, ContextCompat.getColor(mContext, R.color.gray33));
            drawable.setBgData(ContextCompat.getColorStateList(mContext, R.color.business_live_color_F5F7FA));
            drawable.setStrokeData(0, ContextCompat.getColorStateList(mContext, R.color.business_live_color_F5F7FA));
        }
    }
}
