/*
 * Checks that the app's telemetry events, start report, crash report and log upload all carry
 * whichever user is signed in at the time. One ShopGateway serves the whole class, and its address
 * goes into the easygo.host property before any test starts the app. The test first signs in a
 * user other than the one the user store already holds. It then checks, in order, a sensors event,
 * the /app/start report after a cold launch, an /app/occur-error report raised through the app's
 * crash handler, and the zip the feedback page uploads. Reports are looked up with report, which
 * scans the gateway's recorded LightHouse reports from a given index.
 */
package cn.dortemex.easygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dortemex.android.business.base.toolkit.JumpHelper;
import com.dortemex.android.business.web.main.h5.CommonH5Activity;
import com.dortemex.android.lib.logbest.b.LogConfig;
import com.dortemex.android.platform.sensor.bury.SensorBury;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipInputStream;

import cn.dortemex.easygo.platform.user.UserManager;

import gateway.LightHouseRoutes;
import gateway.ShopGateway;
import gateway.ZiyaRoutes;

/** T1, T3, T4, A44 from the app's start: the telemetry and log SDKs run with the signed-in user as their user. */
@RunWith(RobolectricTestRunner.class)
public class AppStartReportsTest {

    /**
     * Shared by all tests of the class: started once in startServer and stopped in stopServer.
     */
    private static ShopGateway gateway;

    /** Set before the app's start, which hands the log server's host to Ziya. */
    @BeforeClass
    public static void startServer() throws Exception {
        // The host property is set here, before any test, so the app started later reads this
        // gateway's address.
        gateway = ShopGateway.start(0);
        System.setProperty("easygo.host", gateway.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the property keeps later test classes in the same JVM from reaching a stopped
        // gateway.
        gateway.stop();
        System.clearProperty("easygo.host");
    }

    /**
     * Returns the first report posted to path, at or after index from, whose field begins with
     * value, or null if there is none. Fields whose names start with exception are read from the
     * exceptionInfo object and all others from appInfo. from is clamped to the list size: with 3
     * reports and from 5, subList(3, 3) is empty and the result is null rather than an exception.
     */
    private static LightHouseRoutes.Report report(String path, String field, String value, int from) {
        List<LightHouseRoutes.Report> reports = LightHouseRoutes.reports(path);
        for (LightHouseRoutes.Report r : reports.subList(Math.min(from, reports.size()), reports.size())) {
            JsonObject section = r.json.getAsJsonObject(field.startsWith("exception") ? "exceptionInfo" : "appInfo");
            // startsWith lets the field hold more text after value and still match; section.has
            // skips reports that lack the field.
            if (section.has(field) && section.get(field).getAsString().startsWith(value)) return r;
        }
        return null;
    }

    /**
     * The app's xCrash handler of this test's sandbox, alone: xCrash gives the default handler back after the first crash
     * it takes (on a device the process ends there), and each Robolectric sandbox of the JVM chains its app's own.
     */
    private static Thread.UncaughtExceptionHandler appCrashHandler() throws Exception {
        // Reads the static instance of xcrash.JavaCrashHandler by reflection, since neither field
        // is reachable otherwise.
        Field instance = Class.forName("xcrash.JavaCrashHandler").getDeclaredField("instance");
        Field next = instance.getDeclaringClass().getDeclaredField("defaultHandler");
        instance.setAccessible(true);
        next.setAccessible(true);
        // instance.get(null) reads the static field; setting defaultHandler to null on that object
        // means the returned handler passes a crash on to no other handler.
        next.set(instance.get(null), null);
        return (Thread.UncaughtExceptionHandler) instance.get(null);
    }

    @Test
    public void startCrashFeedbackLogAndEventsCarryTheSignedInUser() throws Exception {
        // Counts the /app/start reports already present, so only reports posted after this point
        // count as this test's launch.
        int starts = LightHouseRoutes.reports("/app/start").size();
        // a user other than the one the app started with (the user store outlives a test), so the events must change
        boolean zhang = !"zhangwei".equals(UserManager.getInstance().getLoginName());
        // Picks whichever of the two test users the store does not hold now, together with that
        // user's password.
        String user = zhang ? "zhangwei" : "lina";
        SignInTest.signIn(gateway, user, zhang ? "Shop@2024" : "Lina#5678");
        // A click event tracked after sign-in; the last recorded event must carry the new login
        // name.
        SensorBury.trackClickElement("action_click", "/app/home", "首页", "");
        List<SensorsDataAPI.Event> events = SensorsDataAPI.sharedInstance().getEvents();
        assertEquals(user, events.get(events.size() - 1).properties.getString("login_name"));

        // A cold launch through the launcher intent makes the app post /app/start; waitFor polls
        // until a report from index starts names the user.
        Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        SignInTest.waitFor(() -> report("/app/start", "userId", user, starts) != null);
        assertTrue(report("/app/start", "userId", user, starts) != null);

        // The current default handler is saved and put back once the worker has ended, so the
        // app's crash handler takes only this one exception.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(appCrashHandler());
        // An exception left uncaught in a plain thread goes to the default handler, here the app's
        // crash handler; join waits until that has run.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("stock count below zero");
        });
        worker.start();
        worker.join();
        Thread.setDefaultUncaughtExceptionHandler(before);
        // Scanned from index 0, since the message occurs only in this test.
        SignInTest.waitFor(() -> report("/app/occur-error", "exceptionDesc", "stock count below zero", 0) != null);
        LightHouseRoutes.Report crash = report("/app/occur-error", "exceptionDesc", "stock count below zero", 0);
        assertEquals("java.lang.IllegalStateException", crash.json.getAsJsonObject("exceptionInfo").get("exceptionName").getAsString());
        assertEquals(user, crash.json.getAsJsonObject("appInfo").get("userId").getAsString());

        // a request of the platform writes to the day's log; the feedback page uploads that day
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The authorised call makes the platform write to today's log file.
        assertEquals("ok", SignInTest.authorisedCall(from));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The day file is named by the epoch millis of local midnight: formatting the date and
        // parsing it back drops the time of day, so any moment of a day gives the same name.
        File dayFile = new File(LogConfig.getInstance().logDir, String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(today).getTime()));
        SignInTest.waitFor(() -> dayFile.length() > 0);
        // Upload count before the feedback page opens; the new upload is then read at this index.
        int uploads = ZiyaRoutes.REPORTS.size();
        // jumpSuggestV2 starts the feedback page from the plain Activity. The intent it started is
        // then built into a CommonH5Activity, which makes the upload.
        JumpHelper.jumpSuggestV2(from, "", true, "");
        SignInTest.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Robolectric.buildActivity(CommonH5Activity.class, shadowOf(from).getNextStartedActivity()).setup();
        SignInTest.waitFor(() -> ZiyaRoutes.REPORTS.size() > uploads);
        ZiyaRoutes.Report upload = ZiyaRoutes.REPORTS.get(uploads);
        assertEquals(user, upload.fields.get("unionId"));
        // The first zip entry must be the day file, compared by bare file name so any path in the
        // entry name is ignored.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.zip))) {
            assertEquals(dayFile.getName(), new File(zip.getNextEntry().getName()).getName());
        }
    }
}
