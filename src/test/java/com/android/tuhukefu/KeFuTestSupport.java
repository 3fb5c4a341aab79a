/*
 * Sets up the environment for each chat test. start launches a ShopGateway and a
 * TigerTalkSocketServer and points ApiConfig's static URLs and the easygo.host property at them.
 * It then builds a host FragmentActivity and initialises KeFuClient for the TEST host. stop logs
 * out, disconnects the socket and undoes the rest. gateway, socketServer and host are only set
 * once start has run.
 */
package com.android.tuhukefu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.callback.IMLogOutCallBack;
import com.dortemex.android.lib.tigertalk.config.ApiConfig;
import com.dortemex.android.lib.tigertalk.socket.SocketManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import gateway.ShopGateway;
import gateway.TigerTalkSocketServer;

/**
 * The host's side of a chat, as the app does it (KeFuHelper, LaunchActivity): host and SDK set up against the
 * stand-in KeFu server, TigerTalk servers and HuanXin SDK.
 */
final class KeFuTestSupport {
    static final String SDK_KEY = "YOUR_COMMON_KEFU_SDK_KEY";
    /** The stand-in KeFu server's user with an IM account and orders. */
    static final String USER_ID = "s1001-21";

    ShopGateway gateway;
    TigerTalkSocketServer socketServer;
    FragmentActivity host;

    void start() throws Exception {
        gateway = ShopGateway.start(0);
        int port;
        // A ServerSocket bound to port 0 and then closed yields a free port number, which the
        // socket server is given explicitly.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        socketServer = TigerTalkSocketServer.start(port);
        ApiConfig.BASE_URL = gateway.baseUrl();
        ApiConfig.SOCKET_URL = socketServer.url();
        System.setProperty("easygo.host", gateway.baseUrl());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KeFuClient.getInstance().setHost(KeFuClient.HOST.TEST);
        KeFuClient.getInstance().initSDKOptions(host, SDK_KEY, "device-1");
        KeFuClient.getInstance().lazyInitSDK(host);
    }

    void stop() {
        // KeFuManager and SocketManager are singletons, so logging out and force-disconnecting
        // keeps one test's session out of the next.
        KeFuManager.getInstance().logout((IMLogOutCallBack) null);
        SocketManager.getInstance().disconnect(true);
        System.clearProperty("easygo.host");
        socketServer.stop();
        gateway.stop();
    }

    static KeFuParams params(String skillGroupId) {
        KeFuParams params = new KeFuParams();
        params.setChannel("EASY");
        params.setAuthorization("Bearer token-1");
        params.setAuthType("boss");
        params.setUserId(USER_ID);
        params.setUserName("th-u1-张三");
        params.setSkillsGroupId(skillGroupId);
        return params;
    }

    /** The next screen the SDK starts. */
    static Intent nextStartedActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that made the condition true,
        // because getNextStartedActivity takes it off the queue.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        return next[0];
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to ten seconds, idling the main looper on each pass so posted callbacks
        // run, and fails with the message timed out once the deadline passes.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
