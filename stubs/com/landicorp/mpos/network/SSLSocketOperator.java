// Stand-in for the Landi mPOS SDK network layer (not served): a TLS client socket that trusts the certificate it is
// handed (hex of an X.509 certificate, DER or PEM, as read from the app's raw resource; the keystore password is not
// needed for a bare certificate). Each call runs on the operator's own thread and reports to its listener there.
// A packet is a 2-byte big-endian length and its body; recv() delivers a whole packet, length included.
// A host written as "address:port" (a settings entry that points a name at a server) carries its own port.
package com.landicorp.mpos.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class SSLSocketOperator {
    private final String host;
    private final int port;
    private final String certHex;
    private final int timeoutMs;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "SSLSocketOperator");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    private ISocketOperatorListener listener;
    private SSLSocket socket;

    public SSLSocketOperator(String host, int port, String certHex, String password, int timeoutMs) {
        int colon = host == null ? -1 : host.lastIndexOf(':');
        this.host = colon > 0 ? host.substring(0, colon) : host;
        this.port = colon > 0 ? Integer.parseInt(host.substring(colon + 1)) : port;
        this.certHex = certHex;
        this.timeoutMs = timeoutMs;
    }

    /** Hands the event to the listener set now, on the main thread. */
    private void tell(java.util.function.Consumer<ISocketOperatorListener> event) {
        ISocketOperatorListener l = listener;
        main.post(() -> event.accept(l));
    }

    public void setSocketOperatorListener(ISocketOperatorListener listener) {
        this.listener = listener;
    }

    public void connect() {
        worker.execute(() -> {
            try {
                KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
                trust.load(null, null);
                trust.setCertificateEntry("server", CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(unhex(certHex))));
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trust);
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(null, tmf.getTrustManagers(), null);
                SSLSocket s = (SSLSocket) ctx.getSocketFactory().createSocket();
                s.connect(new InetSocketAddress(host, port), timeoutMs);
                s.setSoTimeout(timeoutMs);
                s.startHandshake();
                socket = s;
            } catch (Exception e) {
                tell(l -> l.onError(ISocketOperatorListener.SocketOperatorError.CONNECTED_FIAILED));
                return;
            }
            tell(ISocketOperatorListener::onConnected);
        });
    }

    public void send(byte[] data) {
        worker.execute(() -> {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(data);
                out.flush();
            } catch (Exception e) {
                tell(l -> l.onError(ISocketOperatorListener.SocketOperatorError.SEND_FAILED));
                return;
            }
            tell(l -> l.onDataSent(data));
        });
    }

    public void recv() {
        worker.execute(() -> {
            byte[] packet;
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                int len = in.readUnsignedShort();
                packet = new byte[len + 2];
                packet[0] = (byte) (len >> 8);
                packet[1] = (byte) len;
                in.readFully(packet, 2, len);
            } catch (Exception e) {
                tell(l -> l.onError(ISocketOperatorListener.SocketOperatorError.RECEIVE_FAILED));
                return;
            }
            tell(l -> l.onDataReceived(packet));
        });
    }

    public void disconnect() {
        worker.execute(() -> {
            if (socket == null) return;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
            if (listener != null) tell(ISocketOperatorListener::onDisconnected);
        });
    }

    private static byte[] unhex(String s) {
        byte[] r = new byte[s.length() / 2];
        for (int i = 0; i < r.length; i++) r[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return r;
    }
}
