/*
 * Opens legacy H5 activities the way their callers do, with the extras each one expects, against
 * the gateway and signed-in user that H5Pages installs before every test. Most checks read the
 * last URL the bridge's inner WebView loaded, through its Robolectric shadow. Others call a bridge
 * handler, read calls recorded on the host-service proxy, or inspect the activity's result, back
 * handling or toast. Asynchronous steps are waited out either with H5Pages.idleUntil or by idling
 * the main looper.
 */
package com.dortemex.android.business.web.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.toolkit.JumpHelper;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.main.h5.CommonH5Activity;
import com.dortemex.android.business.web.main.h5.NoticeDetailActivity;
import com.dortemex.android.business.web.main.h5.PICCInsuranceActivity;
import com.dortemex.android.business.web.main.h5.PingTestActivity;
import com.dortemex.android.business.web.main.h5.QualityCheckH5ReportActivity;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.business.web.main.h5.SecondCheckWebActivity;
import com.dortemex.android.business.web.main.h5.TechnicalSupportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.dortemex.easygo.platform.user.UserManager;
import gateway.BizH5Routes;
import gateway.ShopGateway;

/** The legacy H5 pages as the business pages open them (A37, B1, B2, B3, B7). */
@RunWith(RobolectricTestRunner.class)
public class LegacyH5PagesTest {

    private ShopGateway gateway;

    @Before
    public void start() throws Exception {
        gateway = H5Pages.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        H5Pages.stop(gateway);
    }

    /**
     * Last URL the inner WebView loaded. Callers that poll before the first load wrap it in
     * String.valueOf.
     */
    private static String loaded(LanHuBridgeWebView view) {
        return shadowOf((WebView) view.getView()).getLastLoadedUrl();
    }

    @Test
    public void helpCentreOpensTheCommonPageByRouteAndThePageGetsTheUsersToken() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpHelper.jumpHelpH5Activity(from, "home");
        // JumpHelper starts the page asynchronously, so this waits until a started activity is
        // recorded. peek leaves it in place for getNextStartedActivity to take.
        H5Pages.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), next.getComponent().getClassName());

        // Building from the captured intent gives the page exactly the extras the route set.
        CommonH5Activity page = Robolectric.buildActivity(CommonH5Activity.class, next).setup().get();
        // The "home" argument arrives as the from parameter of the loaded route.
        assertEquals(gateway.baseUrl() + "/lanhuBase/knowledge-base/#/customerService/index?from=home", loaded(page.mWebView));
        // getToken answers with the access token of the user that H5Pages.start signed in.
        assertEquals(UserManager.getInstance().getUserAccessToken(), H5Pages.call(page.mWebView, "getToken", "{\"params\":{}}").get(0));
    }

    @Test
    public void noticeIsMarkedReadAndBackReturnsItsId() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class)
                .putExtra("PKID", "N-42").putExtra("Url", gateway.baseUrl() + "/notice?id=42");
        ActivityController<NoticeDetailActivity> page = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup();
        // Setting up the page calls makeSureReadNotice on the host proxy. hostCall returns the
        // first recorded call, whose second element is the argument array, so [0] is the PKID.
        assertEquals("N-42", ((Object[]) H5Pages.hostCall("makeSureReadNotice")[1])[0]);
        // The page loads its Url with readStatus=1 appended.
        assertEquals(gateway.baseUrl() + "/notice?id=42&readStatus=1", loaded(page.get().mWebView));

        // The back control finishes with RESULT_OK and returns the PKID in the result intent.
        page.get().findViewById(R.id.ll_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
        assertEquals("N-42", shadowOf(page.get()).getResultIntent().getStringExtra("PKID"));
    }

    @Test
    public void networkTestClicksThePagesTestAndReportsTheCopiedResult() {
        PingTestActivity page = Robolectric.buildActivity(PingTestActivity.class).setup().get();
        ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("r", "延迟 23ms"));
        // The clipboard is filled first because the upload button reports what was copied. Idling
        // the main looper then runs the work the click posted.
        page.findViewById(R.id.bt_upload_result).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The selector of the page's primary button appears in the last loaded URL.
        assertTrue(loaded(page.mWebView).contains("button.uw-btn.uw-btn-primary"));
        assertEquals("结果已经上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void insurancePageEntersWithTheTokenTheServerGaveTheShop() throws Exception {
        // install adds the insurance routes to this gateway. They record each token issued, keyed
        // to the shop id it was issued for.
        BizH5Routes routes = BizH5Routes.install(gateway);
        H5Config config = new H5Config();
        String entry = gateway.baseUrl() + "/CarInsuranceShop/pages/carinsurance/bindex";
        config.setReleaseUrl(entry);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PICCInsuranceActivity.class)
                .putExtra("H5Config", config).putExtra("userCarNo", "沪A12345");
        PICCInsuranceActivity page = Robolectric.buildActivity(PICCInsuranceActivity.class, intent).setup().get();
        // The token comes from a gateway call, so the test waits until a loaded URL contains
        // token=.
        H5Pages.idleUntil(() -> String.valueOf(loaded(page.mWebView)).contains("token="));

        // Takes the first recorded token and checks it was issued for the stub's shop id.
        String token = routes.insuranceTokens.keySet().iterator().next();
        assertEquals("S3001", routes.insuranceTokens.get(token));
        // Compared as one string, so the parameter order and the unencoded values are part of what
        // is checked.
        assertEquals(entry + "?province=上海市&city=上海市&token=" + token + "&userCarNo=沪A12345&shopId=S3001&type=Shop"
                + "&account=zhangwei&userName=张伟&accountId=10001", loaded(page.mWebView));
    }

    @Test
    public void technicalSupportOpenedWithoutExtrasLoadsTheSupportHome() {
        TechnicalSupportActivity page = Robolectric.buildActivity(TechnicalSupportActivity.class).setup().get();
        // Without extras the page falls back to the support home. The loaded URL doubles as the
        // failure message.
        assertTrue(String.valueOf(loaded(page.mWebView)), String.valueOf(loaded(page.mWebView)).endsWith("/subPackages/support/home/index"));
    }

    @Test
    public void backInTheQualityReportGoesBackInThePageAndKeepsTheReportOpen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QualityCheckH5ReportActivity.class)
                .putExtra("qualityCheckUrl", gateway.baseUrl() + "/report/quality");
        QualityCheckH5ReportActivity page = Robolectric.buildActivity(QualityCheckH5ReportActivity.class, intent).setup().get();
        WebView web = (WebView) ((LanHuBridgeWebView) BusinessPageFlowsTest.field(page, "webView")).getView();
        // Pretends the page has history, so back should go back in the WebView instead of closing
        // the activity.
        shadowOf(web).setCanGoBack(true);

        // Both the down and the up event are sent to make one back press.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Exactly one goBack for the pair, and the activity stays open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
    }

    @Test
    public void usedCarReportCallsTheAuctionPagesSubmitCallbackWhenDone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondCheckWebActivity.class)
                .putExtra("URL", gateway.baseUrl() + "/ClinchDealApp/#/");
        SecondCheckWebActivity page = Robolectric.buildActivity(SecondCheckWebActivity.class, intent).setup().get();
        assertEquals(gateway.baseUrl() + "/ClinchDealApp/#/", loaded(page.mWebView));
        // goPage carries the next page, the name of the JS function to call on submit, and the
        // report detail address.
        H5Pages.call(page.mWebView, "goPage", "{\"params\":{\"url\":{\"Android\":\"/h5/common?url=x\"},"
                + "\"submitcallback\":{\"Android\":\"afterReport\"},\"reportdetailurl\":\"" + gateway.baseUrl() + "/report/7\"}}");
        // exportUrl is static, so it holds the address from the last goPage on any instance.
        assertEquals(gateway.baseUrl() + "/report/7", SecondCheckWebActivity.exportUrl);

        // Firing onPageFinished lets the bridge send what it queued before the page loaded.
        H5Pages.pageLoaded(page.mWebView);
        // goJsFunc is static. The two seconds of looper time idled next let its delayed work load
        // the callback into the page.
        SecondCheckWebActivity.goJsFunc();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(loaded(page.mWebView), loaded(page.mWebView).contains("afterReport"));
    }
}
