// Stand-in for the shop gateway's upload service (authorise, the storage the file goes to, the result report, the
// file host, which also holds the plugins' packages), its plugin-update list, and the remote speech (TTS) service: platform's endpoints of ShopGateway.
// Files are kept in memory.
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class PlatformRoutes {

    /** An authorised upload waiting for its file. */
    private static final class Pending {
        final String key;
        final String md5;
        final String token;

        Pending(String key, String md5, String token) {
            this.key = key;
            this.md5 = md5;
            this.token = token;
        }
    }

    /** The plugins the server offers: code, build, cpu ("all" or an ABI) and where the package lies. */
    private static final String PLUGIN_CATALOGUE = "["
            + "{\"pluginCode\":\"scan\",\"pluginBuildCode\":3,\"cpu\":\"all\",\"path\":\"/files/plugins/scan-3.apk\"},"
            + "{\"pluginCode\":\"report\",\"pluginBuildCode\":5,\"cpu\":\"arm64-v8a\",\"path\":\"/files/plugins/report-5.apk\"},"
            + "{\"pluginCode\":\"print\",\"pluginBuildCode\":2,\"cpu\":\"armeabi-v7a\",\"path\":\"/files/plugins/print-2.apk\"}]";

    private final ShopGateway gateway;
    private final Map<String, Pending> pending = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    private PlatformRoutes(ShopGateway gateway) {
        this.gateway = gateway;
        JSONArray catalogue = JSON.parseArray(PLUGIN_CATALOGUE);
        for (int i = 0; i < catalogue.size(); i++) {
            JSONObject plugin = catalogue.getJSONObject(i);
            files.put(plugin.getString("path").substring("/files/".length()),
                    pluginPackage(plugin.getString("pluginCode"), plugin.getIntValue("pluginBuildCode")));
        }
    }

    /** A plugin's package as the file host keeps it: a zip naming the plugin and its build. */
    private static byte[] pluginPackage(String code, int build) {
        // Each package is only a zip holding plugin.properties with the plugin's code and build,
        // not a real .apk with a manifest and code, so it is enough to download and read back but
        // cannot be installed.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("plugin.properties"));
            zip.write(("pluginCode=" + code + "\npluginBuildCode=" + build + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static void install(ShopGateway g) {
        PlatformRoutes routes = new PlatformRoutes(g);
        g.route("POST", "/shop-common/upload/getUploadAuthorization", routes::authorize);
        g.route("POST", "/storage/upload/*", routes::store);
        g.route("POST", "/shop-common/upload/getReportUploadResult", routes::report);
        g.route("GET", "/files/*", routes::file);
        g.route("POST", "/md-lanhu-app-service/app-plugin/app-update-plugin-list-with-all-package", routes::plugins);
        g.route("POST", "/open/tts/v1/create", PlatformRoutes::speech);
    }

    private static ShopGateway.Response ok(Object data) {
        JSONObject body = new JSONObject();
        body.put("code", 10000);
        body.put("message", "success");
        body.put("data", data);
        return ShopGateway.Response.json(200, body.toJSONString());
    }

    private static ShopGateway.Response refuse(int code, String message) {
        JSONObject body = new JSONObject();
        body.put("code", code);
        body.put("message", message);
        return ShopGateway.Response.json(200, body.toJSONString());
    }

    private static JSONObject keyValue(String key, String value) {
        JSONObject kv = new JSONObject();
        kv.put("key", key);
        kv.put("value", value);
        return kv;
    }

    /** postData {dirPath, extensions, type, md5, ...} -> where and how to post the file. */
    private synchronized ShopGateway.Response authorize(ShopGateway.Request request) {
        JSONObject postData = JSON.parseObject(request.bodyText()).getJSONObject("postData");
        String dirPath = postData == null ? null : postData.getString("dirPath");
        String extension = postData == null ? null : postData.getString("extensions");
        String md5 = postData == null ? null : postData.getString("md5");
        if (dirPath == null || extension == null || md5 == null || md5.isEmpty()) {
            return refuse(10001, "dirPath, extensions and md5 are required");
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        String key = (dirPath.startsWith("/") ? dirPath.substring(1) : dirPath) + (dirPath.endsWith("/") ? "" : "/") + id + extension;
        String token = UUID.randomUUID().toString();
        pending.put(id, new Pending(key, md5, token));
        JSONArray form = new JSONArray();
        form.add(keyValue("key", key));
        JSONArray headers = new JSONArray();
        headers.add(keyValue("x-upload-token", token));
        JSONObject data = new JSONObject();
        data.put("uri", gateway.baseUrl() + "/storage/upload/" + id);
        data.put("fileKey", "file");
        data.put("form", form);
        data.put("headers", headers);
        return ok(data);
    }

    /** The multipart post of one authorised file: its token, form key and content (checked against the md5). */
    private synchronized ShopGateway.Response store(ShopGateway.Request request) throws java.io.IOException {
        String id = request.path.substring("/storage/upload/".length());
        Pending upload = pending.get(id);
        if (upload == null || !upload.token.equals(request.header("x-upload-token"))) {
            return ShopGateway.Response.json(403, "{\"error\":\"not authorised\"}");
        }
        Map<String, byte[]> parts = multipart(request);
        byte[] content = parts.get("file");
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
        if (content == null || !upload.key.equals(key)) {
            return ShopGateway.Response.json(400, "{\"error\":\"file part or key missing\"}");
        }
        String etag = md5(content);
        if (!etag.equalsIgnoreCase(upload.md5)) {
            return ShopGateway.Response.json(400, "{\"error\":\"content does not match md5\"}");
        }
        pending.remove(id);
        files.put(upload.key, content);
        JSONObject body = new JSONObject();
        body.put("key", upload.key);
        body.put("etag", etag);
        return ShopGateway.Response.json(200, body.toJSONString());
    }

    /** postData {body, statusCode, ...} as the storage answered -> the file's url, path and host. */
    private synchronized ShopGateway.Response report(ShopGateway.Request request) {
        JSONObject postData = JSON.parseObject(request.bodyText()).getJSONObject("postData");
        if (postData == null || postData.getIntValue("statusCode") != 200) {
            return refuse(10002, "上传未成功");
        }
        JSONObject stored = JSON.parseObject(postData.getString("body"));
        String key = stored == null ? null : stored.getString("key");
        if (key == null || !files.containsKey(key) || !md5(files.get(key)).equalsIgnoreCase(stored.getString("etag"))) {
            return refuse(10003, "文件不存在");
        }
        JSONObject data = new JSONObject();
        data.put("url", gateway.baseUrl() + "/files/" + key);
        data.put("path", "/" + key);
        data.put("defaultHost", gateway.baseUrl() + "/files");
        return ok(data);
    }

    private synchronized ShopGateway.Response file(ShopGateway.Request request) {
        byte[] content = files.get(request.path.substring("/files/".length()));
        return content == null ? ShopGateway.Response.json(404, "{}") : new ShopGateway.Response(200, "application/octet-stream", content);
    }

    /**
     * {cpu, appPluginInfoList [{pluginCode, pluginBuildCode}], ...} as the app posts it (at the top level; under postData
     * when wrapped) -> the plugins of the catalogue for that cpu (or "all") that are not installed or newer than the
     * installed build.
     */
    private ShopGateway.Response plugins(ShopGateway.Request request) {
        JSONObject postData = LoginRoutes.postData(request);
        String cpu = postData.getString("cpu");
        Map<String, Integer> installed = new LinkedHashMap<>();
        JSONArray list = postData.getJSONArray("appPluginInfoList");
        for (int i = 0; list != null && i < list.size(); i++) {
            installed.put(list.getJSONObject(i).getString("pluginCode"), list.getJSONObject(i).getIntValue("pluginBuildCode"));
        }
        JSONArray catalogue = JSON.parseArray(PLUGIN_CATALOGUE);
        JSONArray updates = new JSONArray();
        for (int i = 0; i < catalogue.size(); i++) {
            JSONObject plugin = catalogue.getJSONObject(i);
            String pluginCpu = plugin.getString("cpu");
            Integer have = installed.get(plugin.getString("pluginCode"));
            if (("all".equals(pluginCpu) || "all".equals(cpu) || pluginCpu.equals(cpu))
                    && (have == null || have < plugin.getIntValue("pluginBuildCode"))) {
                JSONObject update = new JSONObject();
                update.put("pluginCode", plugin.getString("pluginCode"));
                update.put("pluginBuildCode", plugin.getIntValue("pluginBuildCode"));
                update.put("pluginUrl", gateway.baseUrl() + plugin.getString("path"));
                updates.add(update);
            }
        }
        JSONObject data = new JSONObject();
        data.put("pluginList", updates);
        return ok(data);
    }

    /**
     * The speech service: a signed request {text, speaker} -> a WAV of the text's length (silence, 0.2 s a
     * character; no voice is synthesised here).
     */
    private static ShopGateway.Response speech(ShopGateway.Request request) {
        // Only the presence of these three headers is checked; their values are never verified,
        // whereas a signed service would check the signature against the key and timestamp.
        for (String header : new String[]{"accessKeyId", "signature", "timestamp"}) {
            String value = request.header(header);
            if (value == null || value.isEmpty()) {
                return ShopGateway.Response.json(401, "{\"message\":\"missing " + header + "\"}");
            }
        }
        String text = JSON.parseObject(request.bodyText()).getString("text");
        if (text == null || text.isEmpty()) {
            return ShopGateway.Response.json(400, "{\"message\":\"text is empty\"}");
        }
        int rate = 8000;
        int samples = rate * text.length() / 5;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        return new ShopGateway.Response(200, "audio/wav", wav.array());
    }

    private static Map<String, byte[]> multipart(ShopGateway.Request request) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = request.body;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0 || headerStart >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(body, headerEnd + 4, next - 2 - (headerEnd + 4));
            parts.put(name, content.toByteArray());
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
