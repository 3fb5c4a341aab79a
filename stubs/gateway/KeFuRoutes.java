// Stand-in for the KeFu (customer-service) server (KeFuURLConstant.SERVER_HOST + /kefuapi/...): the channel of each
// skill group, the IM account of each user (under the user ids the apps send), the desk a chat goes to, a group's
// input tips, the H5 page of degraded groups, the order picker's orders, service men by product and form submissions.
// Data from stubs/gateway/kefu_data.json; form submissions are kept in memory.
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class KeFuRoutes {

    static final String API = "/kefuapi";

    private final JSONObject data;
    /** Form submissions by message id. */
    final Map<String, JSONObject> forms = new ConcurrentHashMap<>();

    private KeFuRoutes() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/gateway/kefu_data.json")), StandardCharsets.UTF_8));
    }

    static KeFuRoutes install(ShopGateway g) throws IOException {
        KeFuRoutes routes = new KeFuRoutes();
        g.route("POST", API + "/sdk/getSdkChatType", req -> routes.chatType(body(req)));
        g.route("POST", API + "/sdk/getSdkChatTypeByCache", req -> routes.chatType(body(req)));
        g.route("POST", API + "/im/getLoginInfo", req -> routes.loginInfo(body(req)));
        g.route("POST", API + "/im/getKeFuInfo", req -> routes.keFuInfo(body(req)));
        g.route("POST", API + "/im/getInputTips", req -> routes.inputTips(body(req)));
        g.route("POST", API + "/sdk/getDegradationUrl", req -> routes.degradationUrl(body(req)));
        g.route("POST", API + "/order/getDynamicOrderList", req -> routes.orderList(body(req)));
        g.route("POST", API + "/order/getJumpUrl", req -> routes.jumpUrl(body(req)));
        g.route("POST", API + "/serviceMan/getByPids", req -> routes.serviceMen(body(req)));
        g.route("POST", API + "/form/submit", req -> routes.submitForm(req.header("msgId"), body(req)));
        return routes;
    }

    /** A group the server does not know answers empty, with error 10001. */
    private ShopGateway.Response chatType(JSONObject body) {
        JSONObject group = group(body.getString("skillGroupNo"));
        if (group == null)
            return result(new JSONObject(), 10001, "技能组不存在");
        JSONObject type = new JSONObject();
        type.put("skillGroupNo", group.getString("skillGroupNo"));
        type.put("sdkType", group.getString("sdkType"));
        type.put("degradation", group.getBooleanValue("degradation"));
        return result(type, 0, null);
    }

    private ShopGateway.Response loginInfo(JSONObject body) {
        for (Object account : data.getJSONArray("imAccounts")) {
            JSONObject a = (JSONObject) account;
            if (a.getJSONArray("userIds").contains(body.getString("userId"))) {
                JSONObject info = new JSONObject();
                info.put("imUsername", a.getString("imUsername"));
                info.put("imPassword", a.getString("imPassword"));
                info.put("appKey", a.getString("appKey"));
                return result(info, 0, null);
            }
        }
        return fail(10002, "用户没有客服账号");
    }

    private ShopGateway.Response keFuInfo(JSONObject body) {
        JSONObject group = group(body.getString("skillGroupNo"));
        if (group == null || group.getString("agent") == null)
            return fail(10001, "技能组不存在");
        JSONObject info = new JSONObject();
        info.put("groupId", group.getString("skillGroupNo"));
        info.put("skillGroupDisplayName", group.getString("displayName"));
        info.put("imServiceNumber", group.getString("agent"));
        info.put("quickMsgList", group.getJSONArray("quickMsgList"));
        return result(info, 0, null);
    }

    /** The group's tips that hold the typed text, as {content}. */
    private ShopGateway.Response inputTips(JSONObject body) {
        JSONObject group = group(body.getString("skillGroupNo"));
        if (group == null)
            return fail(10001, "技能组不存在");
        JSONArray all = group.getJSONArray("inputTips");
        String keyWord = body.getString("keyWord");
        JSONArray tips = new JSONArray();
        for (int i = 0; all != null && keyWord != null && i < all.size(); i++) {
            if (all.getString(i).contains(keyWord)) {
                JSONObject tip = new JSONObject();
                tip.put("content", all.getString(i));
                tips.add(tip);
            }
        }
        return result(tips, 0, null);
    }

    private ShopGateway.Response degradationUrl(JSONObject body) {
        JSONObject group = group(body.getString("skillGroupNo"));
        if (group == null || !group.getBooleanValue("degradation"))
            return fail(10003, "技能组没有网页客服");
        return result(group.getString("degradationUrl") + "?skillGroupNo=" + encode(group.getString("skillGroupNo"))
                + "&imUsername=" + encode(body.getString("imUsername")) + "&userName=" + encode(body.getString("userName")), 0, null);
    }

    /** The user's orders of the scene, each with the scene's choose button. */
    private ShopGateway.Response orderList(JSONObject body) {
        JSONObject scene = data.getJSONObject("scenes").getJSONObject(body.getString("sceneType"));
        if (scene == null)
            return fail2(404, "没有这个场景");
        JSONArray orders = new JSONArray();
        for (Object o : data.getJSONArray("orders")) {
            JSONObject order = (JSONObject) o;
            if (order.getString("userId").equals(body.getString("userId")) && order.getString("sceneType").equals(body.getString("sceneType"))) {
                JSONObject region = order.clone();
                JSONObject chooseBtn = scene.getJSONObject("chooseBtn").clone();
                chooseBtn.put("sendMsg", String.format(chooseBtn.getString("sendMsg"), order.getString("orderId")));
                region.put("chooseBtn", chooseBtn);
                orders.add(region);
            }
        }
        JSONObject result = new JSONObject();
        result.put("title", scene.getString("title"));
        result.put("tipsInfo", scene.getString("tipsInfo"));
        result.put("cancelBtn", scene.getJSONObject("cancelBtn"));
        result.put("dataRegion", orders);
        return ok2(result);
    }

    /** The order's page, for the user's own orders only. */
    private ShopGateway.Response jumpUrl(JSONObject body) {
        JSONObject scene = data.getJSONObject("scenes").getJSONObject(body.getString("sceneType"));
        for (Object o : data.getJSONArray("orders")) {
            JSONObject order = (JSONObject) o;
            if (scene != null && order.getString("orderId").equals(body.getString("orderId")) && order.getString("userId").equals(body.getString("userId"))) {
                JSONObject btn = new JSONObject();
                btn.put("btnDisplayName", "查看订单");
                btn.put("jumpUrl", String.format(scene.getString("jumpUrl"), order.getString("orderId")));
                return ok2(btn);
            }
        }
        return fail2(404, "订单不存在");
    }

    /** The result is the JSON list of {pid, name} for the products that have a service man. */
    private ShopGateway.Response serviceMen(JSONObject body) {
        JSONArray men = new JSONArray();
        for (String pid : String.valueOf(body.getString("pids")).split(",")) {
            String name = data.getJSONObject("serviceMen").getString(pid.trim());
            if (name != null) {
                JSONObject man = new JSONObject();
                man.put("pid", pid.trim());
                man.put("name", name);
                men.add(man);
            }
        }
        return result(men.toJSONString(), 0, null);
    }

    /** Keeps the submission; the card becomes a receipt of it, without buttons. */
    private ShopGateway.Response submitForm(String msgId, JSONObject body) {
        if (msgId == null)
            return fail(400, "msgId required");
        forms.put(msgId, body);
        JSONObject form = new JSONObject();
        form.put("title", "已提交");
        form.put("otherInfo", body.toJSONString());
        return result(form.toJSONString(), 0, null);
    }

    private JSONObject group(String skillGroupNo) {
        for (Object g : data.getJSONArray("skillGroups")) {
            if (((JSONObject) g).getString("skillGroupNo").equals(skillGroupNo))
                return (JSONObject) g;
        }
        return null;
    }

    private static JSONObject body(ShopGateway.Request req) {
        JSONObject body = JSON.parseObject(req.bodyText());
        return body == null ? new JSONObject() : body;
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static ShopGateway.Response result(Object result, int code, String message) {
        JSONObject res = new JSONObject();
        res.put("success", true);
        res.put("result", result);
        if (code != 0) {
            JSONObject error = new JSONObject();
            error.put("code", code);
            error.put("message", message);
            res.put("error", error);
        }
        return ShopGateway.Response.json(200, res.toJSONString());
    }

    private static ShopGateway.Response fail(int code, String message) {
        JSONObject error = new JSONObject();
        error.put("code", code);
        error.put("message", message);
        JSONObject res = new JSONObject();
        res.put("success", false);
        res.put("error", error);
        return ShopGateway.Response.json(200, res.toJSONString());
    }

    private static ShopGateway.Response ok2(Object data) {
        JSONObject res = new JSONObject();
        res.put("success", true);
        res.put("code", 200);
        res.put("data", data);
        return ShopGateway.Response.json(200, res.toJSONString());
    }

    private static ShopGateway.Response fail2(int code, String message) {
        JSONObject res = new JSONObject();
        res.put("success", false);
        res.put("code", code);
        res.put("message", message);
        return ShopGateway.Response.json(200, res.toJSONString());
    }
}
