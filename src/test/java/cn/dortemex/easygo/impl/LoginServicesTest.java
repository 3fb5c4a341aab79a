/*
 * Tests that drive the signed-in user's flows end to end. Before each test a fresh ShopGateway and
 * IM server start, one user signs in and the business services are registered; after it both
 * servers stop. Answers arrive asynchronously, so each test polls with HostServices.await before
 * asserting. Assertions then read the gateway's log of received requests (path, headers, JSON
 * body) and the state UserManager keeps. helpPage and feedbackFloat find the routed help page and
 * its floating button, and both chat tests end in assertSent.
 */
package cn.dortemex.easygo.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dortemex.easygo.platform.user.UserManager;

import com.alibaba.fastjson.JSON;
import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.ui.TuHuKeFuActivity;
import com.dortemex.android.business.RouterTestSupport;
import com.dortemex.android.business.base.toolkit.JumpHelper;
import com.dortemex.android.business.base.toolkit.feedview.FeedBackFloatView;
import com.dortemex.android.business.web.h5.H5Pages;
import com.dortemex.android.business.web.main.h5.CommonH5Activity;
import com.dortemex.android.business.web.message.MethodSender;
import com.dortemex.android.business.web.main.h5.NoticeDetailActivity;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.qpl.IQplCustomerServiceDispatch;
import com.dortemex.kefu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import gateway.ShopGateway;
import gateway.TigerTalkSocketServer;

/**
 * The signed-in user's services for the business pages (IBusinessWebService, IQplCustomerServiceDispatch, the
 * platform's token) and the user's customer-service chats (on the stand-in KeFu server and TigerTalk IM).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginServicesTest {

    /**
     * Recreated for each test; its received() log is what most assertions inspect, and the IM
     * server and the sign-in both depend on it.
     */
    private ShopGateway gateway;
    private TigerTalkSocketServer tigerTalk;

    @Before
    public void start() throws Exception {
        gateway = HostServices.startGateway();
        tigerTalk = HostServices.startTigerTalk(gateway);
        KeFuClient.getInstance().setHost(KeFuClient.HOST.TEST); // as LaunchActivity does
        // Signs in over the gateway, so the tokens and ids that later assertions compare against
        // are in UserManager before any service runs.
        HostServices.signIn(gateway, "zhangwei", "Shop@2024");
        // as the app's start registers them
        THServiceManager.add(IBusinessWebService.class, IBusinessWebServiceImpl.class);
        THServiceManager.add(IQplCustomerServiceDispatch.class, IQplCustomerServiceDispatchImpl.class);
        THServiceManager.init();
    }

    @After
    public void stop() {
        HostServices.stopTigerTalk(tigerTalk);
        HostServices.stopGateway(gateway);
    }

    /** A16 (th_get_qpl_token): a new QPL token for the user's trader comes from the gateway and is kept. */
    @Test
    public void aPageGetsANewQplTokenForTheUsersTrader() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Read before the request so the test can show that the gateway issued a different token
        // rather than echoing the stored one.
        String signedInToken = UserManager.getInstance().getQPLUserAccessToken();
        List<String> tokens = new ArrayList<>();

        // The answer comes through the callback, which appends to the list; the list stays empty
        // until then, and that is what the next line polls on.
        THServiceManager.get(IBusinessWebService.class).getQiPeiLongToken(page, true, true, tokens::add);
        HostServices.await(() -> !tokens.isEmpty(), "the QPL token");

        assertTrue(tokens.get(0), tokens.get(0).startsWith("qpl-"));
        assertNotEquals(signedInToken, tokens.get(0));
        // The new token replaces the stored one, so getQPLUserAccessToken now returns it.
        assertEquals(tokens.get(0), UserManager.getInstance().getQPLUserAccessToken());
        assertEquals("T20001", UserManager.getInstance().getTraderId());
    }

    /** B1: a notice page marks its notice read at the gateway for the user, as the home tab's dialog does. */
    @Test
    public void aNoticePageMarksItsNoticeReadForTheUser() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class)
                .putExtra("PKID", "N1").putExtra("Url", "https://shop.store.example/notice/#/detail?id=N1");
        // setup() runs the page's lifecycle; the read request goes out afterwards, so the next
        // lines poll the gateway log rather than checking at once.
        Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup();

        String path = "/shop-app/notice/readNotice";
        HostServices.await(() -> gateway.received().stream().anyMatch(r -> r.path.equals(path)), "the notice read");
        // get() cannot throw here because the await above has already seen a request with this
        // path; the first such request is read.
        ShopGateway.Request read = gateway.received().stream().filter(r -> r.path.equals(path)).findFirst().get();
        // The notice id travels inside a postData object of the JSON body and must equal the PKID
        // extra, N1.
        assertEquals("N1", JSON.parseObject(read.bodyText()).getJSONObject("postData").getString("id"));
        // The request is authorised with the user's access token, not the QPL token.
        assertEquals("Bearer " + UserManager.getInstance().getUserAccessToken(), read.header("authorization"));
    }

    /**
     * W26/A36: the page's "qplOnlineService" opens the QPL customer service for the user (its key, the account id):
     * the chat screen; typed text gets the group's tips (K4), and a tip tapped goes to the service.
     */
    @Test
    public void theQplCustomerServiceOpensTheUsersChatWhereATipIsSent() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // Dispatches the page method by name; the chat screen opens as a result, and openedChat
        // returns it.
        new MethodSender().send("qplOnlineService");

        TuHuKeFuActivity chat = HostServices.openedChat();
        // The chat type lookup carries the service's key as a header and the account id in its
        // body.
        ShopGateway.Request ask = gateway.received().stream().filter(r -> r.path.equals("/kefuapi/sdk/getSdkChatType")).findFirst().get();
        assertEquals("YOUR_QUERY_PRICE_SDK_KEY", ask.header("sdkKey"));
        assertEquals("10001", JSON.parseObject(ask.bodyText()).getString("userId"));
        // The IM user is the account id with an im_ prefix: account 10001 gives im_10001.
        assertEquals("im_10001", KeFuManager.getInstance().getCurrentUser());

        ((EditText) chat.findViewById(R.id.et_input)).setText("轮胎");
        // Setting the input text alone triggers the tips lookup; the list stays hidden until the
        // tips arrive, hence the wait on its visibility.
        ListView tips = chat.findViewById(R.id.lv_input_tips);
        HostServices.await(() -> tips.getVisibility() == View.VISIBLE, "the input tips");
        assertEquals(2, tips.getAdapter().getCount());
        // Clicks position 0 with no view and id 0; the text asserted as sent is that first tip's,
        // which differs from the typed input.
        tips.performItemClick(null, 0, 0);
        assertSent(chat, "轮胎什么时候到货");
    }

    /** B1: a business page gets the token of the user's sign-in (the platform's) and the app's version; signed out, the failure. */
    @Test
    public void aBusinessPageGetsTheUsersTokenAndSignedOutTheFailure() throws Exception {
        CommonH5Activity page = helpPage();
        // getToken is read with get(0) at once, so its answer is already in the list when call
        // returns, unlike getLanHuTokenInfo below, which is awaited.
        assertEquals(UserManager.getInstance().getUserAccessToken(), H5Pages.call(page.mWebView, "getToken", "{\"params\":{}}").get(0));
        assertEquals("1.9.13", JSON.parseObject(H5Pages.call(page.mWebView, "getAppVersion", "{}").get(0)).getJSONObject("data").getString("appVersion"));

        // Clears the user's token so that the next call runs as signed out.
        UserManager.getInstance().clearUserToken();
        List<String> signedOut = H5Pages.call(page.mWebView, "getLanHuTokenInfo", "{\"params\":{}}");
        HostServices.await(() -> !signedOut.isEmpty(), "the token answer");
        assertEquals("1", JSON.parseObject(signedOut.get(0)).getString("code"));
    }

    /** A37/A36: the feedback float of a business page, its 人工客服 item: the user's chat, where a text goes out. */
    @Test
    public void theFeedbackFloatsServiceItemOpensTheUsersChat() throws Exception {
        CommonH5Activity page = helpPage();
        // The float may not be in the window manager yet when setup returns, so it is polled for.
        HostServices.await(() -> feedbackFloat(page) != null, "the feedback float");
        View ball = feedbackFloat(page);
        // A down followed by an up at the same point and time is handled as a tap, which opens the
        // operation popup read on the next line.
        ball.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ball.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        RecyclerView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.dortemex.android.business.base.R.id.rvOperation);
        // A RecyclerView creates child views only in layout, so the popup's list is measured (0 is
        // an unspecified spec) and laid out in a 600 by 1200 box before its children are read.
        items.measure(0, 0);
        items.layout(0, 0, 600, 1200);
        // Every child whose name matches is clicked; there is no break after a match.
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView name = items.getChildAt(i).findViewById(com.dortemex.android.business.base.R.id.tvName);
            if ("人工客服".contentEquals(name.getText()))
                items.getChildAt(i).performClick();
        }

        TuHuKeFuActivity chat = HostServices.openedChat();
        assertEquals("im_10001", KeFuManager.getInstance().getCurrentUser());
        ((EditText) chat.findViewById(R.id.et_input)).setText("发票怎么开");
        chat.findViewById(R.id.btn_send).performClick();
        assertSent(chat, "发票怎么开");
    }

    /** The help centre (A37), a business page the app opens by route. */
    private static CommonH5Activity helpPage() throws Exception {
        RouterTestSupport.useCurrentApplication();
        // The jump needs a started activity to start from; the help page's intent is then taken
        // from that activity's shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpHelper.jumpHelpH5Activity(from, "home");
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still returns it.
        HostServices.await(() -> shadowOf(from).peekNextStartedActivity() != null, "the help page");
        return Robolectric.buildActivity(CommonH5Activity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static View feedbackFloat(Activity page) {
        // Looks through the views added to the page's window manager and returns the first
        // FeedBackFloatView, or null when none is there yet.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(page.getWindowManager())).getViews()) {
            if (view instanceof FeedBackFloatView)
                return view;
        }
        return null;
    }

    /** The chat shows the text as sent, and the IM server has acknowledged it. */
    private static void assertSent(TuHuKeFuActivity chat, String text) throws InterruptedException {
        ListView list = chat.findViewById(R.id.lv_message);
        // Waits until the list's last item, the newest message, has status SUCCESS, the
        // acknowledgement described above.
        HostServices.await(() -> list.getAdapter().getCount() > 0
                && ((KeFuMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getStatus() == KeFuMessage.Status.SUCCESS, "the sent text");
        KeFuMessage sent = (KeFuMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals(KeFuMessage.Direct.SEND, sent.getDirect());
        assertEquals(text, sent.getContent());
    }
}
