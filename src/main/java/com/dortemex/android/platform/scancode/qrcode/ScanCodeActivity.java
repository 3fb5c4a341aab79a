/*
 * Opens the back camera once camera permission is granted and the preview surface exists, then
 * hands one preview frame at a time to a ZXing reader on a background HandlerThread. Each frame's
 * result goes back to the main thread. An empty result asks for the next frame, and a code
 * finishes the activity with it. The camera lives from onResume to onPause, and the decode thread
 * from onCreate to onDestroy. The volatile done flag stops further frames and results once a code
 * has been returned.
 */
package com.dortemex.android.platform.scancode.qrcode;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.permission.dialog.PermissionRequest;
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;
import com.dortemex.android.lib.scancode.barcode.camera.AutoFocusManager;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR or bar code with the back camera: preview frames are decoded (ZXing) off the main thread until one
 * holds a code, which comes back as RESULT_OK with the text under "code" (and as Scan Kit's result under
 * ScanUtil.RESULT, for callers of ScanUtil.startScan). Back leaves with RESULT_CANCELED.
 */
@SuppressWarnings("deprecation")
public class ScanCodeActivity extends FragmentActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String EXTRA_CODE = "code";

    private SurfaceView surfaceView;
    private boolean surfaceReady;
    private Camera camera;
    private AutoFocusManager autoFocusManager;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private volatile boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_scancode_activity_scan_code);
        surfaceView = findViewById(R.id.sv_preview);
        surfaceView.getHolder().addCallback(this);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // TRY_HARDER makes the reader spend more time on each frame so it can find codes that are
        // harder to read; the hint holds for every decode because the same reader is reused.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        // There is one decode thread for the activity's whole life; frames are queued on it in
        // order, and onDestroy quits it.
        decodeThread = new HandlerThread("scan-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission is asked for on every resume, since onPause releases the camera; a
        // refusal closes the scanner.
        PermissionRequest.requestCamera(this, new PermissionCallback() {
            @Override
            public void onHasPermission() {
                openCamera();
            }

            @Override
            public void onUserCancelPermission(String... permissions) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        decodeThread.quit();
    }

    private void openCamera() {
        // If the camera is already open or the activity is closing, there is nothing to do.
        if (camera != null || isFinishing()) {
            return;
        }
        try {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // when there is none, so both a throw and a null end below without a camera.
            camera = Camera.open();
        } catch (RuntimeException e) {
            LogUtil2.e("scan: camera cannot open " + e);
        }
        if (camera == null) {
            return;
        }
        camera.setDisplayOrientation(displayOrientation());
        // A one-shot callback delivers a single frame; onDecoded arms the next one after a miss,
        // so at most one frame is being decoded at a time.
        camera.setOneShotPreviewCallback(this);
        startPreview();
    }

    private void startPreview() {
        // Starting the preview needs both the camera and a ready surface. This is called from
        // openCamera and from surfaceCreated, and only the later of the two actually starts it.
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            autoFocusManager = new AutoFocusManager(this, camera);
            autoFocusManager.start();
        } catch (Exception e) {
            LogUtil2.e("scan: preview cannot start " + e);
        }
    }

    private void releaseCamera() {
        if (autoFocusManager != null) {
            autoFocusManager.stop();
            autoFocusManager = null;
        }
        if (camera != null) {
            // The preview callback is cleared before release so no frame arrives for a released
            // camera; camera is nulled so openCamera can open it again on the next resume.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The result is the sensor's orientation minus the screen rotation, kept in 0..359. For
        // example, sensor 90 with the screen turned 270 gives (90 - 270 + 360) % 360 = 180, and
        // sensor 90 with no rotation gives 90.
        Camera.getCameraInfo(0, info);
        int degrees;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /** Each frame is decoded on the decode thread; the next frame is asked for only when this one held no code. */
    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        // Frames that arrive after a code was found, and null data, are dropped.
        if (done || data == null || frameCamera == null) {
            return;
        }
        // The preview size is read here, on the camera's callback thread, so the decode task gets
        // only the bytes and two ints.
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        decodeHandler.post(() -> {
            String code = decode(data, width, height);
            runOnUiThread(() -> onDecoded(code));
        });
    }

    private void onDecoded(String code) {
        // A result may arrive after a code was already taken or after the activity began
        // finishing; it is ignored then.
        if (done || isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            // With no code, the next frame is armed, but only while the camera is open; after
            // onPause the camera is null and openCamera arms it again.
            if (camera != null) {
                camera.setOneShotPreviewCallback(this);
            }
            return;
        }
        // done is set before finish so that frames and results still queued are ignored.
        done = true;
        Intent result = new Intent();
        result.putExtra(EXTRA_CODE, code);
        result.putExtra(ScanUtil.RESULT, new HmsScan(code));
        setResult(RESULT_OK, result);
        finish();
    }

    /** The code in a preview frame (its luminance plane), tried as taken and turned a quarter for bar codes seen upright. */
    private String decode(byte[] data, int width, int height) {
        // A preview frame starts with width*height luminance bytes, and only those are read; a
        // shorter array cannot hold a full frame.
        if (data.length < width * height) {
            return null;
        }
        String code = decodeLuminance(data, width, height);
        if (code == null) {
            // The luminance plane is turned a quarter clockwise: pixel (x, y) lands in row x,
            // column height-1-y of an image height wide and width tall. For example, with width 4
            // and height 2, pixel (0, 0) goes to index 0*2+2-1-0 = 1, which is row 0, column 1.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            code = decodeLuminance(rotated, height, width);
        }
        return code;
    }

    private String decodeLuminance(byte[] luminance, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
        try {
            // decodeWithState keeps the hints set in onCreate; reset in finally clears the
            // per-decode state after both success and failure, so the next frame starts fresh.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            // ReaderException covers "no code found" as well as checksum and format failures;
            // every one of them counts as no code in this frame.
            return null;
        } finally {
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the camera itself is released in onPause.
        surfaceReady = false;
    }
}
