/*
 * Downloads the scan plugin package from a ShopGateway on a free local port through
 * PluginDownloader in the foreground, with external storage set to mounted or removed and both
 * storage permissions granted. The helper waits up to ten seconds while idling the main looper,
 * then returns whatever the listener collected. Both storage states must yield scan.apk in the
 * app's files directory, and in the mounted case its bytes must match a second fetch of the same
 * URL with OkHttp.
 */
package com.dortemex.plugin.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import gateway.ShopGateway;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class PluginDownloaderTest {

    /** Starts a foreground download of the gateway's scan plugin with the given storage state; returns what finished. */
    private static List<File> downloaded(String storageState, String url) throws Exception {
        // Storage state and permissions are set before the activity and the download start.
        ShadowEnvironment.setExternalStorageState(storageState);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<File> finished = new ArrayList<>();

        // The plugin JSON gives code scan, build 3 and the URL; the third argument true selects
        // the foreground download.
        new PluginDownloader().startDownload(activity, "{\"pluginCode\":\"scan\",\"pluginBuildCode\":3,\"pluginUrl\":\"" + url + "\"}",
                true, new DownloadListener2() {
                    @Override
                    public void onProgressChange(int transferredBytes, int totalBytes) {
                    }

                    @Override
                    public void onDownLoadFinish(File downFile) {
                        finished.add(downFile);
                    }

                    @Override
                    public void onDownLoadFail() {
                        // A failure is added as null, so the list becomes non-empty either way and
                        // the wait loop ends.
                        finished.add(null);
                    }
                });
        // A wall-clock deadline of ten seconds; if neither callback fires in time, the list comes
        // back empty. Each pass idles the main looper, so callbacks posted to it can run, then
        // sleeps 20 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (finished.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return finished;
    }

    @Test
    public void aPluginPackageIsDownloadedInTheForegroundIntoTheAppsFiles() throws Exception {
        ShopGateway gateway = ShopGateway.start(0);
        String url = gateway.baseUrl() + "/files/plugins/scan-3.apk";
        List<File> finished = downloaded(Environment.MEDIA_MOUNTED, url);

        // The file is named from pluginCode, scan.apk, not from the URL's scan-3.apk.
        assertEquals(List.of(new File(RuntimeEnvironment.getApplication().getFilesDir(), "scan.apk")), finished);
        // The same URL is fetched again with OkHttp and compared byte for byte with the saved
        // file.
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(served.body().bytes(), Files.readAllBytes(finished.get(0).toPath()));
        }
        gateway.stop();
    }

    @Test
    public void aPluginPackageIsDownloadedIntoTheAppsFilesWithoutAnSdCard() throws Exception {
        ShopGateway gateway = ShopGateway.start(0);
        // With no SD card, the package must still land in the same files-directory path.
        List<File> finished = downloaded(Environment.MEDIA_REMOVED, gateway.baseUrl() + "/files/plugins/scan-3.apk");

        assertEquals(List.of(new File(RuntimeEnvironment.getApplication().getFilesDir(), "scan.apk")), finished);
        gateway.stop();
    }
}
