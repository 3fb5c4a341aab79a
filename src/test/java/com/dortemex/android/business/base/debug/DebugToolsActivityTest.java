/*
 * Tests the debug screen that the route /debug/index opens. setUp points ARouter at this test's
 * Application, registers a host IDebugToolService and re-initialises THServiceManager. tearDown
 * removes that registration and re-initialises, so later tests do not inherit it. nextStarted
 * polls for the next recorded activity start, because navigation and result handling can complete
 * only after queued main-looper work has run. The first test follows the whole path: route,
 * screen, scan result, page opened. The second test checks that the screen still shows when the
 * service resolves to null.
 */
package com.dortemex.android.business.base.debug;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dortemex.android.business.RouterTestSupport;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.debug.service.IDebugToolService;
import com.dortemex.android.business.web.main.ew.CommonEWActivity;
import com.dortemex.android.lib.util.service.ServiceCreator;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.scancode.qrcode.ScanCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** B16: the debug screen (route /debug/index) opens a scanned route. */
@RunWith(RobolectricTestRunner.class)
public class DebugToolsActivityTest {

    /** The host app's side of the debug screen. */
    private final IDebugToolService host = new IDebugToolService() {
        // Only getBuildTime's value is checked; the other two methods are left empty.
        @Override
        public void openEwTestActivity() {
        }

        @Override
        public String getBuildTime() {
            // This string becomes the part of the label after "构建时间：".
            return "2026-12-16 08:00";
        }

        @Override
        public void envChange(int envCode) {
        }
    };

    @Before
    public void setUp() throws Exception {
        // This must run before any navigation, because context-less routes start from the
        // Application that ARouter holds.
        RouterTestSupport.useCurrentApplication();
        THServiceManager.add(IDebugToolService.class, host);
        // init follows the add so that the new registration is part of the manager's state when
        // the screen looks the service up.
        THServiceManager.init();
    }

    @After
    public void tearDown() {
        // The registration is removed by class name from SERVICE_CLASSES and the manager is
        // initialised again, leaving no host service behind.
        THServiceManager.SERVICE_CLASSES.remove(IDebugToolService.class.getName());
        THServiceManager.init();
    }

    /**
     * Sleeps 20 ms and idles the main looper each round until the shadow Application records a
     * started activity or 5000 ms of SystemClock uptime pass; it returns null if nothing was
     * recorded.
     */
    private static Intent nextStarted() throws InterruptedException {
        Intent started = null;
        for (long end = SystemClock.uptimeMillis() + 5000; started == null && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void scannedRouteIsOpened() throws Exception {
        // The Intent that the route starts is reused to build the activity, so the screen gets
        // exactly the extras the route gave it.
        ARouter.getInstance().build("/debug/index").navigation();
        Intent intent = nextStarted();
        DebugToolsActivity activity = Robolectric.buildActivity(DebugToolsActivity.class, intent).setup().get();
        assertEquals("version：1.0 构建时间：2026-12-16 08:00", ((TextView) activity.findViewById(R.id.tv_buildTime)).getText().toString());

        activity.findViewById(R.id.bt_h5_scan).performClick();
        // The scan button starts ScanCodeActivity for a result; receiveResult below then hands the
        // screen a result as if a scan had finished.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanCodeActivity.class.getName(), scan.getComponent().getClassName());
        // The "code" extra holds a route URI with a query; the screen navigates to it, so the next
        // start carries the query's id.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("code", "tuhushop:///common/enhancedWebView?id=shop-standard"));

        Intent opened = nextStarted();
        assertEquals(CommonEWActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("shop-standard", opened.getStringExtra("id"));
    }

    @Test
    public void theScreenOpensWithoutTheHostsDebugService() {
        // A creator that returns null from both overloads leaves the screen with no host service,
        // so the build-time part of the label stays empty.
        THServiceManager.add(IDebugToolService.class, new ServiceCreator<IDebugToolService>() {
            @Override
            public IDebugToolService create(Object... constructorParams) {
                return null;
            }

            @Override
            public IDebugToolService create(ClassLoader classLoader, Object... constructorParams) {
                return null;
            }
        });
        THServiceManager.init();

        // Built without an Intent, which shows that the screen needs none of the route's extras to
        // start.
        DebugToolsActivity activity = Robolectric.buildActivity(DebugToolsActivity.class).setup().get();
        assertEquals("version：1.0 构建时间：", ((TextView) activity.findViewById(R.id.tv_buildTime)).getText().toString());
    }
}
