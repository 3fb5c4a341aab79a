/*
 * Holds the data binding of one recycler row and exposes it to adapters.
 */
package cn.dortemex.easygo.mvvm;

import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BaseDataBindingViewHolder<DB extends ViewDataBinding> extends BaseViewHolder {
    private final DB binding;

    public BaseDataBindingViewHolder(DB binding) {
        super(binding.getRoot());
        // The root was inflated without a parent, so it gets full-width, content-height layout
        // params here.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        binding.getRoot().setLayoutParams(lp);
        this.binding = binding;
    }

    /**
     * Public entry that hands the owning adapter to the base holder's setAdapter.
     */
    public void setDAdapter(BaseQuickAdapter adapter) {
        setAdapter(adapter);
    }

    public DB getBinding() {
        return binding;
    }
}
