/*
 * Switches audio output between the loudspeaker and the earpiece from proximity-sensor readings,
 * and reads or sets stream volumes through AudioManager. Construct it with a Context to get the
 * AudioManager, optionally set a listener, then call register() to start sensor events and
 * unregister() to stop them. Each sensor event sets the route through setSpeakerPhoneOn first,
 * then reports it to the listener. The volume helpers map between a 0–100 scale and the stream's
 * own index range.
 */
package org.jaltavia.sdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;

// 距离感应器传感监听
public class SpeakerController {
    private SpeakerChangeListener speakerListener;
    private Context context;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private AudioManager audioManager; // 音频管理器

    public void setOnSpeakerListener(SpeakerChangeListener l) {
        // A null argument is ignored, so once a listener is set it cannot be cleared through this
        // method.
        if (l != null) {
            this.speakerListener = l;
        }
    }

    public SpeakerController(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void register() {
        // 注册距离感应器
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null && sensorListener != null) {
            // proximitySensor is stored here because onSensorChanged reads its maximum range, so
            // events are only handled correctly after register() has run.
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            sensorManager.registerListener(sensorListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregister() {
        // Does nothing if register() was never called, because sensorManager is still null then.
        if (sensorManager != null && sensorListener != null) {
            // 注销传感器监听
            sensorManager.unregisterListener(sensorListener);
        }
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // 大于等于最大距离时即为远离手机
            if (event.values[0] >= proximitySensor.getMaximumRange()) {
                setSpeakerPhoneOn(true);
                if (speakerListener != null) {
                    speakerListener.onSpeakerChanged(true);
                }
            } else {
                setSpeakerPhoneOn(false);
                if (speakerListener != null) {
                    speakerListener.onSpeakerChanged(false);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public void setSpeakerPhoneOn(boolean speakerPhoneOn) {
        if (speakerPhoneOn) { // 扬声器
            audioManager.setSpeakerphoneOn(true);//使用扬声器播放
            // The speaker route uses MODE_NORMAL and re-applies the current music volume with
            // flags 0, so no volume UI or sound appears.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
        } else {// 听筒
            audioManager.setSpeakerphoneOn(false);//不使用扬声器播放
            // The earpiece route uses MODE_IN_COMMUNICATION from Lollipop on and MODE_IN_CALL
            // before that. Both branches raise the voice-call stream to its maximum.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        }
    }

    public void setSystemVoiceMode(int mode) {
        // Passes the mode straight to AudioManager.setMode, with no check that it is a valid mode.
        audioManager.setMode(mode);
    }

    //获取当前的播放音量
    public int getSpeakerVolume(boolean isSystemVolume) {
        float mLevel;
        int curVolume;
        // Picks the music stream for system volume and the voice-call stream otherwise. A maximum
        // of 0 returns 0 early, which avoids dividing by zero.
        if (isSystemVolume) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (maxVolume == 0) return 0;
            mLevel = (float) 100 / (float) maxVolume;
            curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } else {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            if (maxVolume == 0) return 0;
            mLevel = (float) 100 / (float) maxVolume;
            curVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        }

        // Scales to 0–100 and truncates. Example: max 15, current 7, so each step is 6.667 and 7 ×
        // 6.667 = 46.67, which returns 46.
        return (int) ((float) curVolume * mLevel);
    }

    //设置调节音量大小
    public void setSpeakerVolume(int volume) {
        // The input is clamped to 0..100 and then scaled to the STREAM_MUSIC index range.
        // FLAG_PLAY_SOUND plays a feedback tone.
        if (volume > 100) {
            volume = 100;
        } else if (volume < 0) {
            volume = 0;
        }
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: volume 50 with a maximum index of 15 gives 750 / 100f = 7.5, which Math.round
        // turns into 8.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * maxVolume / 100f), AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * Called after the route has been changed: true means the loudspeaker, false means the
     * earpiece.
     */
    public interface SpeakerChangeListener {
        void onSpeakerChanged(boolean isSpeaker);
    }

}
