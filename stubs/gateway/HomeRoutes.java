// Stand-in for the shop gateway's home services: the user's bottom menu and workbench groups, the figures the
// workbench modules show (to-do and management counts, schedule, diagnosis, month state, earnings, monitoring,
// performance, ranking, target, analysis, task centre, notices), the My tab's trader info and the QPL token of a
// chosen trader: home's endpoints of ShopGateway. Data per user comes from stubs/gateway/home.json; read notices
// and the trader of each QPL token issued here are kept in memory.
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Registers its endpoints on a ShopGateway through add. For each request, add resolves the
 * signed-in user from LoginRoutes and looks up that user's entry in the home JSON by login name,
 * using an empty object when there is none. It then wraps the handler's answer with LoginRoutes.ok
 * under a lock on this object. The getQplToken route is registered directly and records which
 * trader each issued token belongs to. Later getMyUserInfo calls that carry that token in the
 * qpl-authorization header then report that trader instead of the user's first. Read notice ids
 * are kept in memory per login name, so getUnreadNotice returns the first listed notice that
 * readNotice has not yet marked. Both maps are touched only under that same lock. Percentages go
 * through percent, which rounds half up and gives 0 for a zero whole.
 */
public final class HomeRoutes {

    private interface UserRoute {
        Object answer(JSONObject user, JSONObject data, ShopGateway.Request request);
    }

    private final LoginRoutes login;
    private final JSONObject homeData;
    private final Map<String, Set<String>> readNotices = new LinkedHashMap<>();
    private final Map<String, String> tokenTraders = new LinkedHashMap<>();

    private HomeRoutes(LoginRoutes login) throws IOException {
        this.login = login;
        homeData = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("gateway.home", "stubs/gateway/home.json"))), StandardCharsets.UTF_8));
    }

    static void install(ShopGateway g) throws IOException {
        HomeRoutes routes = new HomeRoutes(g.login);
        routes.add(g, "POST", "/shop-app/menu/getBottomMenuForApp", (u, d, r) -> d.getJSONArray("bottomMenu"));
        routes.add(g, "POST", "/shop-app/menu/getRightMenuForApp", routes::menu);
        routes.add(g, "GET", "/shop-app/user/getMyUserInfo", routes::userInfo);
        g.route("POST", "/shop-user-auth/getQplToken", routes::qplToken);
        routes.add(g, "POST", "/shop-app/todo/getMyTodoCount", (u, d, r) -> countsOf(d.getJSONObject("todo"), r, "value", true));
        routes.add(g, "POST", "/shop-app/management/getManagementDetail", (u, d, r) -> countsOf(d.getJSONObject("counts"), r, "count", false));
        routes.add(g, "POST", "/shop-app/schedule/getCalendarScheduleList", HomeRoutes::schedule);
        routes.add(g, "GET", "/shop-app/schedule/getScheduleItemTotal", HomeRoutes::scheduleTotal);
        routes.add(g, "POST", "/shop-app/diagnosis/getShopDiagnosticList", HomeRoutes::diagnosis);
        routes.add(g, "POST", "/shop-app/operation/getMonthOperationState", (u, d, r) -> {
            JSONObject state = new JSONObject();
            state.put("list", d.getJSONArray("monthBusiness"));
            return state;
        });
        routes.add(g, "POST", "/shop-app/earnings/getTodayTotalData", HomeRoutes::earnings);
        routes.add(g, "POST", "/shop-app/operation/getShopOperationMonitoring", HomeRoutes::monitoring);
        routes.add(g, "POST", "/shop-app/performance/getAchievementPerformance", HomeRoutes::performance);
        routes.add(g, "POST", "/qpl-app/ranking/getRankingList", HomeRoutes::ranking);
        routes.add(g, "POST", "/shop-app/target/getReachTheGoal", HomeRoutes::target);
        routes.add(g, "POST", "/shop-app/analysis/getDataAnalysis", HomeRoutes::analysis);
        routes.add(g, "POST", "/shop-app/task/getTaskCenterList", HomeRoutes::tasks);
        routes.add(g, "POST", "/shop-app/notice/getUnreadNotice", routes::unreadNotice);
        routes.add(g, "POST", "/shop-app/notice/readNotice", routes::readNotice);
    }

    /** A route for signed-in users (401 otherwise) answering from the user's home data. */
    private void add(ShopGateway g, String method, String path, UserRoute route) {
        g.route(method, path, request -> {
            JSONObject user = login.user(request);
            if (user == null) return LoginRoutes.unauthorized();
            JSONObject data = homeData.getJSONObject(user.getString("loginName"));
            synchronized (this) {
                return LoginRoutes.ok(route.answer(user, data == null ? new JSONObject() : data, request));
            }
        });
    }

    // ---- menus and the My tab ----

    private Object menu(JSONObject user, JSONObject data, ShopGateway.Request request) {
        JSONObject menus = data.getJSONObject("menus");
        JSONArray groups = menus == null ? null : menus.getJSONArray(LoginRoutes.postData(request).getString("code"));
        JSONObject answer = new JSONObject();
        answer.put("content", groups == null ? new JSONArray() : groups);
        return answer;
    }

    /** The trader a request works for: the one its QPL token was issued for here, else the user's first. */
    private JSONObject currentTrader(JSONObject user, ShopGateway.Request request) {
        JSONArray traders = user.getJSONArray("traders");
        if (traders == null || traders.isEmpty()) return null;
        String id = tokenTraders.get(request.header("qpl-authorization"));
        for (int i = 0; i < traders.size(); i++) {
            if (traders.getJSONObject(i).getString("traderId").equals(id)) return traders.getJSONObject(i);
        }
        return traders.getJSONObject(0);
    }

    private Object userInfo(JSONObject user, JSONObject data, ShopGateway.Request request) {
        JSONObject trader = currentTrader(user, request);
        JSONObject info = new JSONObject();
        if (trader != null) {
            info.put("traderName", trader.getString("traderName"));
            info.put("saleUrlOrCode", trader.getString("saleUrlOrCode"));
        }
        return info;
    }

    private synchronized ShopGateway.Response qplToken(ShopGateway.Request request) {
        JSONObject user = login.user(request);
        if (user == null) return LoginRoutes.unauthorized();
        String traderId = LoginRoutes.postData(request).getString("traderId");
        JSONObject tokens = login.qplTokens(user, traderId);
        if (tokens == null) return LoginRoutes.fail(20010, "无权切换到该商户");
        tokenTraders.put(tokens.getString("qplToken"), traderId);
        return LoginRoutes.ok(tokens);
    }

    // ---- workbench figures ----

    /** For each code asked: {code, <field>: the count held}; codes without a count give 0 or are left out. */
    private static JSONArray countsOf(JSONObject counts, ShopGateway.Request request, String field, boolean zeroForUnknown) {
        JSONArray answer = new JSONArray();
        JSONArray codes = LoginRoutes.postData(request).getJSONArray("code");
        for (int i = 0; codes != null && i < codes.size(); i++) {
            String code = codes.getString(i);
            Integer count = counts == null ? null : counts.getInteger(code);
            if (count == null && !zeroForUnknown) continue;
            JSONObject entry = new JSONObject();
            entry.put("code", code);
            entry.put(field, count == null ? 0 : count);
            answer.add(entry);
        }
        return answer;
    }

    private static JSONArray slots(JSONObject data) {
        JSONArray slots = data.getJSONArray("schedule");
        return slots == null ? new JSONArray() : slots;
    }

    /** The day's slots on the date asked; a slot is done ("2") when all its items are done (process status 3). */
    private static Object schedule(JSONObject user, JSONObject data, ShopGateway.Request request) {
        String date = LoginRoutes.postData(request).getString("datetime");
        JSONArray answer = new JSONArray();
        for (Object o : slots(data)) {
            JSONObject slot = (JSONObject) o;
            JSONObject entry = new JSONObject();
            entry.put("startDatetime", date + " " + slot.getString("start") + ":00");
            entry.put("endDatetime", date + " " + slot.getString("end") + ":00");
            entry.put("status", unfinished(slot) == 0 ? "2" : "1");
            entry.put("scheduleItems", slot.getJSONArray("items"));
            answer.add(entry);
        }
        return answer;
    }

    private static int unfinished(JSONObject slot) {
        int count = 0;
        for (Object item : slot.getJSONArray("items")) {
            if (((JSONObject) item).getIntValue("itemProcessStatus") != 3) count++;
        }
        return count;
    }

    private static Object scheduleTotal(JSONObject user, JSONObject data, ShopGateway.Request request) {
        int total = 0;
        int unfinished = 0;
        for (Object o : slots(data)) {
            total += ((JSONObject) o).getJSONArray("items").size();
            unfinished += unfinished((JSONObject) o);
        }
        JSONObject answer = new JSONObject();
        answer.put("total", total);
        answer.put("unfinishedTotal", unfinished);
        return answer;
    }

    private static JSONArray shops(JSONObject data) {
        JSONArray shops = data.getJSONArray("shops");
        return shops == null ? new JSONArray() : shops;
    }

    /** One entry per shop and their total; the standard ratio is the share of shops up to standard. */
    private static Object diagnosis(JSONObject user, JSONObject data, ShopGateway.Request request) {
        JSONArray list = new JSONArray();
        BigDecimal earnings = BigDecimal.ZERO;
        int complain = 0;
        int feedback = 0;
        for (Object o : shops(data)) {
            JSONObject shop = (JSONObject) o;
            list.add(diagnosisOf(shop.getString("shopId"), shop.getString("shopName"), shop.getBigDecimal("dayEarnings"),
                    shop.getIntValue("monthComplain"), shop.getIntValue("monthFeedback")));
            earnings = earnings.add(shop.getBigDecimal("dayEarnings"));
            complain += shop.getIntValue("monthComplain");
            feedback += shop.getIntValue("monthFeedback");
        }
        JSONObject answer = new JSONObject();
        answer.put("list", list);
        answer.put("totalDiagnoseMonthVO", diagnosisOf(null, "合计", earnings, complain, feedback));
        JSONObject ratio = data.getJSONObject("shopRatio");
        if (ratio != null && !list.isEmpty()) {
            JSONObject shopRatio = new JSONObject();
            shopRatio.put("shopRatio", percent(ratio.getIntValue("standard"), list.size(), 0) + "%");
            shopRatio.put("date", ratio.getString("date"));
            answer.put("shopRatio", shopRatio);
        }
        return answer;
    }

    private static JSONObject diagnosisOf(String shopId, String name, BigDecimal earnings, int complain, int feedback) {
        JSONObject entry = new JSONObject();
        entry.put("shopId", shopId);
        entry.put("shopName", name);
        entry.put("shopDayEarnings", earnings.setScale(2, RoundingMode.HALF_UP).toPlainString());
        entry.put("shopMonthComplain", String.valueOf(complain));
        entry.put("shopMonthFeedback", String.valueOf(feedback));
        return entry;
    }

    private static Object earnings(JSONObject user, JSONObject data, ShopGateway.Request request) {
        JSONObject earnings = data.getJSONObject("earnings");
        if (earnings == null) return null;
        BigDecimal total = earnings.getBigDecimal("totalEarnings");
        int customers = earnings.getIntValue("totalCustomerCount");
        JSONObject answer = new JSONObject();
        answer.put("totalEarnings", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
        answer.put("totalCustomerCount", String.valueOf(customers));
        answer.put("totalCustomerEarningsAvg", customers == 0 ? "0.00"
                : total.divide(BigDecimal.valueOf(customers), 2, RoundingMode.HALF_UP).toPlainString());
        return answer;
    }

    private static Object monitoring(JSONObject user, JSONObject data, ShopGateway.Request request) {
        int abnormal = 0;
        for (Object o : shops(data)) if (((JSONObject) o).getBooleanValue("abnormal")) abnormal++;
        JSONArray answer = new JSONArray();
        answer.add(JSON.parseObject("{\"code\":\"normal\",\"value\":" + (shops(data).size() - abnormal) + "}"));
        answer.add(JSON.parseObject("{\"code\":\"abnormal\",\"value\":" + abnormal + "}"));
        return answer;
    }

    /** part / whole in percent, rounded to the given decimals (0 when whole is 0). */
    private static BigDecimal percent(double part, double whole, int scale) {
        if (whole == 0) return BigDecimal.ZERO;
        return BigDecimal.valueOf(part * 100 / whole).setScale(scale, RoundingMode.HALF_UP);
    }

    /** The month so far (by the server's date) against sales and active shop targets. */
    private static Object performance(JSONObject user, JSONObject data, ShopGateway.Request request) {
        JSONObject p = data.getJSONObject("performance");
        if (p == null) return null;
        LocalDate today = LocalDate.now();
        BigDecimal time = percent(today.getDayOfMonth(), today.lengthOfMonth(), 0);
        BigDecimal sales = percent(p.getDoubleValue("sales"), p.getDoubleValue("salesTarget"), 0);
        BigDecimal active = percent(p.getDoubleValue("activeShops"), p.getDoubleValue("totalShops"), 0);
        JSONObject answer = new JSONObject();
        answer.put("percentage", time + "%");
        answer.put("timePercentage", time);
        answer.put("totalSalesPercentage", sales + "%");
        answer.put("totalSalesPer", sales);
        answer.put("activeShopNumPercentage", active + "%");
        answer.put("activeShopPer", active);
        return answer;
    }

    /** Best completion first; the change against last month is an increase (>= 0) or a decline (< 0), in percent. */
    private static Object ranking(JSONObject user, JSONObject data, ShopGateway.Request request) {
        JSONArray rows = data.getJSONArray("ranking");
        List<JSONObject> answer = new ArrayList<>();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            double target = row.getDoubleValue("target");
            double actual = row.getDoubleValue("actual");
            double last = row.getDoubleValue("lastMonthActual");
            JSONObject entry = new JSONObject();
            entry.put("name", row.getString("name"));
            entry.put("target", target);
            entry.put("actual", actual);
            entry.put("completionRate", percent(actual, target, 1).toPlainString());
            BigDecimal change = percent(actual - last, last, 1);
            entry.put(change.signum() < 0 ? "comparedWithLastMonthDecline" : "comparedWithLastMonthIncrease", change);
            answer.add(entry);
        }
        answer.sort(Comparator.comparing((JSONObject e) -> e.getBigDecimal("completionRate")).reversed());
        return answer;
    }

    private static Object target(JSONObject user, JSONObject data, ShopGateway.Request request) {
        JSONObject t = data.getJSONObject("target");
        if (t == null) return null;
        LocalDate today = LocalDate.now();
        JSONObject answer = new JSONObject();
        answer.put("currentYearSumTarget", t.getLong("yearTarget"));
        answer.put("currentYearSumFinish", t.getLong("yearFinish"));
        answer.put("currentYearProgressPercent", percent(today.getDayOfYear(), today.lengthOfYear(), 1));
        answer.put("finishPercent", percent(t.getDoubleValue("yearFinish"), t.getDoubleValue("yearTarget"), 1));
        return answer;
    }

    private static Object analysis(JSONObject user, JSONObject data, ShopGateway.Request request) {
        JSONObject a = data.getJSONObject("analysis");
        if (a == null) return null;
        JSONObject answer = new JSONObject();
        for (String key : new String[]{"monthOrderCount", "totalShopCount", "businessShopCount", "dongXiaoShopCount"}) {
            answer.put(key, String.valueOf(a.getIntValue(key)));
        }
        answer.put("rate", percent(a.getIntValue("dongXiaoShopCount"), a.getIntValue("totalShopCount"), 1).toPlainString());
        return answer;
    }

    /** The user's tasks by status: how many, and their classifications with the page of each. */
    private static Object tasks(JSONObject user, JSONObject data, ShopGateway.Request request) {
        Map<Integer, JSONObject> byStatus = new TreeMap<>();
        JSONArray tasks = data.getJSONArray("tasks");
        for (int i = 0; tasks != null && i < tasks.size(); i++) {
            JSONObject task = tasks.getJSONObject(i);
            JSONObject status = byStatus.computeIfAbsent(task.getIntValue("status"), s -> {
                JSONObject entry = new JSONObject();
                entry.put("taskStatus", s);
                entry.put("totalCount", 0);
                entry.put("classificationInfo", new JSONArray());
                return entry;
            });
            status.put("totalCount", status.getIntValue("totalCount") + 1);
            JSONObject classification = new JSONObject();
            classification.put("primaryClassification", task.getString("classification"));
            classification.put("shopTaskBaseClassificationUrl", task.getString("url"));
            status.getJSONArray("classificationInfo").add(classification);
        }
        return byStatus.values();
    }

    // ---- notices ----

    private Set<String> readOf(JSONObject user) {
        return readNotices.computeIfAbsent(user.getString("loginName"), k -> new HashSet<>());
    }

    private Object unreadNotice(JSONObject user, JSONObject data, ShopGateway.Request request) {
        JSONArray notices = data.getJSONArray("notices");
        for (int i = 0; notices != null && i < notices.size(); i++) {
            if (!readOf(user).contains(notices.getJSONObject(i).getString("id"))) return notices.getJSONObject(i);
        }
        return null;
    }

    private Object readNotice(JSONObject user, JSONObject data, ShopGateway.Request request) {
        return readOf(user).add(LoginRoutes.postData(request).getString("id"));
    }
}
