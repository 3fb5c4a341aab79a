/*
 * Binds a list of dialog buttons. Each button is labelled with its model's name, colored by the
 * model's highlight flag and registered for child-click callbacks on the btn view.
 */
package com.dortemex.android.platform.dialog.adapter;

import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.platform.dialog.R;
import com.dortemex.android.platform.dialog.model.MultiCheckButtonModel;

public class MultiCheckDialogButtonAdapter<T extends MultiCheckButtonModel>
        extends BaseQuickAdapter<T, BaseViewHolder> {
    public MultiCheckDialogButtonAdapter() {
        super(R.layout.platform_dialog_item_multi_check_dialog_button);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        bindButton(helper, item);
    }

    protected void bindButton(BaseViewHolder helper, T item) {
        helper.setText(R.id.btn, item.getButtonName());
        // 把第一个button高亮
        if (helper.getAdapterPosition() == 0 && !TextUtils.equals("取消", item.getButtonName())) {
            // The exception is a first button named exactly "取消". The flag is written into the
            // model, and nothing here sets it back to false, so it persists across rebinds.
            item.setNeedHighLight(true);
        }

        if (item.isNeedHighLight()) {
            helper.setTextColor(R.id.btn, ContextCompat.getColor(
                    mContext, R.color.platform_dialog_th_lanhu_head_colors));
        } else {
            helper.setTextColor(R.id.btn, ContextCompat.getColor(
                    mContext, R.color.platform_dialog_th_color_gray_33));
        }

        // Clicks reach callers through the adapter's child-click listener, not through an item
        // click.
        helper.addOnClickListener(R.id.btn);
    }


}
