/*
 * Records every BRTCListener callback as one short line in a list, so tests can compare whole
 * event sequences. Each line has the event name and the arguments that matter to the tests; some
 * arguments are dropped, for example the stream type and size of a first video frame, or the
 * reason a remote user left. Writes and snapshots lock the listener itself, so callbacks from
 * engine threads and reads from the test thread do not interleave. BRTCAdapterTest subclasses it
 * to send onError elsewhere.
 */
package org.jaltavia.sdk.adapter;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.model.stats.BRTCStatistics;

/** A BRTCListener that writes the events it gets into a list, one line each. */
public class RecordingListener implements BRTCListener {
    /**
     * Writes go through add() and reads through events(). Both lock this listener, so the list is
     * touched only under that lock.
     */
    public final List<String> events = new ArrayList<>();

    protected synchronized void add(String event) {
        events.add(event);
    }

    public synchronized List<String> events() {
        // Returns a copy, so callers can filter or change the result without affecting the record,
        // as VloudRTCTest.only does.
        return new ArrayList<>(events);
    }

    public void onEnterRoom(long result) { add("enterRoom " + result); }
    public void onExitRoom(int reason) { add("exitRoom " + reason); }
    public void onRemoteUserEnterRoom(String userId) { add("remoteEnter " + userId); }
    public void onRemoteUserLeaveRoom(String userId, int reason) { add("remoteLeave " + userId); }
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) { add("firstVideo " + userId); }
    public void onSendFirstLocalVideoFrame(int streamType) { add("sendFirstVideo"); }
    public void onSendFirstLocalAudioFrame() { add("sendFirstAudio"); }
    public void onFirstAudioFrame(String userId) { add("firstAudio " + userId); }
    public void onUserAudioAvailable(String userId, boolean available) { add("audio " + userId + " " + available); }
    public void onUserVideoAvailable(String userId, boolean available) { add("video " + userId + " " + available); }
    public void onUserSubStreamAvailable(String userId, boolean available) { add("sub " + userId + " " + available); }
    public void onError(int errCode, String errMsg, Bundle extraInfo) { add("error " + errCode); }
    public void onConnectionLost() { add("lost"); }
    public void onTryToReconnect() { add("reconnecting"); }
    public void onConnectionRecovery() { add("recovered"); }
    /**
     * Only the counts of local and remote entries are kept. Empty lists give "stats 0/0".
     */
    public void onStatistics(BRTCStatistics statistics) { add("stats " + statistics.localInfos.size() + "/" + statistics.remoteInfos.size()); }
    public void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, int totalVolume) { add("volume " + totalVolume); }
    public void onScreenCaptureStarted() { add("screenStarted"); }
    public void onScreenCapturePaused() { add("screenPaused"); }
    public void onScreenCaptureResumed() { add("screenResumed"); }
    public void onScreenCaptureStoped(int reason) { add("screenStopped " + reason); }
    public void onRecvSEIMsg(String userId, byte[] message) { add("sei " + userId); }
    /**
     * The payload is turned into text with the platform's default charset, so a test can match on
     * the message itself, for example "cmd bob 7 hand up".
     */
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) { add("cmd " + userId + " " + cmdID + " " + new String(message)); }
    public void onStreamConnectionChange(String streamId, BRTCDef.BRTCStreamState state) { add("stream " + streamId + " " + state); }
    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) { add("missCmd " + userId); }
    public void onSwitchRole(int errCode, String errMsg) { add("switchRole " + errCode); }
}
