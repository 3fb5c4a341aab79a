/*
 * Enters a BLiveContextImpl room against a local ShopGateway, with RetrofitManager and the
 * BRTCEngine config pointed at it and ShadowTRTCCloudAccess capturing what the RTC layer receives.
 * A dynamic proxy logs every listener callback as a string in events, and the tests wait on those
 * strings. The first test goes from entry through a role switch pushed by the server to a
 * mix-stream start. The second serves a token with no agents and expects the room-server task to
 * fail with code -6.
 */
package com.baijiayun.blive.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.blive.listener.BLiveListener;
import com.baijiayun.blive.network.RetrofitManager;
import com.baijiayun.blive.utils.SDKTaskQueue;

import gateway.RtcRoutes;
import gateway.ShopGateway;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.jaltavia.sdk.BRTCEngine;
import org.jaltavia.sdk.adapter.ShadowTRTCCloudAccess;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** R5: enter a BLive room - token by sign, room-server login, RTC room; then a role switch and a mix stream. */
@RunWith(RobolectricTestRunner.class)
public class BLiveContextImplTest {

    /**
     * Synchronized because listener callbacks and task-queue results may be added from threads
     * other than the test thread.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Waits up to 500 rounds of a 10 ms sleep plus a main-looper idle, about five seconds; the
        // final assertion then reports the events seen so far.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out: " + events, done.getAsBoolean());
    }

    @Test
    public void anchorEntersTheRoomThenWatchesTheMixAsAudience() throws Exception {
        // Clears what the shadow kept from earlier tests, so the listener and params checked below
        // belong to this room.
        ShadowTRTCCloudAccess.reset();
        ShopGateway gateway = ShopGateway.start(0);
        RetrofitManager.hostUrl = gateway.baseUrl() + "/";
        // The RTC engine's global config sends its API and report traffic to the same local
        // gateway.
        BRTCEngine.sharedInstance(RuntimeEnvironment.getApplication()).setExtraParameters(
                "{\"brtc.global.config\":{\"api_url\":\"" + gateway.baseUrl() + "\",\"sdk_domain\":\"" + gateway.baseUrl() + "/sdkreport\"}}");
        BLiveContextImpl room = new BLiveContextImpl(RuntimeEnvironment.getApplication());
        room.setLiveParams(new BLiveDef.BLiveParams("20001", "room-5", "dave",
                RtcRoutes.sign("20001", "b7c1f0e2a9d34c58", "room-5", "dave"),
                BLiveDef.BLiveRoleType.BLiveRoleAnchor, new BLiveDef.BLiveExtra("S01", "Dave")));
        room.setBLiveListener((BLiveListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{BLiveListener.class},
                (proxy, method, args) -> {
                    // Each call is logged as its method name plus its first argument; Bundle
                    // arguments and calls without arguments add nothing, so onEnterRoom(300)
                    // becomes onEnterRoom 300.
                    String arg = args == null || args.length == 0 || args[0] instanceof Bundle ? "" : " " + args[0];
                    events.add(method.getName() + arg);
                    return null;
                }));
        enter(room);
        waitFor(() -> ShadowTRTCCloudAccess.listener() != null && ShadowTRTCCloudAccess.params() != null);
        assertEquals("dave", ShadowTRTCCloudAccess.params().userId);
        // The test fires the RTC enter callback itself with 300, which the listener then reports.
        ShadowTRTCCloudAccess.listener().onEnterRoom(300);
        waitFor(() -> events.contains("entered"));
        assertTrue(room.isJoinWebRTCRoom());

        // the room server moves dave to the audience; he then starts a mix and is told of it
        String body = "{\"room_key\":\"room-5@20001\",\"user_id\":\"dave\",\"type\":0}";
        new OkHttpClient().newCall(new Request.Builder().url(gateway.baseUrl() + "/api/room/switch_role")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().close();
        waitFor(() -> events.contains("onSwitchRole BLiveRoleAudience"));
        room.startMixTranscode(new BLiveDef.MixStreamParams(Arrays.asList("dave"), 640, 360));
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("onMixStreamAdded")));

        // The RTC enter callback must be the first listener event, ahead of the role and mix
        // events.
        assertEquals("onEnterRoom 300", events.get(0));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("onStartTranscode mix-")));
        room.destroy();
        gateway.stop();
    }

    /**
     * Builds the room's task queue and starts it; its listener records entered on success, or
     * failed with the task name and error code, for the tests to read from events.
     */
    private void enter(BLiveContextImpl room) {
        room.createRoomTaskQueue(new SDKTaskQueue.BTaskQueueListener() {
            public void onComplete(SDKTaskQueue q) {
                events.add("entered");
            }

            public void onError(SDKTaskQueue q, SDKTaskQueue.TaskItem<?> item, BLiveError error) {
                events.add("failed " + item.getTaskName() + " " + error.getCode());
            }
        }).start();
    }

    @Test
    public void aTokenThatNamesNoRoomServerEndsTheEntryWithAnError() throws Exception {
        ShopGateway gateway = ShopGateway.start(0);
        RetrofitManager.hostUrl = gateway.baseUrl() + "/";
        // An empty agents array leaves the room-server step with no server to log in to.
        String token = "{\"code\":0,\"data\":{\"bt\":\"bt-1\",\"services\":{\"agents\":[],"
                + "\"collection\":\"" + gateway.baseUrl() + "/collection/player/reports\"}}}";
        // This route replaces the gateway's usual token_by_sign answer for this gateway instance.
        gateway.route("POST", "/api/room/token_by_sign", req -> ShopGateway.Response.json(200, token));
        BLiveContextImpl room = new BLiveContextImpl(RuntimeEnvironment.getApplication());
        room.setLiveParams(new BLiveDef.BLiveParams("20001", "room-6", "erin",
                RtcRoutes.sign("20001", "b7c1f0e2a9d34c58", "room-6", "erin"),
                BLiveDef.BLiveRoleType.BLiveRoleAudience, new BLiveDef.BLiveExtra("S02", "Erin")));
        room.setBLiveListener((BLiveListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{BLiveListener.class},
                (proxy, method, args) -> null));
        enter(room);
        waitFor(() -> events.contains("failed TaskItemRoomServer -6"));
        room.destroy();
        gateway.stop();
    }
}
