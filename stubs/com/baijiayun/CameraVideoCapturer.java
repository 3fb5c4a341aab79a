// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun;

/**
 * A capturer that switches cameras with a result callback and offers zoom, torch and focus
 * controls.
 */
public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);

    boolean isCameraZoomSupported();

    float getCameraZoomMaxRatio();

    void setZoom(int zoom);

    boolean isCameraTorchSupported();

    boolean enableTorch(boolean enable);

    boolean isAutoFocusEnable();

    int enableCameraAutoFocus(boolean enable);

    int setCameraFocusPosition(int x, int y);
}
