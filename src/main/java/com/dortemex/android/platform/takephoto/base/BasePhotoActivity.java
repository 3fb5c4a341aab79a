/*
 * Base activity for the photo screens. It applies an orientation hook before normal creation and
 * shows toasts only for non-empty text while the activity is alive. It also wraps finishing and
 * opening with transparent or alpha transitions. Permission results go through the permission
 * builder into two empty hooks that subclasses override.
 */
package com.dortemex.android.platform.takephoto.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.permission.dialog.PermissionBuilder;
import com.dortemex.android.lib.permission.dialog.listener.RequestResultListener;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.lib.util.app.ActivityHooks;
import com.dortemex.android.lib.util.app.UiUtils;

/**
 * description:项目父类
 */

public abstract class BasePhotoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The hook runs before super.onCreate, so whatever it sets is in place before the
        // framework creates the activity.
        ActivityHooks.hookOrientation(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 显示短时Toast提示
     *
     * @param message tip的内容
     */
    public void showToast(String message) {
        showToastWithDuration(message, Toast.LENGTH_SHORT);
    }

    /**
     * 显示长时Toast提示
     *
     * @param message tip的内容
     */
    public void showLongToast(String message) {
        showToastWithDuration(message, Toast.LENGTH_LONG);
    }

    private void showToastWithDuration(String message, int duration) {
        // Null or empty text, or an activity that is already finishing, shows nothing, so callers
        // need not check either case themselves.
        if (!TextUtils.isEmpty(message) && !isFinishing()) {
            ToastManager.getInstance().showShort(this, message, duration);
        }
    }


    /**************
     * 设置透明关闭Activity
     ***************/
    public void finishWithAlphaTransparent() {
        finish();
        UiUtils.alphaFinishTransparent(this);
    }

    /**************
     * 打开Activity,透明设置Start
     ***************/
    public void openTransparent() {
        UiUtils.openTransparent(this);
    }

    /****
     * alpha透明方式打开设置
     */
    public void alphaOpenTransparent() {
        UiUtils.alphaOpenTransparent(this);
    }

    /**
     * 关闭Activity
     */
    public void finishTransparent() {
        finish();
        UiUtils.finishTransparent(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The super call keeps the fragment activity's own dispatch. The permission builder then
        // splits the results into allowed and denied and calls back into the two overridable hooks
        // below.
        PermissionBuilder.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new RequestResultListener() {
            @Override
            public void permissionsAllowed(int requestCode, String[] permissions) {
                onPermissionsAllowed(requestCode, permissions);
            }

            @Override
            public void permissionsDenied(int requestCode, String[] deniedPermissions) {

                onPermissionsDenied(requestCode, deniedPermissions);
            }
        });
    }

    /**
     * 拒绝权限
     */
    protected void onPermissionsDenied(int requestCode, String[] permissions) {

    }

    /**
     * 允许权限
     */
    protected void onPermissionsAllowed(int requestCode, String[] permissions) {

    }
}
