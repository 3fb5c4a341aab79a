/*
 * Concrete data binding for fragment_dynamic_configuration: the constructor maps the inflated view
 * tree into a four-slot array, hands the empty view, RecyclerView and swipe-refresh layout to the
 * abstract parent, and requests a first rebind. A dirty-flag word guarded by the instance lock
 * records pending work; invalidateAll sets it, hasPendingBindings reads it and executeBindings
 * clears it. Only the dynamic view model variable is accepted, and it is stored without touching
 * any view.
 */
package cn.dortemex.easygo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DynamicConfigurationBindingImpl extends FragmentDynamicConfigurationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each id gets a fixed slot in the bindings array; slot 0 is kept for the root
        // FrameLayout, so the ids take slots 1 to 3 and the array size passed to mapBindings is 4.
        sViewsWithIds.put(cn.dortemex.easygo.R.id.emptyView, 1);
        sViewsWithIds.put(cn.dortemex.easygo.R.id.swipeRefreshLayout, 2);
        sViewsWithIds.put(cn.dortemex.easygo.R.id.recyclerView, 3);
    }
    /**
     * Starts with every bit set, so the binding reports pending work until the first
     * executeBindings clears it.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final FrameLayout frameRoot;

    public DynamicConfigurationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DynamicConfigurationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.qmuiteam.qmui.widget.QMUIEmptyView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            );
        this.frameRoot = (FrameLayout) bindings[0];
        this.frameRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 11 is the only variable id accepted; any other id leaves the binding unchanged and
        // returns false.
        if (11 == variableId) {
            setDynamicViewModel((cn.dortemex.easygo.viewmodel.DynamicConfigurationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDynamicViewModel(@Nullable cn.dortemex.easygo.viewmodel.DynamicConfigurationViewModel DynamicViewModel) {
        this.mDynamicViewModel = DynamicViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
