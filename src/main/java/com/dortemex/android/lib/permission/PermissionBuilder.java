/*
 * Turns a list of requested permissions into a PermissionController for an activity or a fragment.
 * Duplicates are dropped. Background location and overlay permissions are pulled out of the normal
 * set when the running Android version and the app's target SDK call for it, and are passed on as
 * flags or in a separate special set instead.
 */
package com.dortemex.android.lib.permission;

import android.Manifest;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.permission.request.PermissionController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionBuilder {
    private FragmentActivity activity;
    private Fragment fragment;

    public PermissionBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    public PermissionBuilder(Fragment fragment) {
        this.fragment = fragment;
    }

    public PermissionController permissions(String... permissions) {
        // Copies the arguments into a mutable ArrayList before delegating to the list overload.
        return permissions(new ArrayList<>(Arrays.asList(permissions)));
    }

    public PermissionController permissions(List<String> permissions) {
        // A HashSet removes duplicates and does not keep the caller's order.
        Set<String> permissionSet = new HashSet<>(permissions);
        Set<String> specialPermissions = new HashSet<>();
        boolean needRequestBgPermission = false;
        boolean needSystemAlertPermission = false;
        int androidVersion = Build.VERSION.SDK_INT;
        int targetSdkVersion;

        // A fragment with a context wins; otherwise the activity supplies the target SDK.
        if (fragment != null && fragment.getContext() != null) {
            targetSdkVersion = fragment.getContext().getApplicationInfo().targetSdkVersion;
        } else {
            targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
        }

        // 处理后台位置权限的特殊机制
        if (permissionSet.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            // Example: device API 30 with target 30 moves it to the flag; device API 29 keeps it
            // in the set; device API 28 moves it into specialPermissions.
            if (androidVersion >= android.os.Build.VERSION_CODES.R && targetSdkVersion >= android.os.Build.VERSION_CODES.R) {
                // Android 11+ 且 target >= 30，从普通请求列表移出，单独标记请求
                permissionSet.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                needRequestBgPermission = true;
            } else if (androidVersion < android.os.Build.VERSION_CODES.Q) {
                // Android 10 以下，从普通请求列表移出并单独记录
                permissionSet.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                specialPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
            // 其他情况保留在普通请求列表中
        }

        // 处理悬浮窗权限的特殊机制
        if (permissionSet.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            // Example: device API 23 with target 22 leaves the overlay permission in the normal
            // set.
            if (androidVersion >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M) {
                // Android 6.0+ 且 target >= 23，从普通请求列表移出，单独标记请求
                permissionSet.remove(Manifest.permission.SYSTEM_ALERT_WINDOW);
                needSystemAlertPermission = true;
            }
            // 其他情况保留在普通请求列表中
        }

        return new PermissionController(activity, fragment, permissionSet, specialPermissions,
                                        needRequestBgPermission, needSystemAlertPermission);
    }
}
