/*
 * Builds one camera capturer on demand for the chosen facing, using the Camera2 API when the
 * device supports it and Camera1 otherwise. getCameraCapture triggers creation, which also turns
 * the camera's supported formats into a list of sizes that has no duplicate dimensions and is
 * sorted by area for getClosestSizeByResolution. Zoom, torch, focus and switch calls pass through
 * to the capturer and return false, 0 or 0.0 when there is none. Camera events and switch results
 * are forwarded to the optional listener. Error, disconnect and close events drop the enumerator,
 * and dispose drops the capturer, so the next creation builds them again.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.baijiayun.Camera1Enumerator;
import com.baijiayun.Camera2Enumerator;
import com.baijiayun.CameraEnumerationAndroid;
import com.baijiayun.CameraEnumerator;
import com.baijiayun.CameraVideoCapturer;
import com.baijiayun.Size;
import com.baijiayun.VideoCapturer;
import com.baijiayun.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CameraCaptureWrapper {

    private Context context;
    private CameraEnumerator enumerator;
    private CameraVideoCapturer videoCapturer;
    /**
     * Facing used when choosing a device. It is updated after a successful switch, but changing it
     * later does not reopen an existing capturer.
     */
    private CameraFacing facing;
    private CameraDeviceListener deviceListener;
    /**
     * Both lists are filled by createCameraCapturer. After de-duplication and sorting, sizes holds
     * one entry per format, smallest area first.
     */
    private List<CameraEnumerationAndroid.CaptureFormat> formats = new ArrayList<>();
    private List<Size> sizes = new ArrayList<>();

    private final CameraVideoCapturer.CameraSwitchHandler switchHandler = new CameraVideoCapturer.CameraSwitchHandler() {
        @Override
        public void onCameraSwitchDone(boolean b) {
            // The flag is true when the front camera is now active, so facing follows the real
            // camera.
            CameraCaptureWrapper.this.facing = b ? CameraFacing.FRONT : CameraFacing.BACK;
            if (CameraCaptureWrapper.this.deviceListener != null) {
                CameraCaptureWrapper.this.deviceListener.onCameraSwitchDone(b);
            }
        }

        @Override
        public void onCameraSwitchError(String s) {
            if (CameraCaptureWrapper.this.deviceListener != null) {
                CameraCaptureWrapper.this.deviceListener.onCameraSwitchError(s);
            }
        }
    };

    public interface CameraDeviceListener {
        void onCameraError(String error);
        void onCameraDisconnected();
        void onCameraFreezed(String reason);
        void onCameraSwitchDone(boolean isFrontCamera);
        void onCameraSwitchError(String error);
        void onCameraClosed();
    }

    /**
     * Front is id 0 and back is id 1. toString gives the label used in log lines.
     */
    public enum CameraFacing {

        FRONT(0, "FRONT"),
        BACK(1, "BACK");

        private int id;
        private String type;

        CameraFacing(int id, String type) {
            this.id = id;
            this.type = type;
        }

        @Override
        public String toString() {
            return this.type;
        }

        public int getId() {
            return this.id;
        }

    }

    public CameraCaptureWrapper(Context context) {
        this.facing = CameraFacing.FRONT;
        this.context = context;
    }

    /**
     * Stops and then disposes the capturer but keeps the field set. An interruption while stopping
     * is logged and the thread's interrupt flag is restored.
     */
    public synchronized void stopCapture() {
        try {
            if (this.videoCapturer != null) {
                this.videoCapturer.stopCapture();
                this.videoCapturer.dispose();
            }
        } catch (InterruptedException e) {
            LogUtil.e("CameraCaptureWrapper", "Exception when dispose " + this.getClass().getName() + ", error :" + e.getMessage());
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Clears both references so the next getCameraCapture picks an API and opens a camera again.
     */
    public synchronized void dispose() {
        stopCapture();
        this.enumerator = null;
        this.videoCapturer = null;
    }

    public void setCameraFacing(CameraFacing facing) {
        this.facing = facing;
    }

    public CameraFacing getCameraFacing() {
        return this.facing;
    }

    public void setCameraDeviceListener(CameraDeviceListener listener) {
        this.deviceListener = listener;
    }

    /**
     * Returns null when creation fails, for example without camera permission or with no camera
     * devices.
     */
    public VideoCapturer getCameraCapture() {

        if (this.videoCapturer == null) {
            createCameraCapturer();
        }
        return this.videoCapturer;
    }

    /**
     * Before any capturer exists, sizes is empty and the request comes back unchanged, so 1280x720
     * gives Size(1280, 720). Otherwise the closest supported size is chosen from sizes.
     */
    public Size getClosestSizeByResolution(int width, int height) {

        if (this.sizes.isEmpty()) {
            return new Size(width, height);
        }
        return CameraEnumerationAndroid.getClosestSupportedSize(this.sizes, width, height);
    }

    /**
     * The switch runs asynchronously and its outcome arrives through switchHandler. true only
     * means a request was issued.
     */
    public boolean switchCamera() {
        boolean ret = false;
        if (this.videoCapturer != null) {
            this.videoCapturer.switchCamera(switchHandler);
            ret = true;
        }
        return ret;
    }

    public void setZoom(int zoom) {
        if (this.videoCapturer != null) {
            this.videoCapturer.setZoom(zoom);
        }
    }

    public boolean isCameraZoomSupported() {
        return this.videoCapturer != null && this.videoCapturer.isCameraZoomSupported();
    }

    public float getCameraZoomMaxRatio() {
        return this.videoCapturer == null ? 0.0F : this.videoCapturer.getCameraZoomMaxRatio();
    }

    public boolean isCameraTorchSupported() {
        return this.videoCapturer != null && this.videoCapturer.isCameraTorchSupported();
    }

    /**
     * Returns false while facing is FRONT, when there is no capturer, or when the capturer reports
     * failure.
     */
    public boolean enableTorch(boolean isOn) {
        boolean ret = false;
        if (this.facing != CameraCaptureWrapper.CameraFacing.FRONT && this.videoCapturer != null && this.videoCapturer.enableTorch(isOn)) {
            ret = true;
        }

        return ret;
    }

    public boolean isCameraAutoFocusEnable() {
        return this.videoCapturer != null && this.videoCapturer.isAutoFocusEnable();
    }

    public int enableCameraAutoFocus(boolean enable) {
        return this.videoCapturer == null ? 0 : this.videoCapturer.enableCameraAutoFocus(enable);
    }

    public int setFocusPosition(int x, int y) {
        return this.videoCapturer == null ? 0 : this.videoCapturer.setCameraFocusPosition(x, y);
    }

    /**
     * Keeps an existing enumerator. Otherwise it chooses Camera2 when the context supports it and
     * falls back to Camera1.
     */
    private boolean initEnumerator() {
        if (this.enumerator == null) {
            if (Camera2Enumerator.isSupported(this.context)) {
                this.enumerator = new Camera2Enumerator(this.context);
                LogUtil.i("CameraCaptureWrapper", "Use Camera2 API.");
            } else {
                this.enumerator = new Camera1Enumerator(true);
                LogUtil.i("CameraCaptureWrapper", "Does not support Camera2 API, use Camera1 instead");
            }
        }

        return this.enumerator != null;
    }

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks run in order: existing capturer, permission, enumerator, then device list. The first
     * device matching facing wins, falling back to the first device. For example, BACK with only
     * front devices opens deviceNames[0].
     */
    private boolean createCameraCapturer() {

        if (this.videoCapturer != null) {
            return true;
        } else if (!hasCameraPermission(this.context)) {
            LogUtil.w("CameraCaptureWrapper", "Failed to create camera capture because Insufficient permissions");
            return false;
        } else if (!this.initEnumerator()) {
            LogUtil.w("CameraCaptureWrapper", "Failed to create camera capture because CameraEnumerator is null object");
            return false;
        } else if (this.enumerator.getDeviceNames().length == 0) {
            LogUtil.e("CameraCaptureWrapper", "Failed to create camera capture because not found any camera device name");
            return false;
        } else {
            LogUtil.i("CameraCaptureWrapper", "Create camera capture with facing " + this.facing.toString());
            // An empty name marks that no device matched the facing.
            String cameraDeviceName = "";
            String[] deviceNames = this.enumerator.getDeviceNames();
            int deviceCount = deviceNames.length;

            for(int index = 0; index < deviceCount; ++index) {
                String name = deviceNames[index];
                if (this.facing == CameraCaptureWrapper.CameraFacing.FRONT) {
                    if (this.enumerator.isFrontFacing(name)) {
                        cameraDeviceName = name;
                        break;
                    }
                } else if (this.facing == CameraCaptureWrapper.CameraFacing.BACK && this.enumerator.isBackFacing(name)) {
                    cameraDeviceName = name;
                    break;
                }
            }

            if (cameraDeviceName.isEmpty()) {
                LogUtil.w("CameraCaptureWrapper", "Not found camera device name by facing(" + this.facing.toString() + "), use the first one");
                cameraDeviceName = deviceNames[0];
            } else {
                LogUtil.i("CameraCaptureWrapper", "Select camera (" + cameraDeviceName + "), facing: " + this.facing.toString());
            }

            // On error, disconnect and close only the enumerator is dropped, so the next creation
            // chooses an API again. The capturer field is kept.
            this.videoCapturer = this.enumerator.createCapturer(cameraDeviceName, new CameraVideoCapturer.CameraEventsHandler() {
                public void onCameraError(String s) {
                    CameraCaptureWrapper.this.enumerator = null;
                    if (CameraCaptureWrapper.this.deviceListener != null) {
                        CameraCaptureWrapper.this.deviceListener.onCameraError(s);
                    }
                }

                public void onCameraDisconnected() {
                    CameraCaptureWrapper.this.enumerator = null;
                    if (CameraCaptureWrapper.this.deviceListener != null) {
                        CameraCaptureWrapper.this.deviceListener.onCameraDisconnected();
                    }
                }

                public void onCameraFreezed(String s) {
                    if (CameraCaptureWrapper.this.deviceListener != null) {
                        CameraCaptureWrapper.this.deviceListener.onCameraFreezed(s);
                    }
                }

                public void onCameraOpening(String s) {
                }

                public void onFirstFrameAvailable() {
                    LogUtil.i("CameraCaptureWrapper", "The first camera frame available");
                }

                public void onCameraClosed() {
                    CameraCaptureWrapper.this.enumerator = null;
                    if (CameraCaptureWrapper.this.deviceListener != null) {
                        CameraCaptureWrapper.this.deviceListener.onCameraClosed();
                    }
                }
            });

            // Formats and sizes from an earlier camera are cleared before appending.
            this.formats.clear();
            this.sizes.clear();
            for (CameraEnumerationAndroid.CaptureFormat format : this.enumerator.getSupportedFormats(cameraDeviceName)) {
                this.formats.add(format);
            }

            // De-duplication runs before sorting, and sizes is built from the sorted formats, so
            // sizes ends up in ascending area.
            this.removeDuplicateFormats();
            this.sortFormatsByArea();
            this.collectSizes();
            return this.videoCapturer != null;
        }
    }

    /**
     * Two formats count as equal when their dimensions match directly or swapped, so 640x480 and
     * 480x640 are the same; the earlier entry is kept. After each removal the scan restarts
     * through the recursive call.
     */
    private void removeDuplicateFormats() {
        for(int i = 0; i < this.formats.size(); ++i) {
            for(int j = i + 1; j < this.formats.size(); ++j) {
                if ((this.formats.get(i).width == this.formats.get(j).width && this.formats.get(i).height == this.formats.get(j).height) || (this.formats.get(i).width == this.formats.get(j).height && this.formats.get(i).height == this.formats.get(j).width)) {
                    this.formats.remove(j);
                    this.removeDuplicateFormats();
                }
            }
        }

    }

    /**
     * Swap sort by width*height, ascending. For example, 1280x720 (921600) before 640x480 (307200)
     * swaps the two, leaving 640x480 first.
     */
    private void sortFormatsByArea() {
        for(int i = 0; i < this.formats.size(); ++i) {
            for(int j = i + 1; j < this.formats.size(); ++j) {
                if (this.formats.get(i).width * this.formats.get(i).height > this.formats.get(j).width * this.formats.get(j).height) {
                    CameraEnumerationAndroid.CaptureFormat sort = this.formats.get(i);
                    this.formats.set(i, this.formats.get(j));
                    this.formats.set(j, sort);
                }
            }
        }

    }

    /**
     * Appends one Size per format and logs it with its frame-rate range. It relies on the caller
     * having cleared sizes, and returns that same list.
     */
    private List<Size> collectSizes() {
        if (this.formats != null && !this.formats.isEmpty()) {
            for(int i = 0; i < this.formats.size(); ++i) {
                Size size = new Size(this.formats.get(i).width, this.formats.get(i).height);
                LogUtil.i("CameraCaptureWrapper", "Camera size: [" + size.width + "x" + size.height + ", fps range: [" + this.formats.get(i).framerate.min + "~" + this.formats.get(i).framerate.max + "]");
                this.sizes.add(size);
            }
        }

        return this.sizes;
    }



}
