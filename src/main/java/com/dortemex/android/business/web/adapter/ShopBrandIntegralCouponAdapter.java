/*
 * Shows brand point coupons, each with its name and point cost, in one of two modes fixed at
 * construction. In exchange mode a coupon can be exchanged only if its cost fits the balance given
 * by setBalance, and a tap on an affordable coupon goes to the optional ExchangeListener. In the
 * other mode the button text depends on whether the current login, looked up through
 * THServiceManager, is an employee. setBalance rebinds all rows, so availability follows the new
 * balance.
 */
package com.dortemex.android.business.web.adapter;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.web.common.model.BrandIntegralCoupon;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.util.DimenUtils;
import com.dortemex.android.lib.util.service.THServiceManager;

import java.util.List;

/**
 * 品牌积分抵用券
 */
public class ShopBrandIntegralCouponAdapter extends BaseQuickAdapter<BrandIntegralCoupon, BaseViewHolder> {

    /**
     * Points available to spend. It stays 0 until setBalance is called, so in exchange mode any
     * coupon with a positive cost shows as unavailable.
     */
    private int balance;
    private boolean exchangeMode = false;
    private ExchangeListener exchangeListener;

    @Override
    protected void convert(BaseViewHolder helper, BrandIntegralCoupon item) {
        bindCoupon(helper, item);
    }


    public ShopBrandIntegralCouponAdapter(List<BrandIntegralCoupon> data, boolean exchangeMode) {
        super(R.layout.item_brand_integral_coupon, data);
        this.exchangeMode = exchangeMode;
    }

    public ShopBrandIntegralCouponAdapter(List<BrandIntegralCoupon> data, boolean exchangeMode, ExchangeListener exchangeListener) {
        super(R.layout.item_brand_integral_coupon, data);
        this.exchangeMode = exchangeMode;
        this.exchangeListener = exchangeListener;
    }

    protected void bindCoupon(BaseViewHolder helper, BrandIntegralCoupon item) {
        helper.setText(R.id.tv_name, item.getRuleName());
        helper.setText(R.id.tv_ingegral, "需花费" + item.getPoint() + "积分");
        if (exchangeMode) {
            helper.setText(R.id.tv_exchange, "兑换");
            helper.getView(R.id.tv_exchange).setPadding(DimenUtils.dip2px(10), DimenUtils.dip2px(5)
                    , DimenUtils.dip2px(10), DimenUtils.dip2px(5));
            // The test is strictly greater: with a balance of 300, a coupon costing 300 stays
            // available and one costing 500 is greyed out.
            if (item.getPoint() > balance) {
                helper.getView(R.id.tv_name).setBackgroundResource(R.drawable.icon_unavailable_coupon_bg);
                helper.setBackgroundRes(R.id.tv_exchange, R.color.touming);
                helper.setTextColor(R.id.tv_exchange, ContextCompat.getColor(mContext, R.color.th_color_696969));
                // 回收复用的视图可能仍带有可兑换时的点击事件
                helper.getView(R.id.tv_exchange).setOnClickListener(null);
            } else {
                helper.getView(R.id.tv_name).setBackgroundResource(R.drawable.icon_coupon_bg);
                helper.setBackgroundRes(R.id.tv_exchange, R.drawable.selector_exchange_of_goods);
                helper.setTextColor(R.id.tv_exchange, ContextCompat.getColor(mContext, R.color.th_color_white));
                // The two-argument constructor leaves the listener null, and in that case the tap
                // does nothing.
                helper.getView(R.id.tv_exchange).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (exchangeListener != null){
                            exchangeListener.exchange(item);
                        }
                    }
                });
            }
        } else {
            // If no IBusinessWebService is registered, the label is not set here and keeps
            // whatever text the layout or the recycled view holds.
            IBusinessWebService businessWebService = THServiceManager.get(IBusinessWebService.class);
            if (null != businessWebService){
                helper.setText(R.id.tv_exchange, businessWebService.isEmployeeLogin() ? "去礼品区兑换" : "进货时兑换");
            }
        }
    }

    public void setBalance(int balance) {
        this.balance = balance;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the screen to carry out the exchange of the tapped coupon.
     */
    public interface ExchangeListener {

        void exchange(BrandIntegralCoupon coupon);
    }
}
