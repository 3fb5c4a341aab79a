/*
 * Tests PlaybackLogReporter's batching and upload. A ShopGateway started before each test and
 * stopped after it receives the uploads, and LiveRoutes.logs gathers the entries posted to it.
 * Some tests use the real HTTP path and wait on a polling helper. Others replace the uploader with
 * a stub that holds back its callbacks, so the test controls when an upload finishes. The checks
 * cover the posted fields, logging from another thread, a single in-flight batch with later
 * entries deferred, and keeping a batch when its upload fails.
 */
package com.baijiayun.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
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

    /**
     * Polls up to 100 times at 50 ms, at most about 5 seconds, until the gateway has seen count
     * requests. It then waits briefly and drains the main looper so the upload callback has run.
     */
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
        // LiveRoutes.logs is reached through a static call and may already hold entries from
        // earlier tests, so only entries after this index are checked.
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
        // A successful upload leaves the reporter with no queued entries.
        assertTrue(reporter.logs.isEmpty());
        reporter.release();
    }

    @Test
    public void anEntryLoggedByAReporterMadeOnAWorkerThreadIsRecorded() throws Exception {
        // The one-element array lets the worker's lambda hand back the reporter it built.
        PlaybackLogReporter[] made = new PlaybackLogReporter[1];
        Thread worker = new Thread(() -> {
            made[0] = new PlaybackLogReporter();
            made[0].addInfoLog("from worker");
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, made[0].logs.size());
        assertEquals("from worker", made[0].logs.get(0).get("msg"));
    }

    @Test
    public void aBatchInFlightIsSentOnceAndEntriesLoggedMeanwhileGoOutAtRelease() {
        List<String> sent = new ArrayList<>();
        List<BJNetCallback> answers = new ArrayList<>();
        PlaybackLogReporter reporter = new PlaybackLogReporter();
        // The stub records each upload and keeps its callback without answering, so the first
        // batch stays in flight until the test calls onResponse.
        reporter.uploader = new LogUploader() {
            @Override
            public void upload(String url, String content, BJNetCallback callback) {
                sent.add(content);
                answers.add(callback);
            }
        };
        reporter.configure("http://logs.example", 1);
        reporter.addInfoLog("first");
        reporter.flushLogs();
        reporter.addInfoLog("second");
        reporter.flushLogs();
        reporter.release();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the first batch went out, although a second flush and a release followed while it
        // was still in flight.
        assertEquals(1, sent.size());

        // Answering the held callback with 200 ends the first upload, after which the entry logged
        // meanwhile is sent on its own.
        answers.get(0).onResponse(new BJResponse(200, ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, sent.size());
        assertTrue(sent.get(1), sent.get(1).contains("second") && !sent.get(1).contains("first"));
    }

    @Test
    public void aFailedUploadKeepsTheBatchAndEntriesLoggedMeanwhileWait() throws Exception {
        PlaybackLogReporter reporter = new PlaybackLogReporter();
        // The gateway receives the request on this path but the upload does not succeed, which
        // exercises the failure handling.
        reporter.configure(gateway.baseUrl() + "/missing", 1);
        reporter.addInfoLog("first");
        reporter.flushLogs();
        reporter.addInfoLog("while uploading");
        waitForRequests(1);

        // The failed batch stays in logs, the entry logged during the upload waits in pendingLogs,
        // and the uploading flag is cleared.
        assertEquals(1, reporter.logs.size());
        assertEquals(1, reporter.pendingLogs.size());
        assertTrue(!reporter.uploading);
        reporter.release();
    }
}
