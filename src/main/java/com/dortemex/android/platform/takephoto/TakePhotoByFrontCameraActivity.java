/*
 * Takes a photo with the front camera, or with the rear one when no front camera is found, and
 * returns the saved file path to the caller. onCreate asks for storage and camera permission and
 * closes if either request is cancelled. The camera starts from onStart or
 * onRequestPermissionsResult once both permissions are held. A capture tap is debounced, the
 * captured bytes are written to a fresh path on a pool thread, and the preview layer is then shown
 * on the UI thread. From the preview the user either discards the file and returns to the camera,
 * or submits it, optionally inserting it into the album first.
 */
package com.dortemex.android.platform.takephoto;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.camerakit.CameraKitView;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.permission.dialog.PermissionBuilder;
import com.dortemex.android.lib.permission.dialog.PermissionRequest;
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;
import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.util.ImageFileUtils;
import com.dortemex.android.lib.util.camera.CameraUtil;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.util.thread.ThreadPoolManager;
import com.dortemex.android.platform.takephoto.base.BasePhotoActivity;

/**
 * 使用前置摄像头拍照
 */
public class TakePhotoByFrontCameraActivity extends BasePhotoActivity
    implements
        View.OnClickListener {

    private CameraKitView cameraView;

    private FrameLayout previewLayout;

    private ImageView previewImage;

    private ImageButton takePhotoButton;

    /**
     * Follows the CameraListener open and close events, so a capture tap can start the camera when
     * it is not running.
     */
    private boolean cameraOpened;

    private PermissionBuilder permissionHelper;

    /**
     * Time of the last accepted capture tap in milliseconds; the starting value 0 lets the first
     * tap through.
     */
    private long lastCaptureTime = 0;

    /**
     * Taken from the "save_resource" extra, default true; it decides whether a submitted photo
     * goes into the album, and it is echoed back in the result.
     */
    private boolean saveResource = true;

    /**
     * 拍摄的图片路径
     */
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_take_photo_activity_take_photo_by_front_camera);
        permissionHelper = PermissionBuilder.with(this);
        saveResource = getIntent().getBooleanExtra("save_resource", true);
        cameraView = findViewById(R.id.camera);
        previewLayout = findViewById(R.id.fl_preview);
        previewImage = findViewById(R.id.iv_preview);
        ImageView bt_cancel = findViewById(R.id.bt_cancel);
        ImageView iv_submit = findViewById(R.id.iv_submit);
        takePhotoButton = findViewById(R.id.bt_take_photo);
        bt_cancel.setOnClickListener(this);
        iv_submit.setOnClickListener(this);
        findViewById(R.id.bt_take_photo).setOnClickListener(this);
        if (CameraUtil.cannotFindFrontCamera(this)) {
            // 没有前置摄像头时使用后置摄像头
            cameraView.setFacing(0);
        } else {
            cameraView.setFacing(1);
        }
        cameraView.setCameraListener(new CameraKitView.CameraListener() {
            @Override
            public void onOpened() {
                cameraOpened = true;
            }

            @Override
            public void onClosed() {
                cameraOpened = false;
            }
        });

        // Only the cancel branches of both requests act, closing the screen; a grant is handled by
        // onStart and onRequestPermissionsResult starting the camera.
        PermissionRequest.requestStorage(this, new PermissionCallback() {
            @Override
            public void onHasPermission() {

            }

            @Override
            public void onUserCancelPermission(String... permissions) {
                finishTransparent();
            }
        });

        PermissionRequest.requestCamera(this, new PermissionCallback() {
            @Override
            public void onHasPermission() {

            }

            @Override
            public void onUserCancelPermission(String... permissions) {
                finishTransparent();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.bt_cancel) {
            // Cancel deletes the photo just saved and brings back the live camera and the shutter
            // button.
            previewLayout.setVisibility(View.GONE);
            takePhotoButton.setVisibility(View.VISIBLE);
            cameraView.setVisibility(View.VISIBLE);
            FileUtils2.deleteFile(photoPath);
        } else if (viewId == R.id.iv_submit) {
            // Submitting returns the path under "img" together with the saveResource flag, after
            // the optional album insert.
            if (saveResource) {
                FileUtils2.insertIntoAlbum(this, photoPath);
            }
            Intent intent = new Intent();
            intent.putExtra("img", photoPath);
            intent.putExtra("save_resource", saveResource);
            setResult(RESULT_OK, intent);
            finishTransparent();
        } else if (viewId == R.id.bt_take_photo) {
            // Taps within 1500 ms of the last accepted one are ignored. Example: an accepted tap
            // at 10000, then a tap at 11200 (diff 1200) is dropped, and one at 11600 (diff 1600)
            // goes through.
            if (System.currentTimeMillis() - lastCaptureTime <= 1500) {
                return;
            }
            lastCaptureTime = System.currentTimeMillis();
            if (!cameraOpened) {
                cameraView.onStart();
            }
            try {
                // If captureImage itself throws, the error is printed and the tap is lost;
                // lastCaptureTime was already updated, so taps in the next 1.5 s are still
                // blocked.
                cameraView.captureImage((cameraKitView, bytes) -> onPictureCaptured(cameraKitView, bytes));
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
    }

    private void onPictureCaptured(CameraKitView cameraKitView, byte[] bytes) {
        // Each capture gets a new timestamped path, replacing photoPath even when an earlier file
        // is still on disk.
        photoPath = FileUtils2.generatePath(this, "employee", System.currentTimeMillis() + "", ".jpg");
        LogUtil2.e(String.format("path = %s", photoPath));
        try {
            // The write runs off the UI thread; showPreview is posted only after
            // createFileWithByte returns, so the preview loads a complete file.
            ThreadPoolManager.getInstance().execute(() -> saveAndShowPreview(bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveAndShowPreview(byte[] bytes) {
        ImageFileUtils.createFileWithByte(bytes, photoPath);
        runOnUiThread(() -> showPreview());
    }


    private void showPreview() {
        previewLayout.setVisibility(View.VISIBLE);
        takePhotoButton.setVisibility(View.GONE);
        // cameraView may already be null here, because this runs later than the capture and
        // onDestroy clears the field.
        if (cameraView != null) {
            cameraView.setVisibility(View.GONE);
        }
        ImageLoader.getInstance(this)
                .url(photoPath)
                .placeHolder(0)
                .into(previewImage);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The camera is started only when both storage read and camera permission are held;
        // otherwise onRequestPermissionsResult starts it after the grant.
        if (permissionHelper != null
                && permissionHelper.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            cameraView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.onResume();
    }

    @Override
    protected void onPause() {
        cameraView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        cameraView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clearing the field before super makes a late showPreview skip the camera view rather
        // than touch it.
        cameraView = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissionHelper != null
                && permissionHelper.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            cameraView.onStart();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back deletes any captured file before closing, so an unsubmitted photo is not left
        // behind; the event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!TextUtils.isEmpty(photoPath)) {
                FileUtils2.deleteFile(photoPath);
            }
            finishTransparent();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPermissionsAllowed(final int requestCode, final String[] permissions) {
        super.onPermissionsAllowed(requestCode, permissions);
    }

    @Override
    protected void onPermissionsDenied(final int requestCode, final String[] permissions) {
        // Any denial reported through the base class closes the screen.
        super.onPermissionsDenied(requestCode, permissions);
        finishTransparent();
    }

}
