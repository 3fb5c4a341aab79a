/*
 * Keeps the tip text of the loading layout in step with a LoadingPadFragment through dirty bits:
 * setLoadingFragment sets bit 0x1, invalidateAll sets bit 0x2, and each queues a rebind.
 * executeBindings later takes and clears the bits under the lock. If either bit is set, it reads
 * getTip from the fragment and puts it into the tip view. The fragment calls setLoadingFragment
 * again whenever its tip changes, and that call is what refreshes the text.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveshow.ui.BR;
import com.baijiayun.liveshow.ui.loading.LoadingPadFragment;

/** Shows the loading fragment's tip; the progress bar needs no expression. */
public class BjlsFragmentLoadingPadBindingImpl extends BjlsFragmentLoadingPadBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Mapped by id into slot 2 of the three slots passed to mapBindings; slot 0 is the root
        // and slot 1 the tip.
        sViewsWithIds.put(com.baijiayun.liveshow.ui.R.id.loading_progress, 2);
    }

    public BjlsFragmentLoadingPadBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private BjlsFragmentLoadingPadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.ProgressBar) bindings[2], (android.widget.TextView) bindings[1]);
        this.loadingTip.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first rebind writes the tip even before a fragment is set,
        // in which case it writes null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.loadingFragment == variableId) {
            setLoadingFragment((LoadingPadFragment) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setLoadingFragment(@Nullable LoadingPadFragment LoadingFragment) {
        this.mLoadingFragment = LoadingFragment;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.loadingFragment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Because the bits are cleared under the lock, a setter that runs during this pass
            // sets a fresh bit and gets its own rebind.
            mDirtyFlags = 0;
        }
        LoadingPadFragment loadingFragment = mLoadingFragment;
        if ((dirtyFlags & 0x3L) != 0) {
            String tip = loadingFragment == null ? null : loadingFragment.getTip();
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loadingTip, tip);
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
