/*
 * The callbacks the chat screen implements to follow its open conversation. New messages and
 * command messages arrive as lists, while a recall passes the raw TigerTalk message rather than a
 * wrapped KeFuMessage.
 */
package com.android.tuhukefu.listener;

import com.android.tuhukefu.bean.KeFuMessage;
import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;

import java.util.List;

/**
 * The chat screen hears the messages of the open conversation.
 */
public interface KeFuMessageListener {

    void onMessageReceived(List<KeFuMessage> messages);

    void onCmdMessageReceived(List<KeFuMessage> messages);

    void onMessageChanged(KeFuMessage message, Object change);

    void onMessageRecall(TTMessage message);

    void onMessageLose(String targetId, String sessionType, String fromType, long startSeq, long endSeq);
}
