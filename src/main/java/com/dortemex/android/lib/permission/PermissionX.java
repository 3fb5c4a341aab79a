/*
 * Static entry point: init starts a PermissionBuilder bound to an activity or fragment, and
 * isGranted checks a single permission.
 */
package com.dortemex.android.lib.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class PermissionX {
    public static PermissionBuilder init(FragmentActivity activity) {
        return new PermissionBuilder(activity);
    }

    public static PermissionBuilder init(Fragment fragment) {
        return new PermissionBuilder(fragment);
    }

    /**
     * 检查指定的权限是否被授予
     * @param context 上下文对象，用于检查权限状态
     * @param permission 需要检查的权限名称
     * @return 如果权限被授予返回true，否则返回false
     */
    public static boolean isGranted(Context context, String permission) {
        // Compares with PERMISSION_GRANTED, so any other result, including denied, returns false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
