// Stand-in for the Ziya log server (LogConfig.baseUrl): developer commands that ask a device for the logs of some days
// (queued by an operator with POST /ziya/developer/task), and the log report upload (multipart with the zipped day
// files). Tasks and reports are kept in memory.
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ZiyaRoutes {
    private ZiyaRoutes() {
    }

    /** A log upload as the server got it: its form fields and the zip. */
    public static final class Report {
        public final Map<String, String> fields;
        public final byte[] zip;

        Report(Map<String, String> fields, byte[] zip) {
            this.fields = fields;
            this.zip = zip;
        }
    }

    /** Pending tasks: id, userId, startDate, endDate. */
    private static final List<Map<String, String>> TASKS = new ArrayList<>();
    public static final List<Report> REPORTS = new ArrayList<>();
    private static int nextTaskId = 1;
    /** Poll interval handed to the devices, ms. */
    static long pollInterval = 10 * 60 * 1000;

    static void install(ShopGateway g) {
        g.route("POST", "/ziya/developer/task", req -> {
            JsonObject body = JsonParser.parseString(req.bodyText()).getAsJsonObject();
            Map<String, String> task = new LinkedHashMap<>();
            synchronized (TASKS) {
                task.put("id", String.valueOf(nextTaskId++));
                task.put("userId", body.get("userId").getAsString());
                task.put("startDate", body.get("startDate").getAsString());
                task.put("endDate", body.get("endDate").getAsString());
                TASKS.add(task);
            }
            return ShopGateway.Response.json(200, "{\"code\":10000,\"data\":{\"id\":" + task.get("id") + "}}");
        });
        g.route("POST", "/ziya/developer/command", req -> {
            JsonObject body = JsonParser.parseString(req.bodyText()).getAsJsonObject();
            String user = body.has("userId") ? body.get("userId").getAsString() : "";
            JsonObject data = new JsonObject();
            JsonArray ids = new JsonArray();
            synchronized (TASKS) {
                for (Map<String, String> task : TASKS) {
                    if (task.get("userId").equals(user)) {
                        ids.add(Long.parseLong(task.get("id")));
                        data.addProperty("startDate", task.get("startDate"));
                        data.addProperty("endDate", task.get("endDate"));
                    }
                }
            }
            data.add("id", ids);
            data.addProperty("nextTimes", pollInterval);
            JsonObject res = new JsonObject();
            res.addProperty("code", 10000);
            res.add("data", data);
            return ShopGateway.Response.json(200, res.toString());
        });
        g.route("POST", "/ziya/log/report", req -> {
            Map<String, byte[]> parts = Multipart.parse(req);
            Map<String, String> fields = new LinkedHashMap<>();
            for (Map.Entry<String, byte[]> e : parts.entrySet()) {
                if (!e.getKey().equals("file")) fields.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
            }
            if (!fields.containsKey("appId") || !fields.containsKey("deviceId")) {
                return ShopGateway.Response.json(400, "{\"code\":400,\"message\":\"appId and deviceId required\"}");
            }
            synchronized (REPORTS) {
                REPORTS.add(new Report(fields, parts.get("file")));
            }
            String taskIds = fields.get("taskIdList");
            if (taskIds != null) {
                synchronized (TASKS) {
                    for (String id : taskIds.split(",")) TASKS.removeIf(t -> t.get("id").equals(id));
                }
            }
            return ShopGateway.Response.json(200, "{\"code\":10000,\"message\":\"ok\"}");
        });
    }
}
