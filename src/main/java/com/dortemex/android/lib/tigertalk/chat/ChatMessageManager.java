/*
 * Sends outgoing chat messages over the socket and passes socket events on to registered
 * listeners. sendMessage(TTMessage) builds a params map from the message body, chosen by message
 * type. For file, image, audio and video it first uploads the local file, and only on upload
 * success adds the url and file metadata. The two-argument sendMessage then wraps params in a JSON
 * envelope and emits it, or marks the message failed when offline. Each message reaching that step
 * is stored in sentMessages by clientMsgId, so later delivered and read events can update the
 * original object. The constructor registers this object with the socket singleton, and each
 * incoming event is forwarded to every listener in a copy-on-write list.
 */
package com.dortemex.android.lib.tigertalk.chat;

import android.text.TextUtils;
import android.util.Log;

import com.dortemex.android.lib.tigertalk.chat.model.TTAudioMsgBody;
import com.dortemex.android.lib.tigertalk.chat.model.TTCmdMsgBody;
import com.dortemex.android.lib.tigertalk.chat.model.TTFileMsgBody;
import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;
import com.dortemex.android.lib.tigertalk.chat.model.TTMsgBody;
import com.dortemex.android.lib.tigertalk.chat.model.TTVideoMsgBody;
import com.dortemex.android.lib.tigertalk.file.FileUploadListener;
import com.dortemex.android.lib.tigertalk.file.FileUploader;
import com.dortemex.android.lib.tigertalk.mesage.MessageBuilder;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgStatusEnum;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgTypeEnum;
import com.dortemex.android.lib.tigertalk.mesage.TTSessionTypeEnum;
import com.dortemex.android.lib.tigertalk.sdk.TTClient;
import com.dortemex.android.lib.tigertalk.sdk.TTMessageListener;
import com.dortemex.android.lib.tigertalk.socket.SocketManager;
import com.dortemex.android.lib.tigertalk.util.JsonUtils;
import com.dortemex.android.lib.tigertalk.util.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息管理
 *
 **/
public class ChatMessageManager implements TTMessageListener {

    /**
     * Keyed by clientMsgId and filled in sendMessage(message, params) whether or not the emit
     * happened; no method here removes entries, so delivery and read events can always look up the
     * original object.
     */
    private Map<String, TTMessage> sentMessages = new HashMap<>();
    /**
     * Holds only messages that were actually emitted; onMessageDelivered removes them by
     * clientMsgId, and nothing else in this class reads the map.
     */
    private Map<String, TTMessage> pendingMessages = new HashMap<>();
    private List<TTMessageListener> messageListeners;

    public ChatMessageManager() {

        // Each dispatch loop walks a snapshot of this copy-on-write list, so a listener may add or
        // remove listeners during a callback without breaking the loop.
        messageListeners = new CopyOnWriteArrayList<TTMessageListener>();

        // Incoming socket events reach the TTMessageListener methods below through this
        // registration.
        SocketManager.getInstance().setMessageListener(this);
    }

    /**
     * Builds a new conversation object on every call; nothing is cached here.
     */
    public IMConversation getIMConversation(String friendPhone){
        return new IMConversation(friendPhone);
    }

    /**
     * 发送文字消息
     * @param to
     * @param text
     */
    public void sendTextMessage(String to, String text){
        TTMessage message = MessageBuilder.createTextMessage(to, TTSessionTypeEnum.USERS, text);
        sendMessage(message);
    }

    /**
     * 发送图片消息
     * @param to
     * @param path
     */
    public void sendImageMessage(String to, String path){
        TTMessage message = MessageBuilder.createImageMessage(to, TTSessionTypeEnum.USERS, path);
        sendMessage(message);
    }

    /**
     * 发送回执消息
     * @param to
     * @param msgId
     */
    public void sendReadMessage(String to, String msgId){
        TTMessage message = MessageBuilder.createReadMessage(to, TTSessionTypeEnum.USERS, msgId);
        sendMessage(message);
    }


    /**
     * 发送消息
     * @param message
     */
    public void sendMessage(final TTMessage message){

        final TTMsgBody body = message.getMsgBody();

        final Map<String, Object> params = new HashMap<String, Object>();
        // "type" is always sent; the other keys depend on the branch taken below.
        params.put("type", body.getType());

        // These types are sent asynchronously: the socket emit happens only inside the upload
        // callback, so this method returns before the message reaches the sending status.
        if (message.getMsgType() == TTMsgTypeEnum.FILE || message.getMsgType() == TTMsgTypeEnum.IMG || message.getMsgType() == TTMsgTypeEnum.AUDIO || message.getMsgType() == TTMsgTypeEnum.VIDEO) {
            FileUploader fileUploader = new FileUploader(new FileUploadListener(){

                @Override
                public void onSucceed(String url) {
                    Log.d("TigerTalk","upload onSucceed："+url);
                    // params is captured by the callback and filled only now, so the emitted
                    // payload carries the uploaded url.
                    params.put("url", url);
                    if(body instanceof TTFileMsgBody){
                        params.put("filename",body.getFilename());
                        params.put("fileLength", body.getFileLength());
                    }
                    // These checks are independent ifs, not else-ifs, so a video body gets length,
                    // filename, fileLength and thumb.
                    if(body instanceof TTVideoMsgBody || body instanceof TTAudioMsgBody){
                        params.put("length",body.getLength());
                        params.put("filename",body.getFilename());
                        params.put("fileLength", body.getFileLength());
                    }
                    if(body instanceof TTVideoMsgBody){
                        params.put("thumb", body.getThumb());
                    }
                    ChatMessageManager.this.sendMessage(message, params);
                }

                @Override
                public void onFailed(String url, Exception e) {
                    // On upload failure the socket is never used and the message is not added to
                    // sentMessages; listeners receive the url argument as the extra object.
                    message.setStatus(TTMsgStatusEnum.fail);
                    ChatMessageManager.this.onMessageChanged(message, url);

                    Log.d("TigerTalk","upload onFailed："+e);

                }
            });
            // The upload reads the path stored on the message, not a field of the body.
            fileUploader.upload(message.getFilePath());
        } else if (message.getMsgType() == TTMsgTypeEnum.READ || message.getMsgType() == TTMsgTypeEnum.RECALL) {
            // Read receipts and recalls carry only the msgId of the message they refer to.
            params.put("msgId", body.getMsgId());
            sendMessage(message, params);
        } else if (message.getMsgType() == TTMsgTypeEnum.TXT) {
            params.put("msg", body.getMsg());
            sendMessage(message, params);
        } else if (message.getMsgType() == TTMsgTypeEnum.CMD) {
            // Action is added only for a TTCmdMsgBody; any other CMD body is sent with just
            // "type". A type matching none of these branches is not sent and keeps its status.
            if(body instanceof TTCmdMsgBody){
                params.put("action",body.getAction());
            }
            sendMessage(message, params);
        }
    }

    public void sendMessage(TTMessage message, Map<String, Object> params){
        try {
            JSONObject msgInfo = new JSONObject();
            msgInfo.put("clientMsgId", message.getClientMsgId());
            msgInfo.put("timestamp", message.getTimestamp());
            msgInfo.put("from", message.getFrom());
            msgInfo.put("target", message.getTarget());
            msgInfo.put("targetType", message.getTargetType());
            msgInfo.put("ext",message.getExt());

            // The "msg" value is whatever JsonUtils.serialize returns for params, not params as a
            // nested JSONObject, so receivers must parse it a second time.
            msgInfo.put("msg", JsonUtils.serialize(params));

            Log.i("TigerTalk", "c2sNormalMsg："+ msgInfo);

            // Both the device network and the socket must be up; otherwise the status goes
            // straight to fail and no retry is made here.
            if(NetworkUtils.isConnected(TTClient.getInstance().getContext()) && SocketManager.getInstance().isConnected()) {
                // The entry is stored before the emit, so it already exists when the matching
                // delivery event arrives.
                pendingMessages.put(message.getClientMsgId(), message);
                message.setStatus(TTMsgStatusEnum.sending);
                SocketManager.getInstance().emit("c2sNormalMsg", msgInfo);
            }else{
                message.setStatus(TTMsgStatusEnum.fail);
            }
            // CMD sends never raise onMessageChanged, whether they went out or failed.
            if(message.getMsgType() != TTMsgTypeEnum.CMD){
                onMessageChanged(message,null);
            }

            sentMessages.put(message.getClientMsgId(), message);

        } catch (JSONException e1) {
            // A JSON error is only printed: the status stays as it was, the message is not
            // recorded in sentMessages, and listeners are not told.
            e1.printStackTrace();
        }
    }


    /**
     * 添加消息监听
     * @param listener
     */
    public void addMessageListener(TTMessageListener listener) {
        if(listener == null){
            Log.d("TigerTalk","addMessageListener: listener is null");
            return;
        }
        // contains uses equals, so adding the same listener twice keeps a single entry.
        if (!messageListeners.contains(listener)){
            Log.d("TigerTalk","add message listener: " + listener);
            messageListeners.add(listener);
        }
    }

    /**
     * 移除消息监听
     * @param listener
     */
    public void removeMessageListener(TTMessageListener listener) {
        if(listener != null){
            messageListeners.remove(listener);
        }
    }

    @Override
    public void onMessageReceived(TTMessage message) {
        // The conversation hook runs first, even when no listener is registered.
        IMConversation.onReceived(message);
        if(messageListeners != null){
            for(TTMessageListener listener : messageListeners){
                // Status is reset to unread before each listener call, so a change made by one
                // listener does not reach the next.
                message.setStatus(TTMsgStatusEnum.unread);
                Log.d("TigerTalk","onMessageReceived message: " + JsonUtils.serialize(message));
                listener.onMessageReceived(message);
            }
        }
    }

    @Override
    public void onCmdMessageReceived(TTMessage message) {
        if(messageListeners != null){
            for(TTMessageListener listener : messageListeners){
                message.setStatus(TTMsgStatusEnum.unread);
                Log.d("TigerTalk","onCmdMessageReceived message: " + JsonUtils.serialize(message));
                listener.onCmdMessageReceived(message);
            }
        }
    }

    @Override
    public void onMessageRead(TTMessage message) {
        if(messageListeners != null){
            for(TTMessageListener listener : messageListeners){
                Log.d("TigerTalk","onMessageRead message: " + JsonUtils.serialize(message));
                listener.onMessageRead(message);
            }

            // Only an event whose clientMsgId matches a message sent here updates local state; an
            // empty or unknown id is just forwarded.
            if(!TextUtils.isEmpty(message.getClientMsgId())) {

                TTMessage sentMessage = sentMessages.get(message.getClientMsgId());
                if(sentMessage != null){
                    sentMessage.setStatus(TTMsgStatusEnum.read);
                    // The stored sent object, not the incoming event object, is passed on, so
                    // listeners see the same instance they sent.
                    onMessageChanged(sentMessage, null);
                }
            }
        }
    }

    @Override
    public void onMessageDelivered(TTMessage message) {
        if(messageListeners != null){
            for(TTMessageListener listener : messageListeners){
                Log.d("TigerTalk","onMessageDelivered message: " + JsonUtils.serialize(message));
                listener.onMessageDelivered(message);
            }

            pendingMessages.remove(message.getClientMsgId());

            if(!TextUtils.isEmpty(message.getClientMsgId())) {

                TTMessage sentMessage = sentMessages.get(message.getClientMsgId());
                if(sentMessage != null){
                    // CMD sends return here and keep the sending status; no change event is raised
                    // for them.
                    if(sentMessage.getMsgType() == TTMsgTypeEnum.CMD){
                        return;
                    }
                    sentMessage.setStatus(TTMsgStatusEnum.success);
                    // Read receipts are marked success, but no change event is raised for them.
                    if(TTMsgTypeEnum.READ != sentMessage.getMsgType()) {
                        onMessageChanged(sentMessage, null);
                    }
                }
            }
        }
    }

    @Override
    public void onMessageRecalled(TTMessage message) {
        if(messageListeners != null){
            for(TTMessageListener listener : messageListeners){
                Log.d("TigerTalk","onMessageRecalled message: " + JsonUtils.serialize(message));
                listener.onMessageRecalled(message);
            }
        }
    }

    @Override
    public void onMessageChanged(TTMessage message, Object object) {
        if(messageListeners != null){
            for(TTMessageListener listener : messageListeners){
                Log.d("TigerTalk","onMessageChanged message："+ JsonUtils.serialize(message) + " object: " + JsonUtils.serialize(object));
                listener.onMessageChanged(message, object);
            }
        }
    }

    @Override
    public void onMessageLose(String fromUid, String toUid, String sessionType, long maxTime, long minTime) {
        if(messageListeners != null){
            for(TTMessageListener listener : messageListeners){
                listener.onMessageLose(fromUid, toUid, sessionType, maxTime, minTime);
            }
        }
    }
}
