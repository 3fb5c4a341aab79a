/*
 * Gives the chat screen one view of a message from either IM library. Exactly one of the two
 * wrapped messages is non-null, chosen by the constructor, and every getter branches on isHuanXin
 * to read the matching one. Reads go straight through to the library object, so status and
 * direction reflect it at the moment of the call. The ext map is a copy taken at construction, so
 * later setAttribute calls change only the copy and not the wrapped message.
 */
package com.android.tuhukefu.bean;

import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgDirectionEnum;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgTypeEnum;
import com.hyphenate.chat.EMMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A chat message of either channel: wraps the HuanXin or the TigerTalk message and reads through to it; the
 * attributes (ext) are kept here and handed to the message when it is sent.
 */
public class KeFuMessage {

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    private EMMessage emMessage;
    private TTMessage ttMessage;
    /**
     * LinkedHashMap keeps insertion order: the library's own attributes come first and added ones
     * after. Putting an existing key replaces its value in place.
     */
    private final Map<String, Object> ext = new LinkedHashMap<>();

    public KeFuMessage(EMMessage emMessage) {
        this.emMessage = emMessage;
        ext.putAll(emMessage.ext());
    }

    public KeFuMessage(TTMessage ttMessage) {
        this.ttMessage = ttMessage;
        // A TigerTalk message may carry no ext map; ext then simply starts empty.
        if (ttMessage.getExtMap() != null)
            ext.putAll(ttMessage.getExtMap());
    }

    public EMMessage getEmMessage() {
        return emMessage;
    }

    public TTMessage getTtMessage() {
        return ttMessage;
    }

    /**
     * Decides the channel for every getter; a message built from a TigerTalk message has emMessage
     * null.
     */
    public boolean isHuanXin() {
        return emMessage != null;
    }

    public void setAttribute(String key, Object value) {
        ext.put(key, value);
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public String getMsgId() {
        if (isHuanXin())
            return emMessage.getMsgId();
        // Falls back to the client-side id when the server id is null, so a message still has an
        // id to match on, as the chat screen's recall handling does.
        return ttMessage.getMsgId() != null ? ttMessage.getMsgId() : ttMessage.getClientMsgId();
    }

    public String getFrom() {
        return isHuanXin() ? emMessage.getFrom() : ttMessage.getFrom();
    }

    public long getTime() {
        return isHuanXin() ? emMessage.getMsgTime() : ttMessage.getTimestamp();
    }

    public Direct getDirect() {
        if (isHuanXin())
            return emMessage.direct() == EMMessage.Direct.RECEIVE ? Direct.RECEIVE : Direct.SEND;
        // Only In counts as received; any other direction, including null, maps to SEND.
        return ttMessage.getDirection() == TTMsgDirectionEnum.In ? Direct.RECEIVE : Direct.SEND;
    }

    public Status getStatus() {
        // Relies on the HuanXin status names equalling this enum's constant names; valueOf throws
        // IllegalArgumentException for a name the enum lacks.
        if (isHuanXin())
            return Status.valueOf(emMessage.status().name());
        // draft, sending and fail map one to one; every other TigerTalk status counts as SUCCESS.
        switch (ttMessage.getStatus()) {
            case draft:
                return Status.CREATE;
            case sending:
                return Status.INPROGRESS;
            case fail:
                return Status.FAIL;
            default:
                return Status.SUCCESS;
        }
    }

    /** The picture or video of a media message: its link once uploaded, else its local path; null for others. */
    public String getMediaUrl() {
        if (isHuanXin())
            return emMessage.getType() == EMMessage.Type.IMAGE || emMessage.getType() == EMMessage.Type.VIDEO ? emMessage.getLocalUrl() : null;
        if (ttMessage.getMsgType() != TTMsgTypeEnum.IMG && ttMessage.getMsgType() != TTMsgTypeEnum.VIDEO)
            return null;
        // Prefers the body's url and falls back to the local file path when the body or its url is
        // null.
        return ttMessage.getMsgBody() != null && ttMessage.getMsgBody().getUrl() != null ? ttMessage.getMsgBody().getUrl() : ttMessage.getFilePath();
    }

    public boolean isVideo() {
        return isHuanXin() ? emMessage.getType() == EMMessage.Type.VIDEO : ttMessage.getMsgType() == TTMsgTypeEnum.VIDEO;
    }

    /**
     * The text of a text message, the action of a command; "[图片]" and the like for media.
     */
    public String getContent() {
        if (isHuanXin()) {
            switch (emMessage.getType()) {
                case IMAGE:
                    return "[图片]";
                case VOICE:
                    return "[语音]";
                case VIDEO:
                    return "[视频]";
                default:
                    return emMessage.getText();
            }
        }
        // A TigerTalk message without a body returns its raw msg text whatever its type, so the
        // media labels below apply only when a body exists.
        if (ttMessage.getMsgBody() == null)
            return ttMessage.getMsg();
        if (ttMessage.getMsgType() == TTMsgTypeEnum.IMG)
            return "[图片]";
        if (ttMessage.getMsgType() == TTMsgTypeEnum.AUDIO)
            return "[语音]";
        if (ttMessage.getMsgType() == TTMsgTypeEnum.VIDEO)
            return "[视频]";
        if (ttMessage.getMsgType() == TTMsgTypeEnum.CMD)
            return ttMessage.getMsgBody().getAction();
        return ttMessage.getMsgBody().getMsg();
    }
}
