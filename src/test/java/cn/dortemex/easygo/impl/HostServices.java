package cn.dortemex.easygo.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.dortemex.easygo.platform.user.AppLoginResponseModel;
import cn.dortemex.easygo.platform.user.UserManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.callback.IMLogOutCallBack;
import com.android.tuhukefu.ui.TuHuKeFuActivity;
import com.android.tuhukefu.ui.TuHuKeFuLoginActivity;
import com.dortemex.android.lib.tigertalk.config.ApiConfig;
import com.dortemex.android.lib.tigertalk.socket.SocketManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import gateway.ShopGateway;
import gateway.TigerTalkSocketServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The stand-in gateway the app is pointed at, a signed-in user, and waiting on the main looper. */
public final class HostServices {

    private HostServices() {
    }

    /** Starts the gateway and points the app's hosts at it (the app's start has run: its network is set up). */
    static ShopGateway startGateway() throws Exception {
        ShopGateway gateway = ShopGateway.start(0);
        System.setProperty("easygo.host", gateway.baseUrl());
        return gateway;
    }

    static void stopGateway(ShopGateway gateway) {
        System.clearProperty("easygo.host");
        gateway.stop();
    }

    /** Signs in with name and password as the password screen sends them, and keeps the answer as it does. */
    public static void signIn(ShopGateway gateway, String loginName, String password) throws Exception {
        String key = "0123456789abcdef";
        char[] chars = password.toCharArray();
        for (int i = 0; i < chars.length; i++) chars[i] ^= key.charAt(i % key.length());
        JSONObject data = new JSONObject();
        data.put("loginName", loginName);
        data.put("password", URLEncoder.encode(new String(chars), "UTF-8"));
        data.put("rkey", "{" + key + "}");
        JSONObject body = new JSONObject();
        body.put("postData", data);
        Request request = new Request.Builder().url(gateway.baseUrl() + "/shop-user-auth/loginApp")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject answer = JSON.parseObject(response.body().string());
            UserManager.getInstance().saveLoginInfo(answer.getObject("data", AppLoginResponseModel.class));
        }
    }

    /** The TigerTalk IM the chats run on: its API on the gateway, its socket server (ApiConfig is their setting). */
    static TigerTalkSocketServer startTigerTalk(ShopGateway gateway) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        TigerTalkSocketServer server = TigerTalkSocketServer.start(port);
        ApiConfig.BASE_URL = gateway.baseUrl();
        ApiConfig.SOCKET_URL = server.url();
        return server;
    }

    static void stopTigerTalk(TigerTalkSocketServer server) {
        KeFuManager.getInstance().logout((IMLogOutCallBack) null);
        SocketManager.getInstance().disconnect(true);
        server.stop();
    }

    /** The chat the KeFu SDK opens: its IM login screen, then the chat screen, once the IM is connected. */
    static TuHuKeFuActivity openedChat() throws InterruptedException {
        Intent login = nextStarted();
        assertEquals(TuHuKeFuLoginActivity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(TuHuKeFuLoginActivity.class, login).setup();
        Intent chat = nextStarted();
        assertEquals(TuHuKeFuActivity.class.getName(), chat.getComponent().getClassName());
        TuHuKeFuActivity screen = Robolectric.buildActivity(TuHuKeFuActivity.class, chat).setup().get();
        await(() -> SocketManager.getInstance().isConnected(), "the IM connection");
        return screen;
    }

    private static Intent nextStarted() throws InterruptedException {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, "the next screen");
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, 10 s at most. */
    static void await(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("waited for " + what, condition.getAsBoolean());
    }
}
