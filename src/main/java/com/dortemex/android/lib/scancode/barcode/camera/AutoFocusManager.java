/*
 * Drives Camera.autoFocus from a main-thread Handler: start clears the stopped flag and focuses at
 * once, each onAutoFocus callback schedules the next try 2 s later, and stop cancels both the
 * pending try and the camera's focus. Cameras whose focus mode is neither auto nor macro are left
 * alone.
 */
package com.dortemex.android.lib.scancode.barcode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Keeps an auto/macro focus camera focusing: asks it to focus again 2 s after each focus ends, from start()
 * until stop().
 */
@SuppressWarnings("deprecation")
public class AutoFocusManager implements Camera.AutoFocusCallback {
    private static final String TAG = "AutoFocusManager";
    private static final long INTERVAL_MS = 2000L;

    private final Camera camera;
    private final boolean useAutoFocus;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped = true;
    private boolean focusing;
    /**
     * One Runnable instance, so removeCallbacks in stop finds what postDelayed queued.
     */
    private final Runnable focus = this::focusNow;

    public AutoFocusManager(Context context, Camera camera) {
        this.camera = camera;
        String mode = camera.getParameters().getFocusMode();
        useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
    }

    public synchronized void start() {
        stopped = false;
        focusNow();
    }

    public synchronized void stop() {
        stopped = true;
        handler.removeCallbacks(focus);
        focusing = false;
        if (useAutoFocus) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException e) {
                Log.w(TAG, "cancelAutoFocus failed", e);
            }
        }
    }

    private synchronized void focusNow() {
        // The focusing flag keeps a second autoFocus from starting while one is in flight.
        if (!useAutoFocus || stopped || focusing) {
            return;
        }
        try {
            camera.autoFocus(this);
            focusing = true;
        } catch (RuntimeException e) {
            Log.w(TAG, "autoFocus failed", e);
            // A failed request is retried after the same 2 s interval rather than given up.
            handler.postDelayed(focus, INTERVAL_MS);
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera camera) {
        focusing = false;
        if (!stopped) {
            // Reschedules whether or not focus succeeded.
            handler.postDelayed(focus, INTERVAL_MS);
        }
    }
}
