/*
 * Abstract DialogFragment counterpart of the Dialog base, where subclasses expose cancel and
 * confirm button views plus the permission names to request.
 */
package com.dortemex.android.lib.permission.custom;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import java.util.List;

/**
 * 类描述： 以DialogFragment实现的权限申请弹窗基类
 */

public abstract class PermissionDialogFragment extends DialogFragment {


    public abstract View getNegativeButton();

    public abstract View getPositiveButton();

    public abstract List<String> getPermissionsToRequest();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment is being recreated from saved state, so it
        // dismisses itself instead of showing again.
        if (savedInstanceState != null) {
            //持久化恢复关闭弹窗
            dismiss();
        }
    }
}
