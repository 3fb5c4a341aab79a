package com.dortemex.android.business.base.eventmodel;

/**
 * An EventBus event of the web pages: a code and its message.
 */
public class BaseEvent {

    public int code;
    public String msg;

    public BaseEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
