/*
 * Shows a watermark overlay with three optional rows (date and time, shop name, and address),
 * inflated from a layout and bound in the constructor. Each setter hides its row when the value is
 * missing, treating the literal text "null" like an empty string. Otherwise the setter shows the
 * row and writes the text. The setters are independent and may be called in any order after
 * construction.
 */
package com.dortemex.android.platform.widget.group;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortemex.android.platform.widget.R;

public class THWaterMaskView extends RelativeLayout {

    private LinearLayout timeLayout;
    private TextView dateTextView;
    private TextView timeTextView;


    private LinearLayout shopLayout;
    private TextView shopNameTextView;

    private LinearLayout addressLayout;
    private TextView addressTextView;

    public THWaterMaskView(Context context) {
        this(context, null);
    }

    public THWaterMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.platform_widget_th_layout_water_mask_view, this, true);

        timeLayout = findViewById(R.id.ll_time);
        shopLayout = findViewById(R.id.ll_shop);
        addressLayout = findViewById(R.id.ll_address);
        dateTextView = findViewById(R.id.tv_date);
        timeTextView = findViewById(R.id.tv_time);
        addressTextView = findViewById(R.id.tv_address);
        shopNameTextView = findViewById(R.id.tv_shop_name);
    }

    public void setDataTime(String data, String time) {
        // The row hides only when both values are empty or both are "null". If just one is
        // missing, it is still written, so a date of "null" with a time of "09:30" shows the text
        // null beside the time.
        if ((TextUtils.isEmpty(data) && TextUtils.isEmpty(time)) || (TextUtils.equals("null", data) && TextUtils.equals("null", time))) {
            timeLayout.setVisibility(GONE);
        } else {
            timeLayout.setVisibility(VISIBLE);
            timeTextView.setText(time);
            dateTextView.setText(data);
        }
    }


    public void setAddress(String address) {
        if (TextUtils.isEmpty(address) || TextUtils.equals("null", address)) {
            addressLayout.setVisibility(GONE);
        } else {
            addressLayout.setVisibility(VISIBLE);
            addressTextView.setText(address);
        }
    }

    public void setShopName(String shopName) {
        if (TextUtils.isEmpty(shopName) || TextUtils.equals("null", shopName)) {
            shopLayout.setVisibility(GONE);
        } else {
            shopLayout.setVisibility(VISIBLE);
            shopNameTextView.setText(shopName);
        }
    }
}
