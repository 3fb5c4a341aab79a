// Stand-in for the shop gateway's live-course services (business.live): room detail per signed-in user,
// subscription, teacher follows, the questionnaire link, the mini-program code of a room, exam info, the IM user
// sign, viewers, comment history pages, and the courseware files. Rooms come from stubs/gateway/bizlive/courses.json;
// subscriptions, follows and viewers are kept in memory.
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * add wraps each live route: it refuses callers login.user does not know, takes the GET query or
 * POST body as params, runs the handler under the instance lock that guards the subscriber, follow
 * and viewer maps, and turns an IllegalArgumentException, such as room's unknown-room error, into
 * code 20001. Times are relative: a room starts startsInMinutes after this object was built, and a
 * comment falls its minute count after that start. detail registers the caller as a viewer, strips
 * internal keys, fills {gateway} with the request's Host, and adds this user's subscriptions and
 * follows on top of the JSON counts.
 */
public final class BizLiveRoutes {

    private interface UserRoute {
        Object answer(JSONObject user, JSONObject data, ShopGateway.Request request) throws IOException;
    }

    private static final String BASE = "/shop-academy/live/";

    private final LoginRoutes login;
    private final Path folder;
    private final JSONObject data;
    private final long loadedAt = System.currentTimeMillis();
    private final Map<Integer, Set<String>> subscribers = new HashMap<>();
    private final Map<String, Set<Integer>> follows = new HashMap<>();
    private final Map<Integer, Set<String>> viewers = new HashMap<>();

    private BizLiveRoutes(LoginRoutes login) throws IOException {
        this.login = login;
        folder = Paths.get(System.getProperty("gateway.bizlive", "stubs/gateway/bizlive"));
        data = JSON.parseObject(new String(Files.readAllBytes(folder.resolve("courses.json")), StandardCharsets.UTF_8));
    }

    static void install(ShopGateway g) throws IOException {
        BizLiveRoutes r = new BizLiveRoutes(g.login);
        r.add(g, "POST", "getLiveRoomDetail", r::detail);
        r.add(g, "POST", "subscribeLiveCourse", r::subscribe);
        r.add(g, "POST", "followTeacher", r::follow);
        r.add(g, "POST", "getQuestionnaireLink", r::questionnaire);
        r.add(g, "POST", "getWxMiniProgramCode", r::miniProgramCode);
        r.add(g, "POST", "getLiveExamInfo", r::exam);
        r.add(g, "GET", "getImUserSign", r::userSig);
        r.add(g, "POST", "getCurrentPeople", r::currentPeople);
        r.add(g, "POST", "getPageCommentList", r::comments);
        g.route("GET", "/shop-academy/files/*", r::file);
    }

    /** A route for signed-in users (401 otherwise); a failure answers its message with code 20001. */
    private void add(ShopGateway g, String method, String name, UserRoute route) {
        g.route(method, BASE + name, request -> {
            JSONObject user = login.user(request);
            if (user == null) return LoginRoutes.unauthorized();
            JSONObject params = "GET".equals(method) ? new JSONObject(new HashMap<String, Object>(request.query)) : LoginRoutes.postData(request);
            try {
                synchronized (this) {
                    return LoginRoutes.ok(route.answer(user, params, request));
                }
            } catch (IllegalArgumentException e) {
                return LoginRoutes.fail(20001, e.getMessage());
            }
        });
    }

    private JSONObject room(String key, Object value) {
        JSONArray rooms = data.getJSONArray("rooms");
        for (int i = 0; i < rooms.size(); i++) {
            JSONObject room = rooms.getJSONObject(i);
            if (room.getString(key).equals(String.valueOf(value))) return room;
        }
        throw new IllegalArgumentException("直播间不存在");
    }

    private static String gateway(ShopGateway.Request request) {
        return "http://" + request.header("Host");
    }

    private Object detail(JSONObject user, JSONObject params, ShopGateway.Request request) {
        JSONObject room = room("roomId", params.getString("roomId"));
        String account = user.getString("accountId");
        int courseId = room.getIntValue("liveCourseId");
        viewers.computeIfAbsent(room.getIntValue("roomId"), k -> new HashSet<>()).add(account);
        JSONObject d = JSON.parseObject(room.toJSONString().replace("{gateway}", gateway(request)));
        for (String internal : new String[]{"startsInMinutes", "durationMinutes", "onlineBase", "questionnairePath", "teachers", "exam", "comments"}) {
            d.remove(internal);
        }
        long start = loadedAt + room.getLongValue("startsInMinutes") * 60_000L;
        long finish = start + room.getLongValue("durationMinutes") * 60_000L;
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        d.put("actionTimeStamp", start);
        d.put("finishTimeStamp", finish);
        d.put("actionTime", full.format(new Date(start)));
        d.put("finishTime", full.format(new Date(finish)));
        d.put("beginActionTime", new SimpleDateFormat("MM-dd HH:mm").format(new Date(start)));
        Set<String> subs = subscribers.getOrDefault(courseId, new HashSet<>());
        d.put("isSubscribe", subs.contains(account));
        d.put("subscribeCount", room.getIntValue("subscribeCount") + subs.size());
        d.put("passExam", false);
        d.put("questionnaireFinished", false);
        d.put("hasCommented", false);
        if (room.getIntValue("academyRoomStatus") == 1) {
            d.getJSONObject("roomStatistics").put("commentCount", String.valueOf(visibleComments(room).size()));
        }
        JSONArray teachers = new JSONArray();
        Set<Integer> followed = follows.getOrDefault(account, new HashSet<>());
        for (Object t : room.getJSONArray("teachers")) {
            JSONObject teacher = ((JSONObject) t).clone();
            boolean isFollowed = followed.contains(teacher.getInteger("id"));
            teacher.put("followed", isFollowed);
            teacher.put("followCount", teacher.getIntValue("followCount") + (isFollowed ? 1 : 0));
            teachers.add(teacher);
        }
        d.put("liveTeacherInfoList", teachers);
        JSONObject main = (JSONObject) teachers.getJSONObject(0).clone();
        main.put("id", main.getString("id"));
        d.put("liveTeacherInfo", main);
        return d;
    }

    private Object subscribe(JSONObject user, JSONObject params, ShopGateway.Request request) {
        JSONObject room = room("liveCourseId", params.getString("id"));
        if (room.getIntValue("academyRoomStatus") != 0) throw new IllegalArgumentException("直播已开始，无需预约");
        subscribers.computeIfAbsent(room.getIntValue("liveCourseId"), k -> new HashSet<>()).add(user.getString("accountId"));
        return "true";
    }

    private Object follow(JSONObject user, JSONObject params, ShopGateway.Request request) {
        int teacherId = params.getIntValue("id");
        boolean known = false;
        for (Object room : data.getJSONArray("rooms")) {
            for (Object t : ((JSONObject) room).getJSONArray("teachers")) {
                known |= ((JSONObject) t).getIntValue("id") == teacherId;
            }
        }
        if (!known) throw new IllegalArgumentException("讲师不存在");
        Set<Integer> followed = follows.computeIfAbsent(user.getString("accountId"), k -> new HashSet<>());
        if (params.getBooleanValue("status")) followed.add(teacherId);
        else followed.remove(teacherId);
        return "true";
    }

    private Object questionnaire(JSONObject user, JSONObject params, ShopGateway.Request request) {
        JSONObject room = room("liveCourseId", params.getString("id"));
        if (!room.getBooleanValue("existQuestionnaire") || !room.getString("questionnaireId").equals(params.getString("questionnaireId"))) {
            throw new IllegalArgumentException("问卷不存在");
        }
        JSONObject link = new JSONObject();
        link.put("paperId", room.getString("questionnaireId"));
        link.put("url", gateway(request) + room.getString("questionnairePath") + "&type=" + params.getString("type"));
        return link;
    }

    /** The room's code as a JPEG data URI (the page and room it opens, drawn as a QR code). */
    private Object miniProgramCode(JSONObject user, JSONObject params, ShopGateway.Request request) throws IOException {
        JSONObject room = room("roomId", params.getString("param"));
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode("pages/live/detail?roomId=" + room.getString("roomId"), BarcodeFormat.QR_CODE, 160, 160);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 160; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /**
     * Status: 3 passed, 1 open (the room ended), 8 watch time still running (live, watch-time rule), 7 after the
     * live ends; attempts -1 is unlimited.
     */
    private Object exam(JSONObject user, JSONObject params, ShopGateway.Request request) {
        JSONObject room = room("liveCourseId", params.getString("liveCourseId"));
        JSONObject exam = room.getJSONObject("exam");
        if (exam == null) throw new IllegalArgumentException("本课程没有考试");
        int roomStatus = room.getIntValue("academyRoomStatus");
        int startExamTime = room.getIntValue("startExamTime");
        JSONObject info = new JSONObject();
        info.put("examId", exam.getIntValue("examId"));
        info.put("userExamAttendResultId", exam.getIntValue("examId") * 100000 + user.getIntValue("accountId") % 100000);
        for (String key : new String[]{"title", "examDesc", "testDuration", "totalScore", "passScore", "liveExamCountDown"}) {
            info.put(key, exam.get(key));
        }
        info.put("residueAttempt", exam.getIntValue("attempts"));
        info.put("examScore", 0);
        info.put("enableExam", true);
        info.put("startExamStatus", roomStatus == 2 ? 1 : roomStatus == 1 && (startExamTime == 4 || startExamTime == 5) ? 8 : 7);
        return info;
    }

    /** The IM user sign: HMAC-SHA256 of user, app id and expiry with the IM key. */
    private Object userSig(JSONObject user, JSONObject params, ShopGateway.Request request) {
        long expire = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
        String content = user.getString("accountId") + ":1400000000:" + expire;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(data.getString("userSigKey").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String sig = Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString((content + ":" + sig).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object currentPeople(JSONObject user, JSONObject params, ShopGateway.Request request) {
        JSONObject room = room("roomId", params.getString("roomId"));
        return String.valueOf(room.getIntValue("onlineBase") + viewers.getOrDefault(room.getIntValue("roomId"), new HashSet<>()).size());
    }

    private static List<JSONObject> visibleComments(JSONObject room) {
        List<JSONObject> out = new ArrayList<>();
        for (Object c : room.getJSONArray("comments")) {
            if (((JSONObject) c).getIntValue("status") == 0) out.add((JSONObject) c);
        }
        return out;
    }

    /** Newest first, pageSize a page; commentTimeNum is when the comment was sent, isSelf marks the caller's. */
    private Object comments(JSONObject user, JSONObject params, ShopGateway.Request request) {
        JSONObject room = room("roomId", params.getString("roomId"));
        long start = loadedAt + room.getLongValue("startsInMinutes") * 60_000L;
        List<JSONObject> all = new ArrayList<>();
        for (Object c : room.getJSONArray("comments")) {
            JSONObject comment = (JSONObject) c;
            JSONObject row = new JSONObject();
            row.put("commentTimeNum", start + comment.getLongValue("minute") * 60_000L);
            row.put("commentType", comment.getIntValue("commentType"));
            row.put("content", comment.getString("content"));
            row.put("avatar", "");
            row.put("userName", comment.getString("userName"));
            row.put("isSelf", comment.getString("accountId").equals(user.getString("accountId")));
            row.put("status", comment.getIntValue("status"));
            all.add(row);
        }
        all.sort((a, b) -> Long.compare(b.getLongValue("commentTimeNum"), a.getLongValue("commentTimeNum")));
        int size = Math.max(1, params.getIntValue("pageSize"));
        int from = Math.max(0, params.getIntValue("pageNo") - 1) * size;
        JSONObject page = new JSONObject();
        page.put("resultList", all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
        page.put("total", all.size());
        return page;
    }

    private ShopGateway.Response file(ShopGateway.Request request) throws IOException {
        Path file = folder.resolve(request.path.substring(request.path.lastIndexOf('/') + 1));
        if (!Files.isRegularFile(file) || file.getFileName().toString().endsWith(".json")) {
            return ShopGateway.Response.json(404, "{\"code\":404,\"message\":\"not found\"}");
        }
        return new ShopGateway.Response(200, "application/pdf", Files.readAllBytes(file));
    }
}
