// Stand-in for the BLive room server (the websocket address the BLive web API hands out as an agent): logs users in
// with the tokens RtcRoutes issued, switches their roles and runs mix transcodes for their room.
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public final class RtcRoomServer extends WebSocketServer {

    /** token -> "roomKey\nuserId" */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** logged-in sockets: "roomKey\nuserId" -> socket */
    private final Map<String, WebSocket> members = new ConcurrentHashMap<>();
    /** room key of each logged-in socket */
    private final Map<WebSocket, String> rooms = new ConcurrentHashMap<>();
    /** running transcodes: task id -> room key */
    private final Map<String, String> transcodes = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    private RtcRoomServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    static RtcRoomServer launch() {
        RtcRoomServer server = new RtcRoomServer();
        server.setDaemon(true);
        server.start();
        try {
            server.started.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    String url() {
        return "ws://127.0.0.1:" + getPort() + "/room";
    }

    String issueToken(String roomKey, String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, roomKey + "\n" + userId);
        return token;
    }

    /** Tells a logged-in user of a new role (0 audience, 1 anchor); false when the user is not in. */
    boolean switchRole(String roomKey, String userId, int type) {
        WebSocket socket = members.get(roomKey + "\n" + userId);
        if (socket == null) return false;
        JsonObject user = new JsonObject();
        user.addProperty("user_id", userId);
        user.addProperty("type", type);
        JsonObject message = message("switch_role");
        message.add("user", user);
        socket.send(message.toString());
        return true;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject in = JsonParser.parseString(text).getAsJsonObject();
        String type = in.has("message_type") ? in.get("message_type").getAsString() : "";
        switch (type) {
            case "login_req": {
                String member = tokens.get(in.has("token") ? in.get("token").getAsString() : "");
                String roomKey = in.get("room_key").getAsString();
                boolean ok = member != null && member.equals(roomKey + "\n" + in.get("user_id").getAsString());
                if (ok) {
                    members.put(member, conn);
                    rooms.put(conn, roomKey);
                }
                JsonObject out = message("login_res");
                out.addProperty("code", ok ? 0 : 401);
                conn.send(out.toString());
                break;
            }
            case "mix_transcode_start_req": {
                String roomKey = rooms.get(conn);
                if (roomKey == null) return;
                // No media is mixed or pushed here. A start only records the task id and announces
                // a loopback rtmp address to the room, and nothing serves that address.
                String taskId = "mix-" + UUID.randomUUID();
                synchronized (transcodes) {
                    transcodes.put(taskId, roomKey);
                }
                JsonObject res = message("mix_transcode_start_res");
                res.addProperty("task_id", taskId);
                conn.send(res.toString());
                JsonObject cdn = new JsonObject();
                cdn.addProperty("rtmp_url", "rtmp://127.0.0.1/live/" + taskId);
                JsonArray cdnList = new JsonArray();
                cdnList.add(cdn);
                JsonObject resolution = new JsonObject();
                resolution.add("cdn_list", cdnList);
                JsonArray resolutions = new JsonArray();
                resolutions.add(resolution);
                JsonObject add = message("mix_address_add");
                add.addProperty("task_id", taskId);
                add.add("stream_list", in.has("userIds") ? in.getAsJsonArray("userIds") : new JsonArray());
                add.add("resolution_list", resolutions);
                add.addProperty("timeout", 5000);
                broadcast(roomKey, add);
                break;
            }
            case "mix_transcode_stop_req": {
                String taskId = in.get("task_id").getAsString();
                String roomKey;
                synchronized (transcodes) {
                    roomKey = transcodes.remove(taskId);
                }
                if (roomKey == null) return;
                JsonObject res = message("mix_transcode_stop_res");
                res.addProperty("task_id", taskId);
                conn.send(res.toString());
                JsonObject remove = message("mix_address_remove");
                remove.addProperty("task_id", taskId);
                broadcast(roomKey, remove);
                break;
            }
            default:
                break;
        }
    }

    private void broadcast(String roomKey, JsonObject message) {
        for (Map.Entry<WebSocket, String> e : rooms.entrySet()) {
            if (e.getValue().equals(roomKey) && e.getKey().isOpen()) e.getKey().send(message.toString());
        }
    }

    private static JsonObject message(String type) {
        JsonObject out = new JsonObject();
        out.addProperty("message_type", type);
        return out;
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String roomKey = rooms.remove(conn);
        if (roomKey != null) members.values().remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        started.countDown();
    }
}
