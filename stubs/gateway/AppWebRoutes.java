// Stand-in for the place-search service the map SDK asks (GET /place/v2/search): places kept in
// stubs/gateway/appweb/places.json (folder set by -Dappweb.data), found by keyword inside a city or within a
// radius of a point, a page at a time; and the document host pages link to (GET /docs/<name>, files of
// stubs/gateway/appweb/docs/).
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * install reads places.json once, so later edits take a restart. search keeps places whose name or
 * address contains query, then filters by distance from location within radius, or, with no
 * location, by city starting with region less 市; location wins when both come. page_num counts
 * from 0 (page 1, size 10 gives matches 10 to 19), and total counts every match.
 */
public final class AppWebRoutes {
    private AppWebRoutes() {
    }

    static void install(ShopGateway g) throws IOException {
        String data = System.getProperty("appweb.data", "stubs/gateway/appweb");
        JSONArray places = JSON.parseArray(new String(Files.readAllBytes(Paths.get(data, "places.json")), StandardCharsets.UTF_8));
        g.route("GET", "/place/v2/search", req -> search(places, req));
        g.route("GET", "/docs/*", req -> {
            File file = new File(new File(data, "docs"), req.path.substring("/docs/".length()));
            return file.isFile() && file.getParentFile().getName().equals("docs")
                    ? new ShopGateway.Response(200, "application/octet-stream", Files.readAllBytes(file.toPath()))
                    : ShopGateway.Response.json(404, "{}");
        });
    }

    private static ShopGateway.Response search(JSONArray places, ShopGateway.Request req) {
        String query = req.query.getOrDefault("query", "");
        String region = req.query.get("region");
        String location = req.query.get("location");
        int radius = Integer.parseInt(req.query.getOrDefault("radius", "0"));
        int size = Math.max(1, Integer.parseInt(req.query.getOrDefault("page_size", "10")));
        int page = Integer.parseInt(req.query.getOrDefault("page_num", "0"));
        if (query.isEmpty()) {
            return ShopGateway.Response.json(200, "{\"status\":2,\"message\":\"query is required\"}");
        }
        JSONArray found = new JSONArray();
        for (int i = 0; i < places.size(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (!place.getString("name").contains(query) && !place.getString("address").contains(query)) continue;
            if (location != null) {
                String[] point = location.split(",");
                if (metres(Double.parseDouble(point[0]), Double.parseDouble(point[1]),
                        place.getDoubleValue("lat"), place.getDoubleValue("lng")) > radius) continue;
            } else if (region != null && !place.getString("city").startsWith(region.replace("市", ""))) {
                continue;
            }
            JSONObject result = new JSONObject();
            result.put("name", place.getString("name"));
            result.put("address", place.getString("address"));
            JSONObject point = new JSONObject();
            point.put("lat", place.getDoubleValue("lat"));
            point.put("lng", place.getDoubleValue("lng"));
            result.put("location", point);
            found.add(result);
        }
        JSONObject body = new JSONObject();
        body.put("status", 0);
        body.put("total", found.size());
        body.put("results", new JSONArray(found.subList(Math.min(page * size, found.size()), Math.min((page + 1) * size, found.size()))));
        return ShopGateway.Response.json(200, body.toJSONString());
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
