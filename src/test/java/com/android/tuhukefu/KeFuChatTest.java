/*
 * Drives whole chats through KeFuManager.startChatBySdkKey using the gateway, socket server and
 * host activity from KeFuTestSupport. The skill group id decides the outcome the server chooses.
 * One group opens on the tigertalk channel and one on the isHuanXin channel. Another hands an H5
 * page to the host's URL callback, and an unknown group only shows a toast. openChat follows the
 * started activities from the login screen to the chat screen. connectAgent logs a second socket
 * client in as the agent, so text can be checked in both directions.
 */
package com.android.tuhukefu;

import static com.android.tuhukefu.KeFuTestSupport.nextStartedActivity;
import static com.android.tuhukefu.KeFuTestSupport.params;
import static com.android.tuhukefu.KeFuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.KeFuSession;
import com.android.tuhukefu.ui.TuHuKeFuActivity;
import com.android.tuhukefu.ui.TuHuKeFuLoginActivity;
import com.dortemex.android.lib.tigertalk.config.SignConfig;
import com.dortemex.android.lib.tigertalk.util.CryptoUtils;
import com.dortemex.android.lib.tigertalk.util.QueryUtils;
import com.dortemex.kefu.R;
import com.hyphenate.chat.EMClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** K1-K3: a chat opens on the channel the KeFu server names, and messages travel over it. */
@RunWith(RobolectricTestRunner.class)
public class KeFuChatTest {
    private final KeFuTestSupport support = new KeFuTestSupport();
    /**
     * The agent's socket.io client; it is set only by connectAgent and disconnected in tearDown
     * when present.
     */
    private Socket agent;

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() {
        if (agent != null) agent.disconnect();
        support.stop();
    }

    /** startChatBySdkKey → login screen → IM login → chat screen. */
    private TuHuKeFuActivity openChat(String skillGroupId) throws Exception {
        // Robolectric records started activities instead of launching them, so each step takes the
        // next intent and builds that activity by hand; setting up the login activity is what
        // starts the chat activity.
        KeFuManager.getInstance().startChatBySdkKey(support.host, KeFuTestSupport.SDK_KEY, params(skillGroupId));
        Intent login = nextStartedActivity();
        assertEquals(TuHuKeFuLoginActivity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(TuHuKeFuLoginActivity.class, login).setup();
        Intent chat = nextStartedActivity();
        assertEquals(TuHuKeFuActivity.class.getName(), chat.getComponent().getClassName());
        return Robolectric.buildActivity(TuHuKeFuActivity.class, chat).setup().get();
    }

    @Test
    public void chatOpensOnTheTigerTalkChannelTheServerNames() throws Exception {
        TuHuKeFuActivity chat = openChat("tuhu_mendian01_android");
        // isHuanXin being false together with SDK type tigertalk shows which channel the server
        // picked for this skill group.
        assertFalse(KeFuManager.getInstance().isHuanXin);
        assertEquals("tigertalk", KeFuClient.getInstance().getSDK_TYPE());
        assertEquals("13800000000", KeFuManager.getInstance().getCurrentUser());
        assertEquals("门店服务客服", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void textGoesToTheServiceOverTigerTalkAndTheReplyShows() throws Exception {
        // The agent connects before the chat opens, so its listener is registered before any
        // message is sent.
        List<Object> agentGot = connectAgent();
        TuHuKeFuActivity chat = openChat("tuhu_mendian01_android");
        ((EditText) chat.findViewById(R.id.et_input)).setText("轮胎什么时候到");
        chat.findViewById(R.id.btn_send).performClick();
        List<JSONObject> texts = new ArrayList<>();
        // Only messages whose msg payload holds a txt type are counted, so other s2cNormalMsg
        // traffic does not break the count; the list is rebuilt on each poll and the wait ends at
        // exactly one text.
        waitFor(() -> {
            texts.clear();
            for (Object o : agentGot) {
                JSONObject m = (JSONObject) o;
                if (m.optString("msg").contains("\"txt\"")) texts.add(m);
            }
            return texts.size() == 1;
        });
        assertEquals("13800000000", texts.get(0).getString("from"));
        // msg and ext arrive as JSON strings inside the outer message, so each is parsed again to
        // read the text and the skill group id.
        assertEquals("轮胎什么时候到", new JSONObject(texts.get(0).getString("msg")).getString("msg"));
        assertEquals("tuhu_mendian01_android", new JSONObject(texts.get(0).getString("ext")).getString("skillGroupId"));

        // The agent replies with a c2sNormalMsg addressed to the user's IM account, whose msg is
        // also a JSON string of type txt.
        agent.emit("c2sNormalMsg", new JSONObject().put("clientMsgId", "agent-1").put("target", "13800000000")
                .put("targetType", "users").put("timestamp", System.currentTimeMillis())
                .put("msg", new JSONObject().put("type", "txt").put("msg", "明天上午送达").toString()));
        ListView list = chat.findViewById(R.id.lv_message);
        // Two rows are expected: the user's sent text at position 0 and the agent's reply at
        // position 1.
        waitFor(() -> list.getAdapter().getCount() == 2);
        KeFuMessage reply = (KeFuMessage) list.getAdapter().getItem(1);
        assertEquals(KeFuMessage.Direct.RECEIVE, reply.getDirect());
        TextView row = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_content);
        assertEquals("明天上午送达", row.getText().toString());
        List<KeFuSession> sessions = new ArrayList<>();
        // The session list for the test user comes through a callback, and its first session must
        // carry the reply as its message content.
        KeFuSessionManager.getInstance().getKeFuSessionList(KeFuTestSupport.USER_ID, sessions::addAll);
        assertEquals("明天上午送达", sessions.get(0).getMessageContent());
    }

    @Test
    public void huanXinChannelLogsInOnTheStandIn() throws Exception {
        TuHuKeFuActivity chat = openChat("tuhu_mendian02_android");
        assertTrue(KeFuManager.getInstance().isHuanXin);
        assertEquals("13800000000", EMClient.getInstance().getCurrentUser());
        assertEquals("YOUR_ORG_NAME#YOUR_TEST_APP", EMClient.getInstance().getOptions().getAppKey());
        assertEquals("门店售后客服", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aSecondChatOpensOnTheSessionAlreadyLoggedIn() throws Exception {
        openChat("tuhu_mendian01_android");
        // A second start with the same skill group must go straight to the chat activity with no
        // login screen, because the earlier login is still active.
        KeFuManager.getInstance().startChatBySdkKey(support.host, KeFuTestSupport.SDK_KEY, params("tuhu_mendian01_android"));
        Intent chat = nextStartedActivity();
        assertEquals(TuHuKeFuActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(KeFuManager.getInstance().isLoginIng());
    }

    @Test
    public void degradedGroupHandsTheServersH5PageToTheHost() throws Exception {
        List<String> opened = new CopyOnWriteArrayList<>();
        // The list tolerates writes from another thread, since the URL callback may not run on the
        // test thread.
        KeFuManager.getInstance().setUrlMessageClickCallback(opened::add);
        KeFuManager.getInstance().startChatBySdkKey(support.host, KeFuTestSupport.SDK_KEY, params("tuhu_mendian_h5"));
        waitFor(() -> !opened.isEmpty());
        assertTrue(opened.get(0), opened.get(0).startsWith("https://kefu-h5.store.example/chat?skillGroupNo=tuhu_mendian_h5&imUsername=13800000000"));
        assertNull(org.robolectric.Shadows.shadowOf(support.host).getNextStartedActivity());
    }

    @Test
    public void unknownSkillGroupOpensNothingAndSaysSo() throws Exception {
        KeFuManager.getInstance().startChatBySdkKey(support.host, KeFuTestSupport.SDK_KEY, params("no_such_group"));
        // The exact failure toast is awaited, and then the test checks that no activity was
        // started on the host.
        waitFor(() -> "获取IM通道失败，请检查技能组配置后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(org.robolectric.Shadows.shadowOf(support.host).getNextStartedActivity());
    }

    @Test
    public void logoutWithCallbackEndsOnTheTigerTalkChannel() throws Exception {
        openChat("tuhu_mendian01_android");
        List<String> ended = new ArrayList<>();
        // The count is checked right after the call with no wait, so logout must run its callback
        // before it returns.
        KeFuManager.getInstance().logout(() -> ended.add("end"));
        assertEquals(1, ended.size());
        assertFalse(KeFuManager.getInstance().isLoginIng());
    }

    /** The service's socket, logged in as the agent the KeFu server names. */
    private List<Object> connectAgent() throws Exception {
        // A TreeMap keeps the keys sorted, so mapToQuery builds the signed text in key order; sign
        // is added after that text is built and is sent with the other fields in the JSON body.
        Map<String, Object> params = new TreeMap<>();
        params.put("appKey", "12345");
        params.put("deviceNo", "agent-device");
        params.put("imAccNo", "kefu-agent-01");
        params.put("password", "tt-agent-pass");
        params.put("timestamp", System.currentTimeMillis());
        params.put("sign", CryptoUtils.encryptToBase64String(QueryUtils.mapToQuery(params), SignConfig.getSIGN_KEY()));
        Request request = new Request.Builder().url(support.gateway.baseUrl() + "/crm-tigertalk-core-api/api/user/login")
                .post(RequestBody.create(MediaType.parse("application/json"), new JSONObject(params).toString())).build();
        String token;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The access token from the login response's data object authenticates the socket
            // connection through its query string.
            token = new JSONObject(response.body().string()).getJSONObject("data").getString("accessToken");
        }
        IO.Options opts = new IO.Options();
        opts.path = "/socket.io";
        opts.query = "accessToken=" + token;
        // Only the websocket transport is allowed, so the client does not start with HTTP
        // long-polling.
        opts.transports = new String[]{"websocket"};
        agent = IO.socket(support.socketServer.url(), opts);
        List<Object> got = new CopyOnWriteArrayList<>();
        // The handler is registered before connect, so no message arriving right after the
        // handshake is missed.
        agent.on("s2cNormalMsg", args -> got.add(args[0]));
        agent.connect();
        waitFor(agent::connected);
        return got;
    }
}
