/*
 * Robolectric tests for H5 host activities whose native buttons, dialogs or JS calls carry a
 * business step. Before each test, start brings up a new gateway and installs BizH5Routes on it;
 * the routes record what the pages send (checks, exchanged coupons). A test opens one activity,
 * usually with an H5Config aimed at that gateway, triggers a step, and checks the recorded data,
 * the calls seen by H5Pages, the activity result or a view's visibility. The reflective invoke and
 * field helpers reach private members, and onActivityResult is called directly in place of a real
 * child screen. H5Pages.idleUntil waits whenever an answer has to come back from the gateway.
 */
package com.dortemex.android.business.web.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.web.common.model.BrandIntegralCoupon;
import com.dortemex.android.business.web.main.h5.ArriveShopBYAdviseActivity;
import com.dortemex.android.business.web.main.h5.ConstructionOrderH5Activity;
import com.dortemex.android.business.web.main.h5.EmployeeExchangeGiftsWebActivity;
import com.dortemex.android.business.web.main.h5.EmployeeMyActivity;
import com.dortemex.android.business.web.main.h5.OnlineCheckDetailActivity;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.business.web.main.h5.ShopBrandIntegralGiftsActivity;
import com.dortemex.android.business.web.sprayshop.EmployeeBanPenWebActivity;
import com.dortemex.android.business.web.sprayshop.TakePhotoForBanPenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

import gateway.BizH5Routes;
import gateway.ShopGateway;

/** Pages that carry a business step beside the H5 (B4, B5, B6, B8, B9, B10). */
@RunWith(RobolectricTestRunner.class)
public class BusinessPageFlowsTest {

    /**
     * Replaced in start for every test and stopped in stop.
     */
    private ShopGateway gateway;
    /**
     * Installed on this test's gateway; tests read its checks and exchanged maps to see what the
     * pages posted.
     */
    private BizH5Routes routes;

    @Before
    public void start() throws Exception {
        gateway = H5Pages.start(RuntimeEnvironment.getApplication());
        routes = BizH5Routes.install(gateway);
    }

    @After
    public void stop() {
        H5Pages.stop(gateway);
    }

    /**
     * For example, ArriveShopBYAdviseActivity loads <baseUrl>/page/ArriveShopBYAdviseActivity, so
     * each page type has its own path on the gateway.
     */
    private Intent page(Class<? extends Activity> type) {
        H5Config config = new H5Config();
        config.setReleaseUrl(gateway.baseUrl() + "/page/" + type.getSimpleName());
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("H5Config", config);
    }

    /**
     * Searches the runtime class, then each superclass, for the first declared method with this
     * name and argument count; parameter types are not compared. Primitive arguments arrive boxed
     * and reflection unboxes them.
     */
    static Object invoke(Object target, String name, Object... args) throws Exception {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    // Lets the test call private and protected methods such as onActivityResult.
                    method.setAccessible(true);
                    return method.invoke(target, args);
                }
            }
        }
        // Thrown only after the whole class chain up to Object has been searched.
        throw new NoSuchMethodException(name);
    }

    @Test
    public void maintenanceAdviceOrdersThroughTheEnabledChannel() throws Exception {
        ArriveShopBYAdviseActivity page = Robolectric.buildActivity(ArriveShopBYAdviseActivity.class,
                page(ArriveShopBYAdviseActivity.class).putExtra("recId", "R-5001").putExtra("mileage", 32000)).setup().get();
        page.findViewById(R.id.bt_bottom).performClick();
        // The order goes out through a host call, which can arrive after the click returns, hence
        // the wait.
        H5Pages.idleUntil(() -> H5Pages.hostCall("goNewCarMaintenance") != null);
        // hostCall's second element holds the call's arguments; the second of those is the order
        // Bundle.
        Bundle order = (Bundle) ((Object[]) H5Pages.hostCall("goNewCarMaintenance")[1])[1];
        assertEquals("R-5001", order.getString("recId"));
        // orderChannel is a JSON string inside the Bundle; its channelType names the channel the
        // order went through.
        assertEquals("baoyang", JSON.parseObject(order.getString("orderChannel")).getString("channelType"));
    }

    @Test
    public void technicianSignsTheConstructionOrder() throws Exception {
        ConstructionOrderH5Activity page = Robolectric.buildActivity(ConstructionOrderH5Activity.class,
                page(ConstructionOrderH5Activity.class).putExtra("needSign", true).putExtra("workProcessId", "WP-8")).setup().get();
        page.findViewById(R.id.bt_bottom).performClick();
        // Read right after the click with no wait, so the sign call is made during the click
        // itself.
        Object[] args = (Object[]) H5Pages.hostCall("goConstructionSignActivity")[1];
        assertEquals("WP-8", ((Bundle) args[1]).getString("workProcessId"));
        // The third argument is the request code, 10001, which the result below must use.
        assertEquals(10001, args[2]);

        // Feeds the sign screen's result directly; afterwards the page must set RESULT_OK itself
        // and hide its bottom button.
        invoke(page, "onActivityResult", 10001, Activity.RESULT_OK, new Intent().putExtra("signed", true));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(android.view.View.GONE, page.findViewById(R.id.bt_bottom).getVisibility());
    }

    @Test
    public void onlineCheckAsksForSuggestionsAndSavesTheCustomersSignature() throws Exception {
        // Built without an H5Config, from the record and check ids alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineCheckDetailActivity.class)
                .putExtra("recId", "R-5001").putExtra("checkId", "CK-9001");
        OnlineCheckDetailActivity page = Robolectric.buildActivity(OnlineCheckDetailActivity.class, intent).setup().get();
        page.findViewById(R.id.tv_add).performClick();
        // The suggestion request reaches the gateway after the click returns; the routes store the
        // check under its id.
        H5Pages.idleUntil(() -> routes.checks.containsKey("CK-9001"));
        assertEquals("SUGGEST", routes.checks.get("CK-9001").getString("suggestPackage"));

        // Request code 1031 with type 2 carries the customer's signature URL, which the page then
        // saves on the check.
        invoke(page, "onActivityResult", 1031, Activity.RESULT_OK,
                new Intent().putExtra("type", 2).putExtra("signUrl", gateway.baseUrl() + "/files/sign.png"));
        H5Pages.idleUntil(() -> routes.checks.get("CK-9001").containsKey("signature"));
        assertEquals(gateway.baseUrl() + "/files/sign.png",
                routes.checks.get("CK-9001").getJSONObject("signature").getString("signatureUrl"));
    }

    @Test
    public void myPageHandsTheEditedNameBackToThePage() throws Exception {
        EmployeeMyActivity page = Robolectric.buildActivity(EmployeeMyActivity.class).setup().get();
        // The answers list collects what the page passes back to the JS caller of changeName.
        List<String> answers = H5Pages.call(page.mWebView, "changeName", "{\"params\":\"张伟\"}");
        // Request code 3002 returns the edited name; it must be handed back to the JS caller as
        // the only answer.
        invoke(page, "onActivityResult", 3002, Activity.RESULT_OK, new Intent().putExtra("value", "张大伟"));
        assertEquals("[张大伟]", answers.toString());
    }

    @Test
    public void brandPointsBuyACouponAtItsRulesPrice() throws Exception {
        ShopBrandIntegralGiftsActivity page = michelinGiftsPage();
        // the floating "兑换礼品" button starts the points dialog: balance, coupons already got, the brand's coupon rules
        ((com.dortemex.android.business.web.view.ExchangeCouponButton.ExchangeCouponClickListener)
                field(field(page, "couponButton"), "listener")).OnClickExchangeCoupons();
        // field throws checked exceptions, which the lambda cannot throw, so a failure counts as
        // not yet loaded.
        H5Pages.idleUntil(() -> {
            try {
                return !((List<?>) field(page, "coupons")).isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        BrandIntegralCoupon coupon = (BrandIntegralCoupon) ((List<?>) field(page, "coupons")).get(0);

        // confirmExchange shows an AlertDialog; clicking its positive button sends the exchange
        // request.
        invoke(page, "confirmExchange", coupon);
        ((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast appears only after the gateway answers the exchange.
        H5Pages.idleUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        // The routes key exchanges by a string ending in the brand id 11 from michelinGiftsPage;
        // the list holds the one coupon bought.
        assertEquals("[TT-1101]", routes.exchanged.get("Shop:S3001:11").toString());
    }

    @Test
    public void onlineCheckPageAskingWithoutParamsHidesTheBottomBar() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineCheckDetailActivity.class)
                .putExtra("recId", "R-5001").putExtra("checkId", "CK-9001");
        OnlineCheckDetailActivity page = Robolectric.buildActivity(OnlineCheckDetailActivity.class, intent).setup().get();
        // An empty params object is enough to hide the bar.
        H5Pages.call(page.mWebView, "hideOnlineCheckBottomView", "{}");
        assertEquals(View.GONE, page.findViewById(R.id.view_bottom_btn).getVisibility());
    }

    @Test
    public void sprayWorkshopPageAskingWithoutParamsHidesTheTitleBar() throws Exception {
        EmployeeBanPenWebActivity page = Robolectric.buildActivity(EmployeeBanPenWebActivity.class,
                page(EmployeeBanPenWebActivity.class).putExtra("title", "钣喷拍照")).setup().get();
        // The bridge web view sits in a private webView field, so it is read by reflection.
        H5Pages.call((com.dortemex.android.business.web.main.LanHuBridgeWebView) field(page, "webView"), "showTitleBar", "{}");
        assertEquals(View.GONE, page.findViewById(R.id.ll_title_bar).getVisibility());
    }

    @Test
    public void giftsPageOpenedWithoutABrandShowsItsTitle() {
        EmployeeExchangeGiftsWebActivity page = Robolectric.buildActivity(EmployeeExchangeGiftsWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmployeeExchangeGiftsWebActivity.class)).setup().get();
        // With no brand extra, the page shows its default title.
        assertEquals("礼品专区", ((android.widget.TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void brandTitleOpensTheBrandListAndASecondTapClosesIt() throws Exception {
        ShopBrandIntegralGiftsActivity page = michelinGiftsPage();
        ((com.dortemex.android.business.web.view.ExchangeCouponButton.ExchangeCouponClickListener)
                field(field(page, "couponButton"), "listener")).OnClickExchangeCoupons();
        // The points dialog is created only after its data arrives, so the wait is on the field
        // becoming non-null.
        H5Pages.idleUntil(() -> {
            try {
                return field(page, "pointsDialog") != null;
            } catch (Exception e) {
                return false;
            }
        });
        android.app.Dialog dialog = (android.app.Dialog) field(page, "pointsDialog");
        View brands = dialog.findViewById(R.id.recycler_brand);

        // The first tap shows the brand list once the looper has run; the second hides it at once,
        // checked without idling.
        dialog.findViewById(R.id.ll_dialog_title).performClick();
        H5Pages.idleUntil(() -> brands.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, brands.getVisibility());
        dialog.findViewById(R.id.ll_dialog_title).performClick();
        assertEquals(View.GONE, brands.getVisibility());
    }

    @Test
    public void backInTheBrandGiftsPageGoesBackInThePageAndKeepsItOpen() throws Exception {
        ShopBrandIntegralGiftsActivity page = michelinGiftsPage();
        android.webkit.WebView web = (android.webkit.WebView) page.mWebView.getView();
        // The web view reports history to go back to, so the back key should go back in the page
        // instead of closing the activity.
        shadowOf(web).setCanGoBack(true);

        // A back key makes a down and an up event, so both are sent.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Exactly one step back, and the activity stays open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
    }

    /**
     * The brand extra is a JSON string carrying brandID 11 and a short name.
     */
    private static ShopBrandIntegralGiftsActivity michelinGiftsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopBrandIntegralGiftsActivity.class)
                .putExtra("brand", "{\"brandID\":11,\"brandSimpleName\":\"米其林\"}");
        return Robolectric.buildActivity(ShopBrandIntegralGiftsActivity.class, intent).setup().get();
    }

    /**
     * Looks for the field in the runtime class first, then in each superclass, so a subclass field
     * hides one of the same name above it. It throws NoSuchFieldException only when no class in
     * the chain declares the name.
     */
    static Object field(Object target, String name) throws Exception {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    @Test
    public void sprayWorkshopPhotosAreTakenUploadedAndReturnedByCategory() throws Exception {
        // With the camera and storage permissions granted, the photo screen opens without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EmployeeBanPenWebActivity page = Robolectric.buildActivity(EmployeeBanPenWebActivity.class,
                page(EmployeeBanPenWebActivity.class).putExtra("title", "钣喷拍照")).setup().get();
        // Two categories; only the first sets maxLimit (2). The answer comes back later through
        // the answers list.
        List<String> answers = H5Pages.call((com.dortemex.android.business.web.main.LanHuBridgeWebView) field(page, "webView"),
                "photographInPhoto", "{\"data\":[{\"title\":\"左前门\",\"maxLimit\":2},{\"title\":\"右前门\"}],"
                        + "\"picPosition\":[0,0],\"onlyPreview\":false}");
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(TakePhotoForBanPenActivity.class.getName(), camera.getComponent().getClassName());

        // Only created, not started or resumed; the photo goes in through onPhoto below.
        TakePhotoForBanPenActivity shots = Robolectric.buildActivity(TakePhotoForBanPenActivity.class, camera).create().get();
        // The cast makes the byte array a single argument to invoke.
        invoke(shots, "onPhoto", (Object) "left front door".getBytes("UTF-8"));
        // Waits until the one photo is listed and has its net URL, so its upload has finished
        // before done is pressed.
        H5Pages.idleUntil(() -> {
            try {
                return ((List<?>) field(shots, "imgList")).size() == 1
                        && ((com.dortemex.android.business.web.sprayshop.model.QualityImg) ((List<?>) field(shots, "imgList")).get(0)).getNetUrl() != null;
            } catch (Exception e) {
                return false;
            }
        });
        shots.findViewById(R.id.btn_done).performClick();
        // Hands the photo screen's result Intent to the page under the same camera Intent.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, shadowOf(shots).getResultIntent());

        // One entry per category, in request order: the first holds the one uploaded photo, and
        // the second has no picUrls array.
        JSONArray categories = JSON.parseArray(answers.get(0));
        assertEquals(1, categories.getJSONObject(0).getJSONArray("picUrls").size());
        String photo = categories.getJSONObject(0).getJSONArray("picUrls").getJSONObject(0).getString("url");
        assertNotNull(photo);
        assertTrue(categories.getJSONObject(1).getJSONArray("picUrls") == null);
    }
}
