/*
 * Concrete data binding for layout_home_page_my: the constructor maps the view tree into a
 * ten-slot array, casts slots 1 to 9 to the image, layout, list and text views its abstract parent
 * exposes, and requests the first rebind. Pending work is tracked in a dirty-flag word read and
 * written under the instance lock. The only variable it accepts is the my view model, which is
 * stored without binding any view, so executeBindings just clears the flags.
 */
package cn.dortemex.easygo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.dortemex.webview.R;

public class HomePageMyBindingImpl extends LayoutHomePageMyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // status_bar, tvName and tvVersion are looked up through the imported cn.dortemex.webview.R,
        // the rest through cn.dortemex.easygo.R. Each id must match the view's id in
        // layout_home_page_my, or its slot stays null.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.status_bar, 1);
        sViewsWithIds.put(cn.dortemex.easygo.R.id.radiusImageFirst, 2);
        sViewsWithIds.put(cn.dortemex.easygo.R.id.radiusImageSecond, 3);
        sViewsWithIds.put(cn.dortemex.easygo.R.id.ellipsizeLayout, 4);
        sViewsWithIds.put(cn.dortemex.easygo.R.id.tvPhone, 5);
        sViewsWithIds.put(cn.dortemex.easygo.R.id.avatar_view, 6);
        sViewsWithIds.put(R.id.tvName, 7);
        sViewsWithIds.put(cn.dortemex.easygo.R.id.recyclerView, 8);
        sViewsWithIds.put(R.id.tvVersion, 9);
    }
    /**
     * Starts at -1, all bits set, so hasPendingBindings is true until executeBindings runs;
     * invalidateAll later resets it to just bit 0x2.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final ConstraintLayout constraintRoot;

    public HomePageMyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 10 is slot 0 for the root ConstraintLayout plus the nine id slots filled from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private HomePageMyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the parent constructor, not the slot numbers: avatar_view
        // sits in slot 6 yet is passed first as avatarView, and status_bar from slot 1 is passed
        // sixth as statusBar.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (com.dortemex.android.lib.widget.group.linearlayout.EllipsizeLayout) bindings[4]
            , (com.qmuiteam.qmui.widget.QMUIRadiusImageView) bindings[2]
            , (com.qmuiteam.qmui.widget.QMUIRadiusImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            );
        this.constraintRoot = (ConstraintLayout) bindings[0];
        this.constraintRoot.setTag(null);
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
        // 12 is the only variable id handled; any other id returns false and changes nothing.
        if (12 == variableId) {
            setMyViewModel((cn.dortemex.easygo.viewmodel.MyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMyViewModel(@Nullable cn.dortemex.easygo.viewmodel.MyViewModel MyViewModel) {
        this.mMyViewModel = MyViewModel;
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
            // Reading and zeroing happen together under the lock, so any work flagged after this
            // point stays pending for the next pass.
            mDirtyFlags = 0;
        }
    }
}
