// Stand-in for the business servers of the shop gateway: the business pages' services (feedback features of a page,
// new-user guides, unread tech support, function switches, customer-service skill group and IM account, Alipay
// real-name certification, page evaluations) and the shop cameras (IoT install assistant: check list and results,
// settings and places, video channel, streams and recordings). Its data start from stubs/gateway/business/*.json
// (folder set by -Dbusiness.data) and change in memory.
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves its endpoints from two JSON trees read once at construction and from the maps below; all
 * of this changes only in memory and is lost when the process ends. Every handler is synchronized
 * on this one instance, so the unsynchronized helpers (camera, cameraByVideo, location, item, flv)
 * run under the caller's lock. Every answer goes through ok or refuse, so success and refusal both
 * reach the client as HTTP 200, and only the body's code tells them apart.
 */
final class BusinessRoutes {

    /**
     * Path prefixes shared by the device-side and video-side camera routes in install.
     */
    private static final String DEVICE = "/md-iot-device-api/et/install-assistant";
    private static final String VIDEO = "/md-iot-video-api/et/install-assistant";

    private final ShopGateway gateway;
    /**
     * The tree from monitor.json. Its cameras, locations and projects arrays back the camera
     * routes, and cameraUpdate writes into the camera objects in place.
     */
    private final JSONObject data;
    /**
     * The tree from base.json (features, guides, supports, functions, skillGroup, imAccounts),
     * read by the business-page routes; no handler writes to it.
     */
    private final JSONObject base;
    /** bizNo -> certified. */
    private final Map<String, Boolean> certifications = new LinkedHashMap<>();
    /**
     * The merged arguments of every accepted evaluation, in arrival order; none of these routes
     * reads them back.
     */
    private final java.util.List<JSONObject> evaluations = new java.util.ArrayList<>();
    /** deviceCode -> functionCode -> status "0" waiting, "1" failed, "2" passed. */
    private final Map<String, Map<String, String>> checks = new LinkedHashMap<>();
    /**
     * deviceCode -> local time of that camera's latest submitted check; checkReset leaves it in
     * place.
     */
    private final Map<String, String> lastCheckTimes = new LinkedHashMap<>();
    /**
     * videoId -> number of heartbeats received, read through heartbeats(String).
     */
    private final Map<String, Integer> heartbeats = new LinkedHashMap<>();

    private BusinessRoutes(ShopGateway gateway) {
        this.gateway = gateway;
        // The folder is relative to the working directory unless the business.data property gives
        // another one.
        String folder = System.getProperty("business.data", "stubs/gateway/business");
        try {
            data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(folder, "monitor.json")), StandardCharsets.UTF_8));
            base = JSON.parseObject(new String(Files.readAllBytes(Paths.get(folder, "base.json")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // install declares no checked exception, so a missing or unreadable file surfaces as
            // an unchecked error while the routes are being installed.
            throw new UncheckedIOException(e);
        }
    }

    static void install(ShopGateway g) {
        // One instance holds all the state, so every route below sees the same certifications,
        // check results and camera edits.
        BusinessRoutes r = new BusinessRoutes(g);
        g.route("GET", "/shop-app-service/feedback/page-feature", r::pageFeatures);
        g.route("POST", "/shop-app-service/guide/has-guide", r::hasGuide);
        g.route("GET", "/college-service/tech-support/unread", r::unreadSupport);
        g.route("GET", "/shop-app-service/function/is-on", r::functionIsOn);
        g.route("GET", "/shop-app-service/kefu/skill-group", r::skillGroup);
        g.route("GET", "/shop-useraccount/common/im/account", r::imAccount);
        g.route("POST", "/shop-app-service/alipay/certify", r::certify);
        g.route("GET", "/shop-app-service/alipay/certify-check", r::certifyCheck);
        g.route("POST", "/shop-app-service/evaluate/submit", r::evaluate);
        g.route("GET", DEVICE + "/check/list", r::checkList);
        g.route("POST", DEVICE + "/check/submit", r::checkSubmit);
        g.route("POST", DEVICE + "/check/reset", r::checkReset);
        g.route("GET", DEVICE + "/check/detail-result", r::checkDetail);
        g.route("GET", DEVICE + "/CA/detail", r::cameraDetail);
        g.route("GET", DEVICE + "/CA/location-list", r::locationList);
        g.route("POST", DEVICE + "/CA/update", r::cameraUpdate);
        g.route("GET", VIDEO + "/CA/video-info", r::videoInfo);
        g.route("POST", VIDEO + "/media-heartbeat", r::heartbeat);
        g.route("GET", VIDEO + "/video-channel-real-time-stream", r::stream);
        g.route("GET", VIDEO + "/video-list", r::videoList);
        g.route("GET", VIDEO + "/local-record-url", r::localRecord);
        g.route("GET", VIDEO + "/cloud-record-url", r::cloudRecord);
    }

    /**
     * Code 10000 marks success; value may be null, a boolean, a string or a JSON tree.
     */
    static ShopGateway.Response ok(Object value) {
        JSONObject body = new JSONObject();
        body.put("code", 10000);
        body.put("message", "success");
        body.put("data", value);
        return ShopGateway.Response.json(200, body.toJSONString());
    }

    /**
     * A refusal still uses HTTP 200. The 20001 code and the message carry the failure, and the
     * body has no data field.
     */
    static ShopGateway.Response refuse(String message) {
        JSONObject body = new JSONObject();
        body.put("code", 20001);
        body.put("message", message);
        return ShopGateway.Response.json(200, body.toJSONString());
    }

    /** Query, form fields and the fields of a JSON body, together. */
    static JSONObject args(ShopGateway.Request request) {
        // Later sources overwrite earlier ones under the same key: a query pageCode is replaced by
        // a form field of that name, and both by a JSON body field. Copying the query into a new
        // map leaves the request's own map unchanged.
        JSONObject args = new JSONObject(new LinkedHashMap<>(request.query));
        args.putAll(request.form());
        String text = request.bodyText().trim();
        // Only a JSON object body is merged; an array or plain-text body adds nothing.
        if (text.startsWith("{")) {
            args.putAll(JSON.parseObject(text));
        }
        return args;
    }

    /** The features turned on for the page ("*" pages: every page). */
    private synchronized ShopGateway.Response pageFeatures(ShopGateway.Request request) {
        // A missing pageCode enables only the features whose pages list "*".
        String page = args(request).getString("pageCode");
        JSONArray features = new JSONArray();
        for (Object o : base.getJSONArray("features")) {
            JSONObject feature = (JSONObject) o;
            JSONArray pages = feature.getJSONArray("pages");
            JSONObject out = new JSONObject(new LinkedHashMap<>());
            out.put("feature", feature.getString("feature"));
            out.put("featureName", feature.getString("featureName"));
            // Every feature is listed; only its enable flag depends on the page.
            out.put("enable", pages.contains("*") || pages.contains(page));
            features.add(out);
        }
        return ok(features);
    }

    private synchronized ShopGateway.Response hasGuide(ShopGateway.Request request) {
        JSONArray codes = args(request).getJSONArray("guideCodeList");
        boolean has = false;
        // True when any listed code is a known guide; an absent or empty list answers false.
        for (Object code : codes == null ? new JSONArray() : codes) {
            has |= base.getJSONArray("guides").contains(code);
        }
        return ok(has);
    }

    private synchronized ShopGateway.Response unreadSupport(ShopGateway.Request request) {
        // An unknown arrivalRecordId gets a fresh {isRed:false}. A known one returns the object
        // stored in base.json as it is.
        JSONObject support = base.getJSONObject("supports").getJSONObject(args(request).getString("arrivalRecordId"));
        if (support == null) {
            support = new JSONObject();
            support.put("isRed", false);
        }
        return ok(support);
    }

    private synchronized ShopGateway.Response functionIsOn(ShopGateway.Request request) {
        JSONObject args = args(request);
        // An orgId with no entry answers false rather than a refusal.
        JSONArray on = base.getJSONObject("functions").getJSONArray(args.getString("orgId"));
        return ok(on != null && on.contains(args.getString("functionCode")));
    }

    private synchronized ShopGateway.Response skillGroup(ShopGateway.Request request) {
        return ok(base.getString("skillGroup"));
    }

    /** The signed-in user's customer-service IM account. */
    private synchronized ShopGateway.Response imAccount(ShopGateway.Request request) {
        // Without a signed-in user, the login routes' unauthorized answer comes back before any
        // lookup.
        JSONObject user = gateway.login.user(request);
        if (user == null) {
            return LoginRoutes.unauthorized();
        }
        String account = base.getJSONObject("imAccounts").getString(user.getString("accountId"));
        if (account == null) {
            return refuse("门店没有客服账号");
        }
        JSONObject out = new JSONObject();
        out.put("imAccount", account);
        return ok(out);
    }

    /** Starts a certification: a bizNo and the page that certifies it (which the certification page would confirm). */
    private synchronized ShopGateway.Response certify(ShopGateway.Request request) {
        String returnUrl = args(request).getString("returnUrl");
        // Numbers follow the map's size, so the first call gives ZM1001 and the second ZM1002.
        // Entries are never removed, so a number is not issued twice.
        String bizNo = "ZM" + (certifications.size() + 1001);
        certifications.put(bizNo, false);
        JSONObject out = new JSONObject();
        out.put("bizNo", bizNo);
        // returnUrl is appended as received, and the link points back at this gateway's own base
        // URL.
        out.put("gotoUrl", gateway.baseUrl() + "/alipay/certify?bizNo=" + bizNo + "&returnUrl=" + returnUrl);
        return ok(out);
    }

    private synchronized ShopGateway.Response certifyCheck(ShopGateway.Request request) {
        // Stays false until certified(bizNo) runs; a bizNo that certify never issued is refused.
        Boolean passed = certifications.get(args(request).getString("bizNo"));
        if (passed == null) {
            return refuse("认证记录不存在");
        }
        return ok(passed);
    }

    /** Marks a certification done (what the certification page does when the user finishes it). */
    synchronized void certified(String bizNo) {
        // replace changes only an existing entry, so an unknown bizNo is not added and stays
        // unknown to certifyCheck.
        certifications.replace(bizNo, true);
    }

    private synchronized ShopGateway.Response evaluate(ShopGateway.Request request) {
        JSONObject args = args(request);
        // A missing score reads as 0 and is refused, like any value outside 1 to 5.
        int score = args.getIntValue("score");
        if (args.getString("appCode") == null || score < 1 || score > 5) {
            return refuse("评价参数错误");
        }
        // The whole merged argument set is stored, query fields included.
        evaluations.add(args);
        return ok(true);
    }

    /**
     * Both deviceCode and shopId must match, so the same device code under another shop is not
     * found; null when no camera matches.
     */
    private JSONObject camera(JSONObject args) {
        for (Object o : data.getJSONArray("cameras")) {
            JSONObject camera = (JSONObject) o;
            if (camera.getString("deviceCode").equals(args.getString("deviceCode"))
                    && camera.getString("shopId").equals(args.getString("shopId"))) {
                return camera;
            }
        }
        return null;
    }

    /**
     * Matches on videoId alone, for the video routes, which carry no shop.
     */
    private JSONObject cameraByVideo(JSONObject args) {
        for (Object o : data.getJSONArray("cameras")) {
            JSONObject camera = (JSONObject) o;
            if (camera.getString("videoId").equals(args.getString("videoId"))) {
                return camera;
            }
        }
        return null;
    }

    /**
     * The first location with this code, or null.
     */
    private JSONObject location(int code) {
        for (Object o : data.getJSONArray("locations")) {
            if (((JSONObject) o).getIntValue("locationCode") == code) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /**
     * Searches the items of every project. The item found is the shared object inside data, and
     * each call writes its project's code and name into it, which checkDetail then reads.
     * checkList is not affected, because it copies only four chosen keys.
     */
    private JSONObject item(String functionCode) {
        for (Object p : data.getJSONArray("projects")) {
            for (Object i : ((JSONObject) p).getJSONArray("items")) {
                if (((JSONObject) i).getString("functionCode").equals(functionCode)) {
                    JSONObject item = (JSONObject) i;
                    item.put("projectCode", ((JSONObject) p).getString("projectCode"));
                    item.put("projectName", ((JSONObject) p).getString("checkProjectName"));
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Empty without an area; the area alone without an index; otherwise both joined, so area
     * "Door" with index "2" gives "Door-2".
     */
    private static String locationText(JSONObject camera) {
        String area = camera.getString("area");
        if (area == null || area.isEmpty()) {
            return "";
        }
        String index = camera.getString("areaIndex");
        return index == null || index.isEmpty() ? area : area + "-" + index;
    }

    /**
     * Creates the device's map on first use, so callers always get a live map they can write into.
     */
    private synchronized Map<String, String> statuses(String deviceCode) {
        return checks.computeIfAbsent(deviceCode, k -> new LinkedHashMap<>());
    }

    private synchronized ShopGateway.Response checkList(ShopGateway.Request request) {
        JSONObject args = args(request);
        JSONObject camera = camera(args);
        if (camera == null) {
            return refuse("设备不存在");
        }
        Map<String, String> statuses = statuses(camera.getString("deviceCode"));
        JSONArray projects = new JSONArray();
        int passed = 0;
        int total = 0;
        boolean started = false;
        for (Object p : data.getJSONArray("projects")) {
            JSONObject project = (JSONObject) p;
            JSONArray items = new JSONArray();
            for (Object i : project.getJSONArray("items")) {
                JSONObject item = (JSONObject) i;
                // An item with no recorded status counts as "0", waiting.
                String status = statuses.getOrDefault(item.getString("functionCode"), "0");
                total++;
                passed += "2".equals(status) ? 1 : 0;
                started |= !"0".equals(status);
                JSONObject out = new JSONObject(new LinkedHashMap<>());
                for (String key : new String[]{"functionCode", "functionName", "checkType", "localCheckType"}) {
                    out.put(key, item.getString(key));
                }
                out.put("checkStatus", status);
                out.put("tips", "1".equals(status) ? "检测未通过，请重新检测" : "");
                items.add(out);
            }
            JSONObject out = new JSONObject(new LinkedHashMap<>());
            out.put("projectCode", project.getString("projectCode"));
            out.put("checkProjectName", project.getString("checkProjectName"));
            out.put("checkFunctionList", items);
            projects.add(out);
        }
        // With three items, one passed and one failed: passed 1 is not total 3, and started is
        // true, so the answer is "1". All three passed gives "2". A project list with no items
        // gives 0 == 0, and so also "2".
        String buttonStatus = passed == total ? "2" : started ? "1" : "0";
        JSONObject result = new JSONObject(new LinkedHashMap<>());
        JSONObject basic = new JSONObject();
        basic.put("location", locationText(camera));
        result.put("deviceBasicInfo", basic);
        result.put("deviceCheckProjectList", projects);
        // Null until a check has been submitted for this device.
        result.put("lastCheckTime", lastCheckTimes.get(camera.getString("deviceCode")));
        result.put("buttonStatus", buttonStatus);
        result.put("buttonStatusDesc", "2".equals(buttonStatus) ? "重新检测" : "1".equals(buttonStatus) ? "继续检测" : "开始检测");
        return ok(result);
    }

    /** A local check of the resolution passes at the item's minimum pixels; any other item while the camera is online. */
    private synchronized ShopGateway.Response checkSubmit(ShopGateway.Request request) {
        JSONObject args = args(request);
        JSONObject camera = camera(args);
        JSONObject item = item(args.getString("functionCode"));
        if (camera == null || item == null) {
            return refuse("检测项不存在");
        }
        // The camera's online status "1" is the verdict for items with neither a pixel minimum nor
        // a resultCode.
        boolean pass = "1".equals(camera.getString("deviceStatus"));
        // For a resolution item, online status is ignored and only the first logInfo entry
        // decides; no logInfo means a failure.
        if (item.containsKey("minPixels")) {
            pass = false;
            JSONArray log = args.getJSONArray("logInfo");
            if (log != null && !log.isEmpty()) {
                // Splits on x or *, so "1920x1080" gives 1920 * 1080 = 2073600, which passes when
                // it is at least minPixels. A text with other than two parts fails. Longs keep
                // large products from overflowing.
                String[] size = log.getString(0).split("[x*]");
                pass = size.length == 2 && Long.parseLong(size[0].trim()) * Long.parseLong(size[1].trim()) >= item.getLongValue("minPixels");
            }
        } else if (args.containsKey("resultCode")) {
            for (Object r : item.getJSONArray("results")) {
                if (((JSONObject) r).getString("resultCode").equals(args.getString("resultCode"))) {
                    pass &= "1".equals(((JSONObject) r).getString("status"));
                }
            }
        }
        // Each submit overwrites the item's status with "2" or "1", so a second try can turn a
        // failure into a pass. The time below is kept per device, not per item.
        statuses(camera.getString("deviceCode")).put(item.getString("functionCode"), pass ? "2" : "1");
        // Formatted in the JVM's default time zone.
        lastCheckTimes.put(camera.getString("deviceCode"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JSONObject result = new JSONObject();
        result.put("result", pass);
        return ok(result);
    }

    private synchronized ShopGateway.Response checkReset(ShopGateway.Request request) {
        JSONObject camera = camera(args(request));
        if (camera == null) {
            // An unknown camera answers ok(false) rather than the refusal the other camera routes
            // give.
            return ok(false);
        }
        // Only the statuses are cleared: lastCheckTime stays, and checkList then reports "0"
        // (start) unless there are no items at all.
        statuses(camera.getString("deviceCode")).clear();
        return ok(true);
    }

    private synchronized ShopGateway.Response checkDetail(ShopGateway.Request request) {
        JSONObject args = args(request);
        JSONObject camera = camera(args);
        JSONObject item = item(args.getString("functionCode"));
        if (camera == null || item == null) {
            return refuse("检测项不存在");
        }
        String status = statuses(camera.getString("deviceCode")).getOrDefault(item.getString("functionCode"), "0");
        JSONArray results = item.getJSONArray("results") == null ? new JSONArray() : item.getJSONArray("results");
        String resultCode = null;
        for (Object r : results) {
            JSONObject result = (JSONObject) r;
            // A passed item takes the code of a result with status "1", and a failed one takes a
            // result with status "0". A waiting item keeps null. When several results qualify, the
            // last one wins.
            if ("2".equals(status) && "1".equals(result.getString("status")) || "1".equals(status) && "0".equals(result.getString("status"))) {
                resultCode = result.getString("resultCode");
            }
        }
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("projectCode", item.getString("projectCode"));
        out.put("projectName", item.getString("projectName"));
        out.put("functionTitle", item.getString("functionName"));
        out.put("resultCode", resultCode);
        out.put("lastCheckTime", lastCheckTimes.get(camera.getString("deviceCode")));
        // The item's full result list, or an empty one when it has none.
        out.put("checkResultList", results);
        out.put("otherInfo", new JSONArray());
        return ok(out);
    }

    private synchronized ShopGateway.Response cameraDetail(ShopGateway.Request request) {
        JSONObject camera = camera(args(request));
        if (camera == null) {
            return refuse("设备不存在");
        }
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        // Copies exactly these keys; any the camera lacks come out as null.
        for (String key : new String[]{"shopName", "deviceStatus", "updated", "locationCode", "area", "areaIndex", "detectArea",
                "aiRecogArea", "tips", "channelId", "videoId", "platform"}) {
            out.put(key, camera.get(key));
        }
        out.put("location", locationText(camera));
        // Empty while the camera is offline (see flv).
        out.put("flvAddr", flv(camera));
        return ok(out);
    }

    /** The shop's places; the numbers other cameras of the shop hold are taken. */
    private synchronized ShopGateway.Response locationList(ShopGateway.Request request) {
        JSONObject camera = camera(args(request));
        if (camera == null) {
            return refuse("设备不存在");
        }
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("locations")) {
            // Cloned so that alreadyExistNumbers is not written into the shared location records.
            JSONObject place = ((JSONObject) o).clone();
            JSONArray taken = new JSONArray();
            for (Object c : data.getJSONArray("cameras")) {
                JSONObject other = (JSONObject) c;
                // The identity test leaves out the asked camera, so its own number shows as free
                // to it; only cameras of the same shop count as taking a number.
                if (other != camera && other.getString("shopId").equals(camera.getString("shopId"))
                        && other.getIntValue("locationCode") == place.getIntValue("locationCode")) {
                    taken.add(other.getString("areaIndex"));
                }
            }
            place.put("alreadyExistNumbers", taken);
            list.add(place);
        }
        JSONObject out = new JSONObject();
        out.put("locationList", list);
        return ok(out);
    }

    /** Saves the settings; the place follows the area's name (else "其他", 18). */
    private synchronized ShopGateway.Response cameraUpdate(ShopGateway.Request request) {
        JSONObject args = args(request);
        JSONObject camera = camera(args);
        if (camera == null) {
            return refuse("设备不存在");
        }
        String area = args.getString("area");
        // 18 is the fallback place. A name that matches no location, or a null area, lands there
        // without an index. If several locations share a name, the last one wins.
        int code = 18;
        for (Object o : data.getJSONArray("locations")) {
            if (((JSONObject) o).getString("locationName").equals(area)) {
                code = ((JSONObject) o).getIntValue("locationCode");
            }
        }
        JSONObject place = location(code);
        String index = code == 18 ? "" : args.getString("areaIndex");
        // A matched place needs an index no greater than its max, so with max 3 an areaIndex of
        // "4" is refused. The test is skipped for place 18 and when no location has the code.
        if (place != null && code != 18 && (index == null || Integer.parseInt(index) > place.getIntValue("max"))) {
            return refuse("位置编号不可用");
        }
        camera.put("locationCode", code);
        camera.put("area", area);
        camera.put("areaIndex", index);
        // Only the fields that were sent change; the others keep their values.
        for (String key : new String[]{"detectArea", "aiRecogArea", "screenshot"}) {
            if (args.containsKey(key)) {
                camera.put(key, args.getString(key));
            }
        }
        // The "1" flag marks the camera as edited and is returned by cameraDetail.
        camera.put("updated", "1");
        return ok(true);
    }

    private synchronized ShopGateway.Response videoInfo(ShopGateway.Request request) {
        JSONObject camera = camera(args(request));
        if (camera == null) {
            return refuse("设备不存在");
        }
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("channelId", camera.getString("channelId"));
        out.put("videoId", camera.getString("videoId"));
        out.put("platform", camera.getIntValue("platform"));
        return ok(out);
    }

    private synchronized ShopGateway.Response heartbeat(ShopGateway.Request request) {
        JSONObject camera = cameraByVideo(args(request));
        if (camera == null) {
            return refuse("视频通道不存在");
        }
        // merge starts a channel at 1 and adds 1 on each later heartbeat.
        heartbeats.merge(camera.getString("videoId"), 1, Integer::sum);
        return ok("ok");
    }

    /** Heartbeats received per video channel. */
    synchronized int heartbeats(String videoId) {
        return heartbeats.getOrDefault(videoId, 0);
    }

    private String flv(JSONObject camera) {
        // Only an online camera gets a live address; otherwise the empty string is passed on by
        // stream and cameraDetail.
        return "1".equals(camera.getString("deviceStatus")) ? gateway.baseUrl() + "/live/" + camera.getString("videoId") + ".flv" : "";
    }

    private synchronized ShopGateway.Response stream(ShopGateway.Request request) {
        JSONObject camera = cameraByVideo(args(request));
        if (camera == null) {
            return refuse("视频通道不存在");
        }
        JSONObject out = new JSONObject();
        out.put("flvAddr", flv(camera));
        return ok(out);
    }

    /** The recordings of a day (date y-M-d): one an hour from 8 to 18 on the days the camera recorded. */
    private synchronized ShopGateway.Response videoList(ShopGateway.Request request) {
        JSONObject args = args(request);
        JSONObject camera = cameraByVideo(args);
        if (camera == null) {
            return refuse("视频通道不存在");
        }
        JSONArray videos = new JSONArray();
        // The date must equal a recordDays entry exactly as written, so a zero-padded and an
        // unpadded form of the same day differ. A day without a recording gives an empty list, not
        // a refusal.
        if (camera.getJSONArray("recordDays").contains(args.getString("date"))) {
            try {
                // Midnight of that day in the default time zone, in epoch seconds.
                long day = new SimpleDateFormat("yyyy-M-d").parse(args.getString("date")).getTime() / 1000;
                // Ten one-hour recordings, starting at hours 8 through 17; the first runs from day
                // + 28800 to day + 32399 inclusive.
                for (int hour = 8; hour < 18; hour++) {
                    JSONObject video = new JSONObject();
                    video.put("startTime", day + hour * 3600L);
                    video.put("endTime", day + hour * 3600L + 3599);
                    videos.add(video);
                }
            } catch (java.text.ParseException e) {
                return refuse("日期格式错误");
            }
        }
        JSONObject out = new JSONObject();
        out.put("videoList", videos);
        return ok(out);
    }

    private synchronized ShopGateway.Response localRecord(ShopGateway.Request request) {
        JSONObject args = args(request);
        // Tries deviceCode with shopId first, then videoId alone.
        JSONObject camera = camera(args) != null ? camera(args) : cameraByVideo(args);
        if (camera == null) {
            return refuse("设备不存在");
        }
        JSONObject out = new JSONObject();
        // startTime is appended as given; when it is absent, string concatenation writes the text
        // null.
        out.put("flvAddr", gateway.baseUrl() + "/record/" + camera.getString("videoId") + ".flv?start=" + args.getString("startTime"));
        return ok(out);
    }

    private synchronized ShopGateway.Response cloudRecord(ShopGateway.Request request) {
        JSONObject args = args(request);
        JSONObject camera = camera(args) != null ? camera(args) : cameraByVideo(args);
        if (camera == null) {
            return refuse("设备不存在");
        }
        JSONObject out = new JSONObject();
        // Built like the local recording address, but with the cloud path and an m3u8 address.
        out.put("m3u8Addr", gateway.baseUrl() + "/cloud/" + camera.getString("videoId") + ".m3u8?start=" + args.getString("startTime"));
        return ok(out);
    }
}
