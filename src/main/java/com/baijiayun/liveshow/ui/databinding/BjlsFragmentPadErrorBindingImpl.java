/*
 * Fills the error page from three values tracked by dirty bits: checkUnique sets 0x1, the model
 * 0x2, the fragment 0x4 and invalidateAll 0x8. The button listeners are installed once in the
 * constructor and look up the fragment at click time, so a new fragment needs no rebind.
 * executeBindings recomputes the message and the positive button's label whenever any of the other
 * bits is set. ErrorPadFragment sets all three values in onCreateView.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveshow.ui.BR;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.error.ErrorFragmentModel;
import com.baijiayun.liveshow.ui.error.ErrorPadFragment;

/**
 * Binds the show's error page: the message is the model's title and content (or, when checkUnique, that the
 * teacher is already in the room); the positive button retries, or finishes when the model says so.
 */
public class BjlsFragmentPadErrorBindingImpl extends BjlsFragmentPadErrorBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public BjlsFragmentPadErrorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private BjlsFragmentPadErrorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[1], (android.widget.TextView) bindings[2],
                (android.widget.TextView) bindings[3]);
        this.liveBaseDialogMainDisplay.setTag(null);
        this.liveBaseDialogNegative.setTag(null);
        this.liveBaseDialogPositiveRed.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // The field is read on each click, so a later setErrorFragment takes effect, and a null
        // fragment makes the click do nothing.
        this.liveBaseDialogNegative.setOnClickListener(v -> {
            ErrorPadFragment fragment = mErrorFragment;
            if (fragment != null) fragment.onBack();
        });
        this.liveBaseDialogPositiveRed.setOnClickListener(v -> {
            ErrorPadFragment fragment = mErrorFragment;
            if (fragment != null) fragment.retry();
        });
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x8 is set, and because the mask 0xb in executeBindings includes it, a full
            // rebind recomputes both texts.
            mDirtyFlags = 0x8L;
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
        if (BR.checkUnique == variableId) {
            setCheckUnique((Boolean) variable);
        } else if (BR.errorModel == variableId) {
            setErrorModel((ErrorFragmentModel) variable);
        } else if (BR.errorFragment == variableId) {
            setErrorFragment((ErrorPadFragment) variable);
        } else {
            return false;
        }
        // Reaching here means the id matched one of the three variables; unknown ids return false
        // so the caller knows this layout lacks them.
        return true;
    }

    @Override
    public void setCheckUnique(@Nullable Boolean CheckUnique) {
        this.mCheckUnique = CheckUnique;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.checkUnique);
        super.requestRebind();
    }

    @Override
    public void setErrorModel(@Nullable ErrorFragmentModel ErrorModel) {
        this.mErrorModel = ErrorModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.errorModel);
        super.requestRebind();
    }

    @Override
    public void setErrorFragment(@Nullable ErrorPadFragment ErrorFragment) {
        this.mErrorFragment = ErrorFragment;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.errorFragment);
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
            mDirtyFlags = 0;
        }
        // The mask 0xb covers bits 0x1, 0x2 and 0x8; the fragment's bit 0x4 is left out because no
        // text depends on it.
        if ((dirtyFlags & 0xbL) != 0) {
            // safeUnbox turns a null Boolean into false.
            boolean checkUnique = ViewDataBinding.safeUnbox(mCheckUnique);
            ErrorFragmentModel model = mErrorModel;
            boolean finish = model != null && model.showFinish();
            // checkUnique wins over the model, so true gives the teacher string even when a model
            // is set. Otherwise title and content are joined with no separator, so "A" and "B"
            // give "AB", and a null model gives null.
            String main = checkUnique ? liveBaseDialogMainDisplay.getResources().getString(R.string.base_live_teacher_in_error)
                    : (model == null ? null : model.getTitle() + model.getContent());
            // finish is checked first, so a finishing model gives base_live_i_know even when
            // checkUnique is true. Otherwise checkUnique true picks base_live_enter_room and false
            // picks base_live_retry.
            String positive = liveBaseDialogPositiveRed.getResources().getString(finish ? R.string.base_live_i_know
                    : checkUnique ? R.string.base_live_enter_room : R.string.base_live_retry);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.liveBaseDialogMainDisplay, main);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.liveBaseDialogPositiveRed, positive);
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
