/*
 * Serializable holder for one message body's fields; the six empty subclasses in this package
 * reuse it unchanged. Every field starts as null or zero until it is set. The text fields have
 * getters and setters, except url and thumb, which have getters only.
 */
package com.dortemex.android.lib.tigertalk.chat.model;

import java.io.Serializable;

/**
 * 消息体: the JSON carried as the message's "msg" string.
 */
public class TTMsgBody implements Serializable {
    private String type;
    private String msg;
    private String msgId;
    private String url;
    private String filename;
    private long fileLength;
    private int length;
    private String thumb;
    private String action;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * No setter exists here for url or thumb, so in this class they are only read.
     */
    public String getUrl() {
        return url;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getThumb() {
        return thumb;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
