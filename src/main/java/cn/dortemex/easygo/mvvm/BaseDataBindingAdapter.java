/*
 * Recycler adapter base that builds each item view holder from a data binding rather than a
 * plainly inflated view. Loading, header, empty and footer rows keep the parent adapter's holders.
 * Ordinary rows get a BaseDataBindingViewHolder that is linked back to this adapter. Its click and
 * long-click listeners report positions relative to the data list.
 */
package cn.dortemex.easygo.mvvm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseDataBindingAdapter<T, DB extends ViewDataBinding, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    public BaseDataBindingAdapter(List<T> data) {
        super(data);
    }

    public BaseDataBindingAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseDataBindingAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH baseViewHolder;
        // Special row types go to the base adapter, so only data rows use data binding.
        if (viewType == LOADING_VIEW) {
            baseViewHolder = super.onCreateViewHolder(parent, viewType);
        } else if (viewType == HEADER_VIEW) {
            baseViewHolder = super.onCreateViewHolder(parent, viewType);
        } else if (viewType == EMPTY_VIEW) {
            baseViewHolder = super.onCreateViewHolder(parent, viewType);
        } else if (viewType == FOOTER_VIEW) {
            baseViewHolder = super.onCreateViewHolder(parent, viewType);
        } else {
            // Inflated with a null parent, so the root gets no layout params here; the view holder
            // constructor supplies them.
            DB dbBinding = DataBindingUtil
                    .inflate(LayoutInflater.from(parent.getContext()), mLayoutResId, null, false);
            // Applies pending bindings at once, so the new view reflects its binding before it is
            // returned.
            dbBinding.executePendingBindings();
            // The cast is unchecked, so VH must be BaseDataBindingViewHolder or a supertype of it,
            // or code that uses the returned VH will fail.
            baseViewHolder = (VH) new BaseDataBindingViewHolder(dbBinding);
            bindViewClickListener(baseViewHolder);
            ((BaseDataBindingViewHolder) baseViewHolder).setDAdapter(this);
        }
        return baseViewHolder;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindViewClickListener(final BaseViewHolder baseViewHolder) {
        if (baseViewHolder == null) {
            return;
        }
        final View view = baseViewHolder.itemView;
        // Listeners are attached only if they are already set when the holder is created. Holders
        // created before a listener is set get no click handling.
        if (getOnItemClickListener() != null) {
            view.setOnClickListener(v -> BaseDataBindingAdapter.this.dispatchItemClick(baseViewHolder, v));
        }
        if (getOnItemLongClickListener() != null) {
            view.setOnLongClickListener(v -> BaseDataBindingAdapter.this.dispatchItemLongClick(baseViewHolder, v));
        }
    }

    private void dispatchItemClick(BaseViewHolder baseViewHolder, View v) {
        // Subtracts the header rows to get a data index: with one header, layout position 3 is
        // reported as position 2.
        getOnItemClickListener().onItemClick(BaseDataBindingAdapter.this, v, baseViewHolder.getLayoutPosition() - getHeaderLayoutCount());
    }

    private boolean dispatchItemLongClick(BaseViewHolder baseViewHolder, View v) {
        // Passes back the long-click listener's return value, which decides whether the event is
        // consumed.
        return getOnItemLongClickListener().onItemLongClick(BaseDataBindingAdapter.this, v, baseViewHolder.getLayoutPosition() - getHeaderLayoutCount());
    }
}
