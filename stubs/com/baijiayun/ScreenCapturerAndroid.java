// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

/** Captures the screen through MediaProjection with the permission result it is given. */
public class ScreenCapturerAndroid implements VideoCapturer {
    private final Intent permissionData;
    private final MediaProjection.Callback callback;
    private MediaProjection projection;
    private CapturerObserver observer;
    private Context context;
    private boolean screenStream = true;

    public ScreenCapturerAndroid(Intent permissionData, MediaProjection.Callback callback) {
        this.permissionData = permissionData;
        this.callback = callback;
    }

    public void enableScreenStream(boolean enable) {
        screenStream = enable;
    }

    @Override
    public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
        this.context = context;
        this.observer = observer;
    }

    /**
     * Only gets the projection and reports whether it did. Unlike WebRTC's capturer, no virtual
     * display is made, so no frames ever reach the observer, and the size and rate are ignored.
     */
    @Override
    public void startCapture(int width, int height, int framerate) {
        MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        projection = manager == null ? null : manager.getMediaProjection(android.app.Activity.RESULT_OK, permissionData);
        if (projection != null && callback != null) {
            projection.registerCallback(callback, null);
        }
        if (observer != null) {
            observer.onCapturerStarted(projection != null);
        }
    }

    @Override
    public void stopCapture() {
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        if (observer != null) {
            observer.onCapturerStopped();
        }
    }

    @Override
    public void dispose() {
        stopCapture();
    }
}
