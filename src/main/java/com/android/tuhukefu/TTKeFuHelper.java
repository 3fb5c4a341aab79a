/*
 * Wraps the chat SDK client in a lazily created singleton that logs a user in, forwards SDK events
 * to the app's listeners, and builds and sends messages to a customer-service account. A
 * successful login sets the login flag and records the user name, then installs one message
 * listener and one connection listener; logoutTT removes the message listener and clears the flag.
 * Each incoming message is converted to KeFuMessage and handed to the registered message listener.
 * Any message that maps to a session is then saved through KeFuSessionDao and passed to the
 * session listener. Outgoing messages are built for one-to-one sessions, may get extension
 * attributes, and are sent through chatManager(). The conversation set by createConversation backs
 * the mark-as-read calls, which do nothing until it is set.
 */
package com.android.tuhukefu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.bean.KeFuSession;
import com.android.tuhukefu.callback.KeFuIMLoginCallBack;
import com.android.tuhukefu.common.KeFuCache;
import com.android.tuhukefu.db.KeFuSessionDao;
import com.android.tuhukefu.listener.ConnectionListener;
import com.android.tuhukefu.listener.KeFuMessageListener;
import com.android.tuhukefu.listener.KeFuSessionListener;
import com.android.tuhukefu.ui.TuHuKeFuActivity;
import com.android.tuhukefu.ui.TuHuKeFuLoginActivity;
import com.android.tuhukefu.utils.JsonUtils;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.KeFuMessageHelper;
import com.dortemex.android.lib.tigertalk.chat.IMConversation;
import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;
import com.dortemex.android.lib.tigertalk.mesage.MessageBuilder;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgStatusEnum;
import com.dortemex.android.lib.tigertalk.mesage.TTSessionTypeEnum;
import com.dortemex.android.lib.tigertalk.sdk.ConnectionListener2;
import com.dortemex.android.lib.tigertalk.sdk.StatusCallback;
import com.dortemex.android.lib.tigertalk.sdk.TTClient;
import com.dortemex.android.lib.tigertalk.sdk.TTMessageListener;
import com.dortemex.android.lib.tigertalk.socket.SocketManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TTKeFuHelper {

    /**
     * volatile makes sure another thread never sees a half-built instance through the unlocked
     * first check in getInstance.
     */
    private static volatile TTKeFuHelper instance;

    /**
     * getAPP_KEY ignores this field when the host is TEST, so reading the field directly can
     * differ from what the getter returns.
     */
    public String APP_KEY = "12345";
    private TTMessageListener messageListener;
    private ConnectionListener2 ttConnectionListener;
    private IMConversation conversation;
    /**
     * Set to true only in the login success callback and back to false in logoutTT; startChat uses
     * it to choose the chat screen or the login screen.
     */
    private boolean TTIsLogin;
    /**
     * Fallback for getCurrentUser when the SDK reports no user.
     */
    private String currentUser = "";

    private TTKeFuHelper() {
    }

    public String getAPP_KEY() {
        if (KeFuClient.getInstance().getHost() == KeFuClient.HOST.TEST) {
            return "12345";
        }
        return APP_KEY;
    }

    public void setAPP_KEY(String APP_KEY) {
        this.APP_KEY = APP_KEY;
        // Also pushes the key to the SDK; assigning the public field directly skips this and
        // leaves the two out of step.
        TTClient.getInstance().setSdkKey(this.APP_KEY);
    }

    public static TTKeFuHelper getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists yet, and the
        // second check stops two racing threads from both creating one.
        if (null == instance) {
            synchronized (TTKeFuHelper.class) {
                if (null == instance) {
                    instance = new TTKeFuHelper();
                }
            }
        }
        return instance;
    }

    public void initSDK(Context context, String sdkKey) {
        TTClient.getInstance().init(context, sdkKey, KeFuClient.getInstance().getPC_ID());
    }

    void startChat(Context context, KeFuParams params, KeFuInfo keFuInfo) {
        Intent intent = new Intent();
        // NEW_TASK lets the intent start from a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("params", params);
        if (TTIsLogin) {
            // keFuInfo goes only to the chat screen; the login screen receives just the params.
            intent.putExtra("keFuInfo", keFuInfo);
            intent.setClass(context, TuHuKeFuActivity.class);
        } else {
            intent.setClass(context, TuHuKeFuLoginActivity.class);
        }
        context.startActivity(intent);
        // The calling activity is finished after the new screen starts, unless it is already
        // finishing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing())
                activity.finish();
        }
    }


    void login(final FragmentActivity context, final String userName, final String password, final KeFuIMLoginCallBack callBack) {
        TTClient.getInstance().login(context, userName, password, new StatusCallback() {
            @Override
            public void onSuccess() {
                // Flag and user are set before the callback runs, so the callback already sees a
                // logged-in state; listeners are attached after it.
                setTTIsLogin(true);
                currentUser = userName;
                callBack.onSuccess();
                initListener();
                String content = "success";
                KeFuCommonUtils.trackForLogin("tigertalk", userName, "", content, "");
            }

            @Override
            public void onError(int i, String s) {
                // A failed login leaves the login flag unchanged; the tracked reason joins the
                // code and text, so code 408 with "timeout" gives "408timeout".
                callBack.onFailure();
                String content = "failure";
                KeFuCommonUtils.trackForLogin("tigertalk", userName, "", content, i + s);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * 初始化消息监听器
     */
    private void initListener() {
        // Listener objects are created once and reused on later logins until logoutTT clears
        // messageListener, but each call registers them with the SDK again.
        if (messageListener == null) {
            messageListener = new TTMessageListener() {

                @Override
                public void onMessageReceived(TTMessage msg) {
                    Log.d("TigerTalk", "onMessageReceived messageid=" + msg.getMsgId());
                    // The converter takes a list, so the single message is wrapped in a
                    // one-element list.
                    List<TTMessage> packets = new ArrayList<>();
                    packets.add(msg);
                    List<KeFuMessage> messages = KeFuMessageHelper.TTMessageToKeFuMessages(packets);
                    // If conversion yields nothing, neither the message listener nor any session
                    // is updated.
                    if (null == messages || messages.isEmpty())
                        return;
                    if (null != getKeFuMessageListener())
                        getKeFuMessageListener().onMessageReceived(messages);
                    for (KeFuMessage message : messages) {
                        KeFuSession keFuSession = KeFuMessageHelper.getKeFuSessionByKeFuMessage(message);
                        if (null == keFuSession)
                            continue;
                        // isReceived is true only for RECEIVE messages, so echoes of the user's
                        // own sent messages never request a notification bar.
                        onKeFuSessionChange(true, message.getDirect() == KeFuMessage.Direct.RECEIVE, keFuSession);
                    }
                }

                @Override
                public void onCmdMessageReceived(TTMessage msg) {
                    Log.d("TigerTalk", "onCmdMessageReceived messageid=" + msg.getMsgId());
                    // Command messages are converted only when a message listener exists and,
                    // unlike chat messages, never update a session.
                    if (null != getKeFuMessageListener()) {
                        List<TTMessage> packets = new ArrayList<>();
                        packets.add(msg);
                        List<KeFuMessage> messages = KeFuMessageHelper.TTMessageToKeFuMessages(packets);
                        getKeFuMessageListener().onCmdMessageReceived(messages);
                    }

                }

                @Override
                public void onMessageChanged(TTMessage message, Object change) {
                    Log.d("TigerTalk", "onMessageChanged 0 messageid=" + message.getMsgId());
                    KeFuMessage keFuMessage = KeFuMessageHelper.TTMessageTransformKeFuMessage(message);
                    if (null != getKeFuMessageListener())
                        getKeFuMessageListener().onMessageChanged(keFuMessage, change);
                }

                @Override
                public void onMessageRecalled(TTMessage message) {
                    if (null != getKeFuMessageListener())
                        getKeFuMessageListener().onMessageRecall(message);
                }

                @Override
                public void onMessageDelivered(TTMessage message) {
                    KeFuMessageHelper.TTMessageTransformKeFuMessage(message);
                    Log.d("TigerTalk", "onMessageDelivered messageid=" + message.getMsgId());
                }

                @Override
                public void onMessageRead(TTMessage message) {
                    KeFuMessageHelper.TTMessageTransformKeFuMessage(message);
                    Log.d("TigerTalk", "onMessageRead messageid=" + message.getMsgId());

                }

                @Override
                public void onMessageLose(String targetId, String sessionType, String fromType, long startSeq, long endSeq) {
                    if (null != getKeFuMessageListener())
                        getKeFuMessageListener().onMessageLose(targetId, sessionType, fromType, startSeq, endSeq);
                }
            };
        }
        TTClient.getInstance().chatManager().addMessageListener(messageListener);

        // 监听断线情况
        if (ttConnectionListener == null) {
            ttConnectionListener = new ConnectionListener2() {
                @Override
                public void onConnected() {

                }

                @Override
                public void onDisconnected(int i) {
                    // The disconnect code is not inspected: every disconnect is reported both as a
                    // login on another device and as an interface disconnect.
                    if (null != getConnectionListener())
                        getConnectionListener().userLoginAnotherDevice();
                    if (null != getKeFuSessionListener())
                        getKeFuSessionListener().interfaceDisconnected();
                }
            };
        }
        // Registered on each initListener call, including repeat logins.
        SocketManager.getInstance().setConnectionListener(ttConnectionListener);
    }

    void onKeFuSessionChange(boolean needTransform, boolean isReceived, KeFuSession keFuSession) {
        // needTransform true means the session came from a live message: it is adjusted, saved,
        // then announced; false only announces it, unsaved and possibly null.
        if (needTransform) {
            if (null == keFuSession)
                return;
            // With no message listener attached, the message is counted as unread and may show a
            // notification, e.g. unread 2 becomes 3; with one attached, the count stays and no
            // notification is asked for.
            if (null == getKeFuMessageListener()) {
                keFuSession.setNeedShowNotificationBar(isReceived);
                keFuSession.setUnreadCount(keFuSession.getUnreadCount() + 1);
            } else {
                keFuSession.setNeedShowNotificationBar(false);
            }
            // Saved before the listener is called, so a listener that reads the DAO sees the new
            // state.
            KeFuSessionDao.getInstance().addOrUpdate(keFuSession);
            if (null != getKeFuSessionListener())
                getKeFuSessionListener().onSessionChange(keFuSession);
        } else {
            if (null != getKeFuSessionListener())
                getKeFuSessionListener().onSessionChange(keFuSession);
        }
    }

    TTMessage getImageMessage(String customerServiceAccount, String path) {
        // Every builder here targets a USERS session, meaning a one-to-one chat with the service
        // account.
        return MessageBuilder.createImageMessage(customerServiceAccount, TTSessionTypeEnum.USERS, path);
    }

    TTMessage getTextMessage(String customerServiceAccount, String text) {
        if (TextUtils.isEmpty(text))
            return null;
        return MessageBuilder.createTextMessage(customerServiceAccount, TTSessionTypeEnum.USERS, text);
    }

    TTMessage getVoiceMessage(String customerServiceAccount, String path, int duration) {
        return MessageBuilder.createAudioMessage(customerServiceAccount, TTSessionTypeEnum.USERS, path, duration);
    }

    TTMessage getVideoMessage(String customerServiceAccount, String path, int duration) {
        return MessageBuilder.createVideoMessage(customerServiceAccount, TTSessionTypeEnum.USERS, path, duration);
    }

    TTMessage getCmdMessage(String customerServiceAccount, String text, Map<String, Object> params) {
        TTMessage message = MessageBuilder.createCmdMessage(customerServiceAccount, TTSessionTypeEnum.USERS, text);
        // Non-empty params are stored both as a JSON string and as a map; null or empty params
        // leave the message without an ext.
        if (params != null && !params.isEmpty()) {
            message.setExt(JsonUtils.serialize(params));
            message.setExtMap(params);
        }
        return message;
    }

    void sendStartChatCmdMessage(String customerServiceAccount) {
        JSONObject jsonObject = new JSONObject();
        // Body sent: {"appState":"startChatSessionDone"}, with the standard attributes added by
        // setExt.
        jsonObject.put("appState", "startChatSessionDone");
        TTMessage message = getCmdMessage(customerServiceAccount, jsonObject.toJSONString(), null);
        message = setExt(message);
        sendMessage(message);
    }

    void sendToChangeGroupFinish(String customerServiceAccount, String newGroup, String oldGroup) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", "toChangeGroupFinish");
        // Body sent: {"cmd":"toChangeGroupFinish","groupId":newGroup,"preGroupId":oldGroup}.
        jsonObject.put("groupId", newGroup);
        jsonObject.put("preGroupId", oldGroup);
        TTMessage message = getCmdMessage(customerServiceAccount, jsonObject.toJSONString(), null);
        message = setExt(message);
        sendMessage(message);
    }

    /**
     * Copies each ext entry onto the SDK message as a string attribute, e.g. {"orderId": 42}
     * becomes attribute orderId="42", then sends it.
     */
    void sendMessage(KeFuMessage message) {
        if (null == message)
            return;
        TTMessage TTMessage = message.getTtMessage();
        if (null == TTMessage)
            return;
        Map params = message.getExt();
        if (params != null && !params.isEmpty()) {
            // Keys must be Strings; the raw map's key set is cast to Set<String>.
            Set<String> set = (Set<String>) params.keySet();
            for (String key : set) {
                // Entries with null values get no attribute.
                if (params.get(key) == null)
                    continue;
                TTMessage.setAttribute(key, params.get(key).toString());
            }
            // Here the ext string is built with org.json, whereas getCmdMessage uses
            // JsonUtils.serialize.
            TTMessage.setExt(new org.json.JSONObject(message.getExt()).toString());
        }
        sendMessage(TTMessage);
    }

    /**
     * Adds platform, app version and a fixed SDK version, plus the skill group id and display name
     * only when a KeFuInfo is cached; it changes and returns the same message.
     */
    private TTMessage setExt(TTMessage message) {
        message.setAttribute("platform", "Android");
        message.setAttribute("app_version", KeFuClient.getInstance().getAppVersionName());
        message.setAttribute("sdk_version", "3.0.2");
        KeFuInfo keFuInfo = KeFuCache.getInstance().getKeFuInfo();
        if (null != keFuInfo) {
            message.setAttribute("skillGroupId", keFuInfo.getGroupId());
            message.setAttribute("skillGroupDisplayName", keFuInfo.getSkillGroupDisplayName());
        }
        return message;
    }

    private void sendMessage(TTMessage message) {
        // Null input, such as empty text from getTextMessage, is dropped without sending.
        if (null == message)
            return;
        TTClient.getInstance().chatManager().sendMessage(message);
    }

    void markAllMessagesAsRead() {
        // conversation is null before createConversation and after logoutTT; both read calls then
        // do nothing.
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
    }

    void markMessageAsRead(TTMessage message) {
        if (conversation != null) {
            // Only conversation is checked; message must be non-null.
            conversation.markMessagesAsRead(message.getMsgId());
        }
    }

    // 监听SDK连接情况
    private ConnectionListener mConnectionListener;
    private KeFuSessionListener mKeFuSessionListener;
    private KeFuMessageListener mKeFuMessageListener;

    void registerConnectionListener(ConnectionListener connectionListener) {
        // One slot only: registering replaces any earlier listener.
        this.mConnectionListener = connectionListener;
    }

    void removeConnectionListener() {
        if (mConnectionListener != null) {
            mConnectionListener = null;
        }
    }

    void registerKeFuSessionListener(KeFuSessionListener sessionListener) {
        this.mKeFuSessionListener = sessionListener;
    }

    void addMessageListener(KeFuMessageListener messageListener) {
        // Despite the name, this replaces the single message listener; while one is set,
        // onKeFuSessionChange neither counts unread messages nor asks for notifications.
        this.mKeFuMessageListener = messageListener;
    }

    void removeMessageListener() {
        if (mKeFuMessageListener != null) {
            mKeFuMessageListener = null;
        }
    }

    void logoutTT(FragmentActivity context) {
        // The message listener is removed even when not logged in, while SDK logout and socket
        // disconnect happen only if the flag is set; the connection listener object is kept.
        if (messageListener != null) {
            TTClient.getInstance().chatManager().removeMessageListener(messageListener);
            messageListener = null;
        }
        conversation = null;
        if (isTTIsLogin()) {
            TTClient.getInstance().logout(context);
            SocketManager.getInstance().disconnect(true);
            setTTIsLogin(false);
        }
    }

    String getCurrentUser() {
        // Prefers the SDK's current user and falls back to the name recorded at login.
        return TextUtils.isEmpty(TTClient.getInstance().getCurrentUser()) ? currentUser : TTClient.getInstance().getCurrentUser();
    }

    public boolean isTTIsLogin() {
        return TTIsLogin;
    }

    public void setTTIsLogin(boolean TTIsLogin) {
        this.TTIsLogin = TTIsLogin;
    }

    public KeFuSessionListener getKeFuSessionListener() {
        return mKeFuSessionListener;
    }

    private KeFuMessageListener getKeFuMessageListener() {
        return mKeFuMessageListener;
    }

    public ConnectionListener getConnectionListener() {
        return mConnectionListener;
    }

    public void createConversation(String tokenAccount) {
        // Replaces any earlier conversation; the mark-as-read methods act on whichever was set
        // last.
        conversation = TTClient.getInstance().chatManager().getIMConversation(tokenAccount);
    }

    /**
     * 消息已读回执
     */
    public void ackMessageRead(String conversationId, TTMessage tTMessage) {
        // Only unread messages get a receipt; setting the local status to read keeps a second call
        // from sending it again.
        if (null != tTMessage && tTMessage.getStatus() == TTMsgStatusEnum.unread) {
            TTClient.getInstance().chatManager().sendReadMessage(conversationId, tTMessage.getMsgId());
            tTMessage.setStatus(TTMsgStatusEnum.read);
        }
    }
}
