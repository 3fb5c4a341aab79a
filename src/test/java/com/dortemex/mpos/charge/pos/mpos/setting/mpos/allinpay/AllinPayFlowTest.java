/*
 * Drives the AllinPay card flows end to end under Robolectric, each test inside an MposEnv that is
 * closed by try-with-resources and exposes a gateway and a trade server whose received requests
 * and notices the assertions read. Helpers build on one another: signedIn signs the terminal in
 * and waits for the login outcome; paid presents a card, starts a consume and signs on the pad it
 * opens; reversed follows a paid sale with a void or revoke; and dispatched runs one
 * TransactionRequest through TradeDispatcher, blocking until the trade ends. Success is mostly
 * judged by a server return code of "00", by the started intents, and by the preferences,
 * broadcasts and gateway paths left behind. The last tests check TC upload's old trace and the two
 * polling services.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dortemex.mpos.MposEnv;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.mpos.SwipeActivity;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.DeviceLoginListener;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.dortemex.mpos.service.pollingservice.DataPollingServiceFactory;
import com.dortemex.mpos.service.pollingservice.PollingFactory;
import com.dortemex.mpos.service.pollingservice.PollingService;
import com.dortemex.mpos.utils.WLPollingService;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.StandInCard;
import com.landicorp.mpos.allinpay.reader.StandInReader;
import com.landicorp.mpos.network.SSLSocketOperator;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.OrderDao;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.service.TCUploadService;
import com.norvedex.core.model.TradeResult;
import com.norvedex.dispatch.TradeDispatcher;
import com.norvedex.dispatch.TransactionRequest;
import com.norvedex.trade.TcUploader;
import com.norvedex.trade.TradeCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import gateway.ShopGateway;

/** The AllinPay card flows (P3, P5, P6, P8, P11, P12, P13) against the trade server and services on this machine. */
@RunWith(RobolectricTestRunner.class)
public class AllinPayFlowTest {
    /**
     * Single slot for the sign-in outcome, written by the listener in signedIn and polled by
     * waitFor; it is an array so the anonymous listener can assign to it, and because JUnit makes
     * a new instance per test it starts null in every test.
     */
    private final String[] login = new String[1];

    /**
     * Registers a login listener, calls checkLogin and blocks until onloginSuccess, onloginFailure
     * or openFail writes login[0]; openSucc writes nothing, so waiting goes on past the
     * device-open step. The util is returned whatever the outcome, and only
     * signInLoadsKeysFromTheServer asserts it.
     */
    private AllinPayUtil signedIn(Activity screen) throws InterruptedException {
        AllinPayUtil util = new AllinPayUtil(screen);
        util.setDeviceLoginListener(new DeviceLoginListener() {
            @Override
            public void onloginSuccess(String msg) {
                login[0] = "ok";
            }

            @Override
            public void onloginFailure() {
                login[0] = "failed";
            }

            @Override
            public void openSucc() {
            }

            @Override
            public void openFail() {
                login[0] = "open failed";
            }
        });
        util.checkLogin();
        MposEnv.waitFor(() -> login[0] != null);
        return util;
    }

    /** P3 and P8: a swiped card, the cardholder's signature on the pad; returns the result screen's intent. */
    private Intent paid(Activity screen, AllinPayUtil util, String orderNo) throws InterruptedException {
        // The card has to be on the reader before doConsume; noCardEndsTheSaleUnpaid shows that a
        // consume with no card ends in a swipe timeout instead.
        StandInReader.DEVICE.present(new StandInCard(AIPReaderListeners.CardType.MAGNETIC_CARD,
                "6222021234567890", "2812", "ZHANG SAN", "123456"));
        // The order number fills both of the first two arguments, and the amount is 12.5, which
        // reversed later repeats as "12.50".
        util.doConsume(orderNo, orderNo, "", 12.5, "");
        // getNextStartedActivity removes the intent it returns, so this first wait sees the
        // signature pad and the second wait below sees only the result screen that signing leads
        // to.
        MposEnv.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The pad is built from the intent the sale started, so it receives that trade's extras.
        signed(Robolectric.buildActivity(SignActivity.class, shadowOf(screen).getNextStartedActivity())
                .create().start().resume().visible().get());
        MposEnv.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The cardholder signs on the pad and confirms twice. */
    private static void signed(Activity pad) {
        // One stroke made of down, move and up events at three points, 10 ms apart, so the pad
        // holds ink before it is confirmed.
        View paint = pad.findViewById(R.id.paintView);
        long t = SystemClock.uptimeMillis();
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 40, 0));
        pad.findViewById(R.id.next_btn).performClick();
        pad.findViewById(R.id.next_btn).performClick();
    }

    /**
     * Scans every request the gateway has recorded so far and matches on the exact path only,
     * ignoring method and body; with nothing recorded it returns false.
     */
    private static boolean received(MposEnv env, String path) {
        for (ShopGateway.Request r : env.gateway.received()) if (r.path.equals(path)) return true;
        return false;
    }

    /**
     * A good sign-in sets the login flag to 1, leaves a master key in the reader, stores today's
     * date and reaches the smartPosition service.
     */
    @Test
    public void signInLoadsKeysFromTheServer() throws Exception {
        try (MposEnv env = new MposEnv(RuntimeEnvironment.getApplication())) {
            signedIn(Robolectric.buildActivity(Activity.class).create().get());
            assertEquals("ok", login[0]);
            assertEquals(1, AipGlobalParams.TERMLOGINFLAG);
            assertNotNull(StandInReader.DEVICE.masterKey());
            // Compared with WLDateUtil's string for today, so the test assumes the date does not
            // change during the run.
            assertEquals(WLDateUtil.getToadayDate(), PreferenceUtil.getInstance().getString("allinpaylastlogindate", ""));
            assertTrue(received(env, "/mus/smart/smartPosition.service"));
        }
    }

    @Test
    public void wrongPasswordSignsNothingIn() throws Exception {
        try (MposEnv env = new MposEnv(RuntimeEnvironment.getApplication())) {
            // A different member password is stored first so that the server refuses the login.
            PreferenceUtil.getInstance().saveString("allinpay_member_pwd", "000000");
            // No listener is registered on this util, so the outcome is read from the toast and
            // the login flag rather than from login[0].
            new AllinPayUtil(Robolectric.buildActivity(Activity.class).create().get()).checkLogin();
            // Waits for the login request to reach the gateway before waiting for a toast, so the
            // toast checked is the one shown after the server answered.
            MposEnv.waitFor(() -> received(env, "/mus/smart/smartLogin.service"));
            MposEnv.waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
            // Expected text reads "Login failed: wrong password".
            assertEquals("登录失败：密码错误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertEquals(0, AipGlobalParams.TERMLOGINFLAG);
        }
    }

    @Test
    public void cardSaleWithSignatureIsPaid() throws Exception {
        try (MposEnv env = new MposEnv(RuntimeEnvironment.getApplication())) {
            Activity screen = Robolectric.buildActivity(Activity.class).create().get();
            Intent result = paid(screen, signedIn(screen), "TH20240001");
            assertEquals(AllInPayTradeResultActivity.class.getName(), result.getComponent().getClassName());
            // The TradeResult travels as a serializable extra on the result screen's intent.
            assertEquals("00", ((TradeResult) result.getSerializableExtra("TradeResult")).getServerReturnCode());
        }
    }

    @Test
    public void noCardEndsTheSaleUnpaid() throws Exception {
        try (MposEnv env = new MposEnv(RuntimeEnvironment.getApplication())) {
            Activity screen = Robolectric.buildActivity(Activity.class).create().get();
            // No card is presented before this consume of 3.
            signedIn(screen).doConsume("TH20240002", "TH20240002", "", 3, "");
            MposEnv.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            TradeResult r = (TradeResult) shadowOf(screen).getNextStartedActivity().getSerializableExtra("TradeResult");
            // The expected description means the wait for a card swipe timed out.
            assertEquals("等待刷卡超时", r.getFailedDescription());
        }
    }

    @Test
    public void paidOrderIsFoundByTheTradeQuery() throws Exception {
        try (MposEnv env = new MposEnv(RuntimeEnvironment.getApplication())) {
            Activity screen = Robolectric.buildActivity(Activity.class).create().get();
            AllinPayUtil util = signedIn(screen);
            paid(screen, util, "TH20240003");
            // A second activity and a fresh util keep the query's intent apart from the sale's
            // intents still queued on the first screen.
            Activity again = Robolectric.buildActivity(Activity.class).create().get();
            new AllinPayUtil(again).doCheckTrade("TH20240003", "TH20240003", "", 12.5, "");
            MposEnv.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
            Intent found = shadowOf(again).getNextStartedActivity();
            // isQuery marks a result screen opened by the trade query rather than by a sale.
            assertTrue(found.getBooleanExtra("isQuery", false));
            assertEquals("00", ((TradeResult) found.getSerializableExtra("TradeResult")).getServerReturnCode());
        }
    }

    @Test
    public void resultScreenMarksTheOrderPaidAndLogsIt() throws Exception {
        try (MposEnv env = new MposEnv(RuntimeEnvironment.getApplication())) {
            Activity screen = Robolectric.buildActivity(Activity.class).create().get();
            Intent result = paid(screen, signedIn(screen), "TH20240004");
            // The result screen is built from the sale's own result intent, so it shows that
            // order.
            AllInPayTradeResultActivity shown = Robolectric.buildActivity(AllInPayTradeResultActivity.class, result)
                    .create().start().resume().get();
            shown.findViewById(R.id.tv_check).performClick();
            // Searches every broadcast the application has sent for the first one with the
            // orderHasPaid action, yielding null when there is none.
            Intent paid = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .filter(i -> "orderHasPaid".equals(i.getAction())).findFirst().orElse(null);
            assertEquals("TH20240004", paid.getStringExtra("orderNo"));
            // The log upload can reach the gateway after the click returns, so it is awaited
            // rather than asserted at once.
            MposEnv.waitFor(() -> received(env, "/LogRecordAll"));
        }
    }

    @Test
    public void voidThroughTheDispatcherReversesTheSale() throws Exception {
        try (MposEnv env = new MposEnv(RuntimeEnvironment.getApplication())) {
            Activity screen = Robolectric.buildActivity(Activity.class).create().get();
            // Trade type 902 is the void.
            assertEquals("00", reversed(screen, "TH20240005", 902).getServerReturnCode());
        }
    }

    /** A sale of the order, then a trade of the given type that names it (void 902, revoke 903). */
    private TradeResult reversed(Activity screen, String orderNo, int type) throws InterruptedException {
        TradeResult sale = (TradeResult) paid(screen, signedIn(screen), orderNo).getSerializableExtra("TradeResult");
        // The amount matches the 12.5 charged in paid.
        TransactionRequest request = request(screen, type, "12.50");
        // The sale's trace number and retrieval reference are what tie the reversal to the
        // original sale.
        request.setOldTraceNum(sale.getTraceNumber());
        request.setRetriRefNum(sale.getRetriRefNumber());
        return dispatched(request);
    }

    /**
     * Builds a request with a fixed member number and business code and the device info held in
     * AipSharedPreferences; the amount is a string with two decimals. The signature handler
     * completes at once with three bytes and the receipt handler completes with null, so a
     * dispatched trade never waits for screen input.
     */
    private static TransactionRequest request(Activity screen, int type, String amount) {
        TransactionRequest request = new TransactionRequest();
        request.setContext(screen);
        request.setTradeType(type);
        request.setMember_no("M0001");
        request.setBusinessCode("0000000001");
        request.setAmount(amount);
        request.setDeviceInfo(AipSharedPreferences.getInstance(screen).getDeviceInfo());
        request.setSignatureHandlerListener((signature, info) -> signature.onSignatureComplete(new byte[]{1, 2, 3}));
        request.setReceiptHandlerListener(receipt -> receipt.onReceiptComplete(null));
        return request;
    }

    /** Which of the listener's two endings the last dispatched trade reached. */
    private static String heardBy;

    /**
     * Only the TradeDispatcher constructor is called, and the test relies on that to run the
     * trade. Start and progress are ignored, and either ending stores the result, so callers tell
     * a failure apart by heardBy or by the return code. If an ending delivers null, done[0] stays
     * unset and waitFor keeps waiting.
     */
    private static TradeResult dispatched(TransactionRequest request) throws InterruptedException {
        TradeResult[] done = new TradeResult[1];
        new TradeDispatcher(request, new TradeCallbacks.TradeListener() {
            @Override
            public void onTradeStart() {
            }

            @Override
            public void onTradeProgress(String progress) {
            }

            @Override
            public void onTradeResult(TradeResult r) {
                // heardBy is static, so it keeps the previous trade's ending until the next one
                // overwrites it.
                heardBy = "result";
                done[0] = r;
            }

            @Override
            public void onTradeFailed(TradeResult r) {
                heardBy = "failed";
                done[0] = r;
            }
        });
        MposEnv.waitFor(() -> done[0] != null);
        return done[0];
    }

    /** P12: the balance of a chip card on the reader's screen, before and after a sale; the sale refunded. */
    @Test
    public void chipCardBalanceFollowsASaleThatIsThenRefunded() throws Exception {
        try (MposEnv env = new MposEnv(RuntimeEnvironment.getApplication())) {
            Activity screen = Robolectric.buildActivity(Activity.class).create().get();
            signedIn(screen);
            // An IC card is presented once and stays on the reader for every trade in this test.
            StandInReader.DEVICE.present(new StandInCard(AIPReaderListeners.CardType.IC_CARD,
                    "6217001234567890", "2912", "LI SI", "654321"));
            // Type 905 with an amount of 0.00 refreshes the balance that
            // StandInReader.DEVICE.shown() then displays.
            assertEquals("00", dispatched(request(screen, 905, "0.00")).getServerReturnCode());
            // Every character other than digits and dots is removed before parsing, e.g. "Balance
            // 1,234.50 CNY" becomes "1234.50"; any other dot in the text would break the parse.
            double before = Double.parseDouble(StandInReader.DEVICE.shown().replaceAll("[^0-9.]", ""));
            TradeResult sale = dispatched(request(screen, 901, "30.00"));
            assertEquals("00", sale.getServerReturnCode());
            assertEquals("00", dispatched(request(screen, 905, "0.00")).getServerReturnCode());
            // Expects the displayed balance to fall by exactly 30 within 0.001, e.g. 100.00 before
            // and 70.00 after.
            assertEquals(before - 30, Double.parseDouble(StandInReader.DEVICE.shown().replaceAll("[^0-9.]", "")), 0.001);
            TransactionRequest revoke = request(screen, 903, "30.00");
            revoke.setOldTraceNum(sale.getTraceNumber());
            revoke.setRetriRefNum(sale.getRetriRefNumber());
            TradeResult refund = dispatched(revoke);
            // The failure description is the assertion message, so a failed refund reports why.
            assertEquals(refund.getFailedDescription(), "00", refund.getServerReturnCode());
        }
    }

    @Test
    public void backgroundServiceSendsTheWaitingOrderNotice() throws Exception {
        try (MposEnv env = new MposEnv(RuntimeEnvironment.getApplication())) {
            signedIn(Robolectric.buildActivity(Activity.class).create().get());
            OrderDao orders = new OrderDao(RuntimeEnvironment.getApplication());
            OrderInfo notice = new OrderInfo();
            // The stored order carries a retrieval reference, an amount and the mall order JSON
            // that the notice later nests.
            notice.setRetriRefNum("240101000001");
            notice.setAmount("12.50");
            notice.setJsonString("{\"order_no\":\"TH20240006\"}");
            orders.addData(notice);
            TCUploadService service = Robolectric.buildService(TCUploadService.class).create().get();
            // onBind is called directly with a delaytime extra of 60000 rather than going through
            // bindService.
            service.onBind(new Intent().putExtra("delaytime", 60000));
            // The test treats getData returning null as the stored order having been taken off the
            // queue.
            MposEnv.waitFor(() -> orders.getData() == null);
            // The notice carries the amount as twelve digits of cents, so "12.50" becomes
            // "000000001250", and the order number sits under mall_order_json.json_data.
            assertTrue(env.trade.notices().stream().anyMatch(n -> "000000001250".equals(n.getString("amount"))
                    && "TH20240006".equals(n.getJSONObject("mall_order_json").getJSONObject("json_data").getString("order_no"))));
        }
    }

    @Test
    public void wavedCardSaleIsPaid() throws Exception {
        try (MposEnv env = new MposEnv(RuntimeEnvironment.getApplication())) {
            Activity screen = Robolectric.buildActivity(Activity.class).create().get();
            signedIn(screen);
            // A contactless card is presented, and the sale below is type 901, the same type the
            // chip test uses.
            StandInReader.DEVICE.present(new StandInCard(AIPReaderListeners.CardType.RF_CARD,
                    "6217009876543210", "2912", "WANG WU", "111111"));
            TradeResult sale = dispatched(request(screen, 901, "30.00"));
            assertEquals(sale.getFailedDescription(), "00", sale.getServerReturnCode());
        }
    }

    @Test
    public void orderPaymentWithoutACardIsReportedAsFailed() throws Exception {
        try (MposEnv env = new MposEnv(RuntimeEnvironment.getApplication())) {
            Activity screen = Robolectric.buildActivity(Activity.class).create().get();
            signedIn(screen);
            // Type 910 with an order id and no card on the reader.
            TransactionRequest pay = request(screen, 910, "12.50");
            pay.setOrderId("TH20240008");
            TradeResult failed = dispatched(pay);
            // The trade has to end in onTradeFailed, not in onTradeResult carrying a failure.
            assertEquals("failed", heardBy);
            assertEquals("等待刷卡超时", failed.getFailedDescription());
        }
    }

    /** The swipe screen checks an order whose sale was revoked: the card is taken again there and the screen stays. */
    @Test
    public void revokedOrderIsSwipedAgainOnTheSameScreen() throws Exception {
        try (MposEnv env = new MposEnv(RuntimeEnvironment.getApplication())) {
            Activity screen = Robolectric.buildActivity(Activity.class).create().get();
            // Type 903 is the revoke.
            assertEquals("00", reversed(screen, "TH20240007", 903).getServerReturnCode());
            Activity swipe = Robolectric.buildActivity(Activity.class).create().get();
            // Uses the other AllinPayUtil, from the mpos.allinpay package, through getInstance
            // with a null second argument; its doCheckTrade takes four arguments.
            com.dortemex.mpos.charge.pos.mpos.allinpay.AllinPayUtil.getInstance(swipe, null)
                    .doCheckTrade("TH20240007", "TH20240007", 12.5, "");
            MposEnv.waitFor(() -> shadowOf(swipe).peekNextStartedActivity() != null);
            // The check has to open that package's SignActivity, meaning the card is being taken
            // again.
            assertEquals(com.dortemex.mpos.charge.pos.mpos.allinpay.SignActivity.class.getName(),
                    shadowOf(swipe).getNextStartedActivity().getComponent().getClassName());
            assertFalse(swipe.isFinishing());
        }
    }

    /** The swipe screen: an order paid right after the terminal signed in is checked, not charged again, when it is swiped once more. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void orderPaidAfterSignInIsNotChargedAgain() throws Exception {
        try (MposEnv env = new MposEnv(RuntimeEnvironment.getApplication())) {
            // Set before the screen is built, so the value is there when SwipeActivity starts.
            PreferenceUtil.setString(RuntimeEnvironment.getApplication(), "default_device", "M35-0001");
            // One magnetic card is presented and serves both swipe screens.
            StandInReader.DEVICE.present(new StandInCard(AIPReaderListeners.CardType.MAGNETIC_CARD,
                    "6222021234567890", "2812", "ZHANG SAN", "123456"));
            // Both screens are built from this same intent, so they refer to the same order.
            Intent order = new Intent().putExtra("amount", 12.5).putExtra("orderNo", "TH20240008")
                    .putExtra("orderId", "TH20240008").putExtra("payer", "");
            SwipeActivity first = Robolectric.buildActivity(SwipeActivity.class, order).setup().get();
            // Clicking ll_pay starts the payment, and the first activity it starts is the
            // signature pad.
            first.findViewById(R.id.ll_pay).performClick();
            MposEnv.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
            signed(Robolectric.buildActivity(com.dortemex.mpos.charge.pos.mpos.allinpay.SignActivity.class,
                    shadowOf(first).getNextStartedActivity()).setup().get());
            // Waits until signing has finished the first screen before the order is swiped again.
            MposEnv.waitFor(first::isFinishing);

            SwipeActivity again = Robolectric.buildActivity(SwipeActivity.class, order).setup().get();
            again.findViewById(R.id.ll_pay).performClick();
            // Waits until the second screen either finishes or starts an activity; the assertion
            // then requires that no activity was started.
            MposEnv.waitFor(() -> again.isFinishing() || shadowOf(again).peekNextStartedActivity() != null);
            assertNull(shadowOf(again).peekNextStartedActivity());
        }
    }

    /** The TC upload of a waved card's offline flow names the terminal's last trace as the old trace. */
    @Test
    public void offlineFlowTcUploadNamesTheLastTrace() {
        // TRACE is a static global that the uploader reads, so it is set before the uploader
        // starts.
        AipGlobalParams.TRACE = 41;
        JsonTradeData upload = new JsonTradeData();
        new TcUploader(StandInReader.DEVICE, new SSLSocketOperator("127.0.0.1", 1, "", null, 100), upload,
                "6217009876543210", new byte[]{1, 2, 3}, null).start();
        assertEquals(41, upload.getOld_trace());
    }

    /** The shared polling thread: ending one task leaves the other one polling. */
    @Test
    public void endingOnePollingTaskKeepsTheOtherPolling() throws Exception {
        try (MposEnv env = new MposEnv(RuntimeEnvironment.getApplication())) {
            AtomicInteger runs = new AtomicInteger();
            Runnable first = () -> { };
            Runnable second = runs::incrementAndGet;
            // The singleton from com.dortemex.mpos.utils, not the service.pollingservice class
            // used in the next test.
            WLPollingService polling = WLPollingService.getInstance();
            polling.startPolling(first, "poll", 1000);
            // Both tasks are registered under the same name, "poll", with a 1000 interval.
            polling.startPolling(second, "poll", 1000);
            polling.endPolling(first);
            // Moving the shadow clock one second makes the next scheduled run due.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            MposEnv.waitFor(() -> runs.get() > 0);
            // Ending the second task as well leaves nothing polling after the test.
            polling.endPolling(second);
        }
    }

    /** A polling service asked for by name after its endPolling polls again. */
    @Test
    public void pollingServiceAskedForAgainAfterItsEndPolls() throws Exception {
        try (MposEnv env = new MposEnv(RuntimeEnvironment.getApplication())) {
            PollingFactory factory = DataPollingServiceFactory.getINSTANCE();
            Runnable task = () -> { };
            // The factory is asked for a service by class and by the name "orders"; the same pair
            // is asked for again below.
            PollingService ended = factory.creatService(com.dortemex.mpos.service.pollingservice.WLPollingService.class, "orders");
            ended.startPolling(task, 1000);
            ended.endPolling(task);
            AtomicInteger runs = new AtomicInteger();
            Runnable counted = runs::incrementAndGet;
            PollingService again = factory.creatService(com.dortemex.mpos.service.pollingservice.WLPollingService.class, "orders");
            again.startPolling(counted, 1000);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            // runs.get() > 1 needs at least two runs of the counted task, not just one.
            MposEnv.waitFor(() -> runs.get() > 1);
            again.endPolling(counted);
        }
    }
}
