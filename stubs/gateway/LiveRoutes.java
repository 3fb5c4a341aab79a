// Stand-in for the live-class log store (the playback log endpoint configured at run time): it keeps the log entries
// posted to /logstores/{store}/track in memory.
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public final class LiveRoutes {
    private LiveRoutes() {
    }

    /** Entries of every batch posted, in order of arrival. */
    static final List<JsonObject> LOGS = new ArrayList<>();

    static void install(ShopGateway g) {
        g.route("POST", "/logstores/playback-log/track", req -> {
            JsonObject batch;
            try {
                batch = JsonParser.parseString(req.bodyText()).getAsJsonObject();
            } catch (RuntimeException e) {
                return ShopGateway.Response.json(400, "{\"message\":\"body is not a JSON object\"}");
            }
            JsonElement logs = batch.get("__logs__");
            if (logs == null || !logs.isJsonArray()) {
                return ShopGateway.Response.json(400, "{\"message\":\"__logs__ missing\"}");
            }
            synchronized (LOGS) {
                for (JsonElement entry : (JsonArray) logs) LOGS.add(entry.getAsJsonObject());
            }
            // the log store answers a stored batch with an empty body
            return new ShopGateway.Response(200, "text/plain", new byte[0]);
        });
    }

    public static List<JsonObject> logs() {
        synchronized (LOGS) {
            return new ArrayList<>(LOGS);
        }
    }
}
