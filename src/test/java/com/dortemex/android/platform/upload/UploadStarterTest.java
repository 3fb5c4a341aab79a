/*
 * Robolectric tests of UploadStarter against a local gateway from TestNetwork. Before each test,
 * HostUpload is registered with THServiceManager, the manager is initialised and UploadStarter is
 * set up. After each test, the host property is cleared and the gateway stopped. Each upload
 * reports through a callback that appends either a response or an error text to results, and every
 * test idles until that list is non-empty. The cases are a full authorise, upload and report run
 * that is read back over HTTP, an empty file failing before any request, and an unreadable
 * authorisation answer failing.
 */
package com.dortemex.android.platform.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.network.TestNetwork;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.upload.service.IUploadService;
import com.dortemex.android.platform.upload.ui.UploadStarter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import gateway.ShopGateway;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class UploadStarterTest {

    /**
     * Supplies the two endpoint URLs on TestNetwork.baseUrl that the upload flow calls;
     * setRequestUrl and every tracking hook do nothing.
     */
    public static class HostUpload implements IUploadService {
        @Override
        public String getAuthorizationUrl() {
            return TestNetwork.baseUrl + "/shop-common/upload/getUploadAuthorization";
        }

        @Override
        public String getResultUrl() {
            return TestNetwork.baseUrl + "/shop-common/upload/getReportUploadResult";
        }

        @Override
        public void setRequestUrl(String url) {
        }

        @Override
        public void trackResult(String eventId, String url, String content, String type) {
        }

        @Override
        public void trackUploadResult(String type, JSONObject result) {
        }

        @Override
        public void trackUploadEvent(String eventId, JSONObject eventParams) {
        }
    }

    /**
     * JUnit creates a new instance for each test, so the gateway and the results list start fresh
     * every time.
     */
    private ShopGateway gateway;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void start() throws Exception {
        gateway = TestNetwork.start(RuntimeEnvironment.getApplication());
        // Service registration, manager init and UploadStarter.init run in this order before every
        // test.
        THServiceManager.add(IUploadService.class, HostUpload.class);
        THServiceManager.init();
        UploadStarter.init(RuntimeEnvironment.getApplication(), "1", "Android");
    }

    @After
    public void stop() {
        // Only the first test sets easygo.host; clearing a property that is not set is harmless.
        System.clearProperty("easygo.host");
        gateway.stop();
    }

    /**
     * A success adds the response object and a failure adds its message string, so a test can tell
     * the outcome by the entry's type; progress reports are ignored.
     */
    private UploadStarter.UploadCallback collect() {
        return new UploadStarter.UploadCallback() {
            @Override
            public void success(UploadResultResponse response) {
                results.add(response);
            }

            @Override
            public void failed(String errInfo) {
                results.add(errInfo);
            }

            @Override
            public void Progress(long currentSize, long totalSize) {
            }
        };
    }

    @Test
    public void aFileIsAuthorisedUploadedAndReportedAndCanBeReadBack() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.jpg");
        byte[] content = "a shop photo".getBytes("UTF-8");
        Files.write(photo.toPath(), content);
        System.setProperty("easygo.host", gateway.baseUrl()); // the app's token refresh asks this machine

        // The shoporderback business type is expected to show up as a folder in the stored path.
        UploadStarter.startNotRefreshToken(photo.getAbsolutePath(), collect(), UploadConfig.Type.IMG, UploadConfig.UploadBizType.shoporderback);
        // The upload runs asynchronously, so idling continues until a callback has added an entry.
        TestNetwork.idleUntil(() -> !results.isEmpty());

        UploadResultResponse response = (UploadResultResponse) results.get(0);
        assertTrue(response.getPath(), response.getPath().startsWith("/md/acme_shop/images/shoporderback/"));
        // the url as answered, and as pages build it from the host and the path
        for (String url : new String[]{response.getUrl(), response.getDefaultHost() + response.getPath()}) {
            // Both the answered URL and the default host joined to the path are fetched with a
            // plain OkHttp client; each must return exactly the bytes that were written.
            try (Response file = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                assertArrayEquals(url, content, file.body().bytes());
            }
        }
    }

    @Test
    public void anEmptyFileFailsBeforeAnyRequest() throws Exception {
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.jpg");
        Files.write(empty.toPath(), new byte[0]);

        // This overload takes no business type.
        UploadStarter.startNotRefreshToken(empty.getAbsolutePath(), collect(), UploadConfig.Type.IMG);
        TestNetwork.idleUntil(() -> !results.isEmpty());

        assertEquals("上传失败", results.get(0));
        // The gateway recorded no request at all, so the empty file was rejected before
        // authorisation.
        assertTrue(gateway.received().isEmpty());
    }

    @Test
    public void anUnreadableAuthorisationAnswerEndsInAFailure() throws Exception {
        // For this test the authorisation route is replaced by an HTML page sent with status 200,
        // so the failure comes from the body, not the status.
        gateway.route("POST", "/shop-common/upload/getUploadAuthorization",
                request -> new ShopGateway.Response(200, "text/html", "<html>busy</html>".getBytes("UTF-8")));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.jpg");
        Files.write(photo.toPath(), "a shop photo".getBytes("UTF-8"));

        UploadStarter.startNotRefreshToken(photo.getAbsolutePath(), collect(), UploadConfig.Type.IMG);
        TestNetwork.idleUntil(() -> !results.isEmpty());

        // Comparing the whole list shows the callback ran exactly once, with the failure text and
        // no success.
        assertEquals(List.of("上传失败"), results);
    }
}
