/*
 * Declares the callbacks the SDK delivers to the app for room, remote user, stream, connection,
 * device and message events. Two nested interfaces cover processing each local frame and receiving
 * snapshots, and toJson is a static helper beside them.
 */
package org.jaltavia.sdk;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.jaltavia.sdk.model.stats.BRTCStatistics;

/**
 * Room, user, stream and device events of the BRTC SDK.
 */
public interface BRTCListener {

    /** result: time taken to enter, in ms; a negative value is an error code. */
    void onEnterRoom(long result);

    /**
     * reason is an ordinal of BRTC_USER_LEAVE_REASON: 0 is quit, 1 is kick-out and 2 is rejoin.
     */
    void onExitRoom(int reason);

    void onRemoteUserEnterRoom(String userId);

    void onRemoteUserLeaveRoom(String userId, int reason);

    void onFirstVideoFrame(String userId, int streamType, int width, int height);

    void onSendFirstLocalVideoFrame(int streamType);

    void onSendFirstLocalAudioFrame();

    void onFirstAudioFrame(String userId);

    void onUserAudioAvailable(String userId, boolean available);

    void onUserVideoAvailable(String userId, boolean available);

    void onUserSubStreamAvailable(String userId, boolean available);

    void onError(int errCode, String errMsg, Bundle extraInfo);

    void onConnectionLost();

    void onTryToReconnect();

    void onConnectionRecovery();

    void onStatistics(BRTCStatistics statistics);

    void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, int totalVolume);

    void onScreenCaptureStarted();

    void onScreenCapturePaused();

    void onScreenCaptureResumed();

    void onScreenCaptureStoped(int reason);

    void onRecvSEIMsg(String userId, byte[] message);

    void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message);

    void onStreamConnectionChange(String streamId, BRTCDef.BRTCStreamState state);

    void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed);

    void onSwitchRole(int errCode, String errMsg);

    /** The JSON text of an object. */
    static String toJson(JsonObject json) {
        // A null object gives null rather than the text "null".
        return json == null ? null : json.toString();
    }

    /** Processes each local camera frame: src is read, dst is written. */
    interface FrameProcessor {
        void onGLContextCreated();

        /**
         * A processor that draws into src's texture instead of dst's marks this by setting
         * Texture.sameTexture to 1.
         */
        int onProcessVideoFrame(VideoFrame2 src, VideoFrame2 dst);

        void onGLContextDestroy();
    }

    interface SnapshotListener {
        void onSnapShotVideo(String userId, Bitmap bitmap);
    }
}
