/*
 * Tests the KCP network client end to end against a local KcpGateway. Each test sets the address
 * and listener, connects, sends or disconnects, then checks what the gateway received and what the
 * listener reported. The listener callbacks are recorded as short strings in a shared list.
 * waitFor polls that list or the gateway and idles the Robolectric main looper between polls, so
 * callbacks posted to the main thread get delivered before the assertions read them.
 */
package com.cyviro.kcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiahulian.common.networkv2_ws.common.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientListener;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;

import gateway.KcpGateway;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** R6: live-SDK messages over KCP, sent in order and retried until the server acknowledges them. */
@RunWith(RobolectricTestRunner.class)
public class BJKCPClientTest {

    /**
     * Listener callbacks may append here from another thread, so every read and write goes through
     * the synchronized add and events methods.
     */
    private final List<String> events = new ArrayList<>();

    private synchronized void add(String event) {
        events.add(event);
    }

    /**
     * Returns a copy, so an assertion or a waitFor lambda reads a fixed snapshot while callbacks
     * can still append.
     */
    private synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    /**
     * Polls at most 300 times with 10 ms sleeps, about 3 s in all, and idles the main looper each
     * round. The final check fails the test with "timed out" when the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void messagesArriveInOrderAndUnacknowledgedOnesFailAfterTheirRetries() throws Exception {
        // Port 0 lets the gateway take any free port, and address() reports the one it took.
        KcpGateway server = KcpGateway.start(0);
        BJKCPClient client = new BJKCPClient("chat", server.address());
        client.setAddress(server.address());
        client.setListener(recorder());
        client.connect();
        // The state is checked right after connect returns, with no waiting, so connect must
        // finish before it returns.
        assertEquals(BJNetworkClientState.Connected, client.getState());
        client.sendMessage("hello");
        client.sendMessage("world");
        waitFor(() -> server.messages().size() == 2);
        assertEquals(Arrays.asList("hello", "world"), server.messages());

        // With the gateway stopped, "lost" is never acknowledged, so after its retries the
        // listener reports it through onSentMessageFailure as "unsent lost".
        server.stop();
        client.sendMessage("lost", 1);
        waitFor(() -> events().contains("unsent lost"));
        client.disconnect();
        // No "failure" entry is expected while the gateway is down; "Offline" and "close" come
        // from the disconnect call.
        assertEquals(Arrays.asList("Connecting", "Connected", "unsent lost", "Offline", "close"), events());
    }

    /**
     * Maps each callback to a string: the state's name, "failure " plus the exception message,
     * "close", or "unsent " plus the message content.
     */
    private BJNetworkClientListener recorder() {
        return new BJNetworkClientListener() {
            public void onStateChanged(IBJNetworkClient c, BJNetworkClientState state) {
                add(state.name());
            }

            public void onFailure(IBJNetworkClient c, IOException e) {
                add("failure " + e.getMessage());
            }

            public void onClose(IBJNetworkClient c) {
                add("close");
            }

            public void onSentMessageFailure(IBJNetworkClient c, BJMessageBody body) {
                add("unsent " + body.getContent());
            }
        };
    }

    @Test
    public void aClientConnectsAgainAfterDisconnectAndSends() throws Exception {
        KcpGateway server = KcpGateway.start(0);
        BJKCPClient client = new BJKCPClient("chat", server.address());
        client.setAddress(server.address());
        client.connect();
        // The first connect and disconnect run with no listener, so only the second connection's
        // states are recorded. This shows that the same client connects and sends again after a
        // disconnect.
        client.disconnect();
        client.setListener(recorder());
        client.connect();
        client.sendMessage("again");
        waitFor(() -> server.messages().contains("again"));
        assertEquals(Arrays.asList("Connecting", "Connected"), events());
        client.disconnect();
        server.stop();
    }

    @Test
    public void anAddressWithoutAPortIsAUrlError() {
        BJKCPClient client = new BJKCPClient("chat", "kcp://127.0.0.1");
        client.setAddress("kcp://127.0.0.1");
        client.setListener(recorder());
        client.connect();
        assertEquals(Arrays.asList("Connecting", "failure url error"), events());
    }
}
