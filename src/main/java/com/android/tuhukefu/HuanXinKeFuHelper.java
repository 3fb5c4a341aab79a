/*
 * Wraps the Easemob EMClient as one shared instance. KeFuClient.lazyInitSDK starts the SDK. A
 * successful login registers the SDK's message and connection listeners, and later calls build,
 * send and mark messages. Incoming SDK messages become KeFuMessage objects: they go to the chat's
 * listener if one is set, and each one updates its KeFuSession through onKeFuSessionChange, which
 * stores it and tells the session listener. Each host-facing listener is a single slot, so a new
 * registration replaces the old one. The read-marking calls need createConversation first and do
 * nothing after logoutHX, which drops the conversation and the message listener.
 */
package com.android.tuhukefu;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.KeFuSession;
import com.android.tuhukefu.callback.IMLogOutCallBack;
import com.android.tuhukefu.callback.KeFuIMLoginCallBack;
import com.android.tuhukefu.common.KeFuCache;
import com.android.tuhukefu.db.KeFuSessionDao;
import com.android.tuhukefu.listener.ConnectionListener;
import com.android.tuhukefu.listener.KeFuMessageListener;
import com.android.tuhukefu.listener.KeFuSessionListener;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.KeFuMessageHelper;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.Map;

/**
 * The HuanXin (Easemob) channel of KeFuManager: login, conversation, messages and listeners over EMClient.
 */
public class HuanXinKeFuHelper {

    /**
     * Volatile, so the double-checked lock in getInstance never hands out a half-built helper.
     */
    private static volatile HuanXinKeFuHelper instance;

    /**
     * Set by createConversation and cleared by logoutHX; while it is null, the
     * markAllMessagesAsRead and markMessageAsRead calls do nothing.
     */
    private EMConversation conversation;
    /**
     * The SDK-side listeners are created and registered only while their field is null, so
     * repeated logins never register duplicates.
     */
    private EMMessageListener emMessageListener;
    private EMConnectionListener emConnectionListener;
    /**
     * The host-side listeners below are plain slots that the register, add and remove methods
     * overwrite or clear; the SDK callbacks read them on each event.
     */
    private ConnectionListener mConnectionListener;
    private KeFuSessionListener mKeFuSessionListener;
    private KeFuMessageListener mKeFuMessageListener;

    private HuanXinKeFuHelper() {
    }

    public static HuanXinKeFuHelper getInstance() {
        if (null == instance) {
            synchronized (HuanXinKeFuHelper.class) {
                if (null == instance) {
                    instance = new HuanXinKeFuHelper();
                }
            }
        }
        return instance;
    }

    void initSDK(Context context) {
        EMClient.getInstance().init(context, new EMOptions());
    }

    /** False when the SDK refuses the key (not started, or logged in under another key). */
    boolean changeAppKey(String appKey) {
        try {
            EMClient.getInstance().changeAppkey(appKey);
            return true;
        } catch (HyphenateException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The callback fires on the SDK's callback thread, not necessarily the caller's.
     */
    void login(final String username, String password, final KeFuIMLoginCallBack callBack) {
        EMClient.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Listeners are attached before the host is told of success, so no message that
                // arrives after the callback is missed.
                initListener();
                callBack.onSuccess();
                KeFuCommonUtils.trackForLogin("newim", username, "", "success", "");
            }

            @Override
            public void onError(int code, String error) {
                callBack.onFailure();
                // The failure detail joins code and text with no separator; for example, code 202
                // and "x" give "202x".
                KeFuCommonUtils.trackForLogin("newim", username, "", "failure", code + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void initListener() {
        if (emMessageListener == null) {
            emMessageListener = new EMMessageListener() {
                @Override
                public void onMessageReceived(List<EMMessage> messages) {
                    // Converted once, and that one list feeds both the chat listener and the
                    // session updates below.
                    List<KeFuMessage> keFuMessages = KeFuMessageHelper.EMMessageToKeFuMessages(messages);
                    if (mKeFuMessageListener != null)
                        mKeFuMessageListener.onMessageReceived(keFuMessages);
                    // Only a message whose direction is RECEIVE can ask for the notification bar;
                    // a sent message still updates its session.
                    for (KeFuMessage message : keFuMessages)
                        onKeFuSessionChange(true, message.getDirect() == KeFuMessage.Direct.RECEIVE, KeFuMessageHelper.getKeFuSessionByKeFuMessage(message));
                }

                @Override
                public void onCmdMessageReceived(List<EMMessage> messages) {
                    if (mKeFuMessageListener != null)
                        mKeFuMessageListener.onCmdMessageReceived(KeFuMessageHelper.EMMessageToKeFuMessages(messages));
                }

                @Override
                public void onMessageChanged(EMMessage message, Object change) {
                    if (mKeFuMessageListener != null)
                        mKeFuMessageListener.onMessageChanged(KeFuMessageHelper.EMMessageTransformKeFuMessage(message), change);
                }
            };
            EMClient.getInstance().chatManager().addMessageListener(emMessageListener);
        }
        if (emConnectionListener == null) {
            emConnectionListener = new EMConnectionListener() {
                @Override
                public void onConnected() {
                }

                @Override
                public void onDisconnected(int errorCode) {
                    // Only a login from another device reaches the connection listener, but every
                    // disconnect, whatever its code, reaches the session listener.
                    if (mConnectionListener != null && errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE)
                        mConnectionListener.userLoginAnotherDevice();
                    if (mKeFuSessionListener != null)
                        mKeFuSessionListener.interfaceDisconnected();
                }
            };
            EMClient.getInstance().addConnectionListener(emConnectionListener);
        }
    }

    /**
     * Must come before the read-marking calls, which need a conversation.
     */
    void createConversation(String conversationId) {
        conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
    }

    void markAllMessagesAsRead() {
        if (conversation != null)
            conversation.markAllMessagesAsRead();
    }

    void markMessageAsRead(EMMessage message) {
        if (conversation != null && message != null)
            conversation.markMessageAsRead(message.getMsgId());
    }

    /** Only a received message not yet acknowledged sends a receipt. */
    void ackMessageRead(EMMessage message) {
        if (message != null && message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked())
            EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
    }

    void registerConnectionListener(ConnectionListener connectionListener) {
        this.mConnectionListener = connectionListener;
    }

    void removeConnectionListener() {
        mConnectionListener = null;
    }

    /** As on the TigerTalk channel: without an open chat the unread count goes up and the bar may show. */
    void onKeFuSessionChange(boolean needTransform, boolean isReceived, KeFuSession keFuSession) {
        // A session built from a message is adjusted and stored; otherwise it only goes to the
        // listener as given.
        if (needTransform) {
            if (null == keFuSession)
                return;
            // A null message listener means no chat is open, so the unread count rises by one (for
            // example, from 2 to 3).
            if (null == mKeFuMessageListener) {
                keFuSession.setNeedShowNotificationBar(isReceived);
                keFuSession.setUnreadCount(keFuSession.getUnreadCount() + 1);
            } else {
                keFuSession.setNeedShowNotificationBar(false);
            }
            // Stored before the listener hears of the change, so a listener that reloads from the
            // DAO sees the new count.
            KeFuSessionDao.getInstance().addOrUpdate(keFuSession);
        }
        if (null != mKeFuSessionListener)
            mKeFuSessionListener.onSessionChange(keFuSession);
    }

    /**
     * The SDK's second argument is send-the-original, so autoScale true lets the SDK scale the
     * image and false sends the original.
     */
    EMMessage getImageMessage(String imagePath, String toUserId, boolean autoScale) {
        return EMMessage.createImageSendMessage(imagePath, !autoScale, toUserId);
    }

    EMMessage getTextMessage(String content, String toUserId) {
        return EMMessage.createTxtSendMessage(content, toUserId);
    }

    EMMessage getVoiceMessage(String filePath, String toUserId, int length) {
        return EMMessage.createVoiceSendMessage(filePath, length, toUserId);
    }

    EMMessage getVideoMessage(String videoPath, String thumbPath, String toUserId, int videoLength) {
        return EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toUserId);
    }

    /**
     * The action goes in as the text and the message has no recipient yet; sendCmdMessage sets
     * one.
     */
    EMMessage getCmdMessage(String action, Map<String, Object> attributes) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.setText(action);
        if (attributes != null) {
            for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
                // Entries with null values are skipped; any other value goes in as its toString(),
                // so 3 becomes "3".
                if (attribute.getValue() != null)
                    message.setAttribute(attribute.getKey(), attribute.getValue().toString());
            }
        }
        return message;
    }

    /** The message's attributes go with it, as text. */
    void sendMessage(KeFuMessage message) {
        EMMessage emMessage = message.getEmMessage();
        if (emMessage == null)
            return;
        // Ext entries are written onto the SDK message just before sending; null values are
        // skipped.
        for (Map.Entry<String, Object> attribute : message.getExt().entrySet()) {
            if (attribute.getValue() != null)
                emMessage.setAttribute(attribute.getKey(), attribute.getValue().toString());
        }
        EMClient.getInstance().chatManager().sendMessage(emMessage);
    }

    void sendStartChatCmdMessage(String customerServiceAccount) {
        JSONObject jsonObject = new JSONObject();
        // The action sent is the JSON text {"appState":"startChatSessionDone"}.
        jsonObject.put("appState", "startChatSessionDone");
        sendCmdMessage(customerServiceAccount, jsonObject.toJSONString());
    }

    void sendToChangeGroupFinish(String customerServiceAccount, String newGroup, String oldGroup) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", "toChangeGroupFinish");
        jsonObject.put("groupId", newGroup);
        jsonObject.put("preGroupId", oldGroup);
        sendCmdMessage(customerServiceAccount, jsonObject.toJSONString());
    }

    private void sendCmdMessage(String to, String action) {
        EMMessage message = getCmdMessage(action, null);
        message.setTo(to);
        // Every command message carries platform, app version and SDK version; it carries the
        // skill group only when KeFuCache holds a KeFuInfo.
        message.setAttribute("platform", "Android");
        message.setAttribute("app_version", KeFuClient.getInstance().getAppVersionName());
        message.setAttribute("sdk_version", "3.0.2");
        KeFuInfo keFuInfo = KeFuCache.getInstance().getKeFuInfo();
        if (null != keFuInfo) {
            message.setAttribute("skillGroupId", keFuInfo.getGroupId());
            message.setAttribute("skillGroupDisplayName", keFuInfo.getSkillGroupDisplayName());
        }
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    String getCurrentUser() {
        return EMClient.getInstance().getCurrentUser();
    }

    void registerKeFuSessionListener(KeFuSessionListener sessionListener) {
        this.mKeFuSessionListener = sessionListener;
    }

    void addMessageListener(KeFuMessageListener messageListener) {
        this.mKeFuMessageListener = messageListener;
    }

    void removeMessageListener() {
        mKeFuMessageListener = null;
    }

    void logoutHX() {
        logoutHX(null);
    }

    /** The callback ends the logout whatever its result. */
    void logoutHX(final IMLogOutCallBack callBack) {
        // The message listener is removed and nulled, so the next login's initListener registers a
        // fresh one; the connection listener stays registered.
        if (emMessageListener != null) {
            EMClient.getInstance().chatManager().removeMessageListener(emMessageListener);
            emMessageListener = null;
        }
        conversation = null;
        // The SDK's first argument, true, asks it to unbind the device's push token during logout.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                if (callBack != null)
                    callBack.onEnd();
            }

            @Override
            public void onError(int code, String error) {
                if (callBack != null)
                    callBack.onEnd();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Reports the SDK's saved login, which can be true before login is called in this process.
     */
    boolean isHXIsLogin() {
        return EMClient.getInstance().isLoggedInBefore();
    }
}
