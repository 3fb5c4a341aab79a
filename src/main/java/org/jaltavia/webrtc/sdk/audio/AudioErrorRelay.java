/*
 * Forwards audio device error events from JavaAudioDeviceModule to two replaceable targets. The
 * relay can be handed to the device module once, while the real handlers are swapped in later
 * through the setters. Record events go only to the record callback and playback (track) events
 * only to the track callback. While a target is null, which is the initial state, its events are
 * dropped.
 */
package org.jaltavia.webrtc.sdk.audio;

import com.baijiayun.audio.JavaAudioDeviceModule;

public class AudioErrorRelay implements JavaAudioDeviceModule.AudioRecordErrorCallback, JavaAudioDeviceModule.AudioTrackErrorCallback {
    /**
     * Setting this back to null stops forwarding record errors.
     */
    private JavaAudioDeviceModule.AudioRecordErrorCallback recordErrorCallback = null;
    /**
     * Setting this back to null stops forwarding track errors and track run events.
     */
    private JavaAudioDeviceModule.AudioTrackErrorCallback trackErrorCallback = null;

    public void setRecordErrorCallback(JavaAudioDeviceModule.AudioRecordErrorCallback recordErrorCallback) {
        this.recordErrorCallback = recordErrorCallback;
    }

    public void setTrackErrorCallback(JavaAudioDeviceModule.AudioTrackErrorCallback trackErrorCallback) {
        this.trackErrorCallback = trackErrorCallback;
    }

    @Override
    public void onWebRtcAudioRecordInitError(String errorMessage) {
        if (recordErrorCallback != null) {
            recordErrorCallback.onWebRtcAudioRecordInitError(errorMessage);
        }
    }

    /**
     * The start error code and the message are passed on unchanged.
     */
    @Override
    public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode audioRecordStartErrorCode, String errorMessage) {
        if (recordErrorCallback != null) {
            recordErrorCallback.onWebRtcAudioRecordStartError(audioRecordStartErrorCode, errorMessage);
        }
    }

    @Override
    public void onWebRtcAudioRecordError(String errorMessage) {
        if (recordErrorCallback != null) {
            recordErrorCallback.onWebRtcAudioRecordError(errorMessage);
        }
    }

    @Override
    public void onWebRtcAudioTrackInitError(String errorMessage) {
        if (trackErrorCallback != null) {
            trackErrorCallback.onWebRtcAudioTrackInitError(errorMessage);
        }
    }

    @Override
    public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode audioTrackStartErrorCode, String errorMessage) {
        if (trackErrorCallback != null) {
            trackErrorCallback.onWebRtcAudioTrackStartError(audioTrackStartErrorCode, errorMessage);
        }
    }

    @Override
    public void onWebRtcAudioTrackError(String errorMessage) {
        if (trackErrorCallback != null) {
            trackErrorCallback.onWebRtcAudioTrackError(errorMessage);
        }
    }

    /**
     * Routed to the track error callback like the track errors, though it carries no error
     * message.
     */
    @Override
    public void onWebRtcAudioTrackRun() {
        if (trackErrorCallback != null) {
            trackErrorCallback.onWebRtcAudioTrackRun();
        }
    }
}
