// Stand-in for the HTTP services of the mPOS pay SDK: member login (smartLogin.service), trade query
// (smartQuery.service), last trade (lastQuery.service), position reports (smartPosition.service), the reception
// service's log upload (LogRecordAll) and the reader firmware file. Members and the current firmware come from
// mpos/members.json; trades are those MposTradeServer recorded; positions and logs are kept in memory. Passwords
// and signatures arrive RSA-encrypted with the app's key (res/raw/product_member) and are read with
// mpos/member_private.der.
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;

public final class MposRoutes {
    private MposRoutes() {
    }

    static final List<JSONObject> POSITIONS = new ArrayList<>();
    static final List<String> LOGS = new ArrayList<>();
    private static JSONObject config;

    static synchronized JSONObject config() {
        if (config == null) {
            try {
                config = JSON.parseObject(new String(data("members.json"), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return config;
    }

    /** A data file of this stand-in (stubs/gateway/mpos/, from the project folder). */
    static byte[] data(String name) throws IOException {
        return Files.readAllBytes(Paths.get(System.getProperty("user.dir"), "stubs", "gateway", "mpos", name));
    }

    static JSONObject member(String username) {
        JSONArray members = config().getJSONArray("members");
        for (int i = 0; i < members.size(); i++) {
            if (members.getJSONObject(i).getString("username").equals(username)) return members.getJSONObject(i);
        }
        return null;
    }

    /** Reads what the app encrypted with its public key (PKCS#1 v1.5 blocks, Base64); null if it cannot. */
    static String decrypt(String base64) {
        if (base64 == null) return null;
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(data("member_private.der")));
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            byte[] data = Base64.getDecoder().decode(base64);
            int block = 128;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < data.length; i += block) sb.append(new String(c.doFinal(data, i, Math.min(block, data.length - i)), StandardCharsets.UTF_8));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The member whose name and (encrypted) password the request carries, or null. */
    private static JSONObject authenticated(JSONObject req) {
        JSONObject m = member(req.getString("username"));
        return m != null && m.getString("password").equals(decrypt(req.getString("password"))) ? m : null;
    }

    static void install(ShopGateway g) {
        g.route("POST", "/mus/smart/smartLogin.service", req -> {
            JSONObject body = JSON.parseObject(req.bodyText());
            JSONObject out = new JSONObject();
            JSONObject m = member(body.getString("username"));
            String expected = "10000|" + body.getString("appver") + "|" + body.getString("devicecd") + "|" + body.getString("username");
            if (m == null) {
                out.put("success", false);
                out.put("code", "0005");
            } else if (!m.getString("password").equals(decrypt(body.getString("password"))) || !expected.equals(decrypt(body.getString("sign")))) {
                out.put("success", false);
                out.put("code", "0004");
            } else {
                JSONObject fw = config().getJSONObject("firmware");
                String hw = body.getString("hwver");
                boolean current = hw != null && hw.endsWith(fw.getString("version"));
                out.put("success", current);
                out.put("code", current ? "0000" : fw.getBooleanValue("required") ? "1004" : "1003");
                JSONObject obj = new JSONObject();
                obj.put("url", current ? null : "http://" + req.header("Host") + fw.getString("path"));
                out.put("obj", obj);
            }
            return ShopGateway.Response.json(200, out.toJSONString());
        });
        g.route("POST", "/mus/smart/smartQuery.service", req -> {
            JSONObject body = JSON.parseObject(req.bodyText());
            JSONObject m = authenticated(body);
            if (m == null) return ShopGateway.Response.json(401, "{\"rows\":[]}");
            String orderNo = body.getJSONObject("condition") == null ? null : body.getJSONObject("condition").getString("orderno");
            JSONArray rows = new JSONArray();
            synchronized (MposTradeServer.TRADES) {
                for (int i = MposTradeServer.TRADES.size() - 1; i >= 0; i--) {
                    MposTradeServer.Trade t = MposTradeServer.TRADES.get(i);
                    if (!m.getString("username").equals(t.memberNo) || (orderNo != null && !orderNo.equals(t.orderNo))) continue;
                    rows.add(row(t));
                    if (rows.size() >= Math.max(1, body.getIntValue("limit"))) break;
                }
            }
            JSONObject out = new JSONObject();
            out.put("rows", rows);
            return ShopGateway.Response.json(200, out.toJSONString());
        });
        g.route("POST", "/mus/smart/lastQuery.service", req -> {
            JSONObject body = JSON.parseObject(req.bodyText());
            JSONObject m = authenticated(body);
            JSONObject out = new JSONObject();
            if (m == null) return ShopGateway.Response.json(401, "{}");
            synchronized (MposTradeServer.TRADES) {
                for (int i = MposTradeServer.TRADES.size() - 1; i >= 0; i--) {
                    MposTradeServer.Trade t = MposTradeServer.TRADES.get(i);
                    if (t.posSn != null && t.posSn.equals(body.getString("devicecd"))) {
                        JSONObject d = new JSONObject();
                        d.put("amount", String.format(Locale.ROOT, "%012d", t.amountCents));
                        d.put("pan", t.pan);
                        d.put("date", t.date);
                        d.put("time", t.time);
                        d.put("retriRefNum", t.refNum);
                        d.put("transNo", String.valueOf(t.trace));
                        d.put("partno", "1");
                        d.put("transType", String.valueOf(t.type));
                        d.put("mchtCd", m.getString("merchant_id"));
                        d.put("termCd", m.getString("terminal_id"));
                        out.put("details", d);
                        break;
                    }
                }
            }
            return ShopGateway.Response.json(200, out.toJSONString());
        });
        g.route("POST", "/mus/smart/smartPosition.service", req -> {
            synchronized (POSITIONS) {
                POSITIONS.add(JSON.parseObject(req.bodyText()));
            }
            return ShopGateway.Response.json(200, "{\"success\":true}");
        });
        g.route("POST", "/LogRecordAll", req -> {
            String data = req.form().get("jsondata");
            if (data == null) return ShopGateway.Response.json(400, "{\"Code\":400}");
            synchronized (LOGS) {
                LOGS.add(data);
            }
            return ShopGateway.Response.json(200, "{\"Code\":10000,\"Data\":" + LOGS.size() + "}");
        });
        g.route("GET", "/mpos_app_files/*", req -> {
            if (!req.path.equals(config().getJSONObject("firmware").getString("path"))) {
                return ShopGateway.Response.json(404, "{}");
            }
            byte[] image = ("M35 firmware " + config().getJSONObject("firmware").getString("version") + "\n").repeat(256).getBytes(StandardCharsets.US_ASCII);
            return new ShopGateway.Response(200, "application/octet-stream", image);
        });
    }

    private static JSONObject row(MposTradeServer.Trade t) {
        JSONObject r = new JSONObject();
        r.put("amount", t.amountCents);
        r.put("pan", t.pan);
        r.put("transDate", t.date);
        r.put("transTime", t.time);
        r.put("sysTraceNum", t.refNum);
        r.put("transNo", String.valueOf(t.trace));
        r.put("transType", "10".equals(t.state) ? "消费(已冲正)" : "消费");
        r.put("transState", t.state);
        return r;
    }
}
