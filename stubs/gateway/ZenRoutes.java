// Stand-in for the zen fingerprint profile server (ProfileEndpoints; its real address was lost): receives the report
// that HttpPoster posts to PATH, keeps it under a new token and answers with the fields DeviceProfiler reads. Their
// names are the ones the SDK's own decoder yields for its emptied literals (DeviceProfiler.decryptString).
package gateway;

import cn.zenbedex.android.core.tuhu.DeviceProfiler;
import cn.zenbedex.android.core.tuhu.config.ProfileEndpoints;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class ZenRoutes {
    /** Reports received, by the token handed back for them. */
    static final Map<String, byte[]> reports = new ConcurrentHashMap<>();

    static void install(ShopGateway g) {
        g.route("POST", ProfileEndpoints.PATH, req -> {
            JSONObject answer = new JSONObject();
            try {
                if (req.body.length == 0) {
                    answer.put(DeviceProfiler.decryptString("", 31), DeviceProfiler.decryptString("", 106));
                } else {
                    String token = UUID.randomUUID().toString();
                    reports.put(token, req.body);
                    answer.put(DeviceProfiler.decryptString("", 64), DeviceProfiler.decryptString("", 61));
                    answer.put(DeviceProfiler.decryptString("", 41), token);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return ShopGateway.Response.json(200, answer.toString());
        });
    }
}
