/*
 * Captures with a CameraKitView, then saves the JPEG and stamps the watermark on a pool thread.
 * The result appears in a preview where the user can retake or submit. Capture disables the button
 * until the preview appears; cancel deletes the file and returns to the camera; submit hands
 * photoPath back. The camera view follows the activity's start, resume, pause and stop, and it is
 * started only once camera permission is held.
 */
package com.dortemex.android.platform.takephoto;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.camerakit.CameraKitView;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.permission.dialog.PermissionBuilder;
import com.dortemex.android.lib.permission.dialog.PermissionRequest;
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;
import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.util.ImageFileUtils;
import com.dortemex.android.lib.util.thread.ThreadPoolManager;
import com.dortemex.android.platform.takephoto.base.BasePhotoActivity;
import com.dortemex.android.platform.takephoto.photo.PhotoUtil;

/**
 * The app's own back camera for page photos. Extra "waterType" picks the watermark stamped on the photo:
 * "time_water" (time), "diy_water" (time and extra "waterMsg"), "logo_water" (time and the app's name) or
 * "no_water". Submit returns the photo's path as "imgUrl".
 */
public class CommonTakePhotoActivity extends BasePhotoActivity implements View.OnClickListener {

    private CameraKitView cameraView;
    private FrameLayout previewLayout;
    private ImageView previewImage;
    private View takePhotoButton;
    private PermissionBuilder permissionHelper;
    private String waterType;
    private String waterMsg;
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_take_photo_activity_take_photo_by_front_camera);
        waterType = getIntent().getStringExtra("waterType");
        waterMsg = getIntent().getStringExtra("waterMsg");
        permissionHelper = PermissionBuilder.with(this);
        cameraView = findViewById(R.id.camera);
        cameraView.setFacing(0);
        previewLayout = findViewById(R.id.fl_preview);
        previewImage = findViewById(R.id.iv_preview);
        takePhotoButton = findViewById(R.id.bt_take_photo);
        takePhotoButton.setOnClickListener(this);
        findViewById(R.id.bt_cancel).setOnClickListener(this);
        findViewById(R.id.iv_submit).setOnClickListener(this);
        // Camera and storage permissions are asked for together; the camera starts from here after
        // a grant, and a refusal closes the page.
        PermissionRequest.requestCameraStorage(this, new PermissionCallback() {
            @Override
            public void onHasPermission() {
                cameraView.onStart();
            }

            @Override
            public void onUserCancelPermission(String... permissions) {
                finishTransparent();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_take_photo) {
            // The button is disabled so a second tap cannot start another capture before this one
            // is shown; cancel enables it again.
            takePhotoButton.setEnabled(false);
            // The capture callback hands the bytes to the thread pool, so file writing and
            // watermarking stay off the main thread.
            cameraView.captureImage((view, jpeg) -> ThreadPoolManager.getInstance().execute(() -> savePhoto(jpeg)));
        } else if (id == R.id.bt_cancel) {
            // Cancel deletes the photo being shown, whether the watermarked copy or the raw file,
            // and goes back to the live camera.
            FileUtils2.deleteFile(photoPath);
            photoPath = null;
            previewLayout.setVisibility(View.GONE);
            cameraView.setVisibility(View.VISIBLE);
            takePhotoButton.setVisibility(View.VISIBLE);
            takePhotoButton.setEnabled(true);
        } else if (id == R.id.iv_submit && !TextUtils.isEmpty(photoPath)) {
            setResult(RESULT_OK, new Intent().putExtra("imgUrl", photoPath));
            finishTransparent();
        }
    }

    /** Writes the capture, stamps the chosen watermark into a new file and shows it. */
    private void savePhoto(byte[] jpeg) {
        // The raw capture is written first, under a name taken from the current time; the
        // watermark step reads it back from this file.
        String path = FileUtils2.generatePath(this, "photo", System.currentTimeMillis() + "", ".jpg");
        ImageFileUtils.createFileWithByte(jpeg, path);
        String message;
        if ("diy_water".equals(waterType)) {
            message = waterMsg;
        } else if ("logo_water".equals(waterType)) {
            message = String.valueOf(getApplicationInfo().loadLabel(getPackageManager()));
        } else if ("time_water".equals(waterType)) {
            // "time_water" stamps with an empty message, which leaves only the time.
            message = "";
        } else {
            // "no_water", a missing type or any other value shows the raw file as is.
            runOnUiThread(() -> showPreview(path));
            return;
        }
        // The watermarked copy is a separate file, and when it differs from the raw file the raw
        // one is deleted. When watermarking fails, the raw path comes back, so that file is kept
        // and shown.
        PhotoUtil.getWateredPicUrl(this, path, "photo" + System.currentTimeMillis(), message, waterPath -> {
            if (!waterPath.equals(path)) {
                FileUtils2.deleteFile(path);
            }
            runOnUiThread(() -> showPreview(waterPath));
        });
    }

    private void showPreview(String path) {
        // photoPath is set even after onDestroy has nulled cameraView, but the views are not
        // touched then.
        photoPath = path;
        if (cameraView == null) {
            return;
        }
        previewLayout.setVisibility(View.VISIBLE);
        takePhotoButton.setVisibility(View.GONE);
        cameraView.setVisibility(View.GONE);
        ImageLoader.getInstance(this).url(path).placeHolder(0).into(previewImage);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera starts here only when its permission is already held; the first start after a
        // grant comes from the permission callback in onCreate.
        if (permissionHelper.hasPermissions(this, Manifest.permission.CAMERA)) {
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
        // cameraView is nulled so that a preview or a permission result arriving after destruction
        // skips the views.
        cameraView = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (cameraView != null) {
            // CameraKitView is given the permission result as well, so it can finish its own
            // permission request.
            cameraView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
