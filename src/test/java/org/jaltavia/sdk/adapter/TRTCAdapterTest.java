/*
 * Tests the TRTC implementation of ABRTC, built by BRTCFactory, with ShadowTRTCCloud in place of
 * TRTC's native engine. Calls into the engine are checked through the recorded call strings, and
 * TRTC's events are fired by hand through the listener the engine registered, then read back from
 * a RecordingListener. Each test gets a cleared shadow from config(). Several tests destroy the
 * engine before filtering the recorded calls, so they check the whole sequence the engine sent,
 * including calls made after state changes such as the end of a screen share.
 */
package org.jaltavia.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.factory.BRTCFactory;
import org.jaltavia.sdk.model.input.BRTCSendAudioConfig;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;
import org.jaltavia.sdk.model.input.ScreenConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** R3: the BRTC API over Tencent TRTC - calls go to TRTCCloud, TRTC's events come back as BRTC's. */
@RunWith(RobolectricTestRunner.class)
public class TRTCAdapterTest {

    /** Alice's room 7 on the TRTC app 1400000001, with a fresh TRTC engine. */
    private static RTCConfig config() {
        // Clears the shadow here, so each test that builds its config starts with no recorded
        // calls, listener or params.
        ShadowTRTCCloud.reset();
        RTCConfig config = new RTCConfig(new BRTCDef.BRTCParams("20001", "room-7", "alice", "sig"));
        config.context = RuntimeEnvironment.getApplication();
        // The tests below expect sdkMode to become TRTC's sdkAppId and userName to become its
        // userSig.
        config.sdkMode = 1400000001;
        config.userName = "user-sig";
        config.roomName = "room-7@1001";
        return config;
    }

    @Test
    public void callsReachTrtcAndItsEventsComeBackAsBrtcEvents() {
        RTCConfig config = config();
        ABRTC engine = BRTCFactory.createBRTCAdaptee(config, BRTCFactory.Engine.TRTC);
        RecordingListener events = new RecordingListener();
        engine.setListener(events);
        engine.joinRoom(config);
        // Joining the TRTC engine calls enterRoom synchronously, so the params can be checked
        // right away without polling.
        assertEquals(1400000001, ShadowTRTCCloud.params.sdkAppId);
        assertEquals("user-sig", ShadowTRTCCloud.params.userSig);

        // The listener the engine registered with TRTC is called directly. Each callback must come
        // out as the matching BRTC event in the same order.
        ShadowTRTCCloud.listener.onEnterRoom(120);
        ShadowTRTCCloud.listener.onRemoteUserEnterRoom("bob");
        ShadowTRTCCloud.listener.onUserVideoAvailable("bob", true);
        TRTCCloudDef.TRTCVolumeInfo bob = new TRTCCloudDef.TRTCVolumeInfo();
        bob.userId = "bob";
        bob.volume = 40;
        ShadowTRTCCloud.listener.onUserVoiceVolume(new ArrayList<>(Arrays.asList(bob)), 40);
        TRTCStatistics stats = new TRTCStatistics();
        // upLoss does not show in the event. With empty local and remote arrays the recorded line
        // is "stats 0/0".
        stats.upLoss = 250;
        stats.localArray = new ArrayList<>();
        stats.remoteArray = new ArrayList<>();
        ShadowTRTCCloud.listener.onStatistics(stats);
        assertEquals(Arrays.asList("enterRoom 120", "remoteEnter bob", "video bob true", "volume 40", "stats 0/0"), events.events());

        VideoView2 view = new VideoView2(config.context);
        engine.startRemoteView("bob", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, view);
        // Render mode and mirror are set after the view is attached. The main looper is then idled
        // so that work posted to it runs.
        view.setRenderMode(BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fit);
        view.setMirror(true, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one child means the TRTC video surface was placed in the app's view container.
        assertEquals(1, ((android.view.ViewGroup) view.getView()).getChildCount()); // the TRTC surface is in the app's view
        engine.muteRemoteAudio("bob", true);
        assertTrue(ShadowTRTCCloud.calls().contains("muteRemoteAudio bob true"));
        engine.destroy();
    }

    @Test
    public void theMicrophoneCanBeMutedBeforeJoining() {
        RTCConfig config = config();
        ABRTC engine = BRTCFactory.createBRTCAdaptee(config, BRTCFactory.Engine.TRTC);
        engine.setListener(new RecordingListener());
        // Muting before joining must not stop the join: enterRoom still receives the configured
        // user sig.
        engine.muteLocalAudio(true);
        engine.joinRoom(config);
        assertEquals("user-sig", ShadowTRTCCloud.params.userSig);
        engine.destroy();
    }

    /** TRTC's version, which its native engine would answer. */
    @Implements(className = "com.tencent.liteav.base.util.CommonUtil")
    public static class ShadowTrtcVersion {
        @Implementation
        protected static String nativeGetSDKVersion() {
            return "13.2.0.20058";
        }
    }

    @Test
    @Config(shadows = ShadowTrtcVersion.class)
    public void theAudioQualityOfTheConfigReachesTrtc() {
        RTCConfig config = config();
        ABRTC engine = BRTCFactory.createBRTCAdaptee(config, BRTCFactory.Engine.TRTC);
        engine.setListener(new RecordingListener());
        BRTCSendAudioConfig audio = new BRTCSendAudioConfig();
        // A sampleRate of 16 is expected to map to TRTC's speech audio quality.
        audio.sampleRate = 16;
        engine.setAudioEncoderConfiguration(audio);
        engine.destroy();
        assertTrue(ShadowTRTCCloud.calls().contains("setAudioQuality " + TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH));
    }

    @Test
    public void afterScreenSharingThePreviewComesBackOnlyIfShownAndOnTheCameraInUse() {
        RTCConfig config = config();
        ABRTC engine = BRTCFactory.createBRTCAdaptee(config, BRTCFactory.Engine.TRTC);
        engine.setListener(new RecordingListener());
        engine.joinRoom(config);
        // This first share starts and stops before any preview. The end of the share must not
        // start a preview, so only the two calls below are recorded.
        engine.startScreenCapture(new BRTCSendVideoConfig(), new ScreenConfig());
        engine.stopScreenCapture();
        engine.startLocalPreview(true, new VideoView2(config.context));
        // The switch moves from the front camera to the back. The preview restored after the
        // second share must therefore be "false".
        engine.switchCamera();
        engine.startScreenCapture(new BRTCSendVideoConfig(), new ScreenConfig());
        engine.stopScreenCapture();
        engine.destroy();
        assertEquals(Arrays.asList("startLocalPreview true true", "startLocalPreview false true"),
                ShadowTRTCCloud.calls().stream().filter(c -> c.startsWith("startLocalPreview")).collect(Collectors.toList()));
    }

    @Test
    public void aVideoConfigSetBeforeJoiningIsKeptOnJoiningAndAfterScreenSharing() {
        RTCConfig config = config();
        ABRTC engine = BRTCFactory.createBRTCAdaptee(config, BRTCFactory.Engine.TRTC);
        engine.setListener(new RecordingListener());
        BRTCSendVideoConfig video = new BRTCSendVideoConfig();
        // The bitrate is set before joining. All three recorded encoder calls must carry 1200, so
        // neither the join nor the end of the share falls back to the default config used to start
        // the share.
        video.bitrate = 1200;
        engine.setVideoEncoderParam(video);
        engine.joinRoom(config);
        engine.startScreenCapture(new BRTCSendVideoConfig(), new ScreenConfig());
        engine.stopScreenCapture();
        engine.destroy();
        assertEquals(Arrays.asList("setVideoEncoderParam 1200", "setVideoEncoderParam 1200", "setVideoEncoderParam 1200"),
                ShadowTRTCCloud.calls().stream().filter(c -> c.startsWith("setVideoEncoderParam")).collect(Collectors.toList()));
    }

    @Test
    public void eachRemoteUserIsMirroredWithItsOwnFillModeAndRotation() {
        RTCConfig config = config();
        ABRTC engine = BRTCFactory.createBRTCAdaptee(config, BRTCFactory.Engine.TRTC);
        engine.setListener(new RecordingListener());
        // Render mode and rotation alone send nothing to TRTC: only two render calls are recorded,
        // both from the mirror calls.
        engine.setRemoteRenderMode("bob", BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fit);
        engine.setRemoteViewRotation("bob", 90);
        engine.setRemoteViewMirror("carol", BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, BRTCDef.BRTCVideoMirrorType.BRTCVideoMirrorTypeEnable);
        engine.setRemoteViewMirror("bob", BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, BRTCDef.BRTCVideoMirrorType.BRTCVideoMirrorTypeEnable);
        engine.destroy();
        // Each mirror call sends that user's stored state. The first user has only a mirror, so
        // fill and rotation are 0. The second user also gets the Fit mode (fill 1) and the 90°
        // rotation set earlier.
        assertEquals(Arrays.asList("setRemoteRenderParams carol 0 fill 0 rotation 0 mirror 1", "setRemoteRenderParams bob 0 fill 1 rotation 90 mirror 1"),
                ShadowTRTCCloud.calls().stream().filter(c -> c.startsWith("setRemoteRenderParams")).collect(Collectors.toList()));
    }
}
