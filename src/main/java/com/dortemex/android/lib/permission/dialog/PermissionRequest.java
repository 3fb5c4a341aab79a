/*
 * Fixed permission bundles for common features, each paired with its own request code and a hint
 * string from resources. Every public method builds a permission array and funnels into request,
 * which runs a PermissionBuilder chain ending in checkAndSet. The callback gets onHasPermission
 * immediately when everything is already held. Otherwise the outcome arrives later in the
 * Activity's result callback under the listed request code.
 */
package com.dortemex.android.lib.permission.dialog;

import android.Manifest;
import android.app.Activity;

import com.dortemex.android.lib.permission.R;
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.lib.util.app.CallUtils;

/**
 * 权限申请封装，封装定位、相机、存储等权限
 */
public class PermissionRequest {

    /**
     * 申请存储与位置
     *
     * @param activity 当前页面Activity
     * @param callback 回调
     */
    public static void requestStorageLocation(Activity activity, PermissionCallback callback) {
        // Storage plus fine location only; unlike requestLocation, coarse location is not
        // included.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION};

        request(activity, permissions,
                PermissionBuilder.REQUEST_CODE_STORAGE_LOCATION,
                activity.getString(R.string.lib_permission_storage_location_hint),
                callback);
    }

    /**
     * 申请相机
     *
     * @param activity 当前页面Activity
     * @param callback 回调
     */
    public static void requestCamera(Activity activity, PermissionCallback callback) {
        // The hint text is resolved from the Activity's resources at call time and shown only if a
        // rationale is needed.
        request(activity, new String[]{Manifest.permission.CAMERA},
                PermissionBuilder.REQUEST_CODE_CAMERA,
                activity.getString(R.string.lib_permission_take_photo_hint),
                callback);
    }

    /**
     * 申请存储
     *
     * @param activity 当前页面Activity
     * @param callback 回调
     */
    public static void requestStorage(Activity activity, PermissionCallback callback) {
        request(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionBuilder.REQUEST_CODE_STORAGE,
                activity.getString(R.string.lib_permission_save_file_hint),
                callback);
    }

    /**
     * 申请相机、存储
     *
     * @param activity 当前页面Activity
     * @param callback 回调
     */
    public static void requestCameraStorage(Activity activity, PermissionCallback callback) {
        // Uses the shared camera-and-storage code 5; the overload below lets a caller choose
        // another code, so two such requests can be told apart in the result callback.
        requestCameraStorage(activity, PermissionBuilder.REQUEST_CODE_CAMERA_STORAGE, callback);
    }

    /**
     * 申请相机、存储
     *
     * @param activity    当前页面Activity
     * @param requestCode 请求权限码
     * @param callback    回调
     */
    public static void requestCameraStorage(Activity activity, int requestCode, PermissionCallback callback) {

        // Same permissions and hint as the default overload; only the request code differs.
        request(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, requestCode,
                activity.getString(R.string.lib_permission_take_photo_save_hint),
                callback);
    }

    /**
     * 申请定位
     *
     * @param activity 当前页面Activity
     * @param callback 回调
     */
    public static void requestLocation(Activity activity, PermissionCallback callback) {
        // Coarse and fine location share one request code, so the result callback sees both
        // outcomes together.
        String[] permission = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

        request(activity, permission,
                PermissionBuilder.REQUEST_CODE_LOCATION,
                activity.getString(R.string.lib_permission_location_hint),
                callback);
    }


    /**
     * 申请视频权限（录制声音）
     *
     * @param activity 当前页面Activity
     * @param callback 回调
     */
    public static void requestMedia(Activity activity, PermissionCallback callback) {
        // Storage, camera and microphone are requested together; when results pass through
        // PermissionBuilder.onRequestPermissionsResult, a denial of any one of them is reported as
        // a denial for the whole request.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO};

        request(activity, permissions,
                PermissionBuilder.REQUEST_CODE_VIDEO,
                activity.getString(R.string.lib_permission_video_record),
                callback);
    }

    /**
     * 申请直接拨打电话权限
     *
     * @param activity 当前页面Activity
     * @param callback 回调
     */
    public static void requestCallPhone(Activity activity, PermissionCallback callback) {
        //有SIM卡才申请权限，否则直接提示
        if (CallUtils.ishasSimCard(activity)) {
            request(activity,
                    new String[]{Manifest.permission.CALL_PHONE},
                    PermissionBuilder.REQUEST_CODE_CALL_PHONE,
                    activity.getString(R.string.lib_permission_call_phone_hint),
                    callback);
        } else {
            // Without a SIM card no request is made and the callback is never invoked; only a
            // centered toast is shown.
            ToastManager.getInstance().showCenterToast(activity, "当前手机无SIM卡，不能拨打电话！");
        }
    }

    /**
     * 申请写入、读取日历权限
     *
     * @param activity 当前页面Activity
     * @param callback 回调
     */
    public static void requestCalendar(Activity activity, PermissionCallback callback) {
        // The constant's name mentions reading, but this request covers both read and write
        // calendar access.
        request(activity,
                new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                PermissionBuilder.REQUEST_CODE_READ_CALENDAR,
                activity.getString(R.string.lib_permission_calendar_hint),
                callback);
    }

    /**
     * 申请权限
     *
     * @param activity    当前页面Activity
     * @param permissions 需要申请的权限
     * @param requestCode 申请权限唯一码
     * @param hintText    提示语
     * @param callback    回调
     */
    public static void request(Activity activity, String[] permissions,
                               int requestCode, String hintText, PermissionCallback callback) {
        // A new builder is created for each call and kept nowhere afterwards; the
        // PermissionCallback is used only for onHasPermission or handed to the rationale dialog,
        // so system results must still be forwarded from the Activity.
        PermissionBuilder.with(activity)
                .permission(permissions)
                .requestCode(requestCode)
                .permissionCallBack(hintText, callback)
                .checkAndSet();
    }
}
