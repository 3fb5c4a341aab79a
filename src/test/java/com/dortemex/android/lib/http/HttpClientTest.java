/*
 * Exercises the library's HTTP client end to end against a local ShopGateway whose routes echo
 * back what they received: the query, form fields, JSON body, Content-Type and the "signed" and
 * "token" headers. Before each test the singleton client is pointed at the gateway and given the
 * shared ShopInterceptor. Its "shopId" parameter and "signed" header therefore show up in the
 * echoes whenever a request turns on dynamicParam or sign. Outcomes are collected by Recorder
 * callbacks, and the tests poll while idling the main looper so that work queued there runs. The
 * download and upload tests write under the application's cache directory.
 */
package com.dortemex.android.lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortemex.android.lib.http.callback.DownloadListener2;
import com.dortemex.android.lib.http.callback.HttpCallback;
import com.dortemex.android.lib.http.exception.ThApiException;
import com.dortemex.android.lib.http.interceptor.BaseDynamicInterceptor;
import com.dortemex.android.lib.http.model.ThHttpHeaders;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import gateway.ShopGateway;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /** Adds a header always and, for requests that ask for it, a "shopId" parameter. */
    static class ShopInterceptor extends BaseDynamicInterceptor<ShopInterceptor> {
        @Override
        public TreeMap<String, String> dynamic(TreeMap<String, String> params) {
            if (isDynamicParam()) {
                params.put("shopId", "7");
            }
            return params;
        }

        @Override
        public Request dynamicRequest(Request request) {
            // header() replaces any earlier value, so the request carries one "signed" value:
            // "true" after sign(true), otherwise "false", as the two GETs in the first test
            // expect.
            return request.newBuilder().header("signed", String.valueOf(isSign())).build();
        }
    }

    /**
     * Keeps every callback of one request so the asserts can run afterwards; body and error are
     * the fields await polls, so they sit in AtomicReferences, while headers, started and
     * completed are only read once await has returned.
     */
    static class Recorder extends HttpCallback<String> {
        final AtomicReference<String> body = new AtomicReference<>();
        final AtomicReference<ThApiException> error = new AtomicReference<>();
        Headers headers;
        boolean started;
        boolean completed;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onError(ThApiException e) {
            error.set(e);
        }

        @Override
        public void onSuccess(String s) {
            body.set(s);
        }

        @Override
        public void onCompleted() {
            completed = true;
        }

        @Override
        public void onResponseHeader(Headers headers) {
            this.headers = headers;
        }

        /**
         * Polls up to 250 rounds of 20 ms, about five seconds, and stops as soon as a body or an
         * error is set; each round idles the main looper. On timeout it returns quietly, so the
         * test fails on its later asserts instead.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 250 && body.get() == null && error.get() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * Shared by every test; started once in startGateway and stopped in stopGateway.
     */
    private static ShopGateway gateway;
    /**
     * The same instance is added to the client in pointAtGateway and used directly by the upload
     * test's bare OkHttpClient.
     */
    private static final ShopInterceptor INTERCEPTOR = new ShopInterceptor();

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = ShopGateway.start(0);
        // The query is copied into a TreeMap before printing, so the expected string does not
        // depend on the order the parameters were sent in.
        gateway.route("GET", "/shop/info", req -> ShopGateway.Response.json(200,
                "{\"query\":\"" + new TreeMap<>(req.query) + "\",\"signed\":\"" + req.header("signed") + "\"}"));
        gateway.route("POST", "/shop/save", req -> {
            Map<String, String> out = new TreeMap<>(req.form());
            // The raw body is echoed only when the Content-Type starts with application/json; any
            // other type gives the JSON literal null, and the form fields are printed sorted.
            return new ShopGateway.Response(200, "application/json", ("{\"type\":\"" + req.header("Content-Type")
                    + "\",\"form\":\"" + out + "\",\"body\":" + (req.header("Content-Type").startsWith("application/json") ? req.bodyText() : "null")
                    + ",\"token\":\"" + req.header("token") + "\"}").getBytes(StandardCharsets.UTF_8));
        });
        // Answers with the name after /files/ repeated 1000 times, so /files/ab yields 2000 bytes,
        // the size the download test checks.
        gateway.route("GET", "/files/*", req -> new ShopGateway.Response(200, "application/octet-stream",
                req.path.substring("/files/".length()).repeat(1000).getBytes(StandardCharsets.UTF_8)));
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    /** The app's start has set the client up (its hosts and interceptors): point it at the stand-in. */
    @Before
    public void pointAtGateway() {
        // idle() clears this property after each test.
        System.setProperty("easygo.host", gateway.baseUrl());
        // The trailing slash lets relative paths such as "shop/info" resolve under the base URL;
        // the retry count is set to 0 before the interceptor is added.
        HttpClient.getInstance().setBaseUrl(gateway.baseUrl() + "/").setRetryCount(0).addInterceptor(INTERCEPTOR);
    }

    @After
    public void idle() {
        // Runs anything still queued on the main looper so late callbacks from one test are not
        // left for the next.
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("easygo.host");
    }

    @Test
    public void getResolvesAgainstTheBaseUrlAndTheInterceptorSeesTheRequestsSwitches() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("day", "2024-01-02");
        Recorder recorder = new Recorder();
        // onStart is asserted before awaiting, so the test expects it to have run before execute
        // returns.
        HttpClient.get("shop/info").sign(true).dynamicParam(true).needResponseHeader(true).params(params).execute(recorder);
        assertTrue(recorder.started);
        recorder.await();

        assertNull(recorder.error.get());
        // The caller's "day" and the interceptor's shopId=7 appear together, sorted, with
        // signed=true.
        assertEquals("{\"query\":\"{day=2024-01-02, shopId=7}\",\"signed\":\"true\"}", recorder.body.get());
        assertNotNull("headers are handed on when asked for", recorder.headers);
        assertTrue(recorder.completed);

        Recorder plain = new Recorder();
        // An absolute URL with no switches turned on: no shopId, signed=false and no headers
        // handed on.
        HttpClient.get(gateway.baseUrl() + "/shop/info").execute(plain);
        plain.await();
        assertEquals("{\"query\":\"{}\",\"signed\":\"false\"}", plain.body.get());
        assertNull(plain.headers);
    }

    @Test
    public void postSendsJsonOrFormWithHeaders() throws Exception {
        ThHttpHeaders headers = new ThHttpHeaders();
        headers.put("token", "t1");
        Recorder json = new Recorder();
        // Typed as PostRequest2 through PostRequestAlias; the asserts check the client's JSON
        // media type with charset, the body passed through unchanged and the token header.
        PostRequestAlias.post("shop/save").headers(headers).upJson("{\"a\":1}").execute(json);
        json.await();
        assertTrue(json.body.get(), json.body.get().contains("\"type\":\"application/json; charset=utf-8\""));
        assertTrue(json.body.get(), json.body.get().contains("\"body\":{\"a\":1}"));
        assertTrue(json.body.get(), json.body.get().contains("\"token\":\"t1\""));

        Map<String, String> fields = new HashMap<>();
        fields.put("name", "王");
        Recorder form = new Recorder();
        // A leading slash still reaches /shop/save; the echo shows the non-ASCII value round-trips
        // and the interceptor's shopId joins the form fields.
        HttpClient.post("/shop/save").dynamicParam(true).params(fields).execute(form);
        form.await();
        assertTrue(form.body.get(), form.body.get().contains("\"form\":\"{name=王, shopId=7}\""));
    }

    @Test
    public void httpErrorsAndUnreachableHostsReachOnError() throws Exception {
        Recorder missing = new Recorder();
        // No route matches this path, so the gateway's 404 must come back as the error code, and
        // onCompleted must not follow an error.
        HttpClient.get("no/such/path").execute(missing);
        missing.await();
        assertNull(missing.body.get());
        assertEquals(404, missing.error.get().getCode());
        assertTrue(!missing.completed);

        Recorder down = new Recorder();
        // Nothing is expected to listen on loopback port 1; that failure must surface as
        // NETWORK_ERROR, a code below the HTTP error range.
        HttpClient.get("http://127.0.0.1:1/x").execute(down);
        down.await();
        assertEquals(ThApiException.NETWORK_ERROR, down.error.get().getCode());
        assertTrue(down.error.get().getCode() < 400);
    }

    @Test
    public void cancelledRequestTellsNothing() throws Exception {
        Recorder recorder = new Recorder();
        // Disposed straight after execute; the 300 ms sleep and looper idle give any answer time
        // to arrive, and neither onSuccess nor onError may have fired.
        HttpClient.get("shop/info").execute(recorder).dispose();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(recorder.body.get());
        assertNull(recorder.error.get());
    }

    @Test
    public void downloadWritesTheFileAndTellsProgress() throws Exception {
        // The download is run after the client has been initialized with the application.
        HttpClient.init(RuntimeEnvironment.getApplication());
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
        AtomicReference<String> path = new AtomicReference<>();
        // last[0] keeps the latest bytesRead, and last[1] whether that update said done (1) or not
        // (0).
        long[] last = new long[2];
        HttpClient.downLoad("files/ab").savePath(dir.getAbsolutePath()).saveName("ab.txt").execute(new DownloadListener2<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ThApiException e) {
                path.set("error " + e.getCode());
            }

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                last[0] = bytesRead;
                last[1] = done ? 1 : 0;
            }

            @Override
            public void onComplete(String p) {
                path.set(p);
            }
        });
        // Same polling as Recorder.await, ending when onComplete or onError sets path; an error is
        // stored as "error <code>" so the failing assert shows it.
        for (int i = 0; i < 250 && path.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(new File(dir, "ab.txt").getAbsolutePath(), path.get());
        assertEquals(2000, Files.size(new File(path.get()).toPath()));
        assertEquals(2000, last[0]);
        assertEquals(1, last[1]);
    }

    @Test
    public void aFileUploadWithProgressGetsTheInterceptorsParameters() throws Exception {
        // Registered here rather than in startGateway; it answers true when the multipart body has
        // a part named shopId, which only the interceptor adds.
        gateway.route("POST", "/shop/upload", req -> ShopGateway.Response.json(200,
                "{\"shopId\":" + req.bodyText().contains("name=\"shopId\"") + "}"));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), "photo".getBytes(StandardCharsets.UTF_8));
        long[] written = new long[1];
        Upload upload = new Upload(gateway.baseUrl() + "/shop/upload");
        // The progress listener keeps the latest byte count; the file holds the 5 bytes of
        // "photo", so the final count must be 5.
        upload.dynamicParam(true).params("file", file, (bytes, total, done) -> written[0] = bytes);

        // Sends the built request through a bare OkHttpClient carrying only the interceptor, so
        // the check sees only the request body and that interceptor's additions.
        String answer = new OkHttpClient.Builder().addInterceptor(INTERCEPTOR).build()
                .newCall(upload.built()).execute().body().string();

        assertEquals("{\"shopId\":true}", answer);
        assertEquals(5, written[0]);
    }

    /** An upload whose request can be sent through the interceptor alone. */
    static class Upload extends com.dortemex.android.lib.http.request.PostRequest2 {
        Upload(String url) {
            super(url);
        }

        Request built() {
            // Gives the test the request the class itself builds.
            return buildRequest();
        }
    }

    /** post() as callers write it, assigning the chain to PostRequest2 without a cast. */
    static class PostRequestAlias {
        static com.dortemex.android.lib.http.request.PostRequest2 post(String url) {
            // Turns every switch off explicitly, so ShopInterceptor adds no shopId to this post.
            return HttpClient.post(url).sign(false).dynamicParam(false).needResponseHeader(false);
        }
    }
}
