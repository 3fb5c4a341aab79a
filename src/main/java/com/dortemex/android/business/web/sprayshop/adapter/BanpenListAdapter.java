/*
 * Fills a list with one row per BanpenModel, showing its title, its num as the photo count and a
 * dot icon for its state. The row at currentIndex always shows the checked icon. Other rows
 * compare num with maxLimit to choose between the blue done icon and the unchecked one.
 * setCurrentIndex only stores the index, so rows change only when the list redraws them.
 */
package com.dortemex.android.business.web.sprayshop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.business.web.sprayshop.model.BanpenModel;

import java.util.ArrayList;

public class BanpenListAdapter extends BaseAdapter {
    //全部的板喷数据
    ArrayList<BanpenModel> models;
    Activity activity;
    /**
     * Starts at 0, so the first row shows as selected until setCurrentIndex is called.
     */
    private int currentIndex;

    public BanpenListAdapter(ArrayList<BanpenModel> models, Activity activity) {
        this.models = models;
        this.activity = activity;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;

    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable across changes to models.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child views cached in a ViewHolder tag; a recycled row
        // reuses its holder and skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.dot_view3, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.numView=(TextView)convertView.findViewById(R.id.tv_img_num);
            holder.dotView = (ImageView) convertView.findViewById(R.id.iv_dot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(currentIndex==position){
            holder.dotView .setImageResource(R.drawable.icon_state_checked);
        }else {
            // maxLimit 0 means no target: any num above 0 shows blue. With a target, only an exact
            // match shows blue; with maxLimit 3, num 2 is unchecked and num 3 is blue.
            if (models.get(position).getMaxLimit() == 0) {
                if (models.get(position).getNum() == 0) {
                    holder.dotView.setImageResource(R.drawable.icon_state_unchecked);
                } else {
                    holder.dotView.setImageResource(R.drawable.business_base_cb_stroke_blue_clicked);
                }
            } else {
                if (models.get(position).getNum() == models.get(position).getMaxLimit()) {
                    holder.dotView.setImageResource(R.drawable.business_base_cb_stroke_blue_clicked);
                } else {
                    holder.dotView.setImageResource(R.drawable.icon_state_unchecked);
                }
            }
        }
        holder.titleView.setText(models.get(position).getTitle());
        // Rows are recycled, so every field of the holder is set again on each call and nothing
        // from an earlier position shows through.
        holder.numView.setVisibility(View.VISIBLE);
        holder.numView.setText(String.valueOf(models.get(position).getNum()));


        return convertView;
    }

    static class ViewHolder {
        //识别板喷名称
        TextView titleView;
        //已拍图片显示
        TextView numView;
        //点提示
        ImageView dotView;
    }

}
