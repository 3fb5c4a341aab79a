/*
 * Builds the rows of the navigation-option list from NavigateOptionModel items, showing each row's
 * name in its color. Row position decides the background: the first row gets a rounded-top
 * drawable and the rest a plain white one.
 */
package com.dortemex.android.platform.web.dialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.platform.web.R;

public class NavigateOptionAdapter extends BaseQuickAdapter {


    public NavigateOptionAdapter(){
        super(R.layout.platform_web_item_navigate_option);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast assumes every item handed to this adapter is a NavigateOptionModel;
        // NavigateOptionDialog only ever supplies that type.
        bindOption(helper,(NavigateOptionModel)item);
    }

    protected void bindOption(BaseViewHolder helper, NavigateOptionModel option){
        helper.setText(R.id.tv_content,option.getButtonName());
        helper.setTextColor(R.id.tv_content,option.getButtonColor());
        // Only the row at position 0 gets the top-rounded background, and btn_line's visibility
        // for it is set the opposite way from every later row.
        if(helper.getAdapterPosition() == 0){
            helper.setBackgroundRes(R.id.fl_root_layout,R.drawable.platform_web_white_bg_with_top_2corner_8dp);
            helper.setGone(R.id.btn_line,false);
        } else {
            helper.setBackgroundRes(R.id.fl_root_layout,R.color.white);
            helper.setGone(R.id.btn_line,true);
        }
    }
}
