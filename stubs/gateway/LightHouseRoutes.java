// Stand-in for the light-house telemetry server (ApiConfig.apiUrl, /md-light-house-data-input/log-report/...): hands out
// the monitor config kept in lighthouse_config.json, checks the signatures of start and crash reports (HMAC-SHA256
// with SignUtils' key, fields in the order the SDK signs them), and keeps every report, with its uploaded zip, in
// memory.
package gateway;

import com.dortemex.android.lib.dt.core.util.SignUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LightHouseRoutes {
    private LightHouseRoutes() {
    }

    static final String BASE = "/md-light-house-data-input/log-report";

    /** One report as received: its path, JSON body or form fields, and the zip if any. */
    public static final class Report {
        public final String path;
        public final JsonObject json;
        public final Map<String, String> fields;
        public final byte[] zip;

        Report(String path, JsonObject json, Map<String, String> fields, byte[] zip) {
            this.path = path;
            this.json = json;
            this.fields = fields;
            this.zip = zip;
        }
    }

    public static final List<Report> REPORTS = new ArrayList<>();

    static void install(ShopGateway g) {
        g.route("GET", BASE + "/app/config/info", req -> {
            String config = new String(Files.readAllBytes(Paths.get("stubs/gateway/lighthouse_config.json")), StandardCharsets.UTF_8);
            return ShopGateway.Response.json(200, "{\"code\":10000,\"data\":{\"config\":" + config + "}}");
        });
        g.route("POST", BASE + "/app/start", req -> {
            JsonObject body = JsonParser.parseString(req.bodyText()).getAsJsonObject();
            JsonObject app = body.getAsJsonObject("appInfo");
            String signed = str(body.getAsJsonObject("deviceInfo"), "uuid") + "&" + str(app, "appId") + "&" + str(app, "appVersion")
                    + "&" + str(app, "appBuildCode") + "&" + str(app, "channels") + "&" + str(app, "userId")
                    + "&" + str(body, "startId") + "&" + str(app, "sdkVersion");
            return keep(req, body, null, null, signed, str(body, "sign"));
        });
        g.route("POST", BASE + "/app/occur-error", req -> {
            JsonObject body = JsonParser.parseString(req.bodyText()).getAsJsonObject();
            JsonObject ex = body.getAsJsonObject("exceptionInfo");
            JsonObject app = body.getAsJsonObject("appInfo");
            String signed = str(ex, "exceptionId") + "&" + str(ex, "exceptionName") + "&" + str(ex, "exceptionDesc")
                    + "&" + str(app, "appId") + "&" + str(app, "appVersion") + "&" + str(app, "appBuildCode")
                    + "&" + str(app, "channels") + "&" + str(app, "sdkVersion") + "&" + str(body.getAsJsonObject("deviceInfo"), "uuid");
            return keep(req, body, null, null, signed, str(body, "sign"));
        });
        g.route("POST", BASE + "/app/occur-error-file", req -> {
            Map<String, String> f = fields(req);
            String signed = f.get("appId") + "&" + f.get("exceptionId") + "&" + f.get("appVersion") + "&"
                    + f.get("appBuildCode") + "&" + f.get("sdkVersion");
            return keep(req, null, f, Multipart.parse(req).get("file"), signed, f.get("sign"));
        });
        for (String path : new String[]{"/app/occur-memory-file", "/app/occur-fps-slow-function"}) {
            g.route("POST", BASE + path, req -> keep(req, null, fields(req), Multipart.parse(req).get("file"), null, null));
        }
        for (String path : new String[]{"/api/monitor", "/app/usability-monitor"}) {
            g.route("POST", BASE + path, req -> keep(req, JsonParser.parseString(req.bodyText()).getAsJsonObject(), null, null, null, null));
        }
    }

    private static ShopGateway.Response keep(ShopGateway.Request req, JsonObject json, Map<String, String> fields, byte[] zip,
                                             String signed, String sign) {
        if (signed != null && !SignUtils.sign(signed).equals(sign)) {
            return ShopGateway.Response.json(200, "{\"code\":40001,\"message\":\"sign invalid\"}");
        }
        synchronized (REPORTS) {
            REPORTS.add(new Report(req.path, json, fields, zip));
        }
        return ShopGateway.Response.json(200, "{\"code\":10000,\"message\":\"ok\"}");
    }

    private static Map<String, String> fields(ShopGateway.Request req) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> e : Multipart.parse(req).entrySet()) {
            if (!e.getKey().equals("file")) out.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "null" : o.get(key).getAsString();
    }

    /** Reports received on a path (e.g. "/app/occur-error"), in order. */
    public static List<Report> reports(String path) {
        List<Report> out = new ArrayList<>();
        synchronized (REPORTS) {
            for (Report r : REPORTS) if (r.path.equals(BASE + path)) out.add(r);
        }
        return out;
    }
}
