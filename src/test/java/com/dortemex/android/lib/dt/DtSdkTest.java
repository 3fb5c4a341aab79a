/*
 * Starts one test gateway for the whole class and points easygo.host at it. Each test then starts
 * one part of the monitoring SDK and polls LightHouseRoutes.reports for the report it should send.
 * The gateway and xCrash's first init outlive single tests, so a per-test hook moves xCrash's log
 * folder into the current test's files folder. waitFor advances the main looper clock as well as
 * real time, because some reporting waits on the looper.
 */
package com.dortemex.android.lib.dt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dortemex.android.lib.dt.core.ActivityTracker;
import com.dortemex.android.lib.dt.core.DtConfig;
import com.dortemex.android.lib.dt.crash.CrashReporter2;
import com.dortemex.android.lib.dt.crash.ExceptionInfo;
import com.dortemex.android.lib.dt.network.NetworkConfig;
import com.dortemex.android.lib.dt.network.NetworkReporter;
import com.dortemex.android.lib.dt.oom.MonitorConfig;
import com.dortemex.android.lib.dt.usability.UsabilityMonitor;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import gateway.LightHouseRoutes;
import gateway.ShopGateway;

/** T1/T2: the light-house SDK, as the app starts it, reports a custom exception (with its log file), heap, usability events and request timings. */
@RunWith(RobolectricTestRunner.class)
public class DtSdkTest {
    /**
     * Static, shared by every test from startServer to stopServer.
     */
    private static ShopGateway gateway;

    /** The app's start (THEasyGoApp) starts the SDK; its reports reach the stand-in through easygo.host. */
    @BeforeClass
    public static void startServer() throws Exception {
        gateway = ShopGateway.start(0);
        // The SDK's reports go to this base URL.
        System.setProperty("easygo.host", gateway.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        gateway.stop();
        System.clearProperty("easygo.host");
    }

    /** xCrash keeps the log folder of its one init: under Robolectric the first test's, which is deleted after that test. */
    @org.junit.Before
    public void crashLogsInThisTestsFolder() throws Exception {
        // logDir is xCrash's private static. It is replaced only once an earlier init has set it,
        // and then points at this test's tombstones folder.
        java.lang.reflect.Field logDir = xcrash.XCrash.class.getDeclaredField("logDir");
        logDir.setAccessible(true);
        if (logDir.get(null) != null) {
            logDir.set(null, RuntimeEnvironment.getApplication().getFilesDir() + "/tombstones");
        }
    }

    @Test
    public void customExceptionReachesServerWithItsFile() throws Exception {
        // Waits for the start's sweep to go idle first, so the sweep does not take the tombstone
        // this report writes.
        awaitStartSweep();
        CrashReporter2.reportException(new ExceptionInfo("orderSyncError", "order 42 missing in list", "同步订单失败"));
        waitFor(() -> errorOfType("orderSyncError") != null);
        JsonObject info = errorOfType("orderSyncError").json.getAsJsonObject("exceptionInfo");
        assertEquals("同步订单失败", info.get("exceptionDesc").getAsString());
        // The id ties the file upload to the error report. The wait passes only when a file report
        // names the same exceptionId.
        String id = info.get("exceptionId").getAsString();
        waitFor(() -> LightHouseRoutes.reports("/app/occur-error-file").stream().anyMatch(r -> id.equals(r.fields.get("exceptionId"))));
    }

    /** The start's tombstone sweep runs on the SDK's pool; a tombstone written while it lists the folder is taken by it. */
    private static void awaitStartSweep() throws Exception {
        java.lang.reflect.Field field = com.dortemex.android.lib.util.thread.ThreadPoolManager.class.getDeclaredField("executor");
        field.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor)
                field.get(com.dortemex.android.lib.util.thread.ThreadPoolManager.getInstance());
        // Polls the pool's active count every 20 ms for at most 5 seconds, and returns without
        // failing if the pool is still busy then.
        long end = System.currentTimeMillis() + 5_000;
        while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /**
     * Returns the first error report whose exceptionInfo.exceptionType matches, or null while none
     * has arrived, which lets waitFor poll it.
     */
    private static LightHouseRoutes.Report errorOfType(String type) {
        for (LightHouseRoutes.Report r : LightHouseRoutes.reports("/app/occur-error")) {
            if (type.equals(r.json.getAsJsonObject("exceptionInfo").get("exceptionType").getAsString())) return r;
        }
        return null;
    }

    @Test
    public void caughtExceptionIsReportedAsUsabilityEvent() throws Exception {
        // The tracker gets the application and sees one activity set up before the monitor starts.
        ActivityTracker.getInstance().initialize(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup();
        UsabilityMonitor.init(RuntimeEnvironment.getApplication(), new DtConfig("easygo", "official"));
        UsabilityMonitor.trackTryCatchEvent(new IllegalStateException("price list empty"), "user-9", "order");
        waitFor(() -> !LightHouseRoutes.reports("/app/usability-monitor").isEmpty());
        JsonObject event = LightHouseRoutes.reports("/app/usability-monitor").get(0).json.getAsJsonObject("usabilityMonitorInfo");
        assertEquals("codeError", event.get("eventType").getAsString());
        assertEquals("price list empty", event.get("eventValue").getAsString());
    }

    @Test
    public void heapOverThresholdIsReportedWithItsFile() throws Exception {
        MonitorConfig monitor = new MonitorConfig();
        monitor.enabled = true;
        // A threshold this small puts the test process's heap over it, so a report follows without
        // the test allocating anything.
        monitor.heapThreshold = 0.0001;
        com.dortemex.android.lib.dt.oom.DtSdk.init(RuntimeEnvironment.getApplication(), new DtConfig("easygo", "official"), monitor);
        waitFor(() -> !LightHouseRoutes.reports("/app/occur-memory-file").isEmpty());
        LightHouseRoutes.Report report = LightHouseRoutes.reports("/app/occur-memory-file").get(0);
        assertEquals("easygo", new JSONObject(report.fields.get("appInfo")).getString("appId"));
        // The upload carries a non-empty zip and appInfo naming the configured app id.
        assertTrue(report.zip.length > 0);
    }

    @Test
    public void requestTimingIsReported() throws Exception {
        NetworkConfig networkConfig = new NetworkConfig();
        networkConfig.enabled = true;
        NetworkReporter.init(new DtConfig("easygo", "official"), networkConfig);
        // 321 is the time taken, and the report must carry it as takeTime.
        NetworkReporter.trackNetwork("https://shop-gateway.store.example/loginApp", "200", 321);
        waitFor(() -> !LightHouseRoutes.reports("/api/monitor").isEmpty());
        assertEquals(321, LightHouseRoutes.reports("/api/monitor").get(0).json.get("takeTime").getAsInt());
    }

    /**
     * Fails with "timed out" after 15 seconds. Each round advances the main looper by 500 ms of
     * its clock, then sleeps 20 ms of real time so background senders can run.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the OOM loop waits on the looper clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
    }
}
