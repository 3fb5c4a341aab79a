package com.dortemex.android.platform.takephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.takephoto.service.ITakePhotoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegCamera.class)
public class TakePhotoToolActivityTest {

    /** The host's upload: answers each file's address under its folder and name. */
    public static class HostUpload implements ITakePhotoService {
        static final List<String> uploaded = new ArrayList<>();

        @Override
        public void uploadImg(Activity activity, String path, UploadImgCallback callback) {
            File file = new File(path);
            uploaded.add(path);
            callback.onResult(file.length() > 0, "https://files.store.example/" + file.getParentFile().getName() + "/" + file.getName());
        }
    }

    @Test
    public void theOriginalAndTheWatermarkedCopyAreUploadedAndBothAddressesComeBack() throws Exception {
        JpegCamera.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        THServiceManager.add(ITakePhotoService.class, HostUpload.class);
        THServiceManager.init();
        HostUpload.uploaded.clear();

        Intent intent = new Intent(app, TakePhotoToolActivity.class)
                .putExtra("shopName", "人民路店").putExtra("shopAddress", "人民大道200号")
                .putExtra("shopObtainLatitude", "31.2314").putExtra("shopObtainLongitude", "121.4737");
        TakePhotoToolActivity activity = Robolectric.buildActivity(TakePhotoToolActivity.class, intent).setup().get();
        activity.findViewById(R.id.bt_take_photo).performClick();
        JpegCamera.runUntil(() -> activity.findViewById(R.id.ll_preview).isShown());
        activity.findViewById(R.id.iv_submit).performClick();
        JpegCamera.runUntil(activity::isFinishing);

        assertEquals(2, HostUpload.uploaded.size());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getStringExtra("picPath"), result.getStringExtra("picPath").startsWith("https://files.store.example/arrive/"));
        assertTrue(result.getStringExtra("picPathWater"), result.getStringExtra("picPathWater").startsWith("https://files.store.example/water/"));
        for (String path : HostUpload.uploaded) {
            assertTrue("the uploaded file is removed", !new File(path).exists());
        }
    }
}
