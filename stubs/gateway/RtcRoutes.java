// Stand-in for the RTC SDK's servers: the token server (https://api.rtc-vendor.example) and error report
// (https://report.rtc-vendor.example/sdkreport) of org.jaltavia, and the BLive web API (brtc-api.baijiayun.com),
// collection service and room server (RtcRoomServer) of com.baijiayun.blive. Apps and their secrets are in
// stubs/gateway/rtc_apps.json (folder set by -Drtc.data); a user's sign is "<appId>.<hex HMAC-SHA256(secret,
// appId:roomId:userId)>".
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class RtcRoutes {
    private RtcRoutes() {
    }

    /** RTC room numbers handed out, by "appId:roomId". */
    private static final Map<String, Integer> ROOMS = new HashMap<>();

    static void install(ShopGateway g) {
        g.route("POST", "/vrm/api/auth/token/vt", RtcRoutes::rtcToken);
        // Error reports here, and collection posts further down, get an empty success answer and
        // their bodies are discarded, whereas real report and collection services keep what is
        // posted.
        g.route("GET", "/sdkreport", req -> ok(new JsonObject()));
        RtcRoomServer[] roomServer = new RtcRoomServer[1];
        g.route("POST", "/api/room/token_by_sign", req -> {
            synchronized (roomServer) {
                if (roomServer[0] == null) roomServer[0] = RtcRoomServer.launch();
            }
            return bliveToken(req, roomServer[0]);
        });
        g.route("POST", "/api/room/switch_role", req -> {
            JsonObject body = json(req);
            boolean sent = roomServer[0] != null && roomServer[0].switchRole(body.get("room_key").getAsString(),
                    body.get("user_id").getAsString(), body.get("type").getAsInt());
            return sent ? ok(new JsonObject()) : ShopGateway.Response.json(404, "{\"code\":404,\"msg\":\"user not in room\"}");
        });
        g.route("POST", "/collection/*", req -> ok(new JsonObject()));
    }

    /** The sign a user of the app gets from the app's own server. */
    public static String sign(String appId, String secret, String roomId, String userId) {
        return appId + "." + hmac(secret, appId + ":" + roomId + ":" + userId);
    }

    private static ShopGateway.Response rtcToken(ShopGateway.Request req) throws IOException {
        JsonObject body = json(req);
        String roomId = string(body, "room_id");
        String userId = string(body, "user_id");
        JsonObject app = verify(string(body, "sig"), roomId, userId);
        if (app == null) return ShopGateway.Response.json(403, "{\"code\":403,\"msg\":\"invalid sig\"}");
        String appId = app.get("app_id").getAsString();
        String secret = app.get("secret").getAsString();
        boolean trtc = "trtc".equals(app.get("engine").getAsString());

        JsonObject claims = new JsonObject();
        claims.addProperty("m", trtc ? 1 : 0);
        if (trtc) {
            claims.addProperty("c", app.get("trtc_app_id").getAsInt());
            claims.addProperty("l", UUID.randomUUID().toString());
        }
        claims.addProperty("sub", appId + "_" + userId);
        claims.addProperty("sig", hmac(secret, "user:" + userId));
        claims.addProperty("s", appId);
        claims.addProperty("u", String.valueOf(roomNumber(appId, roomId)));
        claims.addProperty("r", roomId);
        claims.addProperty("p", app.get("flags").getAsInt());
        String header = Base64.getEncoder().withoutPadding().encodeToString("{\"alg\":\"HS256\"}".getBytes(StandardCharsets.UTF_8));
        String payload = Base64.getEncoder().withoutPadding().encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));

        JsonObject services = new JsonObject();
        services.addProperty("ip", body.has("client_ip") ? body.get("client_ip").getAsString() : "127.0.0.1");
        services.addProperty("ip_accurate", true);
        services.addProperty("collection", base(req) + "/collection/rtc/events");
        services.addProperty("timestamp", System.currentTimeMillis());
        JsonObject data = new JsonObject();
        data.addProperty("ut", header + "." + payload + "." + hmac(secret, header + "." + payload));
        data.add("services", services);
        data.add("settings", app.getAsJsonObject("settings"));
        data.add("report", app.getAsJsonObject("report"));
        return ok(data);
    }

    private static ShopGateway.Response bliveToken(ShopGateway.Request req, RtcRoomServer roomServer) throws IOException {
        JsonObject body = json(req);
        String roomId = string(body, "room_id");
        String userId = string(body, "user_id");
        JsonObject app = verify(string(body, "sig"), roomId, userId);
        if (app == null) return ShopGateway.Response.json(200, "{\"code\":403,\"msg\":\"invalid sig\"}");
        String roomKey = roomId + "@" + app.get("app_id").getAsString();
        JsonObject agent = new JsonObject();
        agent.addProperty("url", roomServer.url());
        JsonArray agents = new JsonArray();
        agents.add(agent);
        JsonObject services = new JsonObject();
        services.add("agents", agents);
        services.addProperty("collection", base(req) + "/collection/player/reports");
        services.addProperty("sdk_log_level", 1);
        JsonObject data = new JsonObject();
        data.addProperty("bt", roomServer.issueToken(roomKey, userId));
        data.add("services", services);
        return ok(data);
    }

    /** The app whose sign this is, or null. */
    private static JsonObject verify(String sig, String roomId, String userId) throws IOException {
        int dot = sig == null ? -1 : sig.indexOf('.');
        if (dot <= 0 || roomId == null || userId == null) return null;
        String appId = sig.substring(0, dot);
        for (JsonElement e : apps()) {
            JsonObject app = e.getAsJsonObject();
            if (app.get("app_id").getAsString().equals(appId)
                    && sig.equals(sign(appId, app.get("secret").getAsString(), roomId, userId))) {
                return app;
            }
        }
        return null;
    }

    private static JsonArray apps() throws IOException {
        File file = new File(System.getProperty("rtc.data", "stubs/gateway"), "rtc_apps.json");
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("apps");
    }

    private static synchronized int roomNumber(String appId, String roomId) {
        return ROOMS.computeIfAbsent(appId + ":" + roomId, k -> 1000 + ROOMS.size() + 1);
    }

    static String hmac(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject json(ShopGateway.Request req) {
        return JsonParser.parseString(req.bodyText()).getAsJsonObject();
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String base(ShopGateway.Request req) {
        return "http://" + req.header("Host");
    }

    private static ShopGateway.Response ok(JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.add("data", data);
        return ShopGateway.Response.json(200, out.toString());
    }
}
