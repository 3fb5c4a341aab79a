// Stand-in for the shop gateway's app-version service and the APK host behind it: apphost's endpoints of
// ShopGateway. The latest version of each app channel and its APK file come from stubs/gateway/apphost/.
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class AppHostRoutes {

    private static final String APK_PATH = "/apphost/apk/";

    private final Path folder = Paths.get(System.getProperty("gateway.apphost", "stubs/gateway/apphost"));
    private final JSONObject versions;

    private AppHostRoutes() throws IOException {
        versions = JSON.parseObject(new String(Files.readAllBytes(folder.resolve("versions.json")), StandardCharsets.UTF_8));
    }

    static void install(ShopGateway g) throws IOException {
        AppHostRoutes routes = new AppHostRoutes();
        g.route("GET", "/shop-app/version/getLatestAppVersion", routes::latestVersion);
        g.route("GET", APK_PATH + "*", routes::apk);
    }

    /**
     * The channel's latest version when it is newer than the appVersion header the app sends, else no data:
     * {versionNo, versionType, updateType, content, downloadUrl, md5}.
     */
    private ShopGateway.Response latestVersion(ShopGateway.Request request) throws IOException {
        JSONObject latest = versions.getJSONObject(request.query.get("appChannel"));
        if (latest == null) return LoginRoutes.fail(20030, "未知的应用渠道");
        if (compare(latest.getString("versionNo"), request.header("appVersion")) <= 0) return LoginRoutes.ok(null);
        JSONObject answer = new JSONObject();
        for (String key : new String[]{"versionNo", "versionType", "updateType", "content"}) answer.put(key, latest.get(key));
        answer.put("downloadUrl", "http://" + request.header("host") + APK_PATH + latest.getString("apk"));
        answer.put("md5", md5(Files.readAllBytes(folder.resolve(latest.getString("apk")))));
        return LoginRoutes.ok(answer);
    }

    private ShopGateway.Response apk(ShopGateway.Request request) throws IOException {
        Path file = folder.resolve(request.path.substring(APK_PATH.length())).normalize();
        if (!file.startsWith(folder) || !file.toString().endsWith(".apk") || !Files.isRegularFile(file)) {
            return ShopGateway.Response.json(404, "{\"code\":404,\"message\":\"not found\"}");
        }
        return new ShopGateway.Response(200, "application/vnd.android.package-archive", Files.readAllBytes(file));
    }

    /** Dotted versions compared part by part as numbers ("1.10" is newer than "1.9"); a missing one is oldest. */
    static int compare(String a, String b) {
        if (b == null || b.isEmpty()) return a == null || a.isEmpty() ? 0 : 1;
        if (a == null || a.isEmpty()) return -1;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(i < x.length ? Long.parseLong(x[i]) : 0, i < y.length ? Long.parseLong(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
