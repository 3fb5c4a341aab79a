/*
 * Wraps a data-binding object as a BaseQuickAdapter view holder, keeps the binding for later
 * access and exposes the parent's adapter setter.
 */
package com.dortemex.android.lib.mvvm;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * viewHolder
 *
 */
public class BaseDataBindingViewHolder<DB extends ViewDataBinding> extends BaseViewHolder {

    private DB binding;

    public BaseDataBindingViewHolder(@NonNull DB binding) {
        super(binding.getRoot());
        // Forces full width and wrap-content height, because the adapter inflates the root without
        // a parent view.
        binding.getRoot().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.binding = binding;
    }

    public void setDAdapter(BaseQuickAdapter adapter) {
        super.setAdapter(adapter);
    }


    public DB getBinding() {
        return binding;
    }
}
