package com.dortemex.android.lib.tigertalk.mesage;

/**
 * 消息类型; the value is the "type" of a message body on the wire.
 */
public enum TTMsgTypeEnum {
    TXT("txt"),
    IMG("img"),
    AUDIO("audio"),
    VIDEO("video"),
    FILE("file"),
    READ("read"),
    RECALL("recall"),
    CMD("cmd"),
    UNDEF("undef");

    private final String value;

    TTMsgTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
