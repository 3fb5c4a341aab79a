// Stand-in for the TigerTalk IM HTTP API (ApiConfig.BASE_URL + /crm-tigertalk-core-api/...): signed login against the
// accounts in tigertalk_accounts.txt, logout, lost-message lookup, and the three-step file upload (grant, post, detail).
// Tokens, messages and uploaded files are kept in memory; TigerTalkSocketServer routes the messages.
package gateway;

import com.dortemex.android.lib.tigertalk.config.SignConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class TigerTalkRoutes {
    private TigerTalkRoutes() {
    }

    static final String API = "/crm-tigertalk-core-api/api";
    private static final Gson GSON = new Gson();
    /** accessToken -> imAccNo */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** messages routed by the socket server, in order; msgId is the index + 1 */
    static final List<Map<String, Object>> MESSAGES = new ArrayList<>();
    /** uploaded files by key */
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    static void install(ShopGateway g) {
        g.route("POST", API + "/user/login", req -> {
            JsonObject body = JsonParser.parseString(req.bodyText()).getAsJsonObject();
            if (!signed(body)) return fail(401, "sign invalid");
            String user = str(body, "imAccNo");
            if (!accounts().contains(str(body, "appKey") + " " + user + " " + str(body, "password"))) {
                return fail(403, "account or password wrong");
            }
            String token = UUID.randomUUID().toString();
            TOKENS.put(token, user);
            JsonObject data = new JsonObject();
            data.addProperty("accessToken", token);
            return ok(data);
        });
        g.route("POST", API + "/user/logout", req -> {
            String token = req.header("authorization");
            return token != null && TOKENS.remove(token) != null ? ok(null) : fail(401, "not logged in");
        });
        g.route("GET", API + "/message/loseMsg", req -> {
            JsonObject q = new JsonObject();
            for (Map.Entry<String, String> e : req.query.entrySet()) q.addProperty(e.getKey(), e.getValue());
            if (!signed(q)) return fail(401, "sign invalid");
            long start = Long.parseLong(req.query.get("startMsgId"));
            long end = Long.parseLong(req.query.get("endMsgId"));
            List<Map<String, Object>> lost = new ArrayList<>();
            synchronized (MESSAGES) {
                for (Map<String, Object> m : MESSAGES) {
                    long id = Long.parseLong(String.valueOf(m.get("msgId")));
                    if (id >= start && id <= end && req.query.get("imAccNo").equals(m.get("target"))) lost.add(m);
                }
            }
            return ok(GSON.toJsonTree(lost));
        });
        g.route("POST", API + "/file/upload/auth", req -> {
            if (userOf(req.header("authorization")) == null) return fail(401, "not logged in");
            JsonObject body = JsonParser.parseString(req.bodyText()).getAsJsonObject();
            String key = UUID.randomUUID() + "." + str(body, "extensions");
            JsonObject data = new JsonObject();
            data.addProperty("method", "POST");
            data.addProperty("uri", "http://" + req.header("Host") + "/tigertalk-files/upload");
            data.addProperty("fileKey", key);
            JsonObject form = new JsonObject();
            form.addProperty("key", key);
            data.add("form", form);
            data.add("headers", new JsonObject());
            return ok(data);
        });
        g.route("POST", "/tigertalk-files/upload", req -> {
            Map<String, byte[]> parts = Multipart.parse(req);
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
            if (key == null || !parts.containsKey("file")) return fail(400, "key and file required");
            FILES.put(key, parts.get("file"));
            ShopGateway.Response response = new ShopGateway.Response(204, "text/plain", new byte[0]);
            response.headers.put("X-File-Key", key);
            return response;
        });
        g.route("GET", "/tigertalk-files/*", req -> {
            byte[] file = FILES.get(req.path.substring("/tigertalk-files/".length()));
            return file == null ? fail(404, "no such file") : new ShopGateway.Response(200, "application/octet-stream", file);
        });
        g.route("POST", API + "/file/upload/detail", req -> {
            if (userOf(req.header("authorization")) == null) return fail(401, "not logged in");
            JsonObject body = JsonParser.parseString(req.bodyText()).getAsJsonObject();
            String key = null;
            for (JsonElement h : body.getAsJsonArray("headers")) {
                for (Map.Entry<String, JsonElement> e : h.getAsJsonObject().entrySet()) {
                    if (e.getKey().equalsIgnoreCase("X-File-Key")) key = e.getValue().getAsString();
                }
            }
            if (key == null || !FILES.containsKey(key)) return fail(404, "upload not found");
            JsonObject data = new JsonObject();
            data.addProperty("path", "http://" + req.header("Host") + "/tigertalk-files/" + key);
            return ok(data);
        });
    }

    static String userOf(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    /** Stores a routed message and gives it the next msgId. */
    static Map<String, Object> store(Map<String, Object> message) {
        synchronized (MESSAGES) {
            message.put("msgId", String.valueOf(MESSAGES.size() + 1));
            MESSAGES.add(message);
        }
        return message;
    }

    /** The sign is the AES cipher text of the other fields as a sorted query string. */
    private static boolean signed(JsonObject fields) {
        String sign = str(fields, "sign");
        if (sign == null) return false;
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            if (!e.getKey().equals("sign")) sorted.put(e.getKey(), e.getValue().getAsString());
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (query.length() > 0) query.append('&');
            query.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SignConfig.getSIGN_KEY().getBytes(StandardCharsets.UTF_8), "AES"));
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(sign)), StandardCharsets.UTF_8);
            return plain.equals(query.toString());
        } catch (Exception e) {
            return false;
        }
    }

    private static List<String> accounts() throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/gateway/tigertalk_accounts.txt"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) lines.add(line.trim());
        }
        return lines;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static ShopGateway.Response ok(JsonElement data) {
        JsonObject res = new JsonObject();
        res.addProperty("success", true);
        res.addProperty("code", 200);
        res.addProperty("message", "ok");
        res.add("data", data);
        return ShopGateway.Response.json(200, res.toString());
    }

    private static ShopGateway.Response fail(int code, String message) {
        JsonObject res = new JsonObject();
        res.addProperty("success", false);
        res.addProperty("code", code);
        res.addProperty("message", message);
        return ShopGateway.Response.json(200, res.toString());
    }
}
