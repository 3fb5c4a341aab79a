// Stand-in for the Easemob HuanXin IM SDK (not served): a chat message (text, picture, voice, video or command)
// with its attributes.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, VOICE, CMD
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    private final Type type;
    private Direct direct = Direct.SEND;
    private Status status = Status.CREATE;
    private final String msgId = UUID.randomUUID().toString();
    private final long msgTime = System.currentTimeMillis();
    private String from;
    private String to;
    /** The text of a text message, the action of a command. */
    private String text;
    private String localUrl;
    private final Map<String, Object> attributes = new HashMap<>();
    boolean acked;
    boolean unread = true;
    EMCallBack callback;

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return create(Type.TXT, to, content, null);
    }

    /**
     * sendOriginalImage is ignored in this stub, while the Hyphenate SDK keeps it on the image
     * message body.
     */
    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String to) {
        return create(Type.IMAGE, to, null, imagePath);
    }

    /**
     * The length is dropped in this stub, unlike the Hyphenate SDK, which stores it on the voice
     * message body.
     */
    public static EMMessage createVoiceSendMessage(String voicePath, int length, String to) {
        return create(Type.VOICE, to, null, voicePath);
    }

    /**
     * thumbPath and length are dropped in this stub, while the Hyphenate SDK keeps both on the
     * video message body.
     */
    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int length, String to) {
        return create(Type.VIDEO, to, null, videoPath);
    }

    private static EMMessage create(Type type, String to, String text, String localUrl) {
        EMMessage message = new EMMessage(type);
        message.to = to;
        message.text = text;
        message.localUrl = localUrl;
        return message;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public Map<String, Object> ext() {
        return attributes;
    }

    public boolean isAcked() {
        return acked;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }
}
