/*
 * Runs a portrait camera screen that returns one local image path to the caller under the "img"
 * extra. A capture is written to an "order" file on a pool thread and shown through the image
 * loader. Confirm adds that file to the album and returns it, while cancel deletes it and goes
 * back to the camera. The pick button instead hands off to a PhotoUtil album flow, whose result
 * comes back through onActivityResult and whose callback returns the picked path. Capture,
 * preview, cancel, confirm and back all work on the shared picPath.
 */
package com.dortemex.android.platform.takephoto;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.camerakit.CameraKitView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.util.ImageFileUtils;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.util.thread.ThreadPoolManager;
import com.dortemex.android.platform.takephoto.base.BasePhotoActivity;
import com.dortemex.android.platform.takephoto.photo.PhotoUtil;

public class TakePhotoVerticalActivity extends BasePhotoActivity {

    private CameraKitView cameraView;
    private PhotoUtil photoHelper;
    /**
     * Path of the latest capture file; each capture overwrites it, and it is deleted on cancel, on
     * back, or when the preview arrives after the screen has closed.
     */
    private String picPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_take_photo_activity_take_photo_vertical_camera);

        cameraView = findViewById(R.id.camera);
        // 0: back camera
        cameraView.setFacing(0);

        // These views are locals captured by the click lambdas and passed down the capture chain,
        // not kept in fields.
        FrameLayout previewLayout = findViewById(R.id.fl_preview);
        ImageView previewImage = findViewById(R.id.iv_preview);
        ImageView cancelButton = findViewById(R.id.bt_cancel);
        ImageView submitButton = findViewById(R.id.iv_submit);
        QMUIRoundButton pickPhotoButton = findViewById(R.id.qrb_pick_photo);
        ImageButton takePhotoButton = findViewById(R.id.bt_take_photo);

        // Cancel deletes the capture and brings back the camera and the shutter button.
        cancelButton.setOnClickListener(v -> hidePreview(previewLayout, takePhotoButton, v));
        submitButton.setOnClickListener(this::onConfirmClicked);
        pickPhotoButton.setVisibility(View.VISIBLE);
        pickPhotoButton.setOnClickListener(this::onPickPhotoClicked);
        findViewById(R.id.bt_take_photo).setOnClickListener(v -> onTakePhotoClicked(previewLayout, takePhotoButton, previewImage, v));
    }

    private void hidePreview(FrameLayout previewLayout, ImageButton takePhotoButton, View v) {
        previewLayout.setVisibility(View.GONE);
        takePhotoButton.setVisibility(View.VISIBLE);
        cameraView.setVisibility(View.VISIBLE);
        FileUtils2.deleteFile(picPath);
    }

    /**
     * Adds the capture to the album, returns its local path as "img" and closes; this screen does
     * not upload.
     */
    private void onConfirmClicked(View view) {
        FileUtils2.insertIntoAlbum(this, picPath);
        Intent intent = new Intent();
        intent.putExtra("img", picPath);
        setResult(RESULT_OK, intent);
        finishTransparent();
    }

    private void onPickPhotoClicked(View view) {
        // The helper is built on the first tap only and reused by later taps. Its
        // callback ends the screen with the picked path.
        if (photoHelper == null) {
            photoHelper = new PhotoUtil(this, "order");
            photoHelper.setEditType(1);

            photoHelper.setTakePhotoCallBack((picPath, success) -> onPhotoPicked(picPath, success));

            photoHelper.setNeedWaterTime(false);
        }
        photoHelper.pickPhoto();
    }

    /**
     * Ends the screen the same way as confirm, with the picked path under "img".
     */
    private void onPhotoPicked(String picPath, boolean success) {
        Intent intent = new Intent();
        intent.putExtra("img", picPath);
        setResult(RESULT_OK, intent);
        finishTransparent();
    }

    private void onTakePhotoClicked(FrameLayout previewLayout, ImageButton takePhotoButton, ImageView previewImage, View v) {
        cameraView.captureImage((cameraKitView, bytes) -> onPictureCaptured(previewLayout, takePhotoButton, previewImage, cameraKitView, bytes));
    }

    private Runnable saveTask;

    /**
     * saveTask is kept so onDestroy can remove it from the pool before it runs; file writing stays
     * off the UI thread.
     */
    private void onPictureCaptured(FrameLayout previewLayout, ImageButton takePhotoButton, ImageView previewImage, CameraKitView cameraKitView, byte[] capturedImage) {
        try {
            saveTask = () -> savePicture(capturedImage, previewLayout, takePhotoButton, previewImage);
            ThreadPoolManager.getInstance().execute(saveTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void savePicture(byte[] bytes, FrameLayout previewLayout, ImageButton takePhotoButton, ImageView previewImage) {
        // The file name is the current time in milliseconds, so each capture gets a new file and
        // picPath moves to it.
        picPath = FileUtils2.generatePath(this, "order", String.valueOf(System.currentTimeMillis()), ".jpg");
        LogUtil2.error(String.format("path = %s", picPath));
        ImageFileUtils.createFileWithByte(bytes, picPath);

        // The preview is posted only after the file exists, because the image loader reads it from
        // picPath.
        runOnUiThread(() -> showPreview(previewLayout, takePhotoButton, previewImage));
    }

    private void showPreview(FrameLayout previewLayout, ImageButton takePhotoButton, ImageView previewImage) {
        // The save can finish after the screen has closed; the views are left alone and the file is
        // deleted in that case.
        if (!this.isFinishing() && !this.isDestroyed()) {
            previewLayout.setVisibility(View.VISIBLE);
            takePhotoButton.setVisibility(View.GONE);
            if (cameraView != null) {
                cameraView.setVisibility(View.GONE);
            }

            ImageLoader.getInstance(this).url(picPath).placeHolder(0).into(previewImage);
        } else {
            FileUtils2.deleteFile(picPath);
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
        // showPreview checks cameraView for null, since a posted preview can run after this.
        cameraView = null;
        ThreadPoolManager.getInstance().remove(saveTask);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        cameraView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The capture file is deleted and the screen closes without setResult, so the caller gets
        // a cancelled result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!TextUtils.isEmpty(picPath)) {
                FileUtils2.deleteFile(picPath);
            }
            finishTransparent();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8002: picked from album
        if (resultCode == RESULT_OK && requestCode == 8002) {
            // photoHelper exists only after the pick button was tapped, so a matching result
            // without it is ignored.
            if (this.photoHelper != null) {
                this.photoHelper.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
