package org.jaltavia.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.adapter.vloudcore.BRTCScreenCapture;
import org.jaltavia.sdk.factory.BRTCFactory;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;
import org.jaltavia.sdk.model.input.ScreenConfig;
import org.jaltavia.webrtc.sdk.VloudShadows;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** R4: screen share - the assistant activity asks for the capture permission and sharing starts. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.jaltavia.webrtc.sdk",
        shadows = {VloudShadows.ShadowVloudClient.class, VloudShadows.ShadowVloudClientImp.class})
public class BRTCScreenCaptureTest {

    @Test
    public void grantedPermissionStartsTheShare() throws Exception {
        RTCConfig config = new RTCConfig(new BRTCDef.BRTCParams("20002", "room-9", "carol", "sig"));
        config.context = RuntimeEnvironment.getApplication();
        ABRTC engine = BRTCFactory.createBRTCAdaptee(config, BRTCFactory.Engine.BRTC);
        RecordingListener events = new RecordingListener();
        engine.setListener(events);

        engine.startScreenCapture(new BRTCSendVideoConfig(), new ScreenConfig());
        Intent assistant = null;
        for (int i = 0; i < 200 && assistant == null; i++) {
            Thread.sleep(10);
            assistant = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(assistant);
        BRTCScreenCapture.BRTCScreenCaptureActivity activity =
                Robolectric.buildActivity(BRTCScreenCapture.BRTCScreenCaptureActivity.class, assistant).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, ask.requestCode);

        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent());
        engine.pauseScreenCapture();
        engine.resumeScreenCapture();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("[screenStarted, screenPaused, screenResumed]", events.events().toString());
        engine.stopScreenCapture();
        engine.destroy();
    }
}
