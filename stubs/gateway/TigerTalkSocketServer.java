// Stand-in for the TigerTalk socket.io server (ApiConfig.SOCKET_URL, path /socket.io), on netty-socketio: accepts
// sockets whose accessToken a TigerTalkRoutes login issued, stores each c2sNormalMsg with a server msgId, answers the
// sender with s2cAckMsg and hands the message to the target's socket as s2cNormalMsg.
package gateway;

import com.corundumstudio.socketio.AuthorizationResult;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TigerTalkSocketServer {
    private final SocketIOServer server;
    /** imAccNo -> its connected sockets */
    private final Map<String, List<SocketIOClient>> sockets = new ConcurrentHashMap<>();
    /** acks (c2sAckMsg) received: {clientMsgId, msgId} */
    public final List<Map<String, Object>> acks = new CopyOnWriteArrayList<>();

    private TigerTalkSocketServer(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setAuthorizationListener(data -> new AuthorizationResult(
                TigerTalkRoutes.userOf(data.getSingleUrlParam("accessToken")) != null));
        server = new SocketIOServer(config);
        server.addConnectListener(client -> {
            String user = TigerTalkRoutes.userOf(client.getHandshakeData().getSingleUrlParam("accessToken"));
            client.set("user", user);
            sockets.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>()).add(client);
        });
        server.addDisconnectListener(client -> {
            List<SocketIOClient> list = sockets.get((String) client.get("user"));
            if (list != null) list.remove(client);
        });
        server.addEventListener("c2sNormalMsg", Map.class, (client, data, ack) -> {
            Map<String, Object> message = new LinkedHashMap<>();
            for (String key : new String[]{"clientMsgId", "timestamp", "target", "targetType", "ext", "msg"}) {
                message.put(key, data.get(key));
            }
            // the sender is the socket's account, whatever "from" says
            message.put("from", client.get("user"));
            TigerTalkRoutes.store(message);
            client.sendEvent("s2cAckMsg", message);
            List<SocketIOClient> targets = sockets.get(String.valueOf(message.get("target")));
            if (targets != null) {
                for (SocketIOClient target : targets) target.sendEvent("s2cNormalMsg", message);
            }
        });
        server.addEventListener("c2sAckMsg", Map.class, (client, data, ack) -> {
            Map<String, Object> received = new LinkedHashMap<>();
            received.put("clientMsgId", data.get("clientMsgId"));
            received.put("msgId", data.get("msgId"));
            acks.add(received);
        });
    }

    /** Starts on 127.0.0.1 (port 0 is not allowed by netty-socketio: pass a free port). */
    public static TigerTalkSocketServer start(int port) {
        TigerTalkSocketServer s = new TigerTalkSocketServer(port);
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getConfiguration().getPort();
    }

    public void stop() {
        server.stop();
    }
}
