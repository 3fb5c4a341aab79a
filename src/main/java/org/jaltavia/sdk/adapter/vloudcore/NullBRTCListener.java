/*
 * Stands in wherever a BRTCListener is required by implementing every callback with one identical
 * body. That body ignores all arguments and writes one warning log entry whose message is the
 * runtime class name. No parameter is read, so any argument, including null, is accepted. The
 * class has no fields and keeps no state, so callbacks may arrive in any order and from any
 * thread. The log entry does not say which event fired, because every method writes the same text.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.model.stats.BRTCStatistics;

/**
 * Every callback logs under the same fixed tag with the same message, so entries from different
 * events look alike in the log.
 */
public class NullBRTCListener implements BRTCListener {
    @Override
    public void onEnterRoom(long total) {
        // getClass() is resolved at runtime, so a subclass that inherits these methods logs its
        // own class name while the tag stays the literal string.
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    @Override
    public void onExitRoom(int reason) {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    @Override
    public void onFirstVideoFrame(String userId, int width, int height, int streamType) {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    @Override
    public void onFirstAudioFrame(String userId) {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    /**
     * The error code, message and extra bundle are all dropped, so an error delivered here leaves
     * only the class name in the log.
     */
    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    @Override
    public void onConnectionLost() {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    @Override
    public void onTryToReconnect() {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    @Override
    public void onConnectionRecovery() {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    /**
     * The statistics object is neither read nor kept, so nothing is retained between calls.
     */
    @Override
    public void onStatistics(BRTCStatistics statistics) {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    /**
     * The volume list is not iterated or modified, so its contents and the total volume are lost.
     */
    @Override
    public void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, int totalVolume) {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    @Override
    public void onScreenCaptureStarted() {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    @Override
    public void onScreenCapturePaused() {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    @Override
    public void onScreenCaptureResumed() {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    @Override
    public void onScreenCaptureStoped(int reason) {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] message) {
        // The SEI payload bytes are not read, and the caller's array is left untouched.
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    /**
     * The command id, sequence number and payload are all discarded.
     */
    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    @Override
    public void onStreamConnectionChange(String streamId, BRTCDef.BRTCStreamState state) {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    @Override
    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
        Log.w("NullBRTCListener", this.getClass().getName());
    }

    @Override
    public void onSwitchRole(int code, String message) {
        // The role-switch result code and message are ignored, like every other argument in this
        // class.
        Log.w("NullBRTCListener", this.getClass().getName());
    }
}
