/*
 * Drives the EW SDK through its package update paths against the ShopGateway started for each
 * test. The paths are a new product downloaded on demand, a bundled product answered at once, a
 * patch applied in place, a patch that falls back to the full zip, and download and folder-swap
 * failures. Each test starts a fresh SDK through EwTestSupport.start, then waits with
 * EwTestSupport.await, because callbacks and file writes happen on background threads and the main
 * looper. Outcomes are read from three places: the monitor list that callbacks append to, the
 * files under ewDir, and the request paths the gateway records in received().
 */
package cn.DorteMex.ew;

import cn.DorteMex.bridge.preload.PreloadMonitor;
import cn.DorteMex.ew.core.EwSdk;
import cn.DorteMex.ew.download.DownloadCallback2;
import cn.DorteMex.ew.download.FileDownloader;
import cn.DorteMex.ew.manage.EwPrefs;
import cn.DorteMex.ew.manage.FolderRenameManager;
import cn.DorteMex.ew.manage.UpdateCallback;

import gateway.EwRoutes;
import gateway.ShopGateway;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EwPackageUpdateTest {
    /**
     * Directory of expected package contents, read relative to the working directory and laid out
     * as product/version/file, e.g. report/1.0.0/index.html.
     */
    private static final String SERVED = "stubs/gateway/ew/";
    private ShopGateway gateway;
    /**
     * Callback events as strings in arrival order; tests assert on its toString, so a single
     * completion reads "[complete]" and any second event would change it.
     */
    private final List<String> monitor = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the gateway take any free port, so tests build URLs from gateway.baseUrl()
        // rather than a fixed port.
        gateway = ShopGateway.start(0);
    }

    @After
    public void tearDown() {
        // Tests that stop the gateway themselves start a new one at their end, so this always has
        // a live one to stop.
        gateway.stop();
    }

    private PreloadMonitor monitor() {
        // Records "complete", or "failed " followed by the message, into the monitor list.
        return new PreloadMonitor() {
            @Override
            public void onComplete() {
                monitor.add("complete");
            }

            @Override
            public void onFailed(String message) {
                monitor.add("failed " + message);
            }
        };
    }

    /**
     * Exact match against each recorded request path, whatever the order; lets a test tell whether
     * the patch or the full zip was fetched.
     */
    private boolean requested(String path) {
        for (ShopGateway.Request request : gateway.received()) {
            if (request.path.equals(path)) return true;
        }
        return false;
    }

    @Test
    public void newProductIsDownloadedBeforeItsPageOpens() throws Exception {
        // The config served at CONFIG_PATH lists report as its first product, as the last
        // assertion checks.
        EwSdk sdk = EwTestSupport.start(gateway, EwRoutes.CONFIG_PATH, true);
        sdk.preLoadCheck("report", monitor());
        // report has to be fetched before the check can answer; await keeps running the main
        // looper until the first event arrives.
        EwTestSupport.await(() -> !monitor.isEmpty());

        assertEquals("[complete]", monitor.toString());
        // The fetched page must equal version 1.0.0 from SERVED and sit directly under report/,
        // with no version folder in the path.
        assertEquals(EwTestSupport.read(SERVED + "report/1.0.0/index.html"),
                EwTestSupport.read(EwTestSupport.ewDir() + "report/index.html"));
        assertTrue(sdk.getEWConfig().getConfigureMap().containsKey("report"));
        // The installed version is stored in prefs under the key built from the "ew_" prefix and
        // the product name.
        assertEquals("1.0.0", EwPrefs.getString(EwPrefs.getSpKeyVersion("ew_", "report")));
        assertEquals("report", sdk.getEwOnlineConfig().getProducts().get(0).getName());
    }

    @Test
    public void bundledProductAnswersAtOnce() throws Exception {
        EwSdk sdk = EwTestSupport.start(gateway, "/none", true);
        // Once prepare is finished the bundled packages are in place, so the check below can
        // answer without any download.
        EwTestSupport.await(sdk::isPrepareFinished);
        sdk.preLoadCheck("workbench", monitor());
        // Asserted without await: the completion must be delivered synchronously inside
        // preLoadCheck.
        assertEquals("[complete]", monitor.toString());
    }

    @Test
    public void patchIsAppliedToTheBundledPackage() throws Exception {
        EwSdk sdk = EwTestSupport.start(gateway, EwRoutes.CONFIG_PATH, true);
        // Enables resource updates, which this test then waits out with isResUpdateFinished.
        sdk.setEwUpdateSwitch("true");
        EwTestSupport.await(sdk::isPrepareFinished);
        EwTestSupport.await(sdk::isResUpdateFinished);

        // The bundled 1.0.0 must reach 1.0.1 through the 1.0.0-1.0.1 patch, and the full 1.0.1 zip
        // must never be fetched.
        assertTrue(requested("/ew/ppd/workbench/patch/1.0.0-1.0.1.zip"));
        assertFalse(requested("/ew/zip/workbench/1.0.1.zip"));
        // Each listed file of 1.0.1 must equal the served copy after patching.
        for (String file : new String[]{"index.html", "style.css"}) {
            assertEquals(EwTestSupport.read(SERVED + "workbench/1.0.1/" + file),
                    EwTestSupport.read(EwTestSupport.ewDir() + "workbench/" + file));
        }
        // No patch.json may remain in the product folder once the update is done.
        assertFalse(new File(EwTestSupport.ewDir() + "workbench/patch.json").exists());
        assertEquals("1.0.1", EwPrefs.getString(EwPrefs.getSpKeyVersion("ew_", "workbench")));
    }

    @Test
    public void failedPatchIsReplacedByTheFullPackageBeforeTheUpdateEnds() throws Exception {
        EwSdk sdk = EwTestSupport.start(gateway, EwRoutes.CONFIG_PATH, true);
        sdk.setEwUpdateSwitch("true");
        EwTestSupport.await(sdk::isPrepareFinished);
        // Overwrites the bundled page after prepare but before the update ends, so the patch no
        // longer matches the folder and the update must fall back to the full 1.0.1 zip.
        Files.write(new File(EwTestSupport.ewDir() + "workbench/index.html").toPath(), "edited".getBytes());
        EwTestSupport.await(sdk::isResUpdateFinished);

        assertTrue(requested("/ew/zip/workbench/1.0.1.zip"));
        assertEquals(EwTestSupport.read(SERVED + "workbench/1.0.1/index.html"),
                EwTestSupport.read(EwTestSupport.ewDir() + "workbench/index.html"));
    }

    @Test
    public void unreachableDownloadIsReportedOnceAfterItsRetries() throws Exception {
        // A fresh SDK is started and prepared first, so FileDownloader runs against this test's
        // singletons rather than a previous test's.
        EwTestSupport.await(EwTestSupport.start(gateway, "/none", true)::isPrepareFinished);
        String url = gateway.baseUrl() + "/ew/zip/report/1.0.0.zip";
        // Stopping the gateway after taking its URL makes every attempt at the zip fail, retries
        // included.
        gateway.stop();
        new FileDownloader().download(url, EwTestSupport.ewDir() + "report.zip.temp", new DownloadCallback2() {
            @Override
            public void onProgress(int rate) {
            }

            @Override
            public void onSuccess(File file) {
                monitor.add("success");
            }

            @Override
            public void onFailure(int code, String msg) {
                monitor.add("failure");
            }
        });
        // Waits for the first callback; the sleep and the extra looper pass that follow give a
        // late second callback time to arrive before the list is checked.
        EwTestSupport.await(() -> !monitor.isEmpty());
        Thread.sleep(300);
        EwTestSupport.await(() -> true);
        assertEquals("[failure]", monitor.toString());
        // A new gateway, so tearDown has a running one to stop.
        gateway = ShopGateway.start(0);
    }

    @Test
    public void failedSwapIsReportedOnlyAsFailure() throws Exception {
        EwTestSupport.await(EwTestSupport.start(gateway, "/none", true)::isPrepareFinished);
        // The source folder "missing" does not exist, so the swap into report/ cannot happen; both
        // the result code 1 and a single onFailed entry are checked.
        int result = FolderRenameManager.getInstance().renameFile("report", EwTestSupport.ewDir() + "missing",
                EwTestSupport.ewDir() + "report/", new UpdateCallback() {
                    @Override
                    public void onSuccess() {
                        monitor.add("success");
                    }

                    @Override
                    public void onFailed(String message) {
                        monitor.add("failed");
                    }
                });
        assertEquals(1, result);
        assertEquals("[failed]", monitor.toString());
    }

    @Test
    public void failedSwapKeepsTheOldFolder() throws Exception {
        EwTestSupport.await(EwTestSupport.start(gateway, "/none", true)::isPrepareFinished);
        // An existing report folder with known content, to show that a failed swap leaves it
        // untouched.
        new File(EwTestSupport.ewDir() + "report").mkdirs();
        Files.write(new File(EwTestSupport.ewDir() + "report/index.html").toPath(), "old".getBytes());

        assertEquals(1, FolderRenameManager.getInstance().renameFile("report", EwTestSupport.ewDir() + "missing",
                EwTestSupport.ewDir() + "report/", null));
        assertEquals("old", EwTestSupport.read(EwTestSupport.ewDir() + "report/index.html"));
    }

    @Test
    public void pageWaitingForAProductIsReleasedWhenTheConfigHasNoData() throws Exception {
        // A config response with a success code but no data field; the waiting product check must
        // still complete rather than hang.
        gateway.route("POST", "/ew/emptyConfig", req -> ShopGateway.Response.json(200, "{\"code\":10000,\"message\":\"ok\"}"));
        EwSdk sdk = EwTestSupport.start(gateway, "/ew/emptyConfig", true);
        EwTestSupport.await(sdk::isPrepareFinished);
        sdk.preLoadCheck("report", monitor());
        EwTestSupport.await(() -> !monitor.isEmpty());

        assertEquals("[complete]", monitor.toString());
    }

    @Test
    public void unreachableDownloadWithoutCallbackEndsQuietlyAfterItsRetries() throws Exception {
        EwTestSupport.await(EwTestSupport.start(gateway, "/none", true)::isPrepareFinished);
        String url = gateway.baseUrl() + "/ew/zip/report/1.0.0.zip";
        gateway.stop();
        new FileDownloader().download(url, EwTestSupport.ewDir() + "report.zip.temp", null);
        // The download's calls go through the SDK's resource client, so with no callback the only
        // sign that the retries are over is an empty dispatcher, with no running and no queued
        // calls.
        okhttp3.Dispatcher dispatcher = EwSdk.getInstance().getResClient().dispatcher();
        EwTestSupport.await(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
        // Runs whatever the download posted to the main looper; the test passes if nothing throws.
        EwTestSupport.idle();
        gateway = ShopGateway.start(0);
    }

    @Test
    public void failedSwapWithoutCallbackIsReportedAsFailure() throws Exception {
        EwTestSupport.await(EwTestSupport.start(gateway, "/none", true)::isPrepareFinished);
        // Same missing source as above, but with no callback; the result alone reports the
        // failure.
        assertEquals(1, FolderRenameManager.getInstance().renameFile("report", EwTestSupport.ewDir() + "missing",
                EwTestSupport.ewDir() + "report/", null));
    }
}
