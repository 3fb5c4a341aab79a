// Stand-in for the Easemob HuanXin IM SDK (not served): sends messages into the conversations of this process.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final EMClient client;
    private final Map<String, EMConversation> conversations = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** A message to nobody, or sent while logged out, fails. */
    public void sendMessage(EMMessage message) {
        // No server is reached: the message is kept in this process and succeeds at once, whereas
        // the SDK sends it and reports later.
        if (!client.isLoggedInBefore() || message.getTo() == null) {
            message.setStatus(EMMessage.Status.FAIL);
            if (message.callback != null)
                message.callback.onError(201, "not logged in or no receiver");
            return;
        }
        message.setFrom(client.getCurrentUser());
        getConversation(message.getTo()).messages.add(message);
        message.setStatus(EMMessage.Status.SUCCESS);
        if (message.callback != null)
            message.callback.onSuccess();
    }

    /**
     * Creates a missing conversation, whereas the SDK's one-argument lookup returns null.
     */
    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /** The receipt for a received message: it counts as acknowledged. */
    public void ackMessageRead(String to, String msgId) {
        for (EMMessage message : getConversation(to).messages) {
            if (message.getMsgId().equals(msgId))
                message.acked = true;
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }
}
