/*
 * Binds one quick-menu entry from the adapter's list by position: shows its name and makes the
 * whole row report that entry to the listener on click.
 */
package com.android.tuhukefu.widget.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.tuhukefu.bean.QuickMsgBean;
import com.android.tuhukefu.callback.OnItemClickListener;
import com.dortemex.kefu.R;

import java.util.List;

/**
 * One entry of the quick menu.
 */
public class KeFuQuickMenuViewHolder extends RecyclerView.ViewHolder {

    private final List<QuickMsgBean> list;
    private final TextView tvName;

    public KeFuQuickMenuViewHolder(View itemView, List<QuickMsgBean> list) {
        super(itemView);
        this.list = list;
        tvName = itemView.findViewById(R.id.tv_name);
    }

    public void onBindViewHolder(int position, final OnItemClickListener<QuickMsgBean> listener) {
        final QuickMsgBean bean = list.get(position);
        tvName.setText(bean.getName());
        // The listener is captured at each bind, so a recycled row reports the entry it now shows;
        // a null listener makes clicks do nothing.
        itemView.setOnClickListener(v -> {
            if (listener != null)
                listener.onItemClick(bean);
        });
    }
}
