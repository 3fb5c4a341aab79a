package cn.dortemex.easygo.web;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dortemex.easygo.H5ContainerActivity;
import cn.dortemex.easygo.H5ContainerFragment;
import cn.dortemex.easygo.R;
import cn.dortemex.easygo.basicinfo.AppConfig;
import cn.dortemex.easygo.platform.user.AppLoginResponseModel;
import cn.dortemex.easygo.platform.user.UserManager;
import cn.dortemex.easygo.poi.PoiLocationSearchActivity;
import cn.dortemex.easygo.webbridge.EwContainerActivity;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.lib.web.thbridge.THWebView;

import gateway.ShopGateway;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page in the H5 container calls userapi/systemapi/businessapi as it does in the app. */
@RunWith(RobolectricTestRunner.class)
public class H5PageBridgeTest {
    private static ShopGateway gateway;
    private H5ContainerActivity activity;
    private THWebView page;

    @BeforeClass
    public static void startGateway() throws IOException {
        gateway = ShopGateway.start(0);
        System.setProperty("easygo.host", gateway.baseUrl());
    }

    @AfterClass
    public static void stopGateway() {
        System.clearProperty("easygo.host");
        gateway.stop();
    }

    @Before
    public void openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5ContainerActivity.class)
                .putExtra("url", gateway.baseUrl() + "/app-h5/page.html");
        activity = Robolectric.buildActivity(H5ContainerActivity.class, intent).setup().get();
        page = ((H5ContainerFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).getWebView();
    }

    /** Signs in with a WeCom code at the stand-in gateway and keeps the answer as the app does. */
    private static AppLoginResponseModel signIn() throws IOException {
        String body = "{\"postData\":{\"appBizId\":\"TCTAPP\",\"code\":\"ww_ZhangWei_1\"}}";
        Request request = new Request.Builder()
                .url(AppConfig.getShopHost() + RuntimeEnvironment.getApplication().getString(R.string.get_user_token))
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            AppLoginResponseModel model = JSON.parseObject(response.body().string())
                    .getObject("data", AppLoginResponseModel.class);
            UserManager.getInstance().saveLoginInfo(model);
            return model;
        }
    }

    @Test
    public void userAndTokenInfoComeBackToThePage() throws Exception {
        AppLoginResponseModel login = signIn();

        JSONObject user = WebTestSupport.call(page, "userapi.th_get_user_info", "{}").getJSONObject("data");
        assertEquals("张伟", user.getString("user_name"));
        assertEquals("zhangwei", user.getString("email"));
        assertEquals(login.getTraderId(), user.getString("trader_id"));
        JSONObject token = WebTestSupport.call(page, "userapi.th_get_token_info", "{}").getJSONObject("data");
        assertEquals(login.getAccessToken(), token.getString("access_token"));
        assertEquals(login.getQplToken(), token.getString("qpl_token"));
    }

    @Test
    public void titleBarUpdateFromThePageChangesTheBar() throws Exception {
        JSONObject reply = WebTestSupport.call(page, "businessapi.th_change_top_bar",
                "{\"navgation_bar_title\":\"门店列表\",\"navgation_bar_is_dark\":true,\"navgation_bar_bg_color\":\"#2E6BE6\"}");

        assertTrue(reply.getBoolean("success"));
        assertEquals("门店列表", ((TextView) activity.findViewById(R.id.tvCenterTitle)).getText().toString());
        assertEquals(0xFFFFFFFF, ((TextView) activity.findViewById(R.id.tvCenterTitle)).getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_title).getVisibility());
    }

    @Test
    public void poiSearchReturnsAPlaceToThePage() throws Exception {
        String call = WebTestSupport.send(page, "systemapi.th_open_page_for_url",
                "{\"url\":\"tuhueasygo://cn.dortemex.easygo/poi/search?keyword=汽配&city=上海市\"}");
        WebTestSupport.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PoiLocationSearchActivity.class.getName(), search.intent.getComponent().getClassName());

        PoiLocationSearchActivity poi = Robolectric.buildActivity(PoiLocationSearchActivity.class, search.intent).setup().get();
        RecyclerView list = poi.findViewById(R.id.recyclerView);
        WebTestSupport.await(() -> poi.baseQuickAdapter.getData().size() > 0 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, poi.baseQuickAdapter.getData().size());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(activity).receiveResult(search.intent, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());

        JSONObject place = WebTestSupport.reply(page, call).getJSONObject("data");
        assertEquals("华东汽配城", place.getString("name"));
        assertEquals("上海市普陀区真北路958号", place.getString("address"));
        assertEquals("31.25602", place.getString("latitude"));
    }

    @Test
    public void appLinkFromThePageOpensTheEwContainer() throws Exception {
        JSONObject reply = WebTestSupport.call(page, "systemapi.th_open_page_for_url",
                "{\"url\":\"tuhueasygo://cn.dortemex.easygo/web/ew?id=workbench&path=index\"}");

        assertTrue(reply.getBoolean("success"));
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EwContainerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("workbench", opened.getStringExtra("id"));
    }

    @Test
    public void storageKeepsAValue() throws Exception {
        WebTestSupport.call(page, "systemapi.th_set_storage_for_key", "{\"key\":\"draft\",\"value\":\"order 42\"}");

        JSONObject reply = WebTestSupport.call(page, "systemapi.th_get_storage_for_key", "{\"key\":\"draft\"}");
        assertEquals("order 42", reply.getJSONObject("data").getString("value"));
    }
}
