/*
 * Runs a camera screen that captures a shop photo, previews it, then on submit saves, optionally
 * watermarks, compresses and uploads it, and returns the remote URLs to the caller. A capture is
 * written to a local file on a pool thread and shown as a preview. Submit saves the previewed
 * image to a new path, then either fetches a one-shot location and composes a watermark copy or
 * goes straight to compression. Each image is uploaded separately, and the volatile picPath and
 * waterPicPath move from local paths to remote URLs as uploads finish. The busy flag blocks repeat
 * submits, and finishWithResult closes the screen only once every needed URL is in place, or on an
 * error exit.
 */
package com.dortemex.android.platform.takephoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.camerakit.CameraKitView;
import com.dortemex.android.lib.location.LocationHelper;
import com.dortemex.android.lib.picture.compress.ImageCompressor;
import com.dortemex.android.lib.util.BatteryUtils;
import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.util.ImageFileUtils;
import com.dortemex.android.lib.util.MessageDispatcher;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.util.thread.ThreadPoolManager;
import com.dortemex.android.platform.takephoto.base.BasePhotoActivity;
import com.dortemex.android.platform.takephoto.image.ImageUtil;
import com.dortemex.android.platform.takephoto.photo.PhotoUtil;
import com.dortemex.android.platform.takephoto.service.ITakePhotoService;

public class TakePhotoToolActivity extends BasePhotoActivity {

    private CameraKitView cameraView;

    /**
     * Holds the raw capture's file path, then the saved or compressed original's path, then its
     * remote URL once uploaded; volatile because pool threads write it too.
     */
    private volatile String picPath;
    /**
     * Stays null until the watermark copy is compressed or uploaded; it takes the compressed local
     * path when compression is on and the remote URL after upload.
     */
    private volatile String waterPicPath;

    /**
     * Both flags default to true and are overwritten from intent extras in onCreate; without a
     * watermark only the original image is uploaded and awaited.
     */
    private boolean needWaterMark = true;
    private boolean compressPhoto = true;

    /**
     * Mirrors the camera facing so the flash button can refuse on the front camera; only the flip
     * button sets it.
     */
    private boolean isFrontCamera;

    private View flipView;
    private LinearLayout takePhotoLayout;
    private ImageButton flashButton;
    private ImageButton flashlightButton;

    private LinearLayout previewLayout;
    private ImageView previewImage;
    private ImageView submitButton;

    private ImageButton takePhotoButton;

    /**
     * Shop fields come from intent extras and may be null; the latitude and longitude strings are
     * parsed only when the watermark distance is computed.
     */
    private String shopAddress;
    private String shopName;
    /**
     * Location and distance are filled by the location callback just before the watermark is
     * composed; distance is either the whole-number result of LocationHelper.linearDistance or
     * "--".
     */
    private String location;
    private String distance;
    private String shopLatitude;
    private String shopLongitude;
    private String defaultPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_take_photo_tool_activity);

        Intent intent = getIntent();
        needWaterMark = intent.getBooleanExtra("mNeedWaterMark", true);
        compressPhoto = intent.getBooleanExtra("isCompressPhoto", true);
        shopAddress = intent.getStringExtra("shopAddress");
        shopName = intent.getStringExtra("shopName");
        shopLatitude = intent.getStringExtra("shopObtainLatitude");
        shopLongitude = intent.getStringExtra("shopObtainLongitude");

        initViews();
        bindClicks();
        BatteryUtils.fitNavigationBarColor(this, R.color.platform_take_photo_th_color_white);
    }

    private void initViews() {
        cameraView = findViewById(R.id.camera);
        // 0: back camera
        cameraView.setFacing(0);

        flipView = findViewById(R.id.ll_camera_flip);
        takePhotoLayout = findViewById(R.id.ll_take_photo);
        flashButton = findViewById(R.id.bt_operate_flash);
        flashlightButton = findViewById(R.id.bt_operate_flashlight);
        // The icon follows the camera's current flash mode, so mode 1 shows the on icon and any
        // other mode, torch included, shows off.
        int flashSetting = cameraView.getFlash();
        // 1: flash on
        if (flashSetting == 1) {
            flashButton.setImageResource(R.drawable.platform_take_photo_flash_on);
        } else {
            flashButton.setImageResource(R.drawable.platform_take_photo_flash_off);
        }

        previewLayout = findViewById(R.id.ll_preview);
        previewImage = findViewById(R.id.iv_preview);
        submitButton = findViewById(R.id.iv_submit);
        takePhotoButton = findViewById(R.id.bt_take_photo);
    }

    private void bindClicks() {
        findViewById(R.id.back).setOnClickListener(this::onBackClicked);
        flipView.setOnClickListener(this::onFlipClicked);
        flashButton.setOnClickListener(this::onFlashClicked);
        flashlightButton.setOnClickListener(this::onFlashlightClicked);
        submitButton.setOnClickListener(this::onSubmitClicked);
        takePhotoButton.setOnClickListener(this::onTakePhotoClicked);
    }

    /**
     * Guards submit against double taps; set at submit and cleared on a save or upload failure, on
     * an upload success, when a preview is shown, and when the user goes back from preview to the
     * camera.
     */
    private boolean busy;

    /**
     * With no preview showing, picPath is blanked and the screen leaves through the error path,
     * which skips the URL checks; otherwise the captured file is deleted and the camera controls
     * return so another shot can be taken.
     */
    private void onBackClicked(View v) {
        if (previewImage.getVisibility() != View.VISIBLE || previewLayout.getVisibility() != View.VISIBLE) {
            picPath = "";
            finishWithResult(true);
        } else {
            previewLayout.setVisibility(View.GONE);
            flipView.setVisibility(View.VISIBLE);
            takePhotoLayout.setVisibility(View.VISIBLE);
            cameraView.setVisibility(View.VISIBLE);
            FileUtils2.deleteFile(picPath);
            busy = false;
        }
    }

    private void onFlipClicked(View v) {
        // 0: back camera, 1: front camera
        if (cameraView.getFacing() == 0) {
            isFrontCamera = true;
            cameraView.setFacing(1);
        } else {
            isFrontCamera = false;
            cameraView.setFacing(0);
        }

        // Only the icons are reset here; a flip does not change the camera view's flash mode.
        flashlightButton.setImageResource(R.drawable.platform_take_photo_flashlight_off_bottom);
        flashButton.setImageResource(R.drawable.platform_take_photo_flash_off);
    }

    private void onFlashClicked(View v) {
        // The front camera has no flash, so the toggle is refused with a toast and the mode is
        // left as it was.
        if (isFrontCamera) {
            showToast("前置摄像头没有闪光灯");
            return;
        }

        int flashSetting = cameraView.getFlash();
        // 0: flash off, 1: flash on
        if (flashSetting == 1) {
            cameraView.setFlash(0);
            flashButton.setImageResource(R.drawable.platform_take_photo_flash_off);
        } else {
            // Turning the flash on replaces torch mode 3, so the torch icon is switched off to
            // match.
            cameraView.setFlash(1);
            flashlightButton.setImageResource(R.drawable.platform_take_photo_flashlight_off_bottom);
            flashButton.setImageResource(R.drawable.platform_take_photo_flash_on);
        }
    }

    private void onFlashlightClicked(View v) {
        // Toggles between torch mode 3 and off; from any other mode, flash on included, a tap goes
        // to torch and resets the flash icon.
        int flashSetting = cameraView.getFlash();
        // 0: flash off, 3: torch
        if (flashSetting == 3) {
            cameraView.setFlash(0);
            flashlightButton.setImageResource(R.drawable.platform_take_photo_flashlight_off_bottom);
        } else {
            cameraView.setFlash(3);
            flashButton.setImageResource(R.drawable.platform_take_photo_flash_off);
            flashlightButton.setImageResource(R.drawable.platform_take_photo_flashlight_on_bottom);
        }
    }

    private void onSubmitClicked(View v) {
        // A tap while a save or upload is running is ignored; busy stays set until an upload
        // result, a save failure or a return to the camera clears it.
        if (busy) {
            return;
        }

        busy = true;

        // The target path uses photo type "arrive"; an empty path means no file could be planned,
        // so busy is released for a retry.
        final String path = FileUtils2.generatePath(this, getPhotoType(), ".jpg");
        if (TextUtils.isEmpty(path)) {
            showToast("保存图片失败");
            busy = false;
        } else {
            // The raw capture file is deleted because the image is saved again from the preview
            // view; that save runs 200 ms later through the shared handler.
            FileUtils2.deleteFile(picPath);
            MessageDispatcher.getHandler().postDelayed(() -> saveAndLocate(path), 200);
        }
    }

    private void saveAndLocate(final String path) {
        // The saved file is rendered from what the preview ImageView shows, not from the raw
        // capture bytes.
        if (ImageUtil.saveImage(this, path, previewImage)) {
            if (needWaterMark) {
                LocationHelper.LocationCallback locationCallback = new LocationHelper.LocationCallback() {
                    @Override
                    public void onLocationOK(String province, String city, String district, String latitude, String longitude) {
                        location = LocationHelper.address;

                        try {
                            // Any parse failure, including a null shop coordinate from the intent,
                            // lands in the catch and gives "--"; the distance is truncated to an
                            // int, so 12.9 becomes "12".
                            distance = "" + (int) LocationHelper.linearDistance(Double.parseDouble(shopLatitude)
                                    , Double.parseDouble(shopLongitude), Double.parseDouble(latitude), Double.parseDouble(longitude));
                        } catch (Exception e) {
                            distance = "--";
                        }

                        composeWaterMark(path);
                    }

                    @Override
                    public void onLocationError() {
                        // The toast separates a disabled GPS provider from other failures; either
                        // way the watermark is still composed with placeholder text, so a location
                        // error does not stop the upload.
                        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        boolean gpsIsOpened = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        if (!gpsIsOpened) {
                            showToast("请打开GPS");
                        } else {
                            showToast("定位失败");
                        }

                        distance = "--";
                        location = "定位失败";

                        composeWaterMark(path);
                    }
                };
                // The rest of the flow continues only inside the callback above.
                LocationHelper instance = LocationHelper.getOneShotClient(this, locationCallback);
                instance.getLocation();
            } else {
                // Without a watermark there is no second image, so only the original is compressed
                // and uploaded.
                compressPhotos(path, null);
            }
        } else {
            showToast("保存图片失败");
            busy = false;
        }
    }

    private void onTakePhotoClicked(View v) {
        cameraView.captureImage((cameraKitView, bytes) -> onPictureCaptured(cameraKitView, bytes));
    }

    private Runnable uploadTask;

    /**
     * The task is kept in uploadTask so onDestroy can remove it from the pool if it has not run
     * yet; decoding and file writing stay off the UI thread.
     */
    private void onPictureCaptured(CameraKitView cameraKitView, byte[] capturedImage) {
        try {
            uploadTask = () -> savePicture(capturedImage);
            ThreadPoolManager.getInstance().execute(uploadTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void savePicture(byte[] bytes) {
        // The bitmap is decoded for the preview while the unchanged bytes are written to a new
        // "shop" file named by the current time in milliseconds.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        picPath = FileUtils2.generatePath(this, "shop", String.valueOf(System.currentTimeMillis()), ".jpg");
        ImageFileUtils.createFileWithByte(bytes, picPath);
        // The preview is posted after this capture's file is written, so picPath already
        // points at it when the preview appears.
        showPreview(bitmap);

        if (picPath != null && (this.isFinishing() || this.isDestroyed())) {
            return;
        }

        ThreadPoolManager.getInstance().remove(uploadTask);
    }

    /**
     * On a pool thread, the watermark view is built from shop address, shop name, location and
     * distance and drawn onto a copy of the saved image; both paths then go on to compression and
     * upload.
     */
    private void composeWaterMark(final String path) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                View view = PhotoUtil.createWaterView(TakePhotoToolActivity.this, shopAddress,
                        shopName, location, distance);
                String outPath = PhotoUtil.composeBitmap(TakePhotoToolActivity.this, view, path);

                compressPhotos(path, outPath);
            }
        });
    }

    private String getPhotoType() {
        return "arrive";
    }

    /**
     * With compression on, each image is compressed in place, input and output being the same
     * path, and its callback stores the result path and posts the upload. With compression off,
     * the saved paths are uploaded as they are. A null outPath means there is no watermark copy.
     */
    private void compressPhotos(final String originPath, String outPath) {
        if (compressPhoto) {
            ImageCompressor.compress(originPath, originPath, (isSuccess, outputFilePath) -> onOriginalCompressed(originPath, isSuccess, outputFilePath));

            if (outPath != null) {
                ImageCompressor.compress(outPath, outPath, (isSuccess, outputFilePath) -> onWaterCompressed(outPath, isSuccess, outputFilePath));
            }
        } else {
            // 原始图片
            picPath = originPath;
            postPreviewUpload(picPath, false);

            // 水印图片
            if (outPath != null) {
                postPreviewUpload(outPath, true);
            }
        }
    }

    private void uploadImage(final String path, final boolean waterImg) {
        // The service is looked up by interface on each call; its callback gets a remote URL on
        // success or an error message on failure, in the same string.
        THServiceManager.get(ITakePhotoService.class).uploadImg(this, path, (isSuccess, uriOrError) -> onUploadResult(path, waterImg, isSuccess, uriOrError));
    }

    /**
     * The local file is deleted in both cases. On success the URL replaces the matching path and
     * finishWithResult is tried, but it closes the screen only after the last needed URL arrives.
     * On failure the message is shown and busy is cleared so submit can be tapped again.
     */
    private void onUploadResult(final String path, boolean waterImg, boolean isSuccess, String errorOrRemoteUrl) {
        if (isSuccess) {
            FileUtils2.deleteFile(path);
            busy = false;
            if (waterImg) {
                waterPicPath = errorOrRemoteUrl;
            } else {
                picPath = errorOrRemoteUrl;
            }
            finishWithResult(false);
        } else {
            busy = false;
            showToast(errorOrRemoteUrl);
            FileUtils2.deleteFile(path);
        }
    }

    private void onOriginalCompressed(String origin, boolean isSuccess, String outputFilePath) {
        LogUtil2.info("原图 = " + origin);
        LogUtil2.info("压缩后 = " + outputFilePath);
        // The compressed path becomes picPath before upload, so picPath names the file being sent.
        picPath = outputFilePath;
        postPreviewUpload(picPath, false);
    }

    private void onWaterCompressed(String origin, boolean isSuccess, String outputFilePath) {
        LogUtil2.info("原图 = " + origin);
        LogUtil2.info("压缩后 = " + outputFilePath);
        waterPicPath = outputFilePath;
        postPreviewUpload(waterPicPath, true);
    }

    /**
     * Hops to the UI thread because callers can be running on pool threads.
     */
    private void postPreviewUpload(final String path, final boolean waterImg) {
        runOnUiThread(() -> uploadImage(path, waterImg));
    }

    /**
     * A normal finish needs picPath to start with "http", and also waterPicPath when a watermark
     * is needed. For example, if the original's URL arrives first while waterPicPath is still
     * local or null, this returns, and the watermark upload's result finishes later. The error
     * path skips these checks and returns whatever the paths hold.
     */
    private synchronized void finishWithResult(boolean error) {
        if (!error && (picPath == null || !picPath.startsWith("http"))) {
            return;
        }

        if (!error && needWaterMark && (waterPicPath == null || !waterPicPath.startsWith("http"))) {
            return;
        }

        if (!error) {
            showToast("图片上传成功");
        }

        // The result code is RESULT_OK on every exit; both error callers set picPath to an empty
        // string first.
        Intent intent = new Intent();
        intent.putExtra("picPath", picPath);
        if (waterPicPath != null) {
            intent.putExtra("picPathWater", waterPicPath);
        }
        intent.putExtra("picPathWater", waterPicPath);

        setResult(RESULT_OK, intent);
        finishTransparent();
    }

    private void showPreview(Bitmap bitmap) {
        runOnUiThread(() -> showPreviewOnUi(bitmap));
    }

    /**
     * Swaps the camera controls for the preview and clears busy so submit can run.
     */
    private void showPreviewOnUi(Bitmap bitmap) {
        previewLayout.setVisibility(View.VISIBLE);
        flipView.setVisibility(View.GONE);
        takePhotoLayout.setVisibility(View.GONE);
        // cameraView is set to null in onDestroy, and this posted call can run after that.
        if (cameraView != null) {
            cameraView.setVisibility(View.GONE);
        }

        busy = false;
        previewImage.setImageBitmap(bitmap);
    }

    @Override
    protected void onStart() {
        super.onStart();
        cameraView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Immersive sticky full screen hides the status and navigation bars; it is applied only
        // above API level 18.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        if (cameraView != null) {
            cameraView.onResume();
        }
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
        // 0: flash off
        cameraView.setFlash(0);
        // showPreviewOnUi checks for this null; removing uploadTask drops a capture save that has
        // not started yet.
        cameraView = null;
        ThreadPoolManager.getInstance().remove(uploadTask);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results so the camera view can act on a camera permission grant.
        cameraView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always leaves with an error result and an empty path, without waiting for an
        // upload in progress.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!TextUtils.isEmpty(picPath)) {
                FileUtils2.deleteFile(picPath);
            }
            picPath = "";
            finishWithResult(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
