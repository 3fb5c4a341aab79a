/*
 * Holds one chat message: routing fields, body, type, identifiers, status and local file path, and
 * it is Serializable. setAttribute keeps ext as a JSON string copy of extMap. A status callback is
 * wrapped in the nested StatusCallbackHolder. The holder keeps the callback strongly until
 * onSuccess or onError, then only weakly, and it also notifies an optional secondary callback. The
 * holder field is transient, so a serialized message loses it.
 */
package com.dortemex.android.lib.tigertalk.chat.model;

import com.dortemex.android.lib.tigertalk.mesage.TTMsgDirectionEnum;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgStatusEnum;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgTypeEnum;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息
 *
 */
public class TTMessage  implements Serializable {

    /** 消息类型 */
    private TTMsgTypeEnum msgType;
    /** 消息消息体 */
    private TTMsgBody msgBody;
    /** 收发消息方向 */
    private TTMsgDirectionEnum direction;

    /** 消息发送类型 */
    private String targetType;
    /** 消息接收方 */
    private String target;
    /** 消息发送方 */
    private String from;
    /** 消息文本内容 */
    private String msg;
    /** 消息扩展 */
    private String ext;
    /** 消息json扩展 */
    private Map<String, Object> extMap;
    /** 时间戳 */
    private long timestamp = 0;
    /** 消息ID */
    private String clientMsgId;
    /** seqId */
    private long seqId;
    /** 消息ID */
    private String msgId;
    /** 消息状态 */
    private TTMsgStatusEnum status = TTMsgStatusEnum.draft;
    /** 文件本地路径 */
    private String filePath;
    /**
     * Transient, so after deserialization the getter returns null until setMessageStatusCallback
     * is called again.
     */
    private transient StatusCallbackHolder messageStatusCallBack;

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public Map<String, Object> getExtMap(){
        return extMap;
    }

    public void setExtMap(Map<String, Object> extMap){
        this.extMap = extMap;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public long getSeqId() {
        return seqId;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public TTMsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(TTMsgStatusEnum status) {
        this.status = status;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public TTMsgTypeEnum getMsgType() {
        return msgType;
    }

    public void setMsgType(TTMsgTypeEnum msgType) {
        this.msgType = msgType;
    }

    public TTMsgBody getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(TTMsgBody msgBody) {
        this.msgBody = msgBody;
    }

    public TTMsgDirectionEnum getDirection() {
        return direction;
    }

    public void setDirection(TTMsgDirectionEnum direction) {
        this.direction = direction;
    }

    /**
     * 获取消息发送接收状态回调holder
     *
     * @return StatusCallbackHolder
     */
    public StatusCallbackHolder getMessageStatusCallBack() {
        return messageStatusCallBack;
    }

    /**
     * Null or empty keys are ignored. Each call rebuilds ext from the whole extMap, so a value set
     * earlier through setExt is overwritten, and extMap is never parsed from ext. Example:
     * setAttribute("a","1") then setAttribute("b","2") leaves ext holding both keys, in HashMap
     * order.
     */
    public void setAttribute(String key, String value) {
        if (key != null && !key.equals("")) {
            if (extMap == null) {
                extMap = new HashMap<>();
            }
            extMap.put(key, value);
            ext = new org.json.JSONObject(extMap).toString();
        }
    }


    /**
     * The first call wraps the callback in a holder that keeps it strongly until a terminal event. Later calls reuse
     * the same holder. The method is synchronized so that two concurrent first calls cannot create
     * two holders.
     */
    public synchronized void setMessageStatusCallback(com.dortemex.android.lib.tigertalk.sdk.StatusCallback callback) {
        if (messageStatusCallBack != null) {
            // Reusing the holder keeps any secondaryCallback already set on it, and makes the new
            // callback strong again even after a terminal event.
            this.messageStatusCallBack.updateCallback(callback);
        } else {
            this.messageStatusCallBack = new StatusCallbackHolder(callback);
        }
    }

    public static class StatusCallbackHolder implements com.dortemex.android.lib.tigertalk.sdk.StatusCallback  {

        private WeakReference<com.dortemex.android.lib.tigertalk.sdk.StatusCallback> weakCallback;
        private com.dortemex.android.lib.tigertalk.sdk.StatusCallback strongCallback;
        /**
         * Package-private with no setter here; when set, it is notified before the main callback
         * on every event and is never weakened.
         */
        com.dortemex.android.lib.tigertalk.sdk.StatusCallback secondaryCallback = null;

        StatusCallbackHolder(com.dortemex.android.lib.tigertalk.sdk.StatusCallback callback) {
            this.strongCallback = callback;
        }

        /**
         * The new callback replaces the old one and is kept strongly until a terminal event.
         */
        synchronized void updateCallback(com.dortemex.android.lib.tigertalk.sdk.StatusCallback callback) {
            this.strongCallback = callback;

        }

        /**
         * No-op when already weak, so a second terminal event does not replace weakCallback with a
         * reference to null.
         */
        synchronized void demoteToWeak() {
            if (this.strongCallback != null) {
                this.weakCallback = new WeakReference<>(this.strongCallback);
                this.strongCallback = null;
            }

        }

        synchronized com.dortemex.android.lib.tigertalk.sdk.StatusCallback resolveCallback() {
            // Strong first, then weak; returns null when neither is set or the weak referent has
            // been collected.
            return this.strongCallback != null ? this.strongCallback : (this.weakCallback != null ? this.weakCallback.get() : null);
        }

        @Override
        public void onSuccess() {

            if (this.secondaryCallback != null) {
                this.secondaryCallback.onSuccess();
            }

            // After the first success or error, the callback is reached on later events only while
            // other code still holds it strongly.
            com.dortemex.android.lib.tigertalk.sdk.StatusCallback cb = this.resolveCallback();
            if (cb != null) {
                cb.onSuccess();
                this.demoteToWeak();
            }

        }

        @Override
        public void onError(int errorCode, String errorString) {
            if (this.secondaryCallback != null) {
                this.secondaryCallback.onError(errorCode, errorString);
            }

            com.dortemex.android.lib.tigertalk.sdk.StatusCallback cb = this.resolveCallback();
            // Demotion happens only after a callback was found and called; with no callback,
            // nothing changes.
            if (cb != null) {
                cb.onError(errorCode, errorString);
                this.demoteToWeak();
            }

        }

        @Override
        public void onProgress(int progress, String msg) {
            if(this.secondaryCallback != null) {
                this.secondaryCallback.onProgress(progress, msg);
            }

            // Progress never demotes, so the callback stays strong across any number of progress
            // updates until a terminal event.
            com.dortemex.android.lib.tigertalk.sdk.StatusCallback cb = this.resolveCallback();
            if(cb != null) {
                cb.onProgress(progress, msg);
            }

        }
    }
}
