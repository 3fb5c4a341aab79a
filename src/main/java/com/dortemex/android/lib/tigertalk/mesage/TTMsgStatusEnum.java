/*
 * Lists the states a message can be in, from draft through read or unread.
 */
package com.dortemex.android.lib.tigertalk.mesage;

/**
 * 消息状态
 */
public enum TTMsgStatusEnum {
    draft,
    sending,
    success,
    fail,
    read,
    unread
}
