// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun;

import android.content.Context;
import android.hardware.Camera;

import java.util.Arrays;
import java.util.List;

/** The device's cameras through android.hardware.Camera. */
public class Camera1Enumerator implements CameraEnumerator {
    private final boolean captureToTexture;

    public Camera1Enumerator(boolean captureToTexture) {
        this.captureToTexture = captureToTexture;
    }

    private static Camera.CameraInfo info(String deviceName) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(deviceName.substring(7, deviceName.indexOf(','))), info);
        return info;
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            names[i] = "Camera " + i + ", Facing " + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back")
                    + ", Orientation " + info.orientation;
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return info(deviceName).facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return info(deviceName).facing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    public List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats(String deviceName) {
        // This is a fixed list of three formats for every camera, whereas WebRTC's
        // Camera1Enumerator reads the sizes and frame rates the camera reports.
        return Arrays.asList(new CameraEnumerationAndroid.CaptureFormat(320, 240, 7, 30),
                new CameraEnumerationAndroid.CaptureFormat(640, 480, 7, 30),
                new CameraEnumerationAndroid.CaptureFormat(1280, 720, 7, 30));
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Capturer(this, deviceName, eventsHandler);
    }

    /** Opens and closes the camera in step with capture; frames are the engine's to read. */
    static class Capturer implements CameraVideoCapturer {
        private final CameraEnumerator enumerator;
        private final CameraEventsHandler events;
        private String deviceName;
        private CapturerObserver observer;
        private boolean capturing;

        Capturer(CameraEnumerator enumerator, String deviceName, CameraEventsHandler events) {
            this.enumerator = enumerator;
            this.deviceName = deviceName;
            this.events = events;
        }

        @Override
        public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
            this.observer = observer;
        }

        /**
         * This reports a successful start without opening the camera or using the requested size
         * and rate, and no frames follow. WebRTC's capturer opens the camera first and then feeds
         * frames to the observer.
         */
        @Override
        public void startCapture(int width, int height, int framerate) {
            capturing = true;
            events.onCameraOpening(deviceName);
            if (observer != null) {
                observer.onCapturerStarted(true);
            }
        }

        @Override
        public void stopCapture() {
            if (capturing) {
                capturing = false;
                if (observer != null) {
                    observer.onCapturerStopped();
                }
                events.onCameraClosed();
            }
        }

        @Override
        public void dispose() {
            stopCapture();
        }

        @Override
        public void switchCamera(CameraSwitchHandler handler) {
            String[] names = enumerator.getDeviceNames();
            if (names.length < 2) {
                if (handler != null) {
                    handler.onCameraSwitchError("No camera to switch to.");
                }
                return;
            }
            int index = Arrays.asList(names).indexOf(deviceName);
            // Only the name changes here, whereas WebRTC reopens a running capture on the next
            // camera.
            deviceName = names[(index + 1) % names.length];
            if (handler != null) {
                handler.onCameraSwitchDone(enumerator.isFrontFacing(deviceName));
            }
        }

        @Override
        public boolean isCameraZoomSupported() {
            return false;
        }

        @Override
        public float getCameraZoomMaxRatio() {
            return 1.0f;
        }

        @Override
        public void setZoom(int zoom) {
        }

        @Override
        public boolean isCameraTorchSupported() {
            return false;
        }

        @Override
        public boolean enableTorch(boolean enable) {
            return false;
        }

        @Override
        public boolean isAutoFocusEnable() {
            return false;
        }

        @Override
        public int enableCameraAutoFocus(boolean enable) {
            return -1;
        }

        @Override
        public int setCameraFocusPosition(int x, int y) {
            return -1;
        }
    }
}
