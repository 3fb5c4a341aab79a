/*
 * Tests BRTCAdapter end to end against a ShopGateway started for each test. Every adapter from
 * adapter() sends token lookups and error reports to that gateway, and its onError callbacks are
 * collected in errors. The tests expect a token signed for app 20001 to make the adapter enter
 * TRTC, whose calls ShadowTRTCCloud records, and a token for app 20002 to reach the vloud engine,
 * whose last join VloudShadows keeps. Joins finish asynchronously, so the tests poll with waitFor
 * rather than asserting right after joinRoom.
 */
package org.jaltavia.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.trtc.TRTCCloudDef;

import gateway.RtcRoutes;
import gateway.ShopGateway;

import java.util.ArrayList;
import java.util.List;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.webrtc.sdk.VloudShadows;
import org.jaltavia.webrtc.sdk.bean.ClientInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** R1: join an RTC room with the token server's token; the token picks the engine (here TRTC). */
@RunWith(RobolectricTestRunner.class)
public class BRTCAdapterTest {

    /**
     * App id and signing key passed to RtcRoutes.sign to build a token that the gateway accepts
     * for the TRTC-backed app.
     */
    static final String TRTC_APP = "20001";
    static final String TRTC_SECRET = "b783b7327904fef4";

    private ShopGateway gateway;
    /**
     * Filled from listener callbacks. Each add and each read in the tests locks the list.
     */
    private final List<String> errors = new ArrayList<>();
    /**
     * Every adapter made by adapter() is kept here so that tearDown can destroy it.
     */
    private final List<BRTCAdapter> adapters = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // ShadowTRTCCloud keeps its calls, listener and params in static fields, so they are
        // cleared before each test.
        ShadowTRTCCloud.reset();
        gateway = ShopGateway.start(0);
    }

    @After
    public void tearDown() {
        adapters.forEach(BRTCAdapter::destroy); // the engines would outlive the test in the shared sandbox
        gateway.stop();
    }

    private BRTCAdapter adapter() {
        Application app = RuntimeEnvironment.getApplication();
        BRTCAdapter adapter = new BRTCAdapter(app);
        adapters.add(adapter);
        // Both api_url and sdk_domain point at this test's gateway. Token requests and error
        // reports (path /sdkreport) therefore reach the gateway, where received() can inspect
        // them.
        adapter.setExtraParameters("{\"brtc.global.config\":{\"api_url\":\"" + gateway.baseUrl()
                + "\",\"sdk_domain\":\"" + gateway.baseUrl() + "/sdkreport\"}}");
        // Only onError is overridden here, so this adapter's errors go to the test's errors list
        // and not to RecordingListener.events.
        adapter.setListener(new RecordingListener() {
            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                synchronized (errors) {
                    errors.add(errCode + " " + errMsg);
                }
            }
        });
        return adapter;
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, sleeping 25 ms each time, which gives about 5 seconds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        // Checks once more after the loop, so a condition that became true during the last sleep
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void tokenNamesTrtcAndQueuedCallsRunOnceJoined() throws Exception {
        BRTCAdapter adapter = adapter();
        // Called before joinRoom. The test expects the adapter to hold this call until the room is
        // entered and then pass it on to TRTC.
        adapter.startLocalAudio(BRTCDef.BRTCAudioQuality.BRTCAudioQualityMusic);
        adapter.joinRoom(new BRTCDef.BRTCParams(TRTC_APP, "room-7", "alice", RtcRoutes.sign(TRTC_APP, TRTC_SECRET, "room-7", "alice")));

        // Waits for the held audio call to reach TRTC, which happens only after the asynchronous
        // token lookup and the join.
        waitFor(() -> ShadowTRTCCloud.calls().contains("startLocalAudio 3"));
        TRTCCloudDef.TRTCParams params = ShadowTRTCCloud.params;
        // The gateway's token for app 20001 is expected to carry TRTC app id 1400000001, which
        // differs from the BRTC app id passed in.
        assertEquals(1400000001, params.sdkAppId);
        assertEquals("alice", params.userId);
        assertEquals(TRTCCloudDef.TRTCRoleAnchor, params.role);
        JsonObject business = JsonParser.parseString(params.businessInfo).getAsJsonObject();
        assertTrue(business.get("strGroupId").getAsString().startsWith("room-7@"));
        // the queued call ran after the room was entered
        List<String> calls = ShadowTRTCCloud.calls();
        // The held startLocalAudio must be recorded after enterRoom with the live scene.
        assertTrue(calls.indexOf("enterRoom " + TRTCCloudDef.TRTC_APP_SCENE_LIVE) < calls.indexOf("startLocalAudio 3"));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void refusedTokenIsReportedToTheListenerAndTheReportServer() throws Exception {
        BRTCAdapter adapter = adapter();
        // This token is not produced by RtcRoutes.sign, so the gateway is expected to refuse it.
        adapter.joinRoom(new BRTCDef.BRTCParams(TRTC_APP, "room-7", "alice", TRTC_APP + ".forged"));

        // The report reaches the gateway asynchronously, so the test waits for it before reading
        // the query.
        waitFor(() -> gateway.received().stream().anyMatch(r -> r.path.equals("/sdkreport")));
        ShopGateway.Request report = gateway.received().stream().filter(r -> r.path.equals("/sdkreport")).findFirst().get();
        // The refusal shows up in two places: the report's err_code, appid and rid query
        // parameters, and exactly one onError call with the same code.
        assertEquals("-2002", report.query.get("err_code"));
        assertEquals(TRTC_APP, report.query.get("appid"));
        assertEquals("room-7", report.query.get("rid"));
        synchronized (errors) {
            assertEquals(1, errors.size());
            assertTrue(errors.get(0).startsWith("-2002 "));
        }
        // A refused token must stop the join before any TRTC call.
        assertTrue(ShadowTRTCCloud.calls().isEmpty());
    }

    @Test
    public void brtcTokenSettingsReachTheVloudJoin() throws Exception {
        // App 20002 is expected to select the vloud engine. The loss, retry and flag values below
        // come from the gateway's settings for that token.
        ClientInfo join = erinJoins(adapter(), "room-8");
        assertEquals("erin", join.userId);
        assertEquals(20, join.videoLoss);
        assertEquals(15, join.audioLoss);
        assertEquals(3, join.retryInterval);
        assertEquals(5, join.retryTimes);
        assertTrue(join.speedConnect);
        assertFalse(join.enableLogReport);
        // The custom token passed to the engine has three dot-separated parts.
        assertEquals(3, join.customToken.split("\\.").length);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void leavingARoomAndJoiningAnotherEntersTheOther() throws Exception {
        BRTCAdapter adapter = adapter();
        String firstRoom = erinJoins(adapter, "room-8").roomId;
        // The second join reuses the same adapter after leaveRoom. It must report no error and
        // enter a room different from the first.
        adapter.leaveRoom();
        ClientInfo second = erinJoins(adapter, "room-10");

        synchronized (errors) {
            assertTrue(errors.toString(), errors.isEmpty());
        }
        assertFalse(firstRoom.equals(second.roomId));
    }

    /** Erin joins the room on the vloud engine (app 20002) with a signed token; what reached the engine's join. */
    private ClientInfo erinJoins(BRTCAdapter adapter, String room) throws InterruptedException {
        // Cleared first so that the wait below does not see the join from an earlier call.
        VloudShadows.lastJoin = null;
        adapter.joinRoom(new BRTCDef.BRTCParams("20002", room, "erin", RtcRoutes.sign("20002", "4e8a21c9d0f7b356", room, "erin")));
        // Stops waiting on a join or on any error. If an error comes first, the method returns
        // null.
        waitFor(() -> VloudShadows.lastJoin != null || !errors.isEmpty());
        return VloudShadows.lastJoin;
    }
}
