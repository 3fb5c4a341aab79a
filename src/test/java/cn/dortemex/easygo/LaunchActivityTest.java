/*
 * Exercises the app's cold start from the manifest: the Application class, the consent notice
 * LaunchActivity shows, the move to LoginActivity, and push links routed through
 * PushMessageTransitActivity. Every test gets its own ShopGateway. Its address is put in the
 * easygo.host property and in FMAgent's prefix option before launch, and the property is cleared
 * afterwards. launch builds LaunchActivity from a launcher intent and idles the main looper. Tests
 * then read the dialog Robolectric saw last and the intents it recorded as started.
 */
package cn.dortemex.easygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.dortemex.easygo.basicinfo.AppConfig;
import cn.dortemex.easygo.push.PushMessageTransitActivity;
import cn.dortemex.easygo.view.UseAppNoticeDialog;
import cn.zenbedex.android.shell.tuhu.FMAgent;
import gateway.ShopGateway;

/** A1: the app's start, from the manifest's Application and launcher Activity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * One gateway per test, started in setUp and stopped in tearDown.
     */
    private ShopGateway gateway;

    @Before
    public void setUp() throws Exception {
        gateway = ShopGateway.start(0);
        System.setProperty("easygo.host", gateway.baseUrl());
        // FMAgent's prefix option points that SDK at the same gateway as the app.
        FMAgent.mOptions.put("prefix", gateway.baseUrl());
    }

    @After
    public void tearDown() {
        gateway.stop();
        System.clearProperty("easygo.host");
    }

    /**
     * Builds and resumes LaunchActivity as the launcher would start it, then idles so that posted
     * start work, such as showing the notice, has run before the caller looks.
     */
    private LaunchActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Grants phone-state, storage and location permissions to the Application through its shadow
     * before launch.
     */
    private static void grantStartPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void firstLaunchAsksConsentThenGoesToLoginAndLaterLaunchesSkipIt() throws InterruptedException {
        // The Application Robolectric created from the manifest must be the app's own class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof THEasyGoApp);
        grantStartPermissions();
        // An empty blackBox before launch, so a non-empty value afterwards shows this launch set
        // it.
        AppConfig.setBlackBox("");
        LaunchActivity first = launch();
        // Polls at most 250 times with a 20 ms sleep, about 5 seconds, idling the looper each
        // round, since the blackBox arrives from background work.
        for (int i = 0; i < 250 && AppConfig.getBlackBox().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse("the device blackBox is handed to AppConfig", AppConfig.getBlackBox().isEmpty());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof UseAppNoticeDialog);
        assertTrue(notice.isShowing());

        // After agreeing, idling a second lets delayed navigation run; LaunchActivity must have
        // started LoginActivity and be finishing.
        notice.findViewById(R.id.btAgree).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Reset, so a null latest dialog on the second launch shows that no notice appeared and
        // the consent was remembered.
        ShadowDialog.reset();
        LaunchActivity second = launch();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingTheNoticeClosesTheApp() {
        // Disagreeing must close both the notice and the Activity without starting anything.
        LaunchActivity activity = launch();
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.tvDisAgree).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(notice.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPushLinkOnAColdStartGoesThroughLaunchAndOpensThePage() {
        // A VIEW intent whose data is the push prefix followed by a page URL; the manifest must
        // resolve it to PushMessageTransitActivity.
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse(PushMessageTransitActivity.PUSH_PREFIX + "https://shop.example/notice/7"));
        assertEquals(PushMessageTransitActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(push, 0).activityInfo.name);
        PushMessageTransitActivity transit = Robolectric.buildActivity(PushMessageTransitActivity.class, push).setup().get();
        Intent page = shadowOf(transit).getNextStartedActivity(); // the last started: the page, over the launch screen
        assertEquals(H5ContainerActivity.class.getName(), page.getComponent().getClassName());
        // The next intent read is the launch screen, started before the page.
        assertEquals(LaunchActivity.class.getName(), shadowOf(transit).getNextStartedActivity().getComponent().getClassName());
        // The page gets the URL with the push prefix removed.
        assertEquals("https://shop.example/notice/7", page.getStringExtra("url"));
        assertTrue(transit.isFinishing());
    }
}
