package cn.dortemex.easygo.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.dortemex.easygo.platform.user.UserManager;

import com.alibaba.fastjson.JSON;
import com.android.tuhukefu.KeFuClient;
import com.dortemex.android.business.web.message.MethodSender;
import com.dortemex.android.business.web.main.h5.NoticeDetailActivity;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.qpl.IQplCustomerServiceDispatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import gateway.ShopGateway;

/**
 * The signed-in user's services for the business pages (IBusinessWebService, IQplCustomerServiceDispatch).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginServicesTest {

    private ShopGateway gateway;

    @Before
    public void start() throws Exception {
        gateway = HostServices.startGateway();
        HostServices.signIn(gateway, "zhangwei", "Shop@2024");
        // as the app's start registers them
        THServiceManager.add(IBusinessWebService.class, IBusinessWebServiceImpl.class);
        THServiceManager.add(IQplCustomerServiceDispatch.class, IQplCustomerServiceDispatchImpl.class);
        THServiceManager.init();
    }

    @After
    public void stop() {
        HostServices.stopGateway(gateway);
    }

    /** A16 (th_get_qpl_token): a new QPL token for the user's trader comes from the gateway and is kept. */
    @Test
    public void aPageGetsANewQplTokenForTheUsersTrader() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        String signedInToken = UserManager.getInstance().getQPLUserAccessToken();
        List<String> tokens = new ArrayList<>();

        THServiceManager.get(IBusinessWebService.class).getQiPeiLongToken(page, true, true, tokens::add);
        HostServices.await(() -> !tokens.isEmpty(), "the QPL token");

        assertTrue(tokens.get(0), tokens.get(0).startsWith("qpl-"));
        assertNotEquals(signedInToken, tokens.get(0));
        assertEquals(tokens.get(0), UserManager.getInstance().getQPLUserAccessToken());
        assertEquals("T20001", UserManager.getInstance().getTraderId());
    }

    /** B1: a notice page marks its notice read at the gateway for the user, as the home tab's dialog does. */
    @Test
    public void aNoticePageMarksItsNoticeReadForTheUser() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class)
                .putExtra("PKID", "N1").putExtra("Url", "https://shop.store.example/notice/#/detail?id=N1");
        Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup();

        String path = "/shop-app/notice/readNotice";
        HostServices.await(() -> gateway.received().stream().anyMatch(r -> r.path.equals(path)), "the notice read");
        ShopGateway.Request read = gateway.received().stream().filter(r -> r.path.equals(path)).findFirst().get();
        assertEquals("N1", JSON.parseObject(read.bodyText()).getJSONObject("postData").getString("id"));
        assertEquals("Bearer " + UserManager.getInstance().getUserAccessToken(), read.header("authorization"));
    }

    /** W26: the page's "qplOnlineService" opens the QPL customer service: the KeFu server is asked with its key for the user. */
    @Test
    public void theQplCustomerServiceIsAskedForWithItsKeyForTheUser() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        KeFuClient.getInstance().setHost(KeFuClient.HOST.TEST);

        new MethodSender().send("qplOnlineService");

        String path = "/kefuapi/sdk/getSdkChatType";
        HostServices.await(() -> gateway.received().stream().anyMatch(r -> r.path.equals(path)), "the chat's channel");
        ShopGateway.Request ask = gateway.received().stream().filter(r -> r.path.equals(path)).findFirst().get();
        assertEquals("YOUR_QUERY_PRICE_SDK_KEY", ask.header("sdkKey"));
        assertEquals("10001", JSON.parseObject(ask.bodyText()).getString("userId"));
    }
}
