// Stand-in for the shop gateway's services behind the legacy business H5 pages: shop address, the insurance
// partner's entry token, car lookup by VIN, brand points and their coupons, order entrances, the online vehicle-check
// steps. Data comes from stubs/gateway/bizh5/bizh5.json; tokens, point balances, exchanged coupons and check
// reports are kept in memory.
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * POST handlers read input through args, which lays a POST's JSON body over the query, the body
 * winning on a shared key. Balances start from the JSON's points object and are looked up by
 * ownType:ownerId:brandId; consume charges the rule's own price, refuses a short balance and logs
 * the template in exchanged under that owner. addPlatformUser numbers new mobiles PU-1, PU-2 and
 * so on and keeps a known mobile's id; promotionCount counts only coupons whose consume sent that
 * id as tuhuUserID for the brand. check and suggestPackage each add a key to the one checks entry
 * per checkId. Handlers touching the maps are synchronized.
 */
public final class BizH5Routes {

    private final JSONObject data;
    /** Insurance entry tokens handed out, and the shop each one is for. */
    public final Map<String, String> insuranceTokens = new LinkedHashMap<>();
    private final Map<String, Integer> points = new LinkedHashMap<>();
    /** Coupons got for points: owner key -> ticket template ids. */
    public final Map<String, List<String>> exchanged = new LinkedHashMap<>();
    /** Platform users by mobile, and the coupons each one got (user id + brand -> count). */
    private final Map<String, String> platformUsers = new LinkedHashMap<>();
    private final Map<String, Integer> userCoupons = new LinkedHashMap<>();
    /** Vehicle-check reports: checkId -> what the app sent (submit, signature, package). */
    public final Map<String, JSONObject> checks = new LinkedHashMap<>();

    private BizH5Routes() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("gateway.bizh5",
                "stubs/gateway/bizh5/bizh5.json"))), StandardCharsets.UTF_8));
        JSONObject start = data.getJSONObject("points");
        for (String key : start.keySet()) {
            points.put(key, start.getIntValue(key));
        }
    }

    public static BizH5Routes install(ShopGateway g) throws IOException {
        BizH5Routes routes = new BizH5Routes();
        g.route("GET", "/shop/basic-info", routes::shop);
        g.route("POST", "/insurance/auth-token", routes::insuranceToken);
        g.route("GET", "/shop-welcome/car/vehicles-by-vin", routes::vehiclesByVin);
        g.route("POST", "/point/balance-and-skill-info", routes::balance);
        g.route("POST", "/point/all-ticket-rule", routes::ticketRules);
        g.route("POST", "/point/consumption", routes::consume);
        g.route("POST", "/point/all-brand", r -> LoginRoutes.ok(routes.data.getJSONArray("brands")));
        g.route("POST", "/point/user-exist", routes::platformUser);
        g.route("POST", "/point/add-user", routes::addPlatformUser);
        g.route("POST", "/point/user-promotion-count", routes::promotionCount);
        g.route("POST", "/point/coupon-instruction", r -> LoginRoutes.ok(routes.data.getJSONObject("couponInstruction").toJSONString()));
        g.route("GET", "/order/entrance-for-app", r -> routes.byKey("orderChannels", r.query.get("recId"), "接待单不存在"));
        g.route("GET", "/check-car/car-info", r -> routes.byKey("cars", r.query.get("recId"), "接待单不存在"));
        g.route("POST", "/check-car/submit-check-second", r -> routes.check(r, "submit"));
        g.route("POST", "/check-car/save-signature", r -> routes.check(r, "signature"));
        g.route("GET", "/check-car/suggest-package", routes::suggestPackage);
        return routes;
    }

    private static Map<String, String> args(ShopGateway.Request request) {
        Map<String, String> args = new LinkedHashMap<>(request.query);
        if ("POST".equals(request.method) && request.body.length > 0) {
            JSONObject body = LoginRoutes.postData(request);
            for (String key : body.keySet()) {
                args.put(key, body.getString(key));
            }
        }
        return args;
    }

    private ShopGateway.Response shop(ShopGateway.Request request) {
        JSONObject shop = data.getJSONObject("shops").getJSONObject(request.query.get("shopId"));
        return shop == null ? LoginRoutes.fail(404, "门店不存在") : LoginRoutes.ok(shop);
    }

    private synchronized ShopGateway.Response insuranceToken(ShopGateway.Request request) {
        String shopId = args(request).get("UserId");
        if (shopId == null || !data.getJSONObject("shops").containsKey(shopId)) {
            return LoginRoutes.fail(403, "门店无权投保");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        insuranceTokens.put(token, shopId);
        return LoginRoutes.ok(token);
    }

    private ShopGateway.Response vehiclesByVin(ShopGateway.Request request) {
        String vin = request.query.get("vinCode");
        JSONArray found = new JSONArray();
        for (Object o : data.getJSONArray("vehicles")) {
            JSONObject vehicle = (JSONObject) o;
            if (vehicle.getString("vin").equalsIgnoreCase(vin == null ? "" : vin.trim())) {
                found.add(vehicle);
            }
        }
        return LoginRoutes.ok(found);
    }

    private static String owner(Map<String, String> args) {
        return args.get("ownType") + ":" + args.get("ownerId") + ":" + args.get("brandId");
    }

    private synchronized ShopGateway.Response balance(ShopGateway.Request request) {
        JSONObject balance = new JSONObject();
        balance.put("balance", points.getOrDefault(owner(args(request)), 0));
        return LoginRoutes.ok(balance.toJSONString());
    }

    private ShopGateway.Response ticketRules(ShopGateway.Request request) {
        JSONArray rules = data.getJSONObject("ticketRules").getJSONArray(args(request).get("brandId"));
        return LoginRoutes.ok(rules == null ? new JSONArray() : rules);
    }

    /** Spends the coupon's points (its rule's price, not what the app says) and issues the coupon. */
    private synchronized ShopGateway.Response consume(ShopGateway.Request request) {
        Map<String, String> args = args(request);
        JSONArray rules = data.getJSONObject("ticketRules").getJSONArray(args.get("brandId"));
        JSONObject rule = null;
        for (int i = 0; rules != null && i < rules.size(); i++) {
            if (rules.getJSONObject(i).getString("ticketTemplateID").equals(args.get("ticketTemplateId"))) {
                rule = rules.getJSONObject(i);
            }
        }
        if (rule == null) {
            return LoginRoutes.fail(404, "优惠券不存在");
        }
        String owner = owner(args);
        int balance = points.getOrDefault(owner, 0);
        if (balance < rule.getIntValue("point")) {
            return LoginRoutes.fail(400, "积分不足");
        }
        points.put(owner, balance - rule.getIntValue("point"));
        exchanged.computeIfAbsent(owner, k -> new ArrayList<>()).add(rule.getString("ticketTemplateID"));
        String user = args.get("tuhuUserID");
        if (user != null && !user.isEmpty()) {
            userCoupons.merge(user + ":" + args.get("brandId"), 1, Integer::sum);
        }
        return LoginRoutes.ok("兑换成功");
    }

    private synchronized ShopGateway.Response platformUser(ShopGateway.Request request) {
        String user = platformUsers.get(args(request).get("phoneNo"));
        return user == null ? LoginRoutes.fail(10006, "用户不存在") : LoginRoutes.ok(user);
    }

    private synchronized ShopGateway.Response addPlatformUser(ShopGateway.Request request) {
        String mobile = args(request).get("cellphone");
        if (mobile == null || mobile.isEmpty()) {
            return LoginRoutes.fail(400, "手机号为空");
        }
        return LoginRoutes.ok(platformUsers.computeIfAbsent(mobile, m -> "PU-" + (platformUsers.size() + 1)));
    }

    private synchronized ShopGateway.Response promotionCount(ShopGateway.Request request) {
        Map<String, String> args = args(request);
        String user = platformUsers.get(args.get("mobile"));
        return LoginRoutes.ok(String.valueOf(user == null ? 0 : userCoupons.getOrDefault(user + ":" + args.get("brandId"), 0)));
    }

    private ShopGateway.Response byKey(String table, String key, String missing) {
        Object found = key == null ? null : data.getJSONObject(table).get(key);
        return found == null ? LoginRoutes.fail(404, missing) : LoginRoutes.ok(found);
    }

    /** What to add after a check: SUGGEST (with items), MESSAGE, or GO when nothing is suggested for it. */
    private synchronized ShopGateway.Response suggestPackage(ShopGateway.Request request) {
        String checkId = request.query.get("checkId");
        JSONObject suggest = checkId == null ? null : data.getJSONObject("checkSuggest").getJSONObject(checkId);
        JSONObject answer = suggest == null ? JSON.parseObject("{\"code\":\"GO\"}") : suggest;
        checks.computeIfAbsent(checkId, k -> new JSONObject()).put("suggestPackage", answer.getString("code"));
        JSONObject body = new JSONObject();
        body.put("code", 10000);
        body.put("message", "MESSAGE".equals(answer.getString("code")) ? "请先完成检测" : "success");
        body.put("data", answer);
        return ShopGateway.Response.json(200, body.toJSONString());
    }

    private synchronized ShopGateway.Response check(ShopGateway.Request request, String step) {
        Map<String, String> args = args(request);
        String checkId = args.get("checkId");
        if (checkId == null) {
            return LoginRoutes.fail(400, "checkId 为空");
        }
        checks.computeIfAbsent(checkId, k -> new JSONObject()).put(step, new JSONObject(new LinkedHashMap<>(args)));
        return LoginRoutes.ok(true);
    }
}
