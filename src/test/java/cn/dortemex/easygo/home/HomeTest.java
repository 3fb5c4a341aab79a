/*
 * Drives the home activity under Robolectric against a local ShopGateway. Before each test, the
 * gateway starts on a free port, the app is pointed at it through the easygo.host system property,
 * and a user signs in over HTTP before any activity is built. Tests then poll the main looper with
 * await and read the visible text of the window, so network answers have time to reach the screen.
 * The requests helper counts what the gateway received per path, which lets tests check that
 * refreshes, notice reads and trader switches really called it. Gateway routes can be replaced
 * before openHome, since the activity fetches its modules as it starts.
 */
package cn.dortemex.easygo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.dortemex.easygo.IndexMainActivity;
import cn.dortemex.easygo.R;
import cn.dortemex.easygo.notice.NoticeDialog;
import cn.dortemex.easygo.platform.user.AppLoginResponseModel;
import cn.dortemex.easygo.platform.user.UserManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gateway.ShopGateway;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The home screen from sign-in: the user signs in against the stand-in gateway, the answer is saved as the
 * login screens save it, and IndexMainActivity opens with the user's menu. A tall screen lets every card lay out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class HomeTest {

    private static ShopGateway gateway;
    /**
     * The text helpers read this activity's window, so a test that rebuilds or recreates the
     * activity must reassign it.
     */
    private IndexMainActivity activity;

    @Before
    public void startGatewayAndSignIn() throws Exception {
        // Port 0 lets the system choose a free port, so baseUrl is only known after start.
        gateway = ShopGateway.start(0);
        // Must be set before any request or activity is made so the app's hosts resolve to this
        // gateway.
        System.setProperty("easygo.host", gateway.baseUrl());
        signIn("zhangwei", "Shop@2024");
    }

    @After
    public void stopGateway() {
        // Cleared so a later test does not inherit the address of a stopped gateway.
        System.clearProperty("easygo.host");
        gateway.stop();
    }

    /** Signs in with name and password as the password screen sends them, and keeps the answer. */
    static void signIn(String loginName, String password) throws Exception {
        // Each password char is XORed with the key char at its index modulo 16, e.g. 'S' (0x53) at
        // index 0 XOR '0' (0x30) gives 'c' (0x63), and index 17 uses key.charAt(1); URL-encoding
        // keeps any non-printable result intact in the JSON.
        String key = "0123456789abcdef";
        char[] chars = password.toCharArray();
        for (int i = 0; i < chars.length; i++) chars[i] ^= key.charAt(i % key.length());
        JSONObject data = new JSONObject();
        data.put("loginName", loginName);
        data.put("password", URLEncoder.encode(new String(chars), "UTF-8"));
        // The key itself is sent alongside, wrapped in braces, in the rkey field.
        data.put("rkey", "{" + key + "}");
        JSONObject body = new JSONObject();
        body.put("postData", data);
        Request request = new Request.Builder().url(gateway.baseUrl() + "/shop-user-auth/loginApp")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build();
        // The call runs synchronously on the test thread and try-with-resources closes the
        // response; the data object is stored through UserManager so the activity built afterwards
        // finds a signed-in user.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject answer = JSON.parseObject(response.body().string());
            UserManager.getInstance().saveLoginInfo(answer.getObject("data", AppLoginResponseModel.class));
        }
    }

    private void openHome() {
        // setup() runs create, start and resume; the wait makes sure the tabs and the to-do count
        // from the gateway are on screen before the test goes on.
        activity = Robolectric.buildActivity(IndexMainActivity.class).setup().get();
        awaitShown("工作台", "我的", "3个待完成");
    }

    @Test
    public void workbenchShowsTheGroupsOfTheUsersMenuWithTheGatewaysNumbers() {
        openHome();
        // A6/A7: the menu's groups, to-do counts and the day's schedule
        awaitShown("拜访任务", "3个待完成", "巡检待办", "5个待处理", "审批待办", "2个待处理", "今天日程");
        awaitShown("12", "待跟进商机", "4", "本月成交", "新建商机");
        // A8: diagnosis (total of the shops), earnings, month state, monitoring
        awaitShown("经营诊断", "¥12880.50", "华东汽配二店", "¥4230.00", "67%", "12880.50", "46", "280.01",
                "营业额", "25.6万", "正常(2家)", "异常(1家)");
        // A9: ranking (best completion first), target, analysis
        awaitShown("王芳", "李强", "赵磊", "完成率112.0%", "3600000", "2880000", "80%", "1268", "66.7%");
        // A10: shop operation counts, task centre, orders, common menu, a group still to come
        awaitShown("待开业门店", "待审核门店", "未完成(2)", "待验收(1)", "门店巡检", "7", "待处理工单", "6", "库存查询", "经营报告");
    }

    @Test
    public void anEmptyTaskListShowsTheTaskCentre() {
        // The route replaces the task list answer with an empty data array; it is registered
        // before openHome because the module loads as the activity starts.
        gateway.route("POST", "/shop-app/task/getTaskCenterList",
                request -> ShopGateway.Response.json(200, "{\"code\":10000,\"message\":\"success\",\"data\":[]}"));
        openHome();
        awaitShown("任务中心", "未完成(0)", "待验收(0)");
    }

    @Test
    public void homeRecreatedAfterRotationShowsOneSetOfTabs() {
        ActivityController<IndexMainActivity> controller = Robolectric.buildActivity(IndexMainActivity.class).setup();
        activity = controller.get();
        awaitShown("工作台", "我的", "3个待完成");

        // recreate destroys and rebuilds the activity as a configuration change does, so get()
        // returns a new instance that must be reassigned.
        controller.recreate();
        activity = controller.get();
        awaitShown("工作台", "我的", "3个待完成");
        int tabs = ((ViewGroup) activity.findViewById(R.id.llTabs)).getChildCount();
        // Each tab must own exactly one fragment in flContainer; fragments restored by the
        // framework plus ones added again on create would push the count above the tab count.
        assertEquals(tabs, activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.getId() == R.id.flContainer).count());
    }

    @Test
    public void pullToRefreshReloadsTheModules() throws Exception {
        openHome();
        awaitShown("¥12880.50");
        // Counts taken before the refresh, so the wait below can require exactly one more call per
        // module.
        int todo = requests("/shop-app/todo/getMyTodoCount");
        int diagnosis = requests("/shop-app/diagnosis/getShopDiagnosticList");
        // the modules keep what they reload from (the to-do module once held its group only weakly)
        System.gc();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // The private mListener is read by reflection and called directly, which starts the same
        // reload a swipe would without simulating touch.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await(() -> requests("/shop-app/todo/getMyTodoCount") == todo + 1
                && requests("/shop-app/diagnosis/getShopDiagnosticList") == diagnosis + 1, "the modules' calls again");
        awaitShown("3个待完成", "¥12880.50");
    }

    @Test
    public void cardTapOpensItsPage() {
        openHome();
        awaitShown("待跟进商机");
        ((View) viewWithText("待跟进商机").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://shop.store.example/crm/#/business?status=follow", page.getStringExtra("url"));
    }

    @Test
    public void myTabShowsNameAndTrader() {
        openHome();
        viewWithText("我的").performClick();
        awaitShown("张伟", "华东汽配一店", "意见反馈", "退出登录", "当前版本 1.9.13");
    }

    @Test
    public void switchingTheTraderStoresTheNewQplTokenAndRefreshes() {
        openHome();
        viewWithText("我的").performClick();
        awaitShown("华东汽配一店");
        // Token and to-do count are captured first so the switch can be shown to change the token
        // and cause a further to-do request.
        String oldToken = UserManager.getInstance().getQPLUserAccessToken();
        int todo = requests("/shop-app/todo/getMyTodoCount");

        activity.findViewById(R.id.ivChangeShop).performClick();
        // The change icon starts the trader list for a result; receiveResult then delivers the
        // chosen trader as a JSON backData extra.
        Intent traderList = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(traderList.getStringExtra("url").endsWith("/qpl-fed/sale/index.html#/traderList"));
        Intent chosen = new Intent().putExtra("backData", "{\"traderId\":\"T20002\",\"traderName\":\"华东汽配二店\"}");
        shadowOf(activity).receiveResult(traderList, Activity.RESULT_OK, chosen);

        awaitShown("华东汽配二店");
        String newToken = UserManager.getInstance().getQPLUserAccessToken();
        assertNotEquals(oldToken, newToken);
        assertEquals("T20002", UserManager.getInstance().getTraderId());
        // the workbench reloads its modules under the new trader's token
        await(() -> {
            for (ShopGateway.Request r : gateway.received()) {
                // Only a to-do request carrying the new token in qpl-authorization counts, so
                // reloads still sent with the old token do not end the wait.
                if (r.path.equals("/shop-app/todo/getMyTodoCount") && newToken.equals(r.header("qpl-authorization"))) return true;
            }
            return false;
        }, "the to-do counts asked with the new QPL token");
        assertTrue(requests("/shop-app/todo/getMyTodoCount") > todo);
    }

    @Test
    public void noticePopsUpUntilItIsRead() {
        openHome();
        // Both conditions are needed: exactly one NoticeDialog has been shown, and it is still on
        // screen.
        await(() -> notices().size() == 1 && notices().get(0).isShowing(), "the notice");
        Dialog notice = notices().get(0);
        assertTrue(texts(notice.getWindow().getDecorView()).contains("春节营业安排"));
        notice.findViewById(R.id.bt_notice_know).performClick();
        await(() -> requests("/shop-app/notice/readNotice") == 1 && !notice.isShowing(), "the notice read and closed");

        // A second activity then asks for unread notices again; ShadowDialog still lists the first
        // dialog, so a count of 1 means no new notice was shown.
        int asked = requests("/shop-app/notice/getUnreadNotice");
        activity = Robolectric.buildActivity(IndexMainActivity.class).setup().get();
        await(() -> requests("/shop-app/notice/getUnreadNotice") > asked, "the unread notice asked again");
        awaitShown("3个待完成");
        assertEquals(1, notices().size());
    }

    /**
     * Keeps only NoticeDialog instances from every dialog shown during the test, in the order
     * shown.
     */
    private static List<Dialog> notices() {
        List<Dialog> notices = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog instanceof NoticeDialog) notices.add(dialog);
        return notices;
    }

    @Test
    public void userWithoutTradersSeesNoTraderRow() throws Exception {
        // The user signed in by @Before is cleared first, so the home screen is built for a user
        // without traders.
        UserManager.getInstance().clearUserToken();
        signIn("lina", "Lina#5678");
        activity = Robolectric.buildActivity(IndexMainActivity.class).setup().get();
        awaitShown("拜访任务", "1个待完成", "更多功能");
        viewWithText("我的").performClick();
        awaitShown("李娜", "退出登录", "当前版本 1.9.13");
        assertEquals(View.GONE, activity.findViewById(R.id.llQplMerchant).getVisibility());
        // No user info request was made, so the trader row stays hidden without fetching it.
        assertEquals(0, requests("/shop-app/user/getMyUserInfo"));
    }

    // ---- helpers ----

    private static void await(BooleanSupplier condition, Object what) {
        // Polls for up to 15 s: each round idles the main looper so posted callbacks run, checks,
        // then sleeps 20 ms for gateway threads to answer; on timeout the message is built from
        // what.toString().
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting; " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the screen shows every text. */
    private void awaitShown(String... texts) {
        await(() -> {
            List<String> shown = texts(activity.getWindow().getDecorView());
            for (String text : texts) if (!shown.contains(text)) return false;
            return true;
        }, new Object() {
            @Override
            public String toString() {
                return "screen shows " + texts(activity.getWindow().getDecorView());
            }
        });
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped with all its children, so text in a hidden tab
        // never counts as shown.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out so they never match.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The visible view showing the text. */
    private View viewWithText(String text) {
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), text, found);
        if (found.isEmpty()) throw new AssertionError("no view shows " + text);
        // The first match in depth-first order from the decor view wins.
        return found.get(0);
    }

    private static void find(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        // contentEquals compares against the CharSequence directly, so styled text matches without
        // converting it first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), text, found);
        }
    }

    private static int requests(String path) {
        int count = 0;
        // Counts every request received on this path since the gateway started in @Before,
        // whatever its method or headers.
        for (ShopGateway.Request r : gateway.received()) if (r.path.equals(path)) count++;
        return count;
    }
}
