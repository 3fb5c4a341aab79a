/*
 * A screen that takes a photo with the front camera, or with facing 0 when no front camera is
 * found, and returns the saved file path. A capture is debounced, written to disk off the main
 * thread, then shown in a preview layer that hides the camera. From the preview, cancel deletes
 * the file and returns to the camera, while submit adds it to the album and finishes with the path
 * under "img". Lifecycle and permission callbacks are forwarded to the `CameraKitView`, and the
 * back key discards an unsubmitted photo.
 */
package cn.dortemex.easygo.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.dortemex.easygo.base.BaseActivity;
import cn.dortemex.easygo.basicinfo.R;
import com.dortemex.android.lib.util.FileUtils2;

import com.camerakit.CameraKitView;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.permission.dialog.PermissionRequest;
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;
import com.dortemex.android.lib.push.core.executor.TaskExecutor;
import com.dortemex.android.lib.util.ImageFileUtils;
import com.dortemex.android.lib.util.camera.CameraUtil;
import com.dortemex.android.lib.util.log.LogUtil2;

/**
 * 开启前置摄像头拍照
 */
public class TakePhotoByFrontCameraActivity extends BaseActivity implements View.OnClickListener {

    private CameraKitView cameraView;

    private FrameLayout previewLayout;

    private ImageButton takePhotoButton;

    private ImageView previewImage;

    /**
     * Assigned in the capture callback; read by cancel, submit and the back key.
     */
    private String photoPath;

    /**
     * Time of the last accepted capture tap, used to ignore taps that follow within 1500 ms.
     */
    private long lastCaptureTime = 0L;

    /**
     * Kept in sync by the camera listener; a capture tap restarts the camera when this is false.
     */
    private boolean cameraOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo_by_front_camera);
        cameraView = findViewById(R.id.camera);
        previewLayout = findViewById(R.id.fl_preview);
        previewImage = findViewById(R.id.iv_preview);
        ImageView cancelButton = findViewById(R.id.bt_cancel);
        ImageView submitButton = findViewById(R.id.iv_submit);
        takePhotoButton = findViewById(R.id.bt_take_photo);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        findViewById(R.id.bt_take_photo).setOnClickListener(this);
        if (CameraUtil.cannotFindFrontCamera(this)) {
            cameraView.setFacing(0);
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
        // The result of the storage permission request is only used to close the screen when the
        // user declines.
        PermissionRequest.requestStorage(this, new PermissionCallback() {
            @Override
            public void onHasPermission() {
            }

            @Override
            public void onUserCancelPermission(String... permissions) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        // Cancel shows the camera again and deletes the photo just taken.
        if (resId == R.id.bt_cancel) {
            previewLayout.setVisibility(View.GONE);
            takePhotoButton.setVisibility(View.VISIBLE);
            cameraView.setVisibility(View.VISIBLE);
            FileUtils2.deleteFile(photoPath);
        } else if (resId == R.id.iv_submit) {
            // Submit returns the path with `RESULT_OK` under the "img" extra and closes the
            // screen.
            FileUtils2.insertIntoAlbum(this, photoPath);
            Intent intent = new Intent();
            intent.putExtra("img", photoPath);
            setResult(RESULT_OK, intent);
            finish();
        } else if (resId == R.id.bt_take_photo) {
            // For example, a tap 1200 ms after an accepted tap is ignored, while one at 1600 ms
            // proceeds. The time is stored before capturing, so a capture that fails still starts
            // a new 1500 ms window.
            if (System.currentTimeMillis() - lastCaptureTime <= 1500) {
                return;
            }
            lastCaptureTime = System.currentTimeMillis();
            if (!cameraOpened) {
                cameraView.onStart();
            }
            try {
                cameraView.captureImage((cameraKitView, capturedData) -> {
                    // The file name is the current time in milliseconds with a ".jpg" suffix, in
                    // the "other" location from `FileUtils2`.
                    photoPath = FileUtils2.generatePath(this, "other", System.currentTimeMillis() + "", ".jpg");
                    LogUtil2.e(String.format("path = %s", photoPath));
                    try {
                        // The bytes are written on a background executor, and the preview is
                        // switched in on the UI thread. The image loader reads `photoPath`, so the
                        // preview is shown only after the file has been written.
                        TaskExecutor.getInstance().execute(() -> {
                            ImageFileUtils.createFileWithByte(capturedData, photoPath);
                            runOnUiThread(() -> {
                                previewLayout.setVisibility(View.VISIBLE);
                                takePhotoButton.setVisibility(View.GONE);
                                cameraView.setVisibility(View.GONE);
                                ImageLoader.getInstance(this).url(photoPath).placeHolder(0).into(previewImage);
                            });
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        cameraView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.onResume();
    }

    @Override
    protected void onPause() {
        // At pause and stop the camera is told before the activity's own super call, while at
        // start and resume it is told after.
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
        cameraView = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded so the camera view can react to the camera permission
        // it asks for.
        cameraView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is handled here: an unsubmitted photo file is
        // deleted before finishing, and the event still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!TextUtils.isEmpty(photoPath)) {
                FileUtils2.deleteFile(photoPath);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }
}
