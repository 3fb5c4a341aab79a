/*
 * Tests the vloud engine through BRTCFactory's BRTC implementation. Two engines joined with the
 * same room settings must see each other's arrival, custom messages and departure. join() builds
 * the config by hand and enters the room at once. settle() polls a RecordingListener for an
 * expected event while idling the main looper so posted callbacks can run. Other tests check the
 * playout volume against the system music stream, a view's z-order kept for a later canvas, and
 * local-frame delivery after the video track is replaced.
 */
package org.jaltavia.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.baijiayun.CapturerObserver;
import com.baijiayun.SurfaceTextureHelper;
import com.baijiayun.VideoCapturer;
import com.baijiayun.VideoFrame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.VideoCanvas;
import org.jaltavia.sdk.factory.BRTCFactory;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
import org.jaltavia.webrtc.sdk.video.LocalFrameListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** R2: the vloud engine - two users in one room see each other and exchange custom messages. */
@RunWith(RobolectricTestRunner.class)
public class VloudRTCTest {

    private static ABRTC join(String userId, RecordingListener events) {
        RTCConfig config = new RTCConfig(new BRTCDef.BRTCParams("20002", "room-9", userId, "sig"));
        config.context = RuntimeEnvironment.getApplication();
        config.appId = "20002";
        // Every user joins with the same appId, roomId and token, which is what puts them in one
        // room.
        config.roomId = "1001";
        config.token = "http://127.0.0.1/collection";
        ABRTC engine = BRTCFactory.createBRTCAdaptee(config, BRTCFactory.Engine.BRTC);
        engine.setListener(events);
        engine.joinRoom(config);
        return engine;
    }

    private static void settle(RecordingListener events, String last) throws InterruptedException {
        // Returns after up to 200 × 10 ms even if the event never comes. The assertions that
        // follow catch a missing event.
        for (int i = 0; i < 200 && !events.events().contains(last); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void usersOfOneRoomSeeEachOtherAndTheirMessages() throws Exception {
        RecordingListener alice = new RecordingListener();
        RecordingListener bob = new RecordingListener();
        ABRTC aliceEngine = join("alice", alice);
        // The second user joins only after the first has entered, so the first user sees the
        // arrival as "remoteEnter".
        settle(alice, "enterRoom 0");
        ABRTC bobEngine = join("bob", bob);
        settle(bob, "remoteEnter alice");
        settle(alice, "remoteEnter bob");

        // Command id 7 with the payload "hand up". The receiver's line joins user, id and decoded
        // text, giving "cmd bob 7 hand up".
        bobEngine.sendCustomCmdMsg(7, "hand up".getBytes(), true, true);
        settle(alice, "cmd bob 7 hand up");
        bobEngine.leaveRoom();
        settle(alice, "remoteLeave bob");

        // Statistics and volume events arrive periodically, so they are removed before the exact
        // sequence is compared.
        assertEquals(Arrays.asList("enterRoom 0", "remoteEnter bob", "cmd bob 7 hand up", "remoteLeave bob"), only(alice.events()));
        assertTrue(bob.events().containsAll(Arrays.asList("enterRoom 0", "remoteEnter alice")));
        aliceEngine.destroy();
        bobEngine.destroy();
    }

    @Test
    public void thePlayoutVolumeIsAShareOfTheSpeakersRange() {
        ABRTC engine = join("carol", new RecordingListener());
        engine.setAudioPlayoutVolume(40);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The volume is a percentage of the music stream's maximum, using integer division. For
        // example, a maximum of 15 gives 15 * 40 / 100 = 6.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 40 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        engine.destroy();
    }

    private static List<String> only(List<String> events) {
        // Changes the list it is given. Here that list is the copy returned by events().
        events.removeIf(e -> e.startsWith("stats") || e.startsWith("volume"));
        return events;
    }

    @Test
    public void aNewCanvasTakesTheLastZOrderSetOnTheView() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the local class record the last overlay flag it was given.
        boolean[] overlay = new boolean[1];
        class Canvas extends VideoCanvas {
            Canvas(Context c) { super(c); }
            @Override protected void createView() {}
            @Override public void setMirror(boolean h, boolean v) {}
            @Override public void setRenderMode(BRTCDef.BRTCVideoFillMode mode) {}
            @Override public void setRenderRotation(int rotation) {}
            @Override public void setZOrderMediaOverlay(boolean isMediaOverlay) { overlay[0] = isMediaOverlay; }
        }
        VideoView2 view = new VideoView2(context);
        view.setCanvas(new Canvas(context));
        // The overlay flag is set on the view between two canvases. The second canvas must receive
        // it on attachment, not only the canvas present when it was set.
        view.setZOrderMediaOverlay(true);
        view.setCanvas(new Canvas(context));
        assertTrue(overlay[0]);
    }

    @Test
    public void cameraFramesStillReachTheLocalFrameListenerAfterTheVideoTrackIsReplaced() {
        CapturerObserver[] camera = new CapturerObserver[1];
        List<VideoFrame> seen = new ArrayList<>();
        VloudStream stream = VloudStream.create(VloudStreamConfig.Builder.create().setStreamId("s1").getConfig());
        stream.setVideoCapture(new VideoCapturer() {
            // Keeps the observer the stream hands the capturer, so the test can push a frame in as
            // if it came from the camera.
            @Override public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) { camera[0] = observer; }
            @Override public void startCapture(int width, int height, int framerate) {}
            @Override public void stopCapture() {}
            @Override public void dispose() {}
        }, 0);
        stream.setLocalVideoFrameListener(new LocalFrameListener() {
            @Override public void onCapturerStarted(boolean success) {}
            @Override public VideoFrame onProcessVideoFrame(VideoFrame frame) { seen.add(frame); return frame; }
            @Override public void onCapturerStopped() {}
        });
        // The track is replaced after the frame listener is set. A frame sent through the original
        // observer must still reach the listener.
        stream.replaceVideoTrack(false);
        VideoFrame frame = new VideoFrame(null, 0, 1);
        camera[0].onFrameCaptured(frame);
        stream.release();
        // The frame must reach the listener exactly once, and as the same object.
        assertEquals(Arrays.asList(frame), seen);
    }
}
