/*
 * Exercises ChatMessageManager's handling of delivery and read acks with two listeners registered.
 * Each Recorder logs the callbacks it hears as short strings. ackFor builds an ack that carries
 * only the sent message's client id, so the manager has to match each ack to a sent message by
 * that id. The test sends a text and a command message, clears the logs, replays three acks, and
 * compares both logs to one expected sequence.
 */
package com.dortemex.android.lib.tigertalk;

import static org.junit.Assert.assertEquals;

import com.dortemex.android.lib.tigertalk.chat.ChatMessageManager;
import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;
import com.dortemex.android.lib.tigertalk.mesage.MessageBuilder;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgStatusEnum;
import com.dortemex.android.lib.tigertalk.mesage.TTSessionTypeEnum;
import com.dortemex.android.lib.tigertalk.sdk.TTMessageListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Server acks update a sent message once, whatever the number of listeners, and every listener hears them. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageManagerTest {

    /**
     * Turns every callback except onMessageLose into a string; onMessageChanged also records the
     * message's status at that moment, so the log shows the new state itself.
     */
    private static final class Recorder implements TTMessageListener {
        final List<String> events = new ArrayList<>();

        @Override public void onMessageReceived(TTMessage message) { events.add("received"); }
        @Override public void onCmdMessageReceived(TTMessage message) { events.add("cmd"); }
        @Override public void onMessageChanged(TTMessage message, Object extra) { events.add("changed " + message.getStatus()); }
        @Override public void onMessageRecalled(TTMessage message) { events.add("recalled"); }
        @Override public void onMessageLose(String u, String d, String k, long s, long e) { }
        @Override public void onMessageDelivered(TTMessage message) { events.add("delivered"); }
        @Override public void onMessageRead(TTMessage message) { events.add("read"); }
    }

    /**
     * Copies only the client id, so the status change must be applied to the originally sent
     * object, which the final assertion checks.
     */
    private static TTMessage ackFor(TTMessage sent) {
        TTMessage ack = new TTMessage();
        ack.setClientMsgId(sent.getClientMsgId());
        return ack;
    }

    @Test
    public void acksReachEveryListenerAndChangeTheMessageOnce() {
        ChatMessageManager manager = new ChatMessageManager();
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        manager.addMessageListener(first);
        manager.addMessageListener(second);
        TTMessage text = MessageBuilder.createTextMessage("kefu-agent-01", TTSessionTypeEnum.USERS, "hi");
        TTMessage cmd = MessageBuilder.createCmdMessage("kefu-agent-01", TTSessionTypeEnum.USERS, "startChatSessionDone");
        manager.sendMessage(text, new HashMap<>());
        manager.sendMessage(cmd, new HashMap<>());
        // Clearing here drops anything logged while sending, so the logs hold only events driven
        // by the acks.
        first.events.clear();
        second.events.clear();

        manager.onMessageDelivered(ackFor(text));
        manager.onMessageDelivered(ackFor(cmd));
        manager.onMessageRead(ackFor(text));

        // The cmd ack yields "delivered" with no "changed" entry. Each "changed" appears once per
        // ack even with two listeners, and the text goes from success to read.
        List<String> expected = List.of("delivered", "changed success", "delivered", "read", "changed read");
        assertEquals(expected, first.events);
        assertEquals(expected, second.events);
        assertEquals(TTMsgStatusEnum.read, text.getStatus());
    }
}
