/*
 * Replaces the methods of TRTC's TRTCCloudImpl under Robolectric so that TRTC can be driven on the
 * JVM without its native engine. Every replaced method appends a line naming the call and its key
 * arguments to a static list. setListener keeps the listener so tests can fire TRTC callbacks by
 * hand, and enterRoom keeps the params for assertions. All this state is static and shared by
 * every instance and test, so tests call reset() first and read the calls through snapshots.
 */
package org.jaltavia.sdk.adapter;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records what the RTC wrapper asks of TRTC (whose native engine cannot load on the JVM). */
@Implements(className = "com.tencent.liteav.trtc.TRTCCloudImpl")
public class ShadowTRTCCloud {
    /**
     * Calls can arrive from engine threads while a test reads, so every access locks this list.
     * listener and params are not locked.
     */
    static final List<String> CALLS = new ArrayList<>();
    static TRTCCloudListener listener;
    static TRTCCloudDef.TRTCParams params;

    static void reset() {
        synchronized (CALLS) {
            CALLS.clear();
        }
        listener = null;
        params = null;
    }

    static List<String> calls() {
        synchronized (CALLS) {
            // A copy, so callers can search and filter while calls keep arriving.
            return new ArrayList<>(CALLS);
        }
    }

    private static void call(String call) {
        synchronized (CALLS) {
            CALLS.add(call);
        }
    }

    @Implementation
    protected void setListener(TRTCCloudListener l) {
        listener = l;
    }

    @Implementation
    protected void enterRoom(TRTCCloudDef.TRTCParams p, int scene) {
        // The last params entered are kept whole, so tests can check sdkAppId, userId, role,
        // userSig and businessInfo.
        params = p;
        call("enterRoom " + scene);
    }

    @Implementation
    protected void switchRole(int role) {
        call("switchRole " + role);
    }

    @Implementation
    protected void startLocalAudio(int quality) {
        call("startLocalAudio " + quality);
    }

    @Implementation
    protected void setAudioQuality(int quality) {
        call("setAudioQuality " + quality);
    }

    @Implementation
    protected void muteRemoteAudio(String userId, boolean mute) {
        call("muteRemoteAudio " + userId + " " + mute);
    }

    @Implementation
    protected void startLocalPreview(boolean frontCamera, com.tencent.rtmp.ui.TXCloudVideoView view) {
        // Only whether a view was given is recorded, for example "startLocalPreview true true" for
        // the front camera with a view.
        call("startLocalPreview " + frontCamera + " " + (view != null));
    }

    @Implementation
    protected void stopLocalPreview() {
        call("stopLocalPreview");
    }

    @Implementation
    protected void switchCamera() {
        call("switchCamera");
    }

    @Implementation
    protected void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam enc) {
        call("setVideoEncoderParam " + enc.videoBitrate);
    }

    @Implementation
    protected void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams p) {
        // Records the whole render state sent for one user and stream, for example
        // "setRemoteRenderParams carol 0 fill 0 rotation 0 mirror 1".
        call("setRemoteRenderParams " + userId + " " + streamType + " fill " + p.fillMode + " rotation " + p.rotation + " mirror " + p.mirrorType);
    }

    @Implementation
    protected void startScreenCapture(TRTCCloudDef.TRTCVideoEncParam enc, TRTCCloudDef.TRTCScreenShareParams share) {
        call("startScreenCapture");
    }

    @Implementation
    protected void stopScreenCapture() {
        call("stopScreenCapture");
    }
}
