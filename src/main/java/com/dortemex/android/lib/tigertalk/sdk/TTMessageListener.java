package com.dortemex.android.lib.tigertalk.sdk;

import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;

/**
 * 监听所有Message相关的事件，包括接受消息、发送消息、撤回消息、已读消息、消息遗失
 */
public interface TTMessageListener {

    /**
     * 收到消息的回调
     */
    void onMessageReceived(TTMessage message);

    /**
     * 自定义命令通知
     */
    void onCmdMessageReceived(TTMessage message);

    /**
     * 消息修改通知
     */
    void onMessageChanged(TTMessage message, Object extra);

    /**
     * 消息撤回
     */
    void onMessageRecalled(TTMessage message);

    /**
     * 消息遗失
     *
     * @param username    当前用户ID
     * @param deviceId    当前用户设备ID
     * @param appKey      当前用户AppKey
     * @param startMsgId  遗失的消息的起始ID
     * @param endMsgId    遗失的消息的终点ID
     */
    void onMessageLose(String username, String deviceId, String appKey, long startMsgId, long endMsgId);

    /**
     * 消息已经被投递到接收端
     */
    void onMessageDelivered(TTMessage message);

    /**
     * 消息已读
     */
    void onMessageRead(TTMessage message);

}
