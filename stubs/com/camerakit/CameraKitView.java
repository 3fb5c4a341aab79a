// Stand-in for CameraKit (not served): a camera preview view over the platform camera (android.hardware.Camera):
// facing 0 back / 1 front, flash 0 off / 1 on / 2 auto / 3 torch; captureImage hands over the camera's JPEG.
package com.camerakit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraKitView extends FrameLayout implements SurfaceHolder.Callback {

    public interface CameraListener {
        void onOpened();

        void onClosed();
    }

    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg);
    }

    private final SurfaceView preview;
    private Camera camera;
    private int facing;
    private int flash;
    private CameraListener listener;
    private boolean surfaceReady;

    public CameraKitView(Context context) {
        this(context, null);
    }

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFacing(int facing) {
        if (this.facing != facing && camera != null) {
            this.facing = facing;
            onStop();
            onStart();
        }
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
        applyFlash();
    }

    public int getFlash() {
        return flash;
    }

    public void setCameraListener(CameraListener listener) {
        this.listener = listener;
    }

    /** Opens the camera of the chosen facing (any camera when that one is missing). */
    public void onStart() {
        // Without the camera permission this stub only returns, and the caller must ask for it;
        // CameraKit itself requests the missing permissions from the hosting activity here.
        if (camera != null || getContext().checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        int wanted = facing == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int id = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (id < 0 || info.facing == wanted) {
                id = info.facing == wanted || id < 0 ? i : id;
            }
        }
        if (id < 0) {
            return;
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            camera = null;
            return;
        }
        applyFlash();
        startPreview();
        if (listener != null) {
            listener.onOpened();
        }
    }

    public void onResume() {
        startPreview();
    }

    public void onPause() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void onStop() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            if (listener != null) {
                listener.onClosed();
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        onStart();
    }

    /** The camera's JPEG of the current frame; nothing when no camera is open. */
    public void captureImage(ImageCallback callback) {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, (data, cam) -> {
            callback.onImage(this, data);
            cam.startPreview();
        });
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = flash == 1 ? Camera.Parameters.FLASH_MODE_ON : flash == 2 ? Camera.Parameters.FLASH_MODE_AUTO
                : flash == 3 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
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
        surfaceReady = false;
        onPause();
    }
}
