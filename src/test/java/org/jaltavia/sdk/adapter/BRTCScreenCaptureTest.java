/*
 * Tests screen sharing on the vloud engine, built directly by BRTCFactory from a hand-filled
 * RTCConfig with no adapter or token server. share() runs the permission flow: the engine starts
 * an assistant activity, the test builds it under Robolectric and answers its capture request with
 * RESULT_OK, and sharing then begins. Listener events follow the share's lifecycle. recordCapture
 * turns the creation and destruction of the local frame processor's GL context into a log of
 * capture starts and stops, so the tests can tell whether the camera or the screen feeds the local
 * stream.
 */
package org.jaltavia.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.VideoFrame2;
import org.jaltavia.sdk.adapter.vloudcore.BRTCScreenCapture;
import org.jaltavia.sdk.factory.BRTCFactory;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;
import org.jaltavia.sdk.model.input.ScreenConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

/** R4: screen share - the assistant activity asks for the capture permission and sharing starts. */
@RunWith(RobolectricTestRunner.class)
public class BRTCScreenCaptureTest {

    private static RTCConfig config(String userId) {
        // Fields are set directly on RTCConfig, so joinRoom uses these values without any token
        // lookup.
        RTCConfig config = new RTCConfig(new BRTCDef.BRTCParams("20002", "room-9", userId, "sig"));
        config.context = RuntimeEnvironment.getApplication();
        config.roomId = "1009";
        config.token = "http://127.0.0.1/collection";
        return config;
    }

    private static ABRTC engine(RTCConfig config, RecordingListener events) {
        // Engine.BRTC selects the vloud implementation, the same one VloudRTCTest joins with.
        ABRTC engine = BRTCFactory.createBRTCAdaptee(config, BRTCFactory.Engine.BRTC);
        engine.setListener(events);
        return engine;
    }

    /** Starts the share and grants the capture permission in the assistant activity; answers that activity. */
    private static Activity share(ABRTC engine) throws InterruptedException {
        engine.startScreenCapture(new BRTCSendVideoConfig(), new ScreenConfig());
        Intent assistant = null;
        // The engine starts the assistant activity after the call returns. The loop polls the
        // application's started activities for up to 200 × 10 ms.
        for (int i = 0; i < 200 && assistant == null; i++) {
            Thread.sleep(10);
            assistant = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(assistant);
        BRTCScreenCapture.BRTCScreenCaptureActivity activity =
                Robolectric.buildActivity(BRTCScreenCapture.BRTCScreenCaptureActivity.class, assistant).setup().get();
        // Runs work posted to the main looper so the activity can issue its capture-permission
        // request.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        // The activity must ask with request code 1001. receiveResult then delivers RESULT_OK with
        // that code, which grants capture.
        assertEquals(1001, ask.requestCode);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent());
        return activity;
    }

    @Test
    public void grantedPermissionStartsTheShare() throws Exception {
        RecordingListener events = new RecordingListener();
        ABRTC engine = engine(config("carol"), events);
        Activity activity = share(engine);
        engine.pauseScreenCapture();
        engine.resumeScreenCapture();
        shadowOf(Looper.getMainLooper()).idle();
        // After the permission is answered, the assistant activity finishes itself.
        assertTrue(activity.isFinishing());
        // Pause and resume are expected to produce their events only after the share has started,
        // in this exact order.
        assertEquals("[screenStarted, screenPaused, screenResumed]", events.events().toString());
        engine.stopScreenCapture();
        engine.destroy();
    }

    /** Notes each start and stop of the local stream's capture. */
    private static void recordCapture(ABRTC engine, List<String> capture) {
        // The frame processor is used here only as a signal. The GL context is created when local
        // capture starts and destroyed when it stops, and each frame passes through unchanged.
        engine.setLocalVideoProcessListener(0, 0, new BRTCListener.FrameProcessor() {
            public void onGLContextCreated() {
                capture.add("started");
            }

            public int onProcessVideoFrame(VideoFrame2 src, VideoFrame2 dst) {
                return 0;
            }

            public void onGLContextDestroy() {
                capture.add("stopped");
            }
        });
    }

    @Test
    public void theSharedScreenReplacesTheCameraInTheLocalStream() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front camera at id 0 plus the CAMERA permission let the engine start real camera
        // capture, so the log begins with the camera's start.
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<String> capture = Collections.synchronizedList(new ArrayList<>());
        RTCConfig config = config("dana");
        ABRTC engine = engine(config, new RecordingListener());
        recordCapture(engine, capture);
        engine.joinRoom(config);
        engine.startLocalPreview(true, new VideoView2(RuntimeEnvironment.getApplication()));
        // Idling the main looper in each pass lets the preview's posted work run until the camera
        // capture starts.
        for (int i = 0; i < 200 && capture.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        share(engine);
        // Waits for three log entries: the camera's start, its stop, and the screen capturer's
        // start.
        for (int i = 0; i < 200 && capture.size() < 3; i++) {
            Thread.sleep(10);
        }
        // the camera's capture stops and the screen capturer starts in the rebuilt local stream
        assertEquals(Arrays.asList("started", "stopped", "started"), capture);
        engine.destroy();
    }

    @Test
    public void aScreenSharedBeforeJoiningIsWhatTheLocalStreamSends() throws Exception {
        // Unlike the previous test, no camera info is added, so the only capture that can start is
        // the screen share begun before the join.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<String> capture = Collections.synchronizedList(new ArrayList<>());
        RTCConfig config = config("erin");
        RecordingListener events = new RecordingListener();
        ABRTC engine = engine(config, events);
        recordCapture(engine, capture);
        share(engine);
        engine.joinRoom(config);
        // Waits for the join to report result 0 before starting the preview.
        for (int i = 0; i < 200 && !events.events().contains("enterRoom 0"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        engine.startLocalPreview(true, new VideoView2(RuntimeEnvironment.getApplication()));
        for (int i = 0; i < 200 && capture.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // no camera is there: the capture that starts is the shared screen's
        assertEquals(Arrays.asList("started"), capture);
        engine.destroy();
    }
}
