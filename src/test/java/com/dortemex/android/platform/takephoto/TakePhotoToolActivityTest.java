/*
 * Robolectric tests of the shop photo tool screen. The first test grants location permission with
 * a last known network fix, points the app's host at a local ShopGateway, signs in, and registers
 * the upload and photo services. It then takes and submits a photo and checks three things: two
 * uploads were reported, both returned addresses are gateway file URLs, and the local copies were
 * removed. The second test presses back from the preview and expects an empty path. Each test
 * installs JpegCamera first and waits for the asynchronous preview and finish with runUntil.
 */
package com.dortemex.android.platform.takephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.KeyEvent;

import cn.dortemex.easygo.impl.HostServices;
import cn.dortemex.easygo.impl.ITakePhotoServiceImpl;
import cn.dortemex.easygo.impl.IUploadServiceImpl;

import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.takephoto.service.ITakePhotoService;
import com.dortemex.android.platform.upload.service.IUploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import gateway.ShopGateway;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegCamera.class)
public class TakePhotoToolActivityTest {

    @Test
    public void theOriginalAndTheWatermarkedCopyAreUploadedAndBothAddressesComeBack() throws Exception {
        JpegCamera.install();
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted and the network provider enabled so that the last known fix set
        // below can be read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // This fix lies 0.001° of latitude, about 111 m, south of the shop coordinates passed to
        // the screen at launch.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // the host's upload services, as the app registers them, at the stand-in gateway
        ShopGateway gateway = ShopGateway.start(0);
        // The easygo.host property sends the app's host calls to the gateway; it is cleared once
        // the screen has finished, before the assertions run.
        System.setProperty("easygo.host", gateway.baseUrl());
        HostServices.signIn(gateway, "zhangwei", "Shop@2024"); // uploads are authorised calls
        // Both services are added before THServiceManager.init() runs.
        THServiceManager.add(IUploadService.class, IUploadServiceImpl.class);
        THServiceManager.add(ITakePhotoService.class, ITakePhotoServiceImpl.class);
        THServiceManager.init();

        Intent intent = new Intent(app, TakePhotoToolActivity.class)
                .putExtra("shopName", "人民路店").putExtra("shopAddress", "人民大道200号")
                .putExtra("shopObtainLatitude", "31.2314").putExtra("shopObtainLongitude", "121.4737");
        TakePhotoToolActivity activity = Robolectric.buildActivity(TakePhotoToolActivity.class, intent).setup().get();
        // Taking the photo shows the preview layout once the picture is ready; submitting then
        // uploads asynchronously until the screen finishes.
        activity.findViewById(R.id.bt_take_photo).performClick();
        JpegCamera.runUntil(() -> activity.findViewById(R.id.ll_preview).isShown());
        activity.findViewById(R.id.iv_submit).performClick();
        JpegCamera.runUntil(activity::isFinishing);

        System.clearProperty("easygo.host");
        gateway.stop();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // picPath and picPathWater must each be a gateway URL under /files/, and they must differ,
        // which shows two separate files were uploaded.
        String original = result.getStringExtra("picPath");
        String watermarked = result.getStringExtra("picPathWater");
        assertTrue(original, original.startsWith(gateway.baseUrl() + "/files/"));
        assertTrue(watermarked, watermarked.startsWith(gateway.baseUrl() + "/files/"));
        assertNotEquals(original, watermarked);
        // Exactly two calls reach the result-report endpoint, one for each uploaded file.
        assertEquals(2, gateway.received().stream().filter(r -> r.path.equals("/shop-common/upload/getReportUploadResult")).count());
        // No regular file may remain under the external tbd directory after the upload; Files.walk
        // throws if the directory itself is missing, so the test also needs it to exist.
        try (Stream<Path> left = Files.walk(new File(Environment.getExternalStorageDirectory(), "tbd").toPath())) {
            assertEquals("the uploaded files are removed", 0, left.filter(Files::isRegularFile).count());
        }
    }

    @Test
    public void theBackKeyFromThePreviewAnswersNoPath() throws Exception {
        JpegCamera.install();
        // The activity is built without extras, since only the back-key answer is checked.
        TakePhotoToolActivity activity = Robolectric.buildActivity(TakePhotoToolActivity.class).setup().get();
        activity.findViewById(R.id.bt_take_photo).performClick();
        JpegCamera.runUntil(() -> activity.findViewById(R.id.ll_preview).isShown());

        // onKeyDown is called directly with a back key-down event while the preview is showing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // The result intent must exist and carry picPath as an empty string; a missing extra would
        // make getStringExtra return null and fail the comparison.
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("picPath"));
    }
}
