// Stand-in for the live SDK's KCP message server (the "kcp://host:port" address BJKCPClient is given): a UDP socket on
// this machine that acknowledges each message ("<seq>\n<body>" -> "ack <seq>") and keeps the bodies in arrival order.
package gateway;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A daemon thread reads datagrams until stop closes the socket, which ends the loop through
 * SocketException; datagrams with no newline or one at the start are dropped unacknowledged, and
 * messages returns a copy.
 */
public final class KcpGateway {
    private final DatagramSocket socket;
    private final List<String> messages = new ArrayList<>();

    private KcpGateway(DatagramSocket socket) {
        this.socket = socket;
    }

    public static KcpGateway start(int port) throws IOException {
        KcpGateway gateway = new KcpGateway(new DatagramSocket(port, InetAddress.getByName("127.0.0.1")));
        Thread thread = new Thread(gateway::serve, "kcp-gateway");
        thread.setDaemon(true);
        thread.start();
        return gateway;
    }

    public String address() {
        return "kcp://127.0.0.1:" + socket.getLocalPort();
    }

    public synchronized List<String> messages() {
        return new ArrayList<>(messages);
    }

    public void stop() {
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[65507];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                int newline = text.indexOf('\n');
                if (newline <= 0) continue;
                synchronized (this) {
                    messages.add(text.substring(newline + 1));
                }
                byte[] ack = ("ack " + text.substring(0, newline)).getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(ack, ack.length, packet.getSocketAddress()));
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                // a broken datagram is dropped
            }
        }
    }
}
