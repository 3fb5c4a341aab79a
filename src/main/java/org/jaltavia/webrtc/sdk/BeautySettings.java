/*
 * Holds beauty-filter settings and pushes each change straight to the registered BeautyListener
 * observers, on the calling thread and in registration order. Both levels are clamped into 0..1
 * before they are stored and reported. The Handler and YuvConverter are plain slots that callers
 * set and read back.
 */
package org.jaltavia.webrtc.sdk;

import android.os.Handler;

import com.baijiayun.YuvConverter;

import java.util.ArrayList;
import java.util.List;

import org.jaltavia.webrtc.sdk.video.BeautyListener;

public class BeautySettings {
    private Handler i420Handler;
    private YuvConverter yuvConverter;
    /**
     * Because this is an ArrayList, a listener added twice is notified twice, and removeObserver
     * drops only its first occurrence.
     */
    private List<BeautyListener> observers = new ArrayList<>();
    private boolean enabled;
    private float beautyLevel = 0.2f;
    private float whitenessLevel = 0.2f;

    public void setI420Handler(Handler i420Handler) {
        this.i420Handler = i420Handler;
    }

    public Handler getI420Handler() {
        return i420Handler;
    }

    public void setYuvConverter(YuvConverter yuvConverter) {
        this.yuvConverter = yuvConverter;
    }

    public YuvConverter getYuvConverter() {
        return yuvConverter;
    }

    public void addObserver(BeautyListener listener) {
        observers.add(listener);
    }

    public void removeObserver(BeautyListener listener) {
        observers.remove(listener);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getBeautyLevel() {
        return beautyLevel;
    }

    public float getWhitenessLevel() {
        return whitenessLevel;
    }

    /**
     * Listeners are notified even when the flag does not change. They must not add or remove
     * observers during this loop, because ArrayList's iterator fails on such changes.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        for (BeautyListener listener : observers) {
            listener.onEnabled(enabled);
        }
    }

    public void setBeautyLevel(float beautyLevel) {
        // The value is clamped before it is stored: 1.5f gives max(0, 1.5) = 1.5, then min(1, 1.5)
        // = 1.0, and -0.3f gives 0.0. Listeners receive the clamped field, not the argument.
        this.beautyLevel = Math.min(1f, Math.max(0f, beautyLevel));
        for (BeautyListener listener : observers) {
            listener.onBeautyLevelUpdated(this.beautyLevel);
        }
    }

    public void setWhitenessLevel(float level) {
        this.whitenessLevel = Math.min(1f, Math.max(0f, level));
        for (BeautyListener listener : observers) {
            listener.onWhitenessLevelupdated(this.whitenessLevel);
        }
    }

}
