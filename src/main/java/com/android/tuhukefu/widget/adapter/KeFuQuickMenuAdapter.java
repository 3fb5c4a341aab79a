/*
 * Lays out quick-menu entries in a RecyclerView, one row per QuickMsgBean. The adapter only
 * inflates rows and forwards each bind to the holder with the position and the current click
 * listener; the holder, built with the same list, fills the row.
 */
package com.android.tuhukefu.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.tuhukefu.bean.QuickMsgBean;
import com.android.tuhukefu.callback.OnItemClickListener;
import com.android.tuhukefu.widget.viewholder.KeFuQuickMenuViewHolder;
import com.dortemex.kefu.R;

import java.util.List;

public class KeFuQuickMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private List<QuickMsgBean> mContentList;
    private OnItemClickListener<QuickMsgBean> onItemClickListener;

    public KeFuQuickMenuAdapter(Context context, List<QuickMsgBean> contentList) {
        mInflater = LayoutInflater.from(context);
        mContentList = contentList;
    }

    public void setOnItemClickListener(OnItemClickListener<QuickMsgBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.kefu_view_holder_quick_menu, parent, false);
        // Every row uses the same layout, so viewType is ignored.
        return new KeFuQuickMenuViewHolder(view, mContentList);
    }

    /**
     * The listener is passed at bind time, so setting it later reaches only rows bound afterward.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((KeFuQuickMenuViewHolder) holder).onBindViewHolder(position, onItemClickListener);
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since size() is called on it directly.
        return mContentList.size();
    }
}
