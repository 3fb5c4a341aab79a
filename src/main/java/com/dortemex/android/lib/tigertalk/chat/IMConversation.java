/*
 * Tracks unread incoming messages per sender in one static map that all instances share, guarded
 * by the class lock. onReceived files each message under its sender. An instance, keyed by a
 * conversation id, takes messages out of its own list and sends a read receipt through TTClient
 * for each one still marked unread.
 */
package com.dortemex.android.lib.tigertalk.chat;

import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgStatusEnum;
import com.dortemex.android.lib.tigertalk.sdk.TTClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话: the messages received from one peer that are still unread; marking them read sends the
 * read receipts.
 */
public class IMConversation {
    /**
     * Keyed by message.getFrom(), so a conversation id must equal the peer's sender id to find its
     * messages.
     */
    private static final Map<String, List<TTMessage>> UNREAD = new HashMap<>();

    private final String conversationId;

    public IMConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    /** Keeps an incoming message until it is marked read. */
    static synchronized void onReceived(TTMessage message) {
        List<TTMessage> list = UNREAD.get(message.getFrom());
        if (list == null) {
            list = new ArrayList<>();
            UNREAD.put(message.getFrom(), list);
        }
        list.add(message);
    }

    public void markAllMessagesAsRead() {
        List<TTMessage> unread;
        synchronized (IMConversation.class) {
            // The list is taken out under the lock, and the receipts are then sent outside it.
            unread = UNREAD.remove(conversationId);
        }
        if (unread != null) {
            for (TTMessage message : unread) {
                markRead(message);
            }
        }
    }

    public void markMessagesAsRead(String msgId) {
        synchronized (IMConversation.class) {
            List<TTMessage> list = UNREAD.get(conversationId);
            if (list != null) {
                for (TTMessage message : new ArrayList<>(list)) {
                    if (msgId != null && msgId.equals(message.getMsgId())) {
                        list.remove(message);
                        markRead(message);
                    }
                }
            }
        }
    }

    private void markRead(TTMessage message) {
        // Only an unread message sends a receipt, so marking the same message twice sends one
        // receipt.
        if (message.getStatus() == TTMsgStatusEnum.unread) {
            TTClient.getInstance().chatManager().sendReadMessage(conversationId, message.getMsgId());
            message.setStatus(TTMsgStatusEnum.read);
        }
    }
}
