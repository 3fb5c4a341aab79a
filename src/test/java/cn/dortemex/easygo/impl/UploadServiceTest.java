/*
 * Tests that an image upload goes through the shop gateway as the signed-in user. Before each test
 * the gateway starts, a user signs in and the upload and take-photo services are registered. One
 * test calls UploadStarter directly and checks the bearer tokens on the authorisation and report
 * requests. The other goes through ITakePhotoService and checks that its callback runs on the main
 * thread. Both poll with HostServices.await, since results arrive asynchronously.
 */
package cn.dortemex.easygo.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.dortemex.easygo.platform.user.UserManager;

import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.takephoto.service.ITakePhotoService;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.upload.ui.UploadStarter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import gateway.ShopGateway;

/** A43 on the app's host: an upload is authorised and reported at the shop gateway under the user's token. */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    private ShopGateway gateway;

    @Before
    public void start() throws Exception {
        gateway = HostServices.startGateway();
        HostServices.signIn(gateway, "zhangwei", "Shop@2024");
        // the registration THServiceManager holds from its start (a platform test may have put its own in place)
        THServiceManager.add("com.dortemex.android.platform.upload.service.IUploadService", "cn.dortemex.easygo.impl.IUploadServiceImpl", false);
        // as the app's start registers it
        THServiceManager.add(ITakePhotoService.class, ITakePhotoServiceImpl.class);
        THServiceManager.init();
    }

    @After
    public void stop() {
        HostServices.stopGateway(gateway);
    }

    @Test
    public void aPhotoIsAuthorisedAndReportedAtTheShopGatewayForTheUser() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop-front.jpg");
        Files.write(photo.toPath(), "a shop front".getBytes("UTF-8"));
        List<Object> results = new ArrayList<>();

        // Success and failure both append to one list, so the await below ends on either; on
        // failure the list holds the error string, and the cast below fails the test.
        UploadStarter.startNotRefreshToken(photo.getAbsolutePath(), new UploadStarter.UploadCallback() {
            @Override
            public void success(UploadResultResponse response) {
                results.add(response);
            }

            @Override
            public void failed(String errInfo) {
                results.add(errInfo);
            }

            // Progress updates are ignored; only the final result is recorded.
            @Override
            public void Progress(long currentSize, long totalSize) {
            }
        }, UploadConfig.Type.IMG);
        HostServices.await(() -> !results.isEmpty(), "the upload's result");

        UploadResultResponse response = (UploadResultResponse) results.get(0);
        // The returned URL must point under the gateway's /files/ path; the URL itself is the
        // failure message.
        assertTrue(response.getUrl(), response.getUrl().startsWith(gateway.baseUrl() + "/files/"));
        String bearer = "Bearer " + UserManager.getInstance().getUserAccessToken();
        // Both the authorisation request and the result report must carry the user's access token
        // as a bearer header; the path is the message, naming which request failed.
        for (String path : new String[]{"/shop-common/upload/getUploadAuthorization", "/shop-common/upload/getReportUploadResult"}) {
            assertEquals(path, bearer, gateway.received().stream().filter(r -> r.path.equals(path)).findFirst().get().header("authorization"));
        }
    }

    @Test
    public void aCameraPhotoIsUploadedAndAnsweredOnTheCameraScreensThread() throws Exception {
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(camera.getCacheDir(), "shop-device.jpg");
        Files.write(photo.toPath(), "a shop device".getBytes("UTF-8"));
        List<String> answers = new ArrayList<>();

        THServiceManager.get(ITakePhotoService.class).uploadImg(camera, photo.getAbsolutePath(), (isSuccess, urlOrError) -> {
            // Fails if the callback runs off the main looper's thread.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            // Records the success flag and the URL or error as one string, for example "true "
            // followed by the file URL.
            answers.add(isSuccess + " " + urlOrError);
        });
        HostServices.await(() -> !answers.isEmpty(), "the photo's upload");

        // Exactly one answer, so the callback ran once.
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("true " + gateway.baseUrl() + "/files/"));
    }
}
