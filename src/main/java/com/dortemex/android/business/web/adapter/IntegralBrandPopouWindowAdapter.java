/*
 * Lists brands as radio-style rows. The row whose brand ID matches the brand held through setBrand
 * gets a highlight colour and an "on" icon. Callers set the brand and refresh the adapter to move
 * the mark.
 */
package com.dortemex.android.business.web.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.web.common.model.IntegralBrand;
import com.dortemex.android.business.web.main.h5.R;

import java.util.List;

public class IntegralBrandPopouWindowAdapter extends BaseQuickAdapter<IntegralBrand, BaseViewHolder> {

    /**
     * The currently chosen brand. It must be set before any row binds, since bindBrand reads its
     * ID for every row.
     */
    private IntegralBrand brand;

    @Override
    protected void convert(BaseViewHolder helper, IntegralBrand item) {
        bindBrand(helper, item);
    }

    public IntegralBrand getBrand() {
        return brand;
    }

    public void setBrand(IntegralBrand brand) {
        this.brand = brand;
    }

    public IntegralBrandPopouWindowAdapter(List<IntegralBrand> data) {
        super(R.layout.item_shop_brand_change_popouwindow, data);
    }

    protected void bindBrand(BaseViewHolder helper, IntegralBrand item) {
        helper.setText(R.id.tv_item, item.getBrandSimpleName());
        // Both branches set the colour and the icon, so a recycled row never keeps the previous
        // row's mark.
        if (item.getBrandID() == brand.getBrandID()) {
            helper.setTextColor(R.id.tv_item, helper.getConvertView().getResources().getColor(R.color.th_lanhu_head_colors));
            helper.setImageResource(R.id.iv_item,R.drawable.platform_dialog_radio_btn_on);
        }else {
            helper.setTextColor(R.id.tv_item, helper.getConvertView().getResources().getColor(R.color.th_color_696969));
            helper.setImageResource(R.id.iv_item,R.drawable.platform_dialog_radio_btn_off);
        }
    }
}
