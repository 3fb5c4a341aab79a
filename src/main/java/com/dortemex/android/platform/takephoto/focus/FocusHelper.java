/*
 * Registers as an accelerometer listener in start() and unregisters in stop(). The first reading
 * after start only becomes the baseline; later readings are compared with it axis by axis.
 */
package com.dortemex.android.platform.takephoto.focus;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer between start() and stop(): when the phone has been moved (an axis changed by more than
 * 1.5 m/s² since the last reading that asked for focus), the listener is told to focus again.
 */
public class FocusHelper implements SensorEventListener {

    public interface RefocusListener {
        void needFocuse();
    }

    private static final float MOVE_THRESHOLD = 1.5f;

    private final SensorManager sensorManager;
    private RefocusListener listener;
    private float[] last;

    public FocusHelper(Activity activity) {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setRefocuseListener(RefocusListener listener) {
        this.listener = listener;
    }

    public void start() {
        // The baseline is cleared so that a reading from before the last stop never serves as the
        // baseline.
        last = null;
        // With no sensor service or no accelerometer, nothing is registered and the listener is
        // never called.
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        if (last == null) {
            // The values are cloned because the framework reuses sensor event objects.
            last = values.clone();
            return;
        }
        for (int i = 0; i < 3; i++) {
            // The baseline moves only when focus is asked for, so slow drift adds up. An axis that
            // changes by 0.5 per reading triggers on the fourth reading (2.0 > 1.5), not the third
            // (1.5 is not above the threshold).
            if (Math.abs(values[i] - last[i]) > MOVE_THRESHOLD) {
                last = values.clone();
                if (listener != null) {
                    listener.needFocuse();
                }
                return;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
