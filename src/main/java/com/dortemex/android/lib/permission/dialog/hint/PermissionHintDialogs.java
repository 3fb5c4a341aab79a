/*
 * Shows three kinds of permission dialog for an activity: a notice that a permission is off and
 * must be turned on in settings, an explanation for one permission, and an explanation for several
 * permissions using text the caller supplies. The hint and rationale entry points post their work
 * to runOnUiThread. A FragmentActivity gets a PermissionRationaleDialog through showSimpleDialog
 * or showCompatDialog, and any other activity gets a QMUIDialog that cannot be cancelled. Allow
 * buttons call ActivityCompat.requestPermissions with the given request code. Cancel and
 * acknowledge buttons dismiss the dialog and report through
 * PermissionCallback.onUserCancelPermission. A WindowManager.BadTokenException while showing is
 * swallowed, and then no callback fires.
 */
package com.dortemex.android.lib.permission.dialog.hint;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.permission.R;
import com.dortemex.android.lib.permission.dialog.PermissionBuilder;
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;
import com.dortemex.android.lib.permission.dialog.listener.RequestResultListener;

/**
 * Holds only static helpers and no fields, so each dialog's state lives in the lambdas that
 * capture the activity, permission, request code and callback.
 */
public class PermissionHintDialogs {

    //显示权限未开启提示框
    public static void showNoPermissionHintDialog(final Activity activity, final String permission, final int permissionType, final PermissionCallback callback){
        // The message choice and the finishing/destroyed check both happen inside the posted task,
        // so they reflect the activity's state when the UI thread runs it, not when this method
        // was called.
        activity.runOnUiThread(()-> showNoPermissionDialog(permissionType, activity, callback, permission));
    }

    /**
     * Maps the request code to a message saying the permission is not enabled and should be opened
     * in settings. Codes 7 and 8 share the storage text, and codes without a case get the generic
     * text. The permission string never affects the text and is only handed back to the callback.
     */
    private static void showNoPermissionDialog(int permissionName, final Activity activity, final PermissionCallback callback, String permission) {
        String text ;
        switch (permissionName) {
            case PermissionBuilder.REQUEST_CODE_CAMERA:
                text = "相机权限未开启，请在设置中打开";
                break;
            case PermissionBuilder.REQUEST_CODE_CAMERA_STORAGE:
                text = "相机或读写权限未开启，请在设置中打开";
                break;
            case PermissionBuilder.REQUEST_CODE_LOCATION:
                text = "定位权限未开启，请在设置中打开";
                break;
            case 7:
            case 8:
            case PermissionBuilder.REQUEST_CODE_STORAGE:
                text = "读写手机存储权限未开启，请在设置中打开";
                break;
            case PermissionBuilder.REQUEST_CODE_CALL_PHONE:
                text = "打电话权限未开启，请在设置中打开";
                break;
            case PermissionBuilder.REQUEST_CODE_STORAGE_LOCATION:
                text = "读写手机存储权限或定位权限未开启，请在设置中打开";
                break;
            default:
                text = "权限未开启，请在设置中打开";
                break;
        }

        // A finishing or destroyed activity gets no dialog, and in that case the callback is never
        // called.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            try{
                // A FragmentActivity gets the single-button dialog with cancel set to false; its
                // only button counts as declining the permission.
                if (activity instanceof FragmentActivity){
                    showSimpleDialog(activity, "提示", text, "确定", false, (dialog) -> cancelHintDialog(callback, permission, dialog));
                } else {
                    // Other activities get a QMUIDialog whose one action also dismisses the dialog
                    // and reports the permission as declined.
                    QMUIDialog alert = new QMUIDialog.MessageDialogBuilder(activity)
                            .setTitle("提示")
                            .setMessage(text)
                            .addAction("确定",(dialog, index) -> cancelHintAlert(callback, permission, dialog, index))
                            .create();
                    // Turning off back-press and outside-touch dismissal means the dialog can only
                    // close through its action, so closing always runs the callback.
                    alert.setCancelable(false);
                    alert.setCanceledOnTouchOutside(false);
                    alert.show();
                }
            }catch (WindowManager.BadTokenException ignore) { }
        }
    }

    /**
     * Acknowledging the notice counts as declining. The dialog closes first, then a non-null
     * callback receives the permission as a one-element varargs array.
     */
    private static void cancelHintDialog(PermissionCallback callback, String permission, BaseDialog dialog) {
        dialog.dismiss();
        if (callback != null) {
            callback.onUserCancelPermission(permission);
        }
    }

    /**
     * QMUIDialog counterpart of cancelHintDialog, with the same order of dismiss then callback.
     */
    private static void cancelHintAlert(PermissionCallback callback, String permission, QMUIDialog dialog, int index) {
        dialog.dismiss();
        if (callback != null) {
            callback.onUserCancelPermission(permission);
        }
    }

    /**
     * Listener-based variant. When permission is null or empty, it derives a representative
     * permission from callbackCode: REQUEST_CODE_LOCATION gives ACCESS_COARSE_LOCATION and
     * REQUEST_CODE_CAMERA_STORAGE gives CAMERA. It then wraps the listener in a
     * PermissionCallback.
     */
    public static void showNoPermissionHintDialog(Activity activity, int callbackCode, String permission, RequestResultListener listener) {
        if (TextUtils.isEmpty(permission)){
            switch (callbackCode){
                case PermissionBuilder.REQUEST_CODE_CAMERA:
                case PermissionBuilder.REQUEST_CODE_CAMERA_STORAGE:
                    permission = Manifest.permission.CAMERA;
                    break;
                case PermissionBuilder.REQUEST_CODE_LOCATION:
                    permission = Manifest.permission.ACCESS_COARSE_LOCATION;
                    break;
                case 7:
                case 8:
                case PermissionBuilder.REQUEST_CODE_STORAGE:
                case PermissionBuilder.REQUEST_CODE_STORAGE_LOCATION:
                    permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    break;
                case PermissionBuilder.REQUEST_CODE_CALL_PHONE:
                    permission = Manifest.permission.CALL_PHONE;
                    break;
                // Unlisted codes leave permission null or empty, and the listener later receives
                // that same value.
                default:
                    break;
            }
        }
        final int requestCode = callbackCode;
        // The hint dialog only ever calls onUserCancelPermission, so onHasPermission has no caller
        // on this path.
        showNoPermissionHintDialog(activity, permission, requestCode, new PermissionCallback() {
            @Override
            public void onHasPermission() {

            }

            @Override
            public void onUserCancelPermission(String... permission) {
                if (listener != null){
                    listener.permissionsDenied(requestCode, permission);
                }
            }
        });

    }


    /**
     * Unlike the hint dialog, this one checks for a finishing or destroyed activity before posting
     * the task rather than inside it.
     */
    public static void showRequestPermissionRationaleDialog(final Activity activity,
                                                            final String permission,
                                                            final int callbackCode,
                                                            final PermissionCallback callback){
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(()-> showRationaleDialog(permission, activity, callbackCode, callback));
        }
    }

    /**
     * Picks the explanation string by permission and falls back to lib_permission_hint. Permission
     * must be non-null because equals is called on it. CAMERA selects
     * lib_permission_take_photo_save_hint, and READ_EXTERNAL_STORAGE selects
     * lib_permission_save_file_hint.
     */
    private static void showRationaleDialog(String permission, Activity activity, int requestCode, PermissionCallback callback) {
        int content = R.string.lib_permission_hint;
        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            content = R.string.lib_permission_save_file_hint;
        } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            content = R.string.lib_permission_location_hint;
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            content = R.string.lib_permission_take_photo_save_hint;
        } else if (permission.equals(Manifest.permission.CALL_PHONE)) {
            content = R.string.lib_permission_call_phone_hint;
        }

        try{
            // This path resolves the string resources to text because showCompatDialog takes
            // strings; the QMUI builder below takes the resource ids directly.
            if (activity instanceof FragmentActivity){
                showCompatDialog(activity, activity.getResources().getString(R.string.lib_permission_access_request),
                        activity.getResources().getString(content),
                        false, "允许",
                        (dialog) -> requestPermissionFromDialog(activity, permission, requestCode, dialog),
                        "取消", (dialog) -> cancelPermissionDialog(callback, permission, dialog));
            } else {
                QMUIDialog alert = new QMUIDialog.MessageDialogBuilder(activity)
                        .setTitle(R.string.lib_permission_access_request)
                        .setMessage(content)
                        .addAction("取消", (dialog, index) -> cancelPermissionAlert(callback, permission, dialog, index))
                        .addAction("允许", (dialog, index) -> requestPermissionFromAlert(activity, permission, requestCode, dialog, index))
                        .create();
                // As with the hint dialog, the two actions are the only way to close it.
                alert.setCancelable(false);
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            }
        } catch (WindowManager.BadTokenException ignore){
        }
    }

    /**
     * Allow handler: requests the single permission under requestCode, then dismisses. The grant
     * or denial reaches the activity's onRequestPermissionsResult, not the PermissionCallback.
     */
    private static void requestPermissionFromDialog(Activity activity, String permission, int requestCode, BaseDialog dialog) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        dialog.dismiss();
    }

    /**
     * Cancel handler: dismisses and reports the one permission to a non-null callback, without
     * asking the system for anything.
     */
    private static void cancelPermissionDialog(PermissionCallback callback, String permission, BaseDialog dialog) {
        dialog.dismiss();
        if (callback != null) {
            callback.onUserCancelPermission(permission);
        }
    }

    private static void cancelPermissionAlert(PermissionCallback callback, String permission, QMUIDialog dialog, int index) {
        dialog.dismiss();
        if (callback != null) {
            callback.onUserCancelPermission(permission);
        }
    }

    /**
     * QMUIDialog twin of requestPermissionFromDialog, keeping the order of request then dismiss.
     */
    private static void requestPermissionFromAlert(Activity activity, String permission, int requestCode, QMUIDialog dialog, int index) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        dialog.dismiss();
    }

    /**
     * Multi-permission variant. The caller supplies the explanation text, and the whole array is
     * requested or reported together under one callbackCode.
     */
    public static void showRequestPermissionRationaleDialog(final Activity activity,
                                                            final String[] permission,
                                                            final int callbackCode,
                                                            final String message,
                                                            final PermissionCallback callback){
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(() -> showMultiRationaleDialog(activity, message, permission, callbackCode, callback));
        }
    }

    /**
     * Same structure as showRationaleDialog, with a 去申请 button in place of 允许, and the message
     * shown exactly as given.
     */
    private static void showMultiRationaleDialog(Activity activity, String message, String[] permission, int requestCode, PermissionCallback callback) {
        try{
            if (activity instanceof FragmentActivity){
                showCompatDialog(activity, activity.getResources().getString(R.string.lib_permission_access_request), message,
                        false, "去申请",
                        (dialog) -> requestMultiPermissionFromDialog(activity, permission, requestCode, dialog),
                        "取消", (dialog) -> cancelMultiPermissionDialog(callback, permission, dialog));
            } else {
                QMUIDialog alert = new QMUIDialog.MessageDialogBuilder(activity)
                        .setMessage(message)
                        .addAction("取消", (dialog, index) -> cancelMultiPermissionAlert(callback, permission, dialog, index))
                        .addAction("去申请", (dialog, index) -> requestMultiPermissionFromAlert(activity, permission, requestCode, dialog, index))
                        .create();
                alert.setCancelable(false);
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            }
        } catch (WindowManager.BadTokenException ignore){
        }
    }

    private static void requestMultiPermissionFromDialog(Activity activity, String[] permission, int requestCode, BaseDialog dialog) {
        // The array is passed unchanged, so the system prompts for each entry and reports them all
        // in one result for requestCode.
        ActivityCompat.requestPermissions(activity, permission, requestCode);
        dialog.dismiss();
    }

    /**
     * On cancel the full array goes to the varargs callback. Offering [CAMERA,
     * WRITE_EXTERNAL_STORAGE] therefore reports that same two-element array.
     */
    private static void cancelMultiPermissionDialog(PermissionCallback callback, String[] permission, BaseDialog dialog) {
        dialog.dismiss();
        if (callback != null) {
            callback.onUserCancelPermission(permission);
        }
    }

    private static void cancelMultiPermissionAlert(PermissionCallback callback, String[] permission, QMUIDialog dialog, int index) {
        dialog.dismiss();
        if (callback != null) {
            callback.onUserCancelPermission(permission);
        }
    }

    private static void requestMultiPermissionFromAlert(Activity activity, String[] permission, int requestCode, QMUIDialog dialog, int index) {
        ActivityCompat.requestPermissions(activity, permission, requestCode);
        dialog.dismiss();
    }

    /**
     * Two-button form used by both rationale dialogs; it forwards every argument to
     * showCustomDialog.
     */
    private static void showCompatDialog(Activity activity, String title, CharSequence msg, boolean cancel,
                                         String positive, PermissionRationaleDialog.DialogClickListener positiveListener,
                                         String negative, PermissionRationaleDialog.DialogClickListener negativeListener){
        showCustomDialog(activity, title, msg, cancel, positive, positiveListener, negative, negativeListener);
    }

    /**
     * Single-button PermissionRationaleDialog used by the not-enabled notice; no negative button
     * is set.
     */
    private static void showSimpleDialog(Activity activity, String title, String msg,
                                         String positive, boolean cancel, PermissionRationaleDialog.DialogClickListener listener){
        PermissionRationaleDialog.newInstance()
                .setTitle(title)
                .setMsg(msg)
                .setPositiveButton(positive, listener)
                .setCancel(cancel)
                .show();
    }


    /**
     * Builds a PermissionRationaleDialog with positive and negative buttons and the cancel flag.
     * It is public and takes a Context rather than an Activity.
     */
    public static void showCustomDialog(Context activity, String title, CharSequence msg, boolean cancel,
                                        String positive, PermissionRationaleDialog.DialogClickListener positiveListener,
                                        String negative, PermissionRationaleDialog.DialogClickListener negativeListener){
        PermissionRationaleDialog.newInstance()
                .setTitle(title)
                .setMsg(msg)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .setCancel(cancel)
                .show();
    }
}
