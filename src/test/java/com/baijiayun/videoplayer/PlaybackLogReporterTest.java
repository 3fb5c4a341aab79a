package com.baijiayun.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import gateway.LiveRoutes;
import gateway.ShopGateway;

@RunWith(RobolectricTestRunner.class)
public class PlaybackLogReporterTest {
    private ShopGateway gateway;

    @Before
    public void setUp() throws Exception {
        gateway = ShopGateway.start(0);
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    private void waitForRequests(int count) throws InterruptedException {
        for (int i = 0; i < 100 && gateway.received().size() < count; i++) Thread.sleep(50);
        Thread.sleep(100); // the response reaches OkHttp's thread, which posts the callback
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void flushPostsTheBatchToTheConfiguredLogStore() throws Exception {
        PlaybackLogReporter reporter = new PlaybackLogReporter();
        reporter.configure(gateway.baseUrl(), 1);
        reporter.setTopic("android");
        reporter.setSessionInfo("class-1", "tok", "session-1");
        reporter.setUserInfo("Ann", "u-1");
        int before = LiveRoutes.logs().size();
        reporter.addErrorLog("decode failed");
        reporter.flushLogs();
        waitForRequests(1);

        List<JsonObject> logs = LiveRoutes.logs();
        assertEquals(before + 1, logs.size());
        JsonObject entry = logs.get(before);
        assertEquals("decode failed", entry.get("msg").getAsString());
        assertEquals("class-1", entry.get("class_id").getAsString());
        assertEquals("错误信息", entry.get("info_type").getAsString());
        assertTrue(reporter.logs.isEmpty());
        reporter.release();
    }

    @Test
    public void aFailedUploadKeepsTheBatchAndEntriesLoggedMeanwhileWait() throws Exception {
        PlaybackLogReporter reporter = new PlaybackLogReporter();
        reporter.configure(gateway.baseUrl() + "/missing", 1);
        reporter.addInfoLog("first");
        reporter.flushLogs();
        reporter.addInfoLog("while uploading");
        waitForRequests(1);

        assertEquals(1, reporter.logs.size());
        assertEquals(1, reporter.pendingLogs.size());
        assertTrue(!reporter.uploading);
        reporter.release();
    }
}
