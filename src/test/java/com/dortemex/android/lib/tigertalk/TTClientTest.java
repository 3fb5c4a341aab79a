/*
 * Runs TTClient end to end against a local HTTP gateway and a local socket server, both started
 * for each test and wired in through ApiConfig. loginClient signs in through the SDK and waits
 * until the shared SocketManager connects. connectAgent logs a second account in over plain HTTP,
 * opens its own socket and records what that socket is sent. The tests then send and receive text
 * and image messages and check acks, duplicates and the logged socket query. TTClient and
 * SocketManager are singletons, so tearDown must disconnect the manager before the servers stop.
 */
package com.dortemex.android.lib.tigertalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;
import com.dortemex.android.lib.tigertalk.config.ApiConfig;
import com.dortemex.android.lib.tigertalk.config.SignConfig;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgStatusEnum;
import com.dortemex.android.lib.tigertalk.sdk.StatusCallback;
import com.dortemex.android.lib.tigertalk.sdk.TTClient;
import com.dortemex.android.lib.tigertalk.sdk.TTMessageListener;
import com.dortemex.android.lib.tigertalk.socket.SocketManager;
import com.dortemex.android.lib.tigertalk.util.CryptoUtils;
import com.dortemex.android.lib.tigertalk.util.QueryUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import gateway.ShopGateway;
import gateway.TigerTalkSocketServer;
import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** K2: TTClient logs in, opens its socket, and chat messages travel both ways through the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class TTClientTest {
    /**
     * A fresh pair of servers per test keeps messages and acks recorded by one test out of the
     * next.
     */
    private ShopGateway gateway;
    private TigerTalkSocketServer socketServer;
    /**
     * The agent account's socket, set by connectAgent; it stays null in tests that never call it,
     * hence the null check in tearDown.
     */
    private Socket agent;

    @Before
    public void setUp() throws Exception {
        gateway = ShopGateway.start(0);
        int port;
        // Binding port 0 asks the OS for a free port, and the socket is closed again so the socket
        // server can bind that number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        socketServer = TigerTalkSocketServer.start(port);
        // The ApiConfig fields are static, so these assignments point every later client call at
        // this test's servers.
        ApiConfig.BASE_URL = gateway.baseUrl();
        ApiConfig.SOCKET_URL = socketServer.url();
    }

    @After
    public void tearDown() {
        // SocketManager is a singleton, so its connection outlives the test unless it is closed
        // here, before the servers stop.
        SocketManager.getInstance().disconnect(true);
        if (agent != null) agent.disconnect();
        socketServer.stop();
        gateway.stop();
    }

    @Test
    public void loggedInClientSendsAndReceivesTextMessages() throws Exception {
        TTClient client = loginClient();
        List<Object> agentGot = connectAgent();

        // CopyOnWriteArrayList allows waitFor to read these lists while the listener appends to
        // them from whatever thread it runs on.
        List<TTMessage> delivered = new CopyOnWriteArrayList<>();
        List<TTMessage> received = new CopyOnWriteArrayList<>();
        listen(client, received, delivered);

        client.chatManager().sendTextMessage("kefu-agent-01", "你好");
        // Waits for both sides: the agent's copy of the message and the client's delivered
        // callback for the same message, which is matched below by clientMsgId.
        waitFor(() -> agentGot.size() == 1 && delivered.size() == 1);
        JSONObject arrived = (JSONObject) agentGot.get(0);
        assertEquals("13800000000", arrived.getString("from"));
        assertEquals("你好", new JSONObject(arrived.getString("msg")).getString("msg"));
        assertEquals(arrived.getString("clientMsgId"), delivered.get(0).getClientMsgId());

        // The reply carries clientMsgId "agent-1"; the client has to ack it back, and the server
        // records that ack in socketServer.acks.
        agentSays("agent-1", "您好，请问有什么可以帮您");
        waitFor(() -> received.size() == 1 && socketServer.acks.size() == 1);
        assertEquals("您好，请问有什么可以帮您", received.get(0).getMsgBody().getMsg());
        // A received message starts out unread, and the ack sent back carries the sender's
        // clientMsgId rather than a new one.
        assertEquals(TTMsgStatusEnum.unread, received.get(0).getStatus());
        assertEquals("agent-1", socketServer.acks.get(0).get("clientMsgId"));
    }

    @Test
    public void aSecondLoginGetsEachMessageOnce() throws Exception {
        // Logs in twice on the same singleton; the test passes only if the agent's one message
        // produces one onMessageReceived and not one per login.
        loginClient();
        TTClient client = loginClient();
        connectAgent();
        List<TTMessage> received = new CopyOnWriteArrayList<>();
        listen(client, received, new CopyOnWriteArrayList<>());

        agentSays("agent-2", "在吗");
        waitFor(() -> !received.isEmpty());
        // After the first delivery, the sleep and a final idle give a duplicate time to arrive, so
        // a second callback would be counted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void theSocketQueryCarriesTheTokenButNotThePassword() throws Exception {
        loginClient();
        String query = null;
        // Scans every TigerTalk log line and keeps the last one that starts with the socket
        // prefix.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TigerTalk")) {
            if (item.msg.startsWith("socket：")) query = item.msg;
        }
        // The query doubles as the failure message, so a failing run shows what was logged; if no
        // such line exists, query is null and the contains call throws instead.
        assertTrue(query, query.contains("accessToken=") && !query.contains("tt-user-pass"));
    }

    private static void listen(TTClient client, List<TTMessage> received, List<TTMessage> delivered) {
        client.chatManager().addMessageListener(new TTMessageListener() {
            @Override public void onMessageReceived(TTMessage message) { received.add(message); }
            @Override public void onCmdMessageReceived(TTMessage message) { }
            @Override public void onMessageChanged(TTMessage message, Object extra) { }
            @Override public void onMessageRecalled(TTMessage message) { }
            @Override public void onMessageLose(String u, String d, String k, long s, long e) { }
            @Override public void onMessageDelivered(TTMessage message) { delivered.add(message); }
            @Override public void onMessageRead(TTMessage message) { }
        });
    }

    /** The agent writes a text message to the signed-in user. */
    private void agentSays(String clientMsgId, String text) throws Exception {
        // The msg field is itself a JSON string holding the type and text, so a reader parses the
        // payload twice, as the check on the client's outgoing message does.
        agent.emit("c2sNormalMsg", new JSONObject().put("clientMsgId", clientMsgId).put("target", "13800000000")
                .put("targetType", "users").put("timestamp", System.currentTimeMillis())
                .put("msg", new JSONObject().put("type", "txt").put("msg", text).toString()));
    }

    private TTClient loginClient() throws Exception {
        // Each login gets a fresh activity, while the client is the shared singleton, initialised
        // again each time.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TTClient client = TTClient.getInstance();
        client.init(activity, "12345", "device-1");
        client.setHost("TEST");
        List<String> login = new CopyOnWriteArrayList<>();
        client.login(activity, "13800000000", "tt-user-pass", new StatusCallback() {
            @Override public void onSuccess() { login.add("ok"); }
            @Override public void onError(int code, String error) { login.add("error " + code); }
            @Override public void onProgress(int progress, String status) { }
        });
        // Stops at once on an error. After success it also waits for the socket, which may connect
        // after onSuccess has fired.
        waitFor(() -> !login.isEmpty() && (!login.get(0).equals("ok") || SocketManager.getInstance().isConnected()));
        assertEquals("ok", login.get(0));
        return client;
    }

    /** The agent's socket; answers the s2cNormalMsg payloads it gets. */
    private List<Object> connectAgent() throws Exception {
        // The handler is registered before connect, so an s2cNormalMsg that arrives right after
        // connecting is not missed.
        List<Object> agentGot = new CopyOnWriteArrayList<>();
        agent = agentSocket(agentToken());
        agent.on("s2cNormalMsg", args -> agentGot.add(args[0]));
        agent.connect();
        waitFor(agent::connected);
        return agentGot;
    }

    /**
     * Logs the agent in directly over HTTP. The TreeMap keeps keys sorted, so mapToQuery yields a
     * stable order, and sign is computed over all other fields before it is added to the same map.
     */
    private String agentToken() throws Exception {
        Map<String, Object> params = new TreeMap<>();
        params.put("appKey", "12345");
        params.put("deviceNo", "agent-device");
        params.put("imAccNo", "kefu-agent-01");
        params.put("password", "tt-agent-pass");
        params.put("timestamp", System.currentTimeMillis());
        params.put("sign", CryptoUtils.encryptToBase64String(QueryUtils.mapToQuery(params), SignConfig.getSIGN_KEY()));
        Request request = new Request.Builder().url(gateway.baseUrl() + "/crm-tigertalk-core-api/api/user/login")
                .post(RequestBody.create(MediaType.parse("application/json"), new JSONObject(params).toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data").getString("accessToken");
        }
    }

    private Socket agentSocket(String token) throws Exception {
        // Authenticates with the accessToken query parameter and allows only the websocket
        // transport, so no HTTP long-polling phase runs first.
        IO.Options opts = new IO.Options();
        opts.path = "/socket.io";
        opts.query = "accessToken=" + token;
        opts.transports = new String[]{"websocket"};
        return IO.socket(socketServer.url(), opts);
    }

    @Test
    public void imageMessageIsUploadedAndArrivesWithItsUrl() throws Exception {
        TTClient client = loginClient();
        List<Object> agentGot = connectAgent();
        // The file's content is plain text; only its bytes are compared after the round trip
        // through upload and the returned url.
        File photo = File.createTempFile("photo", ".jpg");
        byte[] bytes = "jpeg bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(photo.toPath(), bytes);

        client.chatManager().sendImageMessage("kefu-agent-01", photo.getPath());
        waitFor(() -> agentGot.size() == 1);
        // The agent's msg field is a JSON string holding the type and url, and fetching that url
        // must return exactly the bytes written to the file.
        JSONObject body = new JSONObject(((JSONObject) agentGot.get(0)).getString("msg"));
        assertEquals("img", body.getString("type"));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(body.getString("url")).build()).execute()) {
            assertEquals(new String(bytes, StandardCharsets.UTF_8), response.body().string());
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 s. Each pass idles the main looper so callbacks posted
        // there run, and the assertion fails the test once the time is up.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
