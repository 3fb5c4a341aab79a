/*
 * Binds one check-point option row and, when it is tapped, highlights the row by its exception
 * level and posts a CheckPointEvent carrying the bound bean on the default EventBus. The views are
 * looked up once in the constructor and reused on every bind.
 */
package com.dortemex.android.platform.takephoto.view.detail;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortemex.android.lib.util.Logger;
import com.dortemex.android.lib.widget.recyclerview.holder.BaseViewHolder;
import com.dortemex.android.platform.takephoto.R;
import com.dortemex.android.platform.takephoto.model.CheckPointDetailBean;
import com.dortemex.android.platform.takephoto.view.event.CheckPointEvent;

import org.greenrobot.eventbus.EventBus;

public class CheckPointDetailViewHolder extends BaseViewHolder {
    private TextView nameText;
    private LinearLayout itemLayout;

    public CheckPointDetailViewHolder(View itemView) {
        super(itemView);
        nameText = getView(R.id.tv_item);
        itemLayout = getView(R.id.ll_item);
    }

    /**
     * A null bean leaves the row untouched. Text colour and background are reset on every bind
     * because a recycled holder may still show the highlight from an earlier click.
     */
    public void setDataAndShow(final CheckPointDetailBean bean) {
        if (bean != null) {
            nameText.setText(bean.getExceptionOptions());
            nameText.setTextColor(Color.parseColor("#666666"));
            itemLayout.setBackgroundResource(R.color.platform_take_photo_rectangle_gray_color_with_alpha);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.i(bean.getExceptionOptions() + " 被点击");
                    // TextUtils.equals is null-safe and case-sensitive, so a null level or "red"
                    // takes the yellow branch.
                    if(TextUtils.equals("Red",bean.getExceptionLevel())){
                        itemLayout.setBackgroundResource(R.color.platform_take_photo_rectangle_red);
                        nameText.setTextColor(Color.WHITE);
                    }else{
                        itemLayout.setBackgroundResource(R.color.platform_take_photo_rectangle_yellow);
                        nameText.setTextColor(Color.WHITE);
                    }
                    CheckPointEvent checkPointEvent = new CheckPointEvent();
                    checkPointEvent.setCheckPointDetailBean(bean);
                    EventBus.getDefault().post(checkPointEvent);
                }
            });
        }
    }
}
