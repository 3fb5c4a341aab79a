package org.jaltavia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.adapter.BRTCAdapter;
import org.jaltavia.sdk.adapter.RecordingListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gateway.RtcRoutes;
import gateway.ShopGateway;

/**
 * The RTC wrapper as a caller uses it: two users join one room through BRTCAdapter with tokens from the RTC vendor's
 * stand-in (stubs/gateway/RtcRoutes, app 20002 of rtc_apps.json: the vloud engine); Bob sends a message and leaves.
 * Prints what Alice hears. Not part of the test run: `mvn -B -o test -Dtest=RtcHost` (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class RtcHost {
    private static final String APP = "20002";
    private static final String SECRET = "4e8a21c9d0f7b356";
    private static final String ROOM = "workshop-1";

    private static BRTCAdapter join(ShopGateway gateway, String user, RecordingListener listener) {
        BRTCAdapter rtc = new BRTCAdapter(RuntimeEnvironment.getApplication());
        rtc.setExtraParameters("{\"brtc.global.config\":{\"api_url\":\"" + gateway.baseUrl()
                + "\",\"sdk_domain\":\"" + gateway.baseUrl() + "/sdkreport\"}}");
        rtc.setListener(listener);
        // the token's signature is what the caller's own server makes with the app's secret
        rtc.joinRoom(new BRTCDef.BRTCParams(APP, ROOM, user, RtcRoutes.sign(APP, SECRET, ROOM, user)));
        return rtc;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void start() throws Exception {
        ShopGateway gateway = ShopGateway.start(0);
        try {
            RecordingListener alice = new RecordingListener() {
                @Override
                protected synchronized void add(String event) {
                    super.add(event);
                    if (!event.startsWith("stats") && !event.startsWith("volume")) System.out.println("== alice hears: " + event);
                }
            };
            BRTCAdapter aliceRtc = join(gateway, "alice", alice);
            waitFor(() -> alice.events().contains("enterRoom 0"));
            BRTCAdapter bobRtc = join(gateway, "bob", new RecordingListener());
            waitFor(() -> alice.events().contains("remoteEnter bob"));
            bobRtc.sendCustomCmdMsg(1, "换班了，我先下线".getBytes(StandardCharsets.UTF_8), true, true);
            bobRtc.leaveRoom();
            waitFor(() -> alice.events().contains("remoteLeave bob"));
            aliceRtc.leaveRoom();
            aliceRtc.destroy();
            bobRtc.destroy();
        } finally {
            gateway.stop();
        }
    }
}
