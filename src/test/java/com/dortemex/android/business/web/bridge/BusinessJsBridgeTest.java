/*
 * Drives BusinessJsBridge methods from a plain FragmentActivity and checks what they start and
 * what they answer. Each test builds a bridge on the activity and calls one method with a callback
 * that collects answers; the answer of interest is a JSONObject with a "success" flag. The started
 * activity is then read from Robolectric's records. ARouter and ThreadPoolManager do their work on
 * other threads, so two tests sleep and idle the main looper in a bounded loop until that work
 * lands. The camera test installs an RxJava error handler to catch errors nothing handled, and
 * resets it in finally so later tests get the default again.
 */
package com.dortemex.android.business.web.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.business.RouterTestSupport;
import com.dortemex.android.business.web.main.ew.CommonEWActivity;
import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.util.PreferenceStore;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.util.thread.ThreadPoolManager;
import com.dortemex.android.platform.takephoto.CommonTakePhotoActivity;
import com.dortemex.android.platform.upload.UploadStarterTest;
import com.dortemex.android.platform.upload.service.IUploadService;
import com.dortemex.android.platform.upload.ui.UploadStarter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import io.reactivex.plugins.RxJavaPlugins;

/** A page's EW link (JS th_open_page_for_url) opens the business EW page through its route, the query as extras. */
@RunWith(RobolectricTestRunner.class)
public class BusinessJsBridgeTest {

    @Test
    public void ewLinkOpensTheEwPageWithItsQuery() throws Exception {
        // Only the EW link goes through the router, so only this test sets it up.
        RouterTestSupport.useCurrentApplication();
        FragmentActivity page = Robolectric.setupActivity(FragmentActivity.class);
        List<Object> answers = new ArrayList<>();
        new BusinessJsBridge(page).openPageForUrl("tuhushop:///web/ew?id=workbench&path=pages/index", answers::add);

        Intent started = null;
        // ARouter runs its interceptors on its own pool, then starts the page on the main looper
        for (long end = SystemClock.uptimeMillis() + 5000; started == null && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(CommonEWActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("workbench", started.getStringExtra("id"));
        assertEquals("pages/index", started.getStringExtra("path"));
        // The bridge answers the page once the route has been handed off.
        assertTrue(((JSONObject) answers.get(0)).getBoolean("success"));
    }

    @Test
    public void attachmentLinkOpensTheFileAndAnswersThePage() throws Exception {
        FragmentActivity page = Robolectric.setupActivity(FragmentActivity.class);
        List<Object> answers = new ArrayList<>();
        new BusinessJsBridge(page).openPageForUrl("tuhushop:///resource/openAttachment?url=https://files.example/manual.pdf&title=manual&type=pdf", answers::add);

        // Read from the page's own records with no waiting: the attachment link starts its
        // activity straight from the activity, not through the router.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals("https://files.example/manual.pdf", started.getStringExtra("url"));
        // Exactly one answer, so the page is not answered twice.
        assertEquals(1, answers.size());
        assertTrue(((JSONObject) answers.get(0)).getBoolean("success"));
    }

    @Test
    public void cancellingTheShopCameraLeavesNoUnhandledError() throws Exception {
        List<Throwable> unhandled = new ArrayList<>();
        // RxJava sends errors nothing delivered to this handler; collecting them into the list
        // lets the test assert there were none.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            FragmentActivity page = Robolectric.setupActivity(FragmentActivity.class);
            // With this preference on, takePhoto starts CommonTakePhotoActivity, as the assertion
            // below checks.
            PreferenceStore.setBoolean(page, "function_is_open_diy_camera", true);
            new BusinessJsBridge(page).takePhoto("", false, "", "default", false, false, "", answer -> { });
            shadowOf(Looper.getMainLooper()).idle();
            Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
            assertEquals(CommonTakePhotoActivity.class.getName(), camera.getComponent().getClassName());

            // the user backs out of the camera: it sets no result
            shadowOf(page).receiveResult(camera, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(String.valueOf(unhandled), unhandled.isEmpty());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aVideoPickedFromTheGalleryIsUploadedWithoutAnotherCopyInTheAlbumAndStaysWhereItWas() throws Exception {
        // The upload service must be registered and started, and UploadStarter set up, before the
        // bridge tries to upload the picked video.
        THServiceManager.add(IUploadService.class, UploadStarterTest.HostUpload.class);
        THServiceManager.init();
        UploadStarter.init(RuntimeEnvironment.getApplication(), "1", "Android");
        // The album folder is checked below, so external storage is reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FragmentActivity page = Robolectric.setupActivity(FragmentActivity.class);
        File video = new File(page.getCacheDir(), "shop.mp4");
        Files.write(video.toPath(), new byte[0]); // empty: its upload fails before any request
        List<Object> answers = new ArrayList<>();
        new BusinessJsBridge(page).pickVideo(0, 0, false, "", answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        // Reads ThreadPoolManager's private executor field so the loop can wait for its queued and
        // running work.
        ThreadPoolExecutor pool = ReflectionHelpers.getField(ThreadPoolManager.getInstance(), "executor");
        // Stops after 5 s, or once an answer has come and the pool has no active or queued task.
        // That way the album check below does not race a copy still running on the pool.
        for (long end = SystemClock.uptimeMillis() + 5000; SystemClock.uptimeMillis() < end
                && (answers.isEmpty() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Because the file is empty, the upload fails and the page is answered with success false.
        assertFalse(((JSONObject) answers.get(0)).getBoolean("success"));
        // The picked file is neither moved nor deleted.
        assertTrue(video.exists());
        String[] album = new File(FileUtils2.getVideoToAlbum()).list();
        // list() returns null when the album folder does not exist; either that or an empty folder
        // means no copy was saved.
        assertTrue(Arrays.toString(album), album == null || album.length == 0);
    }
}
