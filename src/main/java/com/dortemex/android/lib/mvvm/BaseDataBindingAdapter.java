/*
 * Extends BaseQuickAdapter so that each ordinary item row is inflated through data binding and
 * wrapped in a BaseDataBindingViewHolder, where subclasses reach the binding through getBinding.
 * Loading, header, footer and empty rows keep the parent's own holders. Click and long-click
 * listeners are attached to each holder when it is created. The position they report is made
 * relative to the data list by subtracting the header rows.
 */
package com.dortemex.android.lib.mvvm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 描述：A base adapter of Recycler View
 *
 */
public abstract class BaseDataBindingAdapter<T, DB extends ViewDataBinding, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    public BaseDataBindingAdapter(List<T> data) {
        super(data);
    }

    /**
     * @param layoutResId The layout resource id of each item.
     */
    public BaseDataBindingAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * With some initialization data.
     *
     * @param layoutResId The layout resource id of each item.
     */
    public BaseDataBindingAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Special row types are built by the parent, and only data rows go through the binding
        // path below.
        if (viewType == BaseQuickAdapter.LOADING_VIEW
                || viewType == BaseQuickAdapter.HEADER_VIEW
                || viewType == BaseQuickAdapter.FOOTER_VIEW
                || viewType == BaseQuickAdapter.EMPTY_VIEW) {
            return super.onCreateViewHolder(parent, viewType);
        }
        // The layout is inflated with no parent attached, so the root gets no layout params from a
        // parent; the holder's constructor sets them instead.
        DB db = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), mLayoutResId, null, false);
        db.executePendingBindings();
        BaseDataBindingViewHolder<DB> baseDataBindingViewHolder = new BaseDataBindingViewHolder<>(db);
        // This method attaches listeners only if they were registered before the holder was
        // created, so a listener set later reaches only holders created after that.
        bindViewClickListener(baseDataBindingViewHolder);
        baseDataBindingViewHolder.setDAdapter(this);
        return (VH) baseDataBindingViewHolder;
    }

    @Override
    protected void bindViewClickListener(final BaseViewHolder baseViewHolder) {
        if (baseViewHolder == null) {
            return;
        }
        final View view = baseViewHolder.itemView;
        if (getOnItemClickListener() != null) {
            view.setOnClickListener(v -> handleItemClick(baseViewHolder, v));
        }
        if (getOnItemLongClickListener() != null) {
            view.setOnLongClickListener(v -> handleItemLongClick(baseViewHolder, v));
        }
    }

    private void handleItemClick(BaseViewHolder vh, View v) {
        // Layout position counts header rows, so with one header the first data item, at layout
        // position 1, is reported as 0.
        getOnItemClickListener().onItemClick(this, v, vh.getLayoutPosition() - getHeaderLayoutCount());
    }

    private boolean handleItemLongClick(BaseViewHolder vh, View v) {
        return getOnItemLongClickListener().onItemLongClick(this, v, vh.getLayoutPosition() - getHeaderLayoutCount());
    }

}
