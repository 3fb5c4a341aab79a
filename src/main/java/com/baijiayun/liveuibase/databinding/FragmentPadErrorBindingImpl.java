/*
 * Binds an error dialog layout to three variables, checkUnique, errorModel and errorFragment, sets
 * the dialog's main text and positive-button label from them, and sends button clicks to the
 * fragment. Each setter stores its value, raises its own dirty bit (0x1, 0x2 or 0x4) under the
 * object lock and asks for a rebind. executeBindings later takes and clears those bits and
 * recomputes only what they affect. Bit 0x8 stands for a full invalidation, and it is the only bit
 * that attaches the click listeners. A negative-button click calls onBack and a positive-button
 * click calls retry, each only if a fragment is set.
 */
package com.baijiayun.liveuibase.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.BR;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.error.ErrorFragmentModel;
import com.baijiayun.liveuibase.error.ErrorPadFragment;
import com.baijiayun.liveuibase.generated.callback.OnClickListener;

public class FragmentPadErrorBindingImpl extends FragmentPadErrorBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These ids sit at indices 4 to 6 of the bindings array, and indices 0 to 3 hold tagged
        // views, which is why mapBindings is asked for 7 slots.
        sViewsWithIds.put(R.id.live_common_dialog_root_container, 4);
        sViewsWithIds.put(R.id.live_base_dialog_main_display_container, 5);
        sViewsWithIds.put(R.id.live_base_dialog_tech, 6);
    }

    @NonNull
    private final RelativeLayout mboundView0;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback1;

    public FragmentPadErrorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    /**
     * The cast indices must match the positions that mapBindings fills: 0 is the root, 1 to 3 are
     * tagged views, and 4 to 6 come from sViewsWithIds.
     */
    private FragmentPadErrorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
                , (android.widget.RelativeLayout) bindings[5]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[6]
                , (android.widget.RelativeLayout) bindings[4]
        );
        // The binding tags are cleared once the views have been located, so that later lookups do
        // not treat them as still unbound.
        this.liveBaseDialogMainDisplay.setTag(null);
        this.liveBaseDialogNegative.setTag(null);
        this.liveBaseDialogPositiveRed.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        // Without this call no bits would be set and the first executeBindings would neither set
        // texts nor attach listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so any pending variable bits are dropped; that is
            // harmless because 0x8 is inside the 0xb mask, and all texts are recomputed anyway.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Unknown ids return false. A value of the wrong type for a known id throws
        // ClassCastException at the cast.
        if (BR.checkUnique == variableId) {
            setCheckUnique((Boolean) variable);
        } else if (BR.errorModel == variableId) {
            setErrorModel((ErrorFragmentModel) variable);
        } else if (BR.errorFragment == variableId) {
            setErrorFragment((ErrorPadFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCheckUnique(@Nullable Boolean CheckUnique) {
        this.mCheckUnique = CheckUnique;
        synchronized (this) {
            // Bit 0x1 is inside the 0xb mask, so a checkUnique change recomputes both texts on the
            // next pass.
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
            // Bit 0x4 is outside 0xb, so a new fragment alone changes no text; the fragment is
            // read only when a click happens.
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
        long dirtyFlags = 0;
        synchronized (this) {
            // The bits are read and cleared together under the lock, so a setter that runs during
            // binding raises fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean checkUnique = mCheckUnique;
        ErrorFragmentModel errorModel = mErrorModel;
        ErrorPadFragment errorFragment = mErrorFragment;
        // unbox errorModel.showFinish()
        boolean mErrorModelShowFinish = false;
        // read !checkUnique
        boolean getCheckUnique1;

        if ((dirtyFlags & 0xbL) != 0) {
            // safeUnbox maps null to false, so an unset checkUnique gives getCheckUnique1 = true,
            // the same as an explicit false.
            boolean getCheckUnique = ViewDataBinding.safeUnbox(checkUnique);
            if (errorModel != null) {
                // read errorModel.showFinish()
                mErrorModelShowFinish = errorModel.showFinish();
            }
            if ((dirtyFlags & 0xbL) != 0) {
                if (mErrorModelShowFinish) {
                    // 0x80 and 0x40 record which way showFinish went. 0x20 and 0x10 record the
                    // value of !checkUnique. Later steps test these bits to decide which strings
                    // to compute.
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            getCheckUnique1 = !getCheckUnique;
            if ((dirtyFlags & 0xbL) != 0) {
                if (getCheckUnique1) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0x40L) != 0) {
                // 0x200 and 0x100 are set here but no later step in this method reads them.
                dirtyFlags |= getCheckUnique1 ? 0x200L : 0x100L;
            }
        } else {
            getCheckUnique1 = false;
        }

        // read errorModel.title + errorModel.content
        String errorModelTitleContent = null;
        // The title and content are only needed when checkUnique is true, which is when bit 0x10
        // is set. They are joined with no separator, so title "A" and content "B" give "AB".
        if ((dirtyFlags & 0x10L) != 0) {
            String mErrorModelTitle = null;
            String mErrorModelContent = null;
            if (errorModel != null) {
                mErrorModelTitle = errorModel.getTitle();
                mErrorModelContent = errorModel.getContent();
            }
            errorModelTitleContent = mErrorModelTitle + mErrorModelContent;
        }

        // read !checkUnique ? @string/base_live_enter_room : @string/base_live_retry
        String getCheckUniqueAndroidStringBaseLiveEnterRoomAndroidStringBaseLiveRetry = null;
        // The label is computed only when showFinish is false, which is bit 0x40. For example, a
        // null checkUnique gives getCheckUnique1 = true, and the label becomes
        // base_live_enter_room.
        if ((dirtyFlags & 0x40L) != 0) {
            getCheckUniqueAndroidStringBaseLiveEnterRoomAndroidStringBaseLiveRetry = liveBaseDialogPositiveRed
                    .getResources().getString(getCheckUnique1 ? R.string.base_live_enter_room : R.string.base_live_retry);
        }

        String mainDisplayText = null;
        String positiveText = null;
        if ((dirtyFlags & 0xbL) != 0) {
            // Trace: if checkUnique is true and showFinish is false, the main text is title plus
            // content and the positive label is base_live_retry. If showFinish is true, the label
            // is base_live_i_know whatever checkUnique is.
            mainDisplayText = getCheckUnique1
                    ? liveBaseDialogMainDisplay.getResources().getString(R.string.base_live_teacher_in_error)
                    : errorModelTitleContent;
            positiveText = mErrorModelShowFinish
                    ? liveBaseDialogPositiveRed.getResources().getString(R.string.base_live_i_know)
                    : getCheckUniqueAndroidStringBaseLiveEnterRoomAndroidStringBaseLiveRetry;
        }

        // batch finished
        if ((dirtyFlags & 0xbL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.liveBaseDialogMainDisplay, mainDisplayText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.liveBaseDialogPositiveRed, positiveText);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Only a full invalidation attaches the listeners. The constructor's invalidateAll
            // sets that bit, so they are attached on the first pass.
            this.liveBaseDialogNegative.setOnClickListener(mCallback1);
            this.liveBaseDialogPositiveRed.setOnClickListener(mCallback2);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.baijiayun.liveuibase.error.ErrorPadFragment errorFragment = mErrorFragment;
        // errorFragment != null
        boolean errorFragmentJavaLangObjectNull = false;

        // The fragment is copied to a local once, so the null check and the call both use the same
        // reference even if setErrorFragment runs at the same time. Any other sourceId does
        // nothing.
        switch(sourceId) {
            case 1: {
                errorFragmentJavaLangObjectNull = (errorFragment) != (null);
                if (errorFragmentJavaLangObjectNull) {
                    errorFragment.onBack();
                }
                break;
            }
            case 2: {
                errorFragmentJavaLangObjectNull = (errorFragment) != (null);
                if (errorFragmentJavaLangObjectNull) {
                    errorFragment.retry();
                }
                break;
            }
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
