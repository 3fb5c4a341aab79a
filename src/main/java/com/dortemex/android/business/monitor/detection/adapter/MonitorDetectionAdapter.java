/*
 * Styles each detection check row by comparing the row's result code with one adapter-wide result
 * code and then reading the row's status. A row whose code matches and whose status is "1" gets a
 * green background, green text and a visible tag with a check icon. A match with status "0" gets
 * the red counterparts with a close icon. Every other row gets a gray background with the tag and
 * hint hidden. setResultCode does not rebind rows, so rows already bound keep their style until
 * they are bound again.
 */
package com.dortemex.android.business.monitor.detection.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.monitor.R;
import com.dortemex.android.business.monitor.detection.model.DetectionCheckItemInfoModel;
import com.dortemex.android.lib.uikit.tag.THTagView;
import com.dortemex.android.lib.uikit.textview.THTextView;

public class MonitorDetectionAdapter extends BaseQuickAdapter<DetectionCheckItemInfoModel, BaseViewHolder> {
    /**
     * Used only to look up colors, drawables and icon strings while binding.
     */
    private Activity activity;
    /**
     * Null until setResultCode is called; while null, no row matches because equals(null) is
     * false, so every row is drawn gray.
     */
    private String resultCode;

    @Override
    protected void convert(BaseViewHolder helper, DetectionCheckItemInfoModel item) {
        bindItem(helper, item);
    }

    public MonitorDetectionAdapter(Activity activity) {
        super(R.layout.business_monitor_detection_recyclerview_item);
        this.activity = activity;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    protected void bindItem(BaseViewHolder helper, DetectionCheckItemInfoModel item) {
        TextView tvDecs = helper.getView(R.id.tv_decs);
        tvDecs.setText(item.getDesc());
        ConstraintLayout llContent = helper.getView(R.id.ll_content);
        THTagView tagView = helper.getView(R.id.tag_status);
        THTextView tv_hint = helper.getView(R.id.tv_hint);
        // item.getResultCode() must be non-null because equals is called on it. Example: with
        // resultCode "A", a row with code "A" and status "1" takes this branch, while a row with
        // code "B" and status "1" falls to the gray branch.
        if (item.getResultCode().equals(resultCode) && !TextUtils.isEmpty(item.getStatus()) && item.getStatus().equals("1")) {
            llContent.setBackground(activity.getResources().getDrawable(R.drawable.business_monitor_shape_green500_all_corners_4dp));
            tvDecs.setTextColor(activity.getResources().getColor(R.color.green500));
            tagView.setVisibility(View.VISIBLE);
            tagView.setFillColor(activity.getResources().getColor(R.color.green50));
            tagView.setLeftIcon(activity.getResources().getString(R.string.uikit_icon_xianxing_gouxuan));
            tagView.setTagText("正常");
            tagView.setTagTextColor(activity.getResources().getColor(R.color.green500));
            // Hint visibility is set explicitly in every branch, so a recycled view never shows a
            // hint left from an earlier row.
            if (!TextUtils.isEmpty(item.getTips())) {
                tv_hint.setVisibility(View.VISIBLE);
                tv_hint.setText(item.getTips());
            } else {
                tv_hint.setVisibility(View.GONE);
            }
        } else if (item.getResultCode().equals(resultCode) && !TextUtils.isEmpty(item.getStatus()) && item.getStatus().equals("0")) {
            // This branch sets the same views as the green one, so a recycled row keeps no green
            // styling.
            llContent.setBackground(activity.getResources().getDrawable(R.drawable.business_monitor_shape_red500_all_corners_4dp));
            tagView.setVisibility(View.VISIBLE);
            tagView.setFillColor(activity.getResources().getColor(R.color.red50));
            tagView.setTagText("异常");
            tagView.setLeftIcon(activity.getResources().getString(R.string.uikit_icon_xianxing_shanchu_guanbi));
            tagView.setTagTextColor(activity.getResources().getColor(R.color.red500));
            tvDecs.setTextColor(activity.getResources().getColor(R.color.red500));
            if (!TextUtils.isEmpty(item.getTips())) {
                tv_hint.setVisibility(View.VISIBLE);
                tv_hint.setText(item.getTips());
            } else {
                tv_hint.setVisibility(View.GONE);
            }
        } else {
            // Text color and background are reset here as well, because a recycled view may still
            // carry green or red styling from a previous row.
            tagView.setVisibility(View.GONE);
            tv_hint.setVisibility(View.GONE);
            tvDecs.setTextColor(activity.getResources().getColor(R.color.gray500));
            llContent.setBackground(activity.getResources().getDrawable(R.drawable.business_monitor_shape_gray50_all_corners_4dp));
        }

    }
}
