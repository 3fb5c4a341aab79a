// Stand-in for the Easemob HuanXin IM SDK (not served): the messages exchanged with one account.
package com.hyphenate.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMConversation {

    final List<EMMessage> messages = new CopyOnWriteArrayList<>();

    public void markAllMessagesAsRead() {
        for (EMMessage message : messages)
            message.unread = false;
    }

    public void markMessageAsRead(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId))
                message.unread = false;
        }
    }
}
