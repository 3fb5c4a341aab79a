package com.dortemex.android.lib.widget.recyclerview.adapter;

import android.view.View;

import com.dortemex.android.lib.widget.recyclerview.holder.BaseViewHolder;

/**
 * The view holder CommonRecyclerAdapter hands to convert.
 */
public class CommonViewHolder extends BaseViewHolder {

    public CommonViewHolder(View itemView) {
        super(itemView);
    }
}
