// Stand-in for the shop gateway's sign-in service (password, SMS code, WeCom code), its tokens (issue, refresh,
// expiry, 401 on a stale one) and the push-token store: the app's endpoints of ShopGateway. Users come from
// stubs/gateway/users.json; tokens and codes are kept in memory.
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class LoginRoutes {

    /** Paths as the app's string resources name them (src/main/res/values/app_api.xml). */
    static final String LOGIN = "/shop-user-auth/loginApp";
    static final String WECOM_TOKEN = "/shop-user-auth/getToken";
    static final String REFRESH = "/shop-user-auth/refreshToken";
    static final String SMS_CODE = "/shop-user-auth/sendSmsCode";
    static final String PUSH_TOKEN = "/shop-push/uploadPushToken";

    private static final class Token {
        final JSONObject user;
        final long expiresAt;

        Token(JSONObject user, long expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }

    private final JSONArray users;
    private final Map<String, Token> accessTokens = new LinkedHashMap<>();
    private final Map<String, JSONObject> refreshTokens = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, JSONObject> pushTokens = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** Lifetime of an access token, in seconds. */
    private int expiresIn = 7200;

    LoginRoutes() throws IOException {
        users = JSON.parseArray(new String(Files.readAllBytes(Paths.get(System.getProperty("gateway.users", "stubs/gateway/users.json"))), StandardCharsets.UTF_8));
    }

    static LoginRoutes install(ShopGateway g) throws IOException {
        LoginRoutes routes = new LoginRoutes();
        g.route("POST", LOGIN, routes::login);
        g.route("POST", WECOM_TOKEN, routes::wecom);
        g.route("POST", REFRESH, routes::refresh);
        g.route("POST", SMS_CODE, routes::smsCode);
        g.route("POST", PUSH_TOKEN, routes::pushToken);
        return routes;
    }

    // ---- what other routes and runs use ----

    /** The signed-in user of a request (its Bearer token, or the QPL token on QPL calls), or null: answer 401. */
    public synchronized JSONObject user(ShopGateway.Request request) {
        String auth = request.header("authorization");
        if (auth == null) return null;
        Token token = accessTokens.get(auth.startsWith("Bearer ") ? auth.substring(7) : auth);
        if (token == null || token.expiresAt < System.currentTimeMillis()) return null;
        return token.user;
    }

    /** The code last sent to a phone by SMS (the run reads it here, or on the server's output). */
    public synchronized String smsCodeFor(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Tokens issued from now on live this many seconds. */
    public synchronized void setExpiresIn(int seconds) {
        expiresIn = seconds;
    }

    /** Every access token issued so far stops being accepted (as after their expiry on the server). */
    public synchronized void expireAccessTokens() {
        accessTokens.replaceAll((k, t) -> new Token(t.user, 0));
    }

    public synchronized JSONObject pushTokenOf(String loginName) {
        return pushTokens.get(loginName);
    }

    static ShopGateway.Response ok(Object data) {
        JSONObject body = new JSONObject();
        body.put("code", 10000);
        body.put("message", "success");
        body.put("data", data);
        return ShopGateway.Response.json(200, body.toJSONString());
    }

    static ShopGateway.Response fail(int code, String message) {
        JSONObject body = new JSONObject();
        body.put("code", code);
        body.put("message", message);
        return ShopGateway.Response.json(200, body.toJSONString());
    }

    static ShopGateway.Response unauthorized() {
        return ShopGateway.Response.json(401, "{\"code\":401,\"message\":\"unauthorized\"}");
    }

    /** The postData of the app's request envelope {apiVersion, channel, postData}. */
    static JSONObject postData(ShopGateway.Request request) {
        JSONObject body = JSON.parseObject(request.bodyText());
        JSONObject data = body == null ? null : body.getJSONObject("postData");
        return data == null ? (body == null ? new JSONObject() : body) : data;
    }

    // ---- endpoints ----

    private synchronized ShopGateway.Response login(ShopGateway.Request request) {
        JSONObject data = postData(request);
        String loginName = data.getString("loginName");
        String password = data.getString("password");
        if ("2".equals(data.getString("type"))) {
            JSONObject user = find("mobile", loginName);
            String code = smsCodes.get(loginName);
            if (user == null || code == null || !code.equals(password)) return fail(20002, "验证码错误");
            smsCodes.remove(loginName);
            return ok(signIn(user));
        }
        JSONObject user = find("loginName", loginName);
        if (user == null || password == null || !user.getString("password").equals(decrypt(password, data.getString("rkey")))) {
            return fail(20001, "账号或密码错误");
        }
        return ok(signIn(user));
    }

    /** The app XORs the password with the uuid it sends (its first and last characters dropped), then URL-encodes it. */
    static String decrypt(String password, String rkey) {
        if (rkey == null || rkey.length() < 3) return null;
        char[] key = rkey.substring(1, rkey.length() - 1).toCharArray();
        char[] ch = URLDecoder.decode(password, StandardCharsets.UTF_8).toCharArray();
        for (int i = 0; i < ch.length; i++) ch[i] = (char) (ch[i] ^ key[i % key.length]);
        return new String(ch);
    }

    /** A WeCom auth code, as the WeCom stand-in hands it to the app: "ww_<WeCom user id>_<nonce>". */
    private synchronized ShopGateway.Response wecom(ShopGateway.Request request) {
        JSONObject data = postData(request);
        String code = data.getString("code");
        if (!"TCTAPP".equals(data.getString("appBizId")) || code == null || !code.startsWith("ww_") || code.lastIndexOf('_') < 3) {
            return fail(20003, "授权码无效");
        }
        JSONObject user = find("weworkUserId", code.substring(3, code.lastIndexOf('_')));
        if (user == null) return fail(20004, "企业微信账号未绑定门店账号");
        return ok(signIn(user));
    }

    /**
     * A new access token for the session's refresh token, which stays the session's (the app and the platform's token
     * store both hold it). Answered as both readers read it: the app's at data, the platform's TokenLoader at
     * data.tokenInfo, with the path to refresh at.
     */
    private synchronized ShopGateway.Response refresh(ShopGateway.Request request) {
        JSONObject data = postData(request);
        JSONObject user = refreshTokens.get(data.getString("refreshToken"));
        if (user == null) return fail(20005, "登录已失效");
        JSONObject tokens = issue(user, data.getString("refreshToken"));
        JSONObject tokenInfo = new JSONObject();
        tokenInfo.putAll(tokens);
        tokenInfo.put("refreshUri", REFRESH);
        tokens.put("tokenInfo", tokenInfo);
        String traderId = data.getString("traderId");
        JSONObject qpl = data.getString("qplRefreshToken") == null ? null : qplTokens(user, traderId);
        if (qpl != null) tokens.putAll(qpl);
        return ok(tokens);
    }

    private synchronized ShopGateway.Response smsCode(ShopGateway.Request request) {
        JSONObject data = postData(request);
        String mobile = data.getString("mobile");
        if (mobile == null) mobile = request.form().get("mobile");
        if (find("mobile", mobile) == null) return fail(20006, "手机号未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        System.out.println("stand-in gateway: SMS code for " + mobile + " is " + code);
        return ok(true);
    }

    private synchronized ShopGateway.Response pushToken(ShopGateway.Request request) {
        JSONObject user = user(request);
        if (user == null) return unauthorized();
        JSONObject data = postData(request);
        pushTokens.put(user.getString("loginName"), data);
        return ok(true);
    }

    // ---- helpers ----

    private JSONObject find(String field, String value) {
        if (value == null) return null;
        for (int i = 0; i < users.size(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (value.equals(user.getString(field))) return user;
        }
        return null;
    }

    private JSONObject signIn(JSONObject user) {
        JSONObject answer = issue(user, UUID.randomUUID().toString());
        answer.put("loginName", user.getString("loginName"));
        answer.put("userName", user.getString("userName"));
        answer.put("avatar", user.getString("avatar"));
        answer.put("accountId", user.getString("accountId"));
        JSONArray traders = user.getJSONArray("traders");
        if (traders != null && !traders.isEmpty()) {
            answer.putAll(qplTokens(user, traders.getJSONObject(0).getString("traderId")));
        }
        return answer;
    }

    private JSONObject issue(JSONObject user, String refresh) {
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, new Token(user, System.currentTimeMillis() + expiresIn * 1000L));
        refreshTokens.put(refresh, user);
        JSONObject answer = new JSONObject();
        answer.put("accessToken", access);
        answer.put("refreshToken", refresh);
        answer.put("expiresIn", expiresIn);
        return answer;
    }

    /** A QPL (parts platform) token for one of the user's traders; null when the trader is not the user's. */
    public synchronized JSONObject qplTokens(JSONObject user, String traderId) {
        JSONArray traders = user.getJSONArray("traders");
        for (int i = 0; traders != null && i < traders.size(); i++) {
            if (traders.getJSONObject(i).getString("traderId").equals(traderId)) {
                String access = "qpl-" + UUID.randomUUID();
                accessTokens.put(access, new Token(user, System.currentTimeMillis() + expiresIn * 1000L));
                JSONObject answer = new JSONObject();
                answer.put("qplToken", access);
                answer.put("qplRefreshToken", "qpl-" + UUID.randomUUID());
                answer.put("qplExpiresIn", expiresIn);
                answer.put("traderId", traderId);
                return answer;
            }
        }
        return null;
    }
}
