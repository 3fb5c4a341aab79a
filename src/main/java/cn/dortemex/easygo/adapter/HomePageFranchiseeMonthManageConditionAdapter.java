/*
 * Renders each MonthBusinessModel as one row of the item_franchisee_month_manage_condition layout,
 * using BaseQuickAdapter's convert hook, which hands each holder and its item straight to
 * bindItemViews.
 */
package cn.dortemex.easygo.adapter;

import cn.dortemex.easygo.R;
import cn.dortemex.easygo.model.MonthBusinessModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 门店月度经营情况
 */
public class HomePageFranchiseeMonthManageConditionAdapter extends BaseQuickAdapter<MonthBusinessModel, BaseViewHolder> {

    public HomePageFranchiseeMonthManageConditionAdapter() {
        super(R.layout.item_franchisee_month_manage_condition);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MonthBusinessModel monthBusinessModel) {
        bindItemViews(baseViewHolder, monthBusinessModel);
    }

    /**
     * Writes the model's field, value, description and warning text into four TextViews by id; the
     * warning view also takes its text color from getWarnInfoColor, which is passed as a color
     * value, not a resource id.
     */
    protected void bindItemViews(BaseViewHolder baseViewHolder, MonthBusinessModel monthBusinessModel) {
        baseViewHolder.setText(R.id.tv_field, monthBusinessModel.getField());
        baseViewHolder.setText(R.id.tv_value, monthBusinessModel.getValue());
        baseViewHolder.setText(R.id.tv_desc, monthBusinessModel.getDesc());
        baseViewHolder.setText(R.id.tv_warn_info, monthBusinessModel.getWarnInfo());
        baseViewHolder.setTextColor(R.id.tv_warn_info, monthBusinessModel.getWarnInfoColor());
    }
}
