// Stand-in for the native library _kcp_client_sdk of com.cyviro.kcp.BJKCPClient: a client per handle that sends each
// message as one UDP datagram ("<seq>\n<body>") and counts it sent once the server acknowledges it ("ack <seq>").
// On the JVM the client's native methods are bound to these by a Robolectric shadow (src/test/java/com/cyviro/kcp).
package kcp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class KcpNative {
    private KcpNative() {
    }

    private static final class Client {
        final String url;
        DatagramSocket socket;
        int timeoutMs = 300;
        int seq;

        Client(String url) {
            this.url = url;
        }
    }

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Client> CLIENTS = new ConcurrentHashMap<>();

    public static long createClient(String url) {
        long handle = NEXT_HANDLE.getAndIncrement();
        CLIENTS.put(handle, new Client(url));
        return handle;
    }

    /** 0 once the client talks to address:port, else an error code. */
    public static int connect(String address, int port, long handle) {
        Client client = CLIENTS.get(handle);
        if (client == null) return -1;
        try {
            DatagramSocket socket = new DatagramSocket();
            socket.connect(new InetSocketAddress(address, port));
            synchronized (client) {
                client.socket = socket;
            }
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }

    /** 0 when the server acknowledged the message in time, else an error code. */
    public static int send(String body, long handle) {
        Client client = CLIENTS.get(handle);
        if (client == null) return -1;
        synchronized (client) {
            if (client.socket == null) return -1;
            int seq = ++client.seq;
            byte[] data = (seq + "\n" + body).getBytes(StandardCharsets.UTF_8);
            try {
                client.socket.send(new DatagramPacket(data, data.length));
                client.socket.setSoTimeout(client.timeoutMs);
                byte[] buffer = new byte[64];
                long deadline = System.currentTimeMillis() + client.timeoutMs;
                while (System.currentTimeMillis() < deadline) {
                    DatagramPacket ack = new DatagramPacket(buffer, buffer.length);
                    client.socket.receive(ack);
                    if (new String(ack.getData(), 0, ack.getLength(), StandardCharsets.UTF_8).equals("ack " + seq)) return 0;
                }
                return -3;
            } catch (SocketTimeoutException e) {
                return -3;
            } catch (IOException e) {
                return -4;
            }
        }
    }

    public static void release(long handle) {
        Client client = CLIENTS.remove(handle);
        if (client != null) {
            synchronized (client) {
                if (client.socket != null) client.socket.close();
            }
        }
    }

    public static void setConnectionTimeout(int timeoutMs, long handle) {
        Client client = CLIENTS.get(handle);
        if (client != null && timeoutMs > 0) {
            synchronized (client) {
                client.timeoutMs = timeoutMs;
            }
        }
    }
}
