/*
 * Forwards audio device start and stop events from JavaAudioDeviceModule to replaceable record and
 * playback targets. The relay can be registered once while the targets are changed through the
 * setters. Record events, including the mic conflict, go to the record callback and track events
 * to the track callback. Each event is dropped while its target is null.
 */
package org.jaltavia.webrtc.sdk.audio;

import com.baijiayun.audio.JavaAudioDeviceModule;

public class AudioStateRelay implements  JavaAudioDeviceModule.AudioRecordStateCallback,  JavaAudioDeviceModule.AudioTrackStateCallback {
    /**
     * Neither field has an initializer, so both start as null and events are dropped until a
     * setter runs.
     */
    private  JavaAudioDeviceModule.AudioRecordStateCallback recordStateCallback;
    private  JavaAudioDeviceModule.AudioTrackStateCallback trackStateCallback;

    public void setAudioTrackStateCallback(JavaAudioDeviceModule.AudioTrackStateCallback audioTrackStateCallback) {
        this.trackStateCallback = audioTrackStateCallback;
    }

    public void setAudioRecordStateCallback(JavaAudioDeviceModule.AudioRecordStateCallback audioRecordStateCallback) {
        this.recordStateCallback = audioRecordStateCallback;
    }

    @Override
    public void onWebRtcAudioRecordStart() {
        if (recordStateCallback != null) {
            recordStateCallback.onWebRtcAudioRecordStart();
        }
    }

    @Override
    public void onWebRtcAudioRecordStop() {
        if (recordStateCallback != null) {
            recordStateCallback.onWebRtcAudioRecordStop();
        }
    }

    /**
     * Reported through the record callback because it concerns microphone capture.
     */
    @Override
    public void onWebRtcAudioRecordMicConflict() {
        if (recordStateCallback != null) {
            recordStateCallback.onWebRtcAudioRecordMicConflict();
        }
    }

    @Override
    public void onWebRtcAudioTrackStart() {
        if (trackStateCallback!=null){
            trackStateCallback.onWebRtcAudioTrackStart();
        }
    }

    @Override
    public void onWebRtcAudioTrackStop() {
        if (trackStateCallback!=null){
            trackStateCallback.onWebRtcAudioTrackStop();
        }
    }
}
