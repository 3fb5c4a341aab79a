/*
 * Binds one order of a shared list into its row: the three texts, one 60 dp square image per
 * picture address, and a choose button that hands the order to the listener. The holder reads the
 * adapter's list by position, so that list must hold an entry at every position it is bound for.
 */
package com.android.tuhukefu.widget.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.tuhukefu.bean.DynamicOrderDataRegionBean;
import com.android.tuhukefu.callback.OnItemClickListener;
import com.android.tuhukefu.utils.DensityUtils;
import com.android.tuhukefu.utils.KeFuImageLoaderUtils;
import com.dortemex.kefu.R;

import java.util.List;

/**
 * One order of the order picker: title, status, time, pictures and the choose button.
 */
public class KeFuOrderChooseViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout llImg;
    /**
     * The adapter's list, held by reference; items are looked up in it only at bind time.
     */
    private final List<DynamicOrderDataRegionBean> list;
    private final TextView tvTitle;
    private final TextView tvStatus;
    private final TextView tvTime;
    private final TextView tvChoose;

    public KeFuOrderChooseViewHolder(View itemView, List<DynamicOrderDataRegionBean> list) {
        super(itemView);
        this.list = list;
        llImg = itemView.findViewById(R.id.ll_img);
        tvTitle = itemView.findViewById(R.id.tv_order_title);
        tvStatus = itemView.findViewById(R.id.tv_order_status);
        tvTime = itemView.findViewById(R.id.tv_order_time);
        tvChoose = itemView.findViewById(R.id.tv_choose);
    }

    public void onBindViewHolder(int position, final OnItemClickListener<DynamicOrderDataRegionBean> listener) {
        final DynamicOrderDataRegionBean bean = list.get(position);
        tvTitle.setText(bean.getOrderTitle());
        tvStatus.setText(bean.getOrderStatus());
        tvTime.setText(bean.getOrderTime());
        // Rows are recycled, so the images of the order bound before are cleared before the new
        // ones are added.
        llImg.removeAllViews();
        if (bean.getImgUrls() != null) {
            // 60 dp converted to pixels for this screen, used as both width and height of each
            // image.
            int size = DensityUtils.dip2px(itemView.getContext(), 60);
            for (String url : bean.getImgUrls()) {
                ImageView imageView = new ImageView(itemView.getContext());
                llImg.addView(imageView, new LinearLayout.LayoutParams(size, size));
                KeFuImageLoaderUtils.display(itemView.getContext(), imageView, url);
            }
        }
        // Without a choose button the view is hidden and its text emptied, but the click listener
        // below is still set.
        tvChoose.setVisibility(bean.getChooseBtn() == null ? View.GONE : View.VISIBLE);
        tvChoose.setText(bean.getChooseBtn() == null ? "" : bean.getChooseBtn().getBtnDisplayName());
        tvChoose.setOnClickListener(v -> {
            if (listener != null)
                listener.onItemClick(bean);
        });
    }
}
