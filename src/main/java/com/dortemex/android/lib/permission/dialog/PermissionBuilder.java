/*
 * Fluent helper that checks a set of runtime permissions for an Activity and either reports that
 * they are held or starts a request. Callers chain with, permission, requestCode and
 * permissionCallBack, then call checkAndSet; the stored fields are read only at that point.
 * checkAndSet either calls the callback's onHasPermission, hands everything to
 * PermissionHintDialogs for a rationale prompt, or calls ActivityCompat.requestPermissions
 * directly. The static onRequestPermissionsResult is for the Activity's own result callback and
 * routes the outcome to a RequestResultListener or to a no-permission hint dialog.
 */
package com.dortemex.android.lib.permission.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.dortemex.android.lib.permission.dialog.hint.PermissionHintDialogs;
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;
import com.dortemex.android.lib.permission.dialog.listener.RequestResultListener;

/**
 * 封装权限申请，参考{@link com.dortemex.android.lib.permission.dialog.PermissionRequest}
 * <p>
 */
public class PermissionBuilder {

    //GPS定位
    public static final int REQUEST_CODE_LOCATION = 6;
    //相机、SD卡
    public static final int REQUEST_CODE_CAMERA_STORAGE = 5;
    //相机
    public static final int REQUEST_CODE_CAMERA = 4;
    //多媒体 (视频含声音)
    public static final int REQUEST_CODE_VIDEO = 3;

    //存储权限
    public static final int REQUEST_CODE_STORAGE = 10;

    //GPS、存储
    public static final int REQUEST_CODE_STORAGE_LOCATION = 11;

    //打电话
    public static final int REQUEST_CODE_CALL_PHONE = 9;
    //日历
    public static final int REQUEST_CODE_READ_CALENDAR = 12;

    /**
     * Set by permission(); it may stay null, which allPermissionsGranted treats as nothing to
     * check.
     */
    private String[] permissions;//权限
    private PermissionCallback callback;
    private String hintText;
    /**
     * Defaults to 0 when requestCode() is never called, and is passed unchanged to the system
     * request and to the rationale dialog.
     */
    private int requestCode;
    private Activity activity;

    private PermissionBuilder(Activity activity) {
        this.activity = activity;
    }

     //创建
    public static PermissionBuilder with(Activity activity) {
        return new PermissionBuilder(activity);
    }

    //设置请求码
    public PermissionBuilder requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    //设置请求权限
    public PermissionBuilder permission(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

     //权限回调
    public PermissionBuilder permissionCallBack(String hintText, PermissionCallback callback) {
        this.hintText = hintText;
        this.callback = callback;
        return this;
    }

     //如果有权限，就回调 onHasPermission；没有就申请权限
    public void checkAndSet() {
        // A null or empty permission array takes this branch, so the callback fires without any
        // system request.
        if (allPermissionsGranted(activity, permissions)) {
            if (callback != null) {
                callback.onHasPermission();
            }
        } else {
            requestPermissionsOrShowRationale();
        }
    }

     // 需要说明时弹框提示，否则直接申请权限
    private void requestPermissionsOrShowRationale() {
        // A single permission that needs a rationale is enough to show the explanation dialog for
        // the whole set.
        if (shouldShowRationale(activity, permissions)) {// 申请权限提醒弹框
            PermissionHintDialogs.showRequestPermissionRationaleDialog(
                    activity, permissions, requestCode, hintText, callback);
        } else {//直接申请权限
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

     //权限申请结果回调
    public static void onRequestPermissionsResult(Activity activity,
                                                  int requestCode, String permissions[], int[] grantResults,
                                                  RequestResultListener listener) {
        // Defaults showHint to true, so denials go through the no-permission hint dialog.
        onRequestPermissionsResult(activity, requestCode, permissions, grantResults, listener, true);
    }

    /**
     * 权限申请结果回调
     *
     * @param showHint 是否需要显示无权限提示框
     */
    public static void onRequestPermissionsResult(Activity activity,
                                                  int requestCode, String permissions[], int[] grantResults,
                                                  RequestResultListener listener, boolean showHint) {
        // Example: permissions {A, B, C} with results {granted, denied, denied} stops at index 1,
        // so the hint dialog is told about B only; if all are granted, permissionsAllowed gets the
        // full array.
        if (grantResults.length > 0) {
            boolean allow = true;
            String firstDenyP = "";
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allow = false;
                    firstDenyP = permissions[i];
                    break;
                }
            }
            if (allow) {
                listener.permissionsAllowed(requestCode, permissions);
            } else {
                if (showHint) {
                    PermissionHintDialogs.showNoPermissionHintDialog(activity, requestCode, firstDenyP, listener);
                } else {
                    listener.permissionsDenied(requestCode, permissions);
                }
            }
        } else {
            // An empty result array counts as a denial, with an empty string passed as the denied
            // permission name.
            if (showHint) {
                PermissionHintDialogs.showNoPermissionHintDialog(activity, requestCode, "", listener);
            } else {
                listener.permissionsDenied(requestCode, permissions);
            }
        }
    }

     //是否需要显示申请权限的说明
    private boolean shouldShowRationale(Activity activity, String... permissions) {
        // Null or empty input yields false; through checkAndSet this case never arrives, because
        // allPermissionsGranted has already returned true.
        if (permissions == null || permissions.length <= 0) {
            return false;
        }
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

     //是否获取到了权限
    private boolean allPermissionsGranted(Activity activity, String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        for (String permission : permissions) {
            // Null entries are skipped rather than counted as missing.
            if (permission == null) {
                continue;
            }
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    //是否有申请的权限
    public boolean hasPermissions(Context context, String... permissions) {
        // Same check as allPermissionsGranted, but public and taking any Context, so callers can
        // use it outside an Activity.
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        for (String permission : permissions) {
            if (permission == null) {
                continue;
            }
            if (ActivityCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
