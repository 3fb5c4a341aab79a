/*
 * Callback contract for a BLive room's events: entering and leaving, remote users and their audio,
 * video and sub streams, connection loss and recovery, statistics and volumes, screen capture, SEI
 * and custom command messages, mixed-stream addresses being added, updated or removed, role
 * switches, and transcode starts and stops. An implementer must provide every method, since none
 * has a default body.
 */
package com.baijiayun.blive.listener;

import android.os.Bundle;

import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.blive.context.BLiveDef;

import java.util.ArrayList;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.model.stats.BRTCStatistics;

/**
 * Events of a BLive room: the RTC room's (see BRTCListener), the mix streams' and role changes.
 */
public interface BLiveListener {

    void onError(int code, String message, Bundle extra);

    void onEnterRoom(long elapsed);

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

    void onConnectionLost();

    void onConnectionRecovery();

    void onTryToReconnect();

    void onStatistics(BRTCStatistics statistics);

    void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> volumes, int totalVolume);

    void onScreenCaptureStarted();

    void onScreenCapturePaused();

    void onScreenCaptureResumed();

    void onScreenCaptureStoped(int reason);

    /**
     * message holds the raw SEI bytes that the user put into their video stream.
     */
    void onRecvSEIMsg(String userId, byte[] message);

    void onRecvCustomCmdMsg(String userId, int cmdId, int seq, byte[] message);

    void onStreamConnectionChange(String streamId, BRTCDef.BRTCStreamState state);

    void onMissCustomCmdMsg(String userId, int cmdId, int errCode, int missed);

    /**
     * stream carries the transcode task id, the streams it mixes and its playback addresses per
     * resolution; taskId names the mix it belongs to.
     */
    void onMixStreamAdded(String taskId, MixSteamAddressBean stream);

    void onMixStreamUpdate(String taskId, MixSteamAddressBean stream);

    void onMixStreamRemoved(String taskId);

    /**
     * role is the user's new role, audience or anchor.
     */
    void onSwitchRole(BLiveDef.BLiveRoleType role);

    void onStartTranscode(String taskId);

    void onStopTranscode(String taskId);
}
