/*
 * Drives sign-in, sign-out and token handling against a local ShopGateway, both through the real
 * login screens and through the platform's request and token classes. Each test starts its own
 * gateway, points easygo.host at it and clears the stored user token first. Background requests
 * finish on other threads, so tests poll with waitFor, which idles the main looper between checks.
 * Results are read from started intents, toasts, UserManager and the requests the gateway
 * recorded. signIn, waitFor and authorisedCall are package-visible so that AppStartReportsTest can
 * use them too.
 */
package cn.dortemex.easygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.network.TokenLoader;
import com.dortemex.android.platform.network.token.TokenCallerType;
import com.dortemex.android.platform.network.token.listener.RefreshCallback;
import com.dortemex.android.platform.widget.group.inputview.VerificationCodeInput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import cn.dortemex.easygo.platform.user.AppLoginResponseModel;
import cn.dortemex.easygo.platform.user.UserManager;
import gateway.ShopGateway;

/** A2–A5: sign-in (password, SMS code, WeCom), logout, and authorised calls with token refresh. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * One gateway per test, started in setUp and stopped in tearDown.
     */
    private ShopGateway gateway;

    @Before
    public void setUp() throws Exception {
        gateway = ShopGateway.start(0);
        System.setProperty("easygo.host", gateway.baseUrl());
        UserManager.getInstance().clearUserToken(); // the MMKV stand-in keeps its store for the whole test JVM
    }

    @After
    public void tearDown() {
        gateway.stop();
        System.clearProperty("easygo.host");
        // wework.user is set only by the WeCom test and is cleared here so it does not reach other
        // tests.
        System.clearProperty("wework.user");
    }

    /** Idles the main looper while background calls finish, until the condition holds. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds with a 20 ms sleep, about 6 seconds. It returns whether or not done
        // holds, so callers assert afterwards. The final idle runs callbacks posted during the
        // last sleep.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next intent the activity started, or null if there is none.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Fills in name and password and taps login, then returns at once; callers wait for the
     * outcome themselves.
     */
    private PasswordLoginActivity typePassword(String name, String password) {
        PasswordLoginActivity activity = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etName)).setText(name);
        ((EditText) activity.findViewById(R.id.etPass)).setText(password);
        activity.findViewById(R.id.btLogin).performClick();
        return activity;
    }

    @Test
    public void passwordSignInReachesHomeAndKeepsTheTokenAndBlackBox() throws Exception {
        // A known blackBox that must come back on the /loginApp request's headers.
        cn.dortemex.easygo.basicinfo.AppConfig.setBlackBox("bb-123");
        PasswordLoginActivity activity = typePassword("zhangwei", "Shop@2024");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(IndexMainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(UserManager.getInstance().isLogin());
        assertFalse(UserManager.getInstance().getUserAccessToken().isEmpty());
        assertEquals("张伟", UserManager.getInstance().getUserChineseName());
        // The first recorded /loginApp request must carry the blackBox header and a sign header.
        ShopGateway.Request login = gateway.received().stream().filter(r -> r.path.endsWith("/loginApp")).findFirst().get();
        assertEquals("bb-123", login.header("blackBox"));
        assertNotNull(login.header("sign"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyNameSendsNothing() throws Exception {
        PasswordLoginActivity activity = typePassword("zhangwei", "nope");
        // Waits for a toast holding the server's code; that same toast must also hold the server's
        // message.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("20001"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("账号或密码错误"));
        assertFalse(UserManager.getInstance().isLogin());
        // Request count after the failed sign-in. The empty name and the short phone number below
        // must add nothing to it, so both are turned away before any request.
        int sent = gateway.received().size();

        typePassword("", "x");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, gateway.received().size());

        SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        ((EditText) sms.findViewById(R.id.etPhone)).setText("12345");
        sms.findViewById(R.id.btGetSmsCode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, gateway.received().size());
    }

    @Test
    public void smsCodeSignIn() throws Exception {
        SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        ((EditText) sms.findViewById(R.id.etPhone)).setText("13900139002");
        // Asking for a code for a valid number opens the code check screen with the number as its
        // phone extra.
        sms.findViewById(R.id.btGetSmsCode).performClick();
        waitFor(() -> shadowOf(sms).peekNextStartedActivity() != null);
        Intent check = next(sms);
        assertEquals("13900139002", check.getStringExtra("phone"));

        SmsCodeCheckActivity input = Robolectric.buildActivity(SmsCodeCheckActivity.class, check).setup().get();
        // The gateway's login route gives the code it issued for the number. Typing one digit per
        // box completes the input, which signs in with no further tap.
        String code = gateway.login.smsCodeFor("13900139002");
        VerificationCodeInput boxes = input.findViewById(R.id.etCode);
        for (int i = 0; i < code.length(); i++) ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        waitFor(() -> shadowOf(input).peekNextStartedActivity() != null);
        assertEquals(IndexMainActivity.class.getName(), next(input).getComponent().getClassName());
        // The account the gateway ties to that number becomes the signed-in user.
        assertEquals("lina", UserManager.getInstance().getLoginName());
    }

    @Test
    public void theCodeIsCheckedForTheNumberItWasSentTo() throws Exception {
        SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        EditText phone = sms.findViewById(R.id.etPhone);
        phone.setText("13900139002");
        sms.findViewById(R.id.btGetSmsCode).performClick();
        phone.setText("1390013900"); // edited while the code is on its way
        waitFor(() -> shadowOf(sms).peekNextStartedActivity() != null);
        // The check screen gets the number as it was at tap time, not the edited one.
        assertEquals("13900139002", next(sms).getStringExtra("phone"));
    }

    @Test
    public void resendTappedTwiceSendsOneCode() throws Exception {
        // Opens the check screen directly with a phone extra, without the send screen.
        Intent check = new Intent(RuntimeEnvironment.getApplication(), SmsCodeCheckActivity.class)
                .putExtra("phone", "13900139002");
        SmsCodeCheckActivity input = Robolectric.buildActivity(SmsCodeCheckActivity.class, check).setup().get();
        // 61 s of looper time runs past the resend countdown, so the label shows the resend text
        // and can be tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TextView resend = input.findViewById(R.id.tvSendTime);
        assertEquals("重新发送", resend.getText().toString());

        // Two quick taps. After the sent toast, a 500 ms sleep and an idle leave time for a second
        // request to arrive, yet only one /sendSmsCode may be recorded.
        resend.performClick();
        resend.performClick();
        waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gateway.received().stream().filter(r -> r.path.endsWith("/sendSmsCode")).count());
    }

    @Test
    public void weComSignIn() throws Exception {
        // The WeCom user given here must end up as the lowercase login name.
        System.setProperty("wework.user", "ZhangWei");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The checkbox is ticked before the WeCom button is tapped.
        activity.findViewById(R.id.cbCheckBox).performClick();
        activity.findViewById(R.id.btWXLogin).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(IndexMainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("zhangwei", UserManager.getInstance().getLoginName());
    }

    /** Signs in over the sign-in API and keeps the answer as the app does. */
    static void signIn(ShopGateway gateway, String name, String password) throws Exception {
        // rkey is a random UUID in braces, and the braces are cut off to get the key the password
        // is encrypted with; rkey itself is what gets sent. The encrypted password is URL-encoded
        // as UTF-8 before it goes into the JSON.
        String rkey = "{" + java.util.UUID.randomUUID() + "}";
        String key = rkey.substring(1, rkey.length() - 1);
        String xored = com.dortemex.android.lib.util.sign.SignUtil.setEncrypt(password, key);
        JSONObject postData = new JSONObject();
        postData.put("loginName", name);
        postData.put("password", java.net.URLEncoder.encode(xored, "UTF-8"));
        postData.put("rkey", rkey);
        // Posts a postData wrapper as JSON straight over OkHttp, skipping the login screens, and
        // blocks until the answer arrives.
        okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(gateway.baseUrl() + "/shop-user-auth/loginApp")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), "{\"postData\":" + postData + "}"))
                .build()).execute();
        UserManager.getInstance().saveLoginInfo(JSON.parseObject(response.body().string()).getJSONObject("data")
                .toJavaObject(AppLoginResponseModel.class));
    }

    /** An authorised call as the app makes them: the gateway's push-token store answers only a signed-in user. */
    static String authorisedCall(Activity activity) throws Exception {
        // The callback stores ok, or failed with the code. A call that never answers leaves null,
        // which is what is returned once waitFor gives up.
        AtomicReference<String> answer = new AtomicReference<>();
        // The push-token upload URL of the shop API, sent with an empty JSON body.
        HttpRequest2.builder(activity, ApiUrlsKt.getShopApi(R.string.push_token_upload))
                .response(new RequestCallback<String>() {
                    @Override
                    public void success(String value) {
                        answer.set("ok");
                    }

                    @Override
                    public void failed(int code, String errMsg, String errorType) {
                        answer.set("failed " + code);
                    }
                }).build().postBody(new JSONObject());
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void staleTokenIsRefreshedOnceAndTheCallRetried() throws Exception {
        signIn(gateway, "lina", "Lina#5678");
        // The token before the gateway expires all its access tokens. The call must still succeed,
        // with a different token stored afterwards and exactly one /refreshToken recorded.
        String before = UserManager.getInstance().getUserAccessToken();
        gateway.login.expireAccessTokens();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("ok", authorisedCall(activity));
        assertFalse(before.equals(UserManager.getInstance().getUserAccessToken()));
        long refreshes = gateway.received().stream().filter(r -> r.path.endsWith("/refreshToken")).count();
        assertEquals(1, refreshes);
    }

    /**
     * A page's token ask past 3/4 of the token's life gets a new token from the platform's refresh; the app's own
     * call still goes through signed in, also once the app's token has expired and the app refreshes it itself.
     */
    @Test
    public void aPagesTokenAskPastThreeQuartersOfItsLifeGetsANewTokenAndTheAppStaysSignedIn() throws Exception {
        // Tokens now live 2 s, so three quarters of their life is 1.5 s.
        gateway.login.setExpiresIn(2);
        typePassword("zhangwei", "Shop@2024");
        waitFor(() -> UserManager.getInstance().isLogin());
        long signedInAt = System.currentTimeMillis();
        String signedIn = UserManager.getInstance().getUserAccessToken();

        // At 1.6 s after sign-in the page's ask is past 1.5 s, so the answer must be neither a
        // failure nor the token from sign-in.
        Thread.sleep(1600);
        AtomicReference<String> pageToken = new AtomicReference<>();
        TokenLoader.getInstance().getToken(false, TokenCallerType.TOKEN_CALLER_H5, new RefreshCallback() {
            @Override
            public void onSuccess(String token) {
                pageToken.set(token);
            }

            @Override
            public void onFailure(int code, String message) {
                pageToken.set("failed " + message);
            }
        });
        waitFor(() -> pageToken.get() != null);
        assertFalse(pageToken.get(), pageToken.get().startsWith("failed") || pageToken.get().equals(signedIn));

        // Sleeps until 2.1 s after sign-in, clamped at zero, so the app's own token has expired
        // when the call is made.
        Thread.sleep(Math.max(0, signedInAt + 2100 - System.currentTimeMillis()));
        assertEquals("ok", authorisedCall(Robolectric.buildActivity(Activity.class).setup().get()));
        assertTrue(UserManager.getInstance().isLogin());
    }

    /** A page asking while a refresh is in flight hears its answer, though only the loader holds its callback. */
    @Test
    public void aPageAskingDuringARefreshHearsTheNewTokenThoughNothingElseHoldsItsCallback() throws Exception {
        signIn(gateway, "lina", "Lina#5678");
        CountDownLatch answer = new CountDownLatch(1);
        // The refresh route blocks until the latch opens, for at most 5 s, keeping the refresh in
        // flight while both asks are made; an interrupt is thrown on as an IOException.
        gateway.route("POST", "/shop-user-auth/refreshToken", request -> {
            try {
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return ShopGateway.Response.json(200, "{\"code\":10000,\"data\":{\"tokenInfo\":{\"accessToken\":\"renewed\","
                    + "\"refreshToken\":\"r2\",\"refreshUri\":\"/shop-user-auth/refreshToken\",\"expiresIn\":3600}}}");
        });
        List<String> heard = new CopyOnWriteArrayList<>();
        RefreshCallback first = hearInto(heard);
        // Two forced asks during that one refresh; only the first callback is held by a local
        // variable, and the second is held only by the loader.
        TokenLoader.getInstance().getToken(true, TokenCallerType.TOKEN_CALLER_H5, first);
        TokenLoader.getInstance().getToken(true, TokenCallerType.TOKEN_CALLER_H5, hearInto(heard));
        // Calls System.gc until a weakly held probe object is collected, at most 50 times, so a
        // callback the loader held only weakly would be gone before the answer.
        WeakReference<Object> probe = new WeakReference<>(new Object());
        for (int i = 0; i < 50 && probe.get() != null; i++) {
            System.gc();
        }

        // Releases the refresh; both callbacks must hear the renewed token.
        answer.countDown();
        waitFor(() -> heard.size() == 2);
        assertEquals(Arrays.asList("renewed", "renewed"), heard);
    }

    /**
     * Callback that appends the token, or failed plus the message, to heard.
     */
    private static RefreshCallback hearInto(List<String> heard) {
        return new RefreshCallback() {
            @Override
            public void onSuccess(String token) {
                heard.add(token);
            }

            @Override
            public void onFailure(int code, String message) {
                heard.add("failed " + message);
            }
        };
    }

    @Test
    public void aNetworkErrorWhileTheTokenIsRefreshedKeepsTheUserSignedIn() throws Exception {
        signIn(gateway, "lina", "Lina#5678");
        String token = UserManager.getInstance().getUserAccessToken();
        String refresh = UserManager.getInstance().getUserRefreshToken();
        // Keeps both tokens but saves -1 as the expiry, so the next call has to refresh first.
        UserManager.getInstance().saveUserAccessToken(token, refresh, -1); // expired on the device
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.setProperty("easygo.host", "http://127.0.0.1:1"); // the network is down

        // The call fails, yet the user stays signed in and the refresh token is kept, so a later
        // call can refresh again.
        assertTrue(authorisedCall(activity).startsWith("failed"));
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals(refresh, UserManager.getInstance().getUserRefreshToken());
    }

    @Test
    public void failedRefreshLogsOut() throws Exception {
        signIn(gateway, "lina", "Lina#5678");
        // A refresh token the gateway does not know, so the refresh fails; that must log out and
        // leave an empty access token.
        UserManager.getInstance().saveUserAccessToken("stale", "unknown-refresh", 3600);
        // Built from LoginActivity, so a screen is showing when the logout happens.
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        authorisedCall(activity);
        waitFor(() -> !UserManager.getInstance().isLogin());
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("", UserManager.getInstance().getUserAccessToken());
    }

    @Test
    public void failedRefreshWithNoScreenShownLogsOut() throws Exception {
        signIn(gateway, "lina", "Lina#5678");
        UserManager.getInstance().saveUserAccessToken("stale", "unknown-refresh", 3600);
        // Only created, never set up, so no screen is showing; the logout must happen anyway.
        authorisedCall(Robolectric.buildActivity(Activity.class).get());
        waitFor(() -> !UserManager.getInstance().isLogin());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void logoutReturnsToLoginAndClearsTheToken() throws Exception {
        signIn(gateway, "zhangwei", "Shop@2024");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // quitApp must start LoginActivity, finish the current Activity and clear the token.
        AppNavigationKt.quitApp(home);
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("", UserManager.getInstance().getUserAccessToken());
    }
}
