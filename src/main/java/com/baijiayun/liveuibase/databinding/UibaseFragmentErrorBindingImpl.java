/*
 * Keeps the error page's views in step with an ErrorViewModel and an ErrorFragment by means of
 * dirty bits: 0x1 for the model or one of its texts, 0x2 for the fragment, and 0x4 for a full
 * refresh. Setters and the LiveData observer set bits and call requestRebind. executeBindings
 * takes and clears the bits under the lock. On any bit it rewrites the title, content and content
 * visibility; only on 0x4 does it attach the two click listeners. The texts are observed only
 * while both a model and a lifecycle owner are present, and observe() moves that subscription
 * whenever either one changes.
 */
package com.baijiayun.liveuibase.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.baijiayun.liveuibase.BR;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.ascamera.error.ErrorFragment;
import com.baijiayun.liveuibase.ascamera.error.ErrorViewModel;
import com.baijiayun.liveuibase.generated.callback.OnClickListener;

/**
 * Binds the error page to its view model (title and content, which it observes while a lifecycle owner is set) and
 * its fragment (the buttons' clicks; the content shows only when there is some).
 */
public class UibaseFragmentErrorBindingImpl extends UibaseFragmentErrorBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The container has no tag, so it is found by id and stored in slot 5 of the six slots
        // that mapBindings fills.
        sViewsWithIds.put(R.id.base_error_main_container, 5);
    }

    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Ignores the new value, because executeBindings reads both texts from the model again.
     */
    private final Observer<String> mTextObserver = value -> requestRebindAll();
    /**
     * The model whose title and content currently carry mTextObserver, kept so it can be detached
     * before another model is attached.
     */
    private ErrorViewModel mObserved;

    public UibaseFragmentErrorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private UibaseFragmentErrorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
        );
        this.baseErrorTitle.setTag(null);
        this.baseErrorContent.setTag(null);
        this.baseErrorPositive.setTag(null);
        this.baseErrorNegative.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Source id 1 routes to onPositive and source id 2 to onNegative in
        // _internalCallbackOnClick.
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        // Sets 0x4, so the first executeBindings fills the texts and attaches both click
        // listeners.
        invalidateAll();
    }

    private void requestRebindAll() {
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing them, because 0x4 already makes executeBindings
            // redo everything the other bits cover.
            mDirtyFlags = 0x4L;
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
        if (BR.errorModel == variableId) {
            setErrorModel((ErrorViewModel) variable);
        } else if (BR.errorFragment == variableId) {
            setErrorFragment((ErrorFragment) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Re-attaches the observer under the current owner, or leaves it detached when the owner
        // is null. Because of this, setErrorModel and setLifecycleOwner may be called in either
        // order.
        observe(mErrorModel);
    }

    /**
     * Always detaches first, so no model is observed twice. For example, setErrorModel(a) followed
     * by setErrorModel(b) leaves only b observed, and with no owner neither one is observed.
     */
    private void observe(ErrorViewModel model) {
        if (mObserved != null) {
            mObserved.getTitle().removeObserver(mTextObserver);
            mObserved.getContent().removeObserver(mTextObserver);
        }
        mObserved = null;
        LifecycleOwner owner = getLifecycleOwner();
        if (model != null && owner != null) {
            model.getTitle().observe(owner, mTextObserver);
            model.getContent().observe(owner, mTextObserver);
            mObserved = model;
        }
    }

    @Override
    public void setErrorModel(@Nullable ErrorViewModel ErrorModel) {
        this.mErrorModel = ErrorModel;
        // Moves the observation before the rebind, so later text changes of this model also reach
        // the views.
        observe(ErrorModel);
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.errorModel);
        super.requestRebind();
    }

    @Override
    public void setErrorFragment(@Nullable ErrorFragment ErrorFragment) {
        this.mErrorFragment = ErrorFragment;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.errorFragment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this has nothing to handle. Text changes arrive
        // through mTextObserver instead.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ErrorViewModel errorModel = mErrorModel;
        ErrorFragment errorFragment = mErrorFragment;
        // Bit 0x2 alone, as set by setErrorFragment, also lands here, because the content's
        // visibility depends on the fragment.
        if ((dirtyFlags & 0x7L) != 0) {
            String title = errorModel == null ? null : errorModel.getTitle().getValue();
            String content = errorModel == null ? null : errorModel.getContent().getValue();
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.baseErrorTitle, title);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.baseErrorContent, content);
            if (errorFragment != null) {
                // A null content is checked as an empty string. With no fragment, the view keeps
                // its current visibility.
                this.baseErrorContent.setVisibility(errorFragment.checkVisibility(content == null ? "" : content));
            }
        }
        // The listeners never change, so they are attached once, on the full refresh that
        // invalidateAll sets in the constructor.
        if ((dirtyFlags & 0x4L) != 0) {
            this.baseErrorPositive.setOnClickListener(mCallback1);
            this.baseErrorNegative.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        ErrorFragment errorFragment = mErrorFragment;
        // A click before a fragment is set, or after it is set to null, does nothing.
        if (errorFragment == null) return;
        if (sourceId == 1) {
            errorFragment.onPositive();
        } else if (sourceId == 2) {
            errorFragment.onNegative();
        }
    }

    /**
     * Declared last, but it is initialised before the constructor body runs, so the 0x4 from
     * invalidateAll replaces this all-ones start.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
