/*
 * Each start first waits for any SDK already running to finish preparing, then nulls the SDK's
 * static singletons by reflection. It then builds a CacheConfig and EwSdkConfig on the Robolectric
 * application's files folder and calls initSDK. The tracker and router passed in append to the
 * public tracked and routed lists, which clear empties on every start. await and idle are how
 * tests let background threads and the main looper make progress: await polls a condition while
 * running the main looper, and fails after 15 seconds.
 */
package cn.DorteMex.ew;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.preload.PreloadDataProvider;
import cn.DorteMex.bridge.preload.WebViewCachePool;
import cn.DorteMex.ew.api.ActionRouter;
import cn.DorteMex.ew.api.ImagePreloader;
import cn.DorteMex.ew.core.CacheConfig;
import cn.DorteMex.ew.core.EwSdk;
import cn.DorteMex.ew.core.EwSdkConfig;
import cn.DorteMex.ew.download.DownloadManager;
import cn.DorteMex.ew.download.RetrofitClient;
import cn.DorteMex.ew.manage.EwPrefs;
import cn.DorteMex.ew.manage.FolderRenameManager;
import cn.DorteMex.ew.manage.WebViewConfigManager;
import cn.DorteMex.ew.track.WebTracker;

import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gateway.ShopGateway;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the EW SDK the way the host app does (EwInitializer), against the stand-in gateway, with
 * fresh SDK singletons for each test.
 */
public final class EwTestSupport {
    /**
     * Router calls recorded as the context's simple class name followed by the URL; emptied on
     * each start.
     */
    public static final List<String> routed = new ArrayList<>();
    /**
     * Tracker events recorded as the event name followed by its properties JSON; emptied on each
     * start.
     */
    public static final List<String> tracked = new ArrayList<>();

    private EwTestSupport() {
    }

    public static EwSdk start(ShopGateway gateway, String configPath, boolean appVersionUpdate) throws Exception {
        // Must come before initSDK: the previous SDK is allowed to finish and its singletons are
        // dropped, so this start builds everything anew.
        reset();
        // what Android sets for every process; the SDK's requests carry it as User-Agent
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        Application app = RuntimeEnvironment.getApplication();
        // The prefs backend handed to the SDK keeps every value in this one SharedPreferences
        // file.
        final SharedPreferences prefs = app.getSharedPreferences("ew", Context.MODE_PRIVATE);
        String files = app.getFilesDir().getAbsolutePath();
        // All SDK folders sit under the app's files folder; the EW folder is the same path ewDir
        // returns, and the download and web-download folders are one folder.
        CacheConfig dirs = new CacheConfig.Builder()
                .setCacheDir(files)
                .setEwDir(files + "/www/")
                .setDownLoadDir(files + "/download/")
                .setDownLoadWebDir(files + "/download/")
                .setRnDir(files + "/rn/")
                .builder();
        // Only the download folder is created up front; the others are left to the SDK.
        new File(files + "/download/").mkdirs();
        EwSdkConfig config = new EwSdkConfig.Builder()
                .setTracker(new WebTracker() {
                    @Override
                    public void track(String event, JSONObject properties) {
                        tracked.add(event + " " + properties);
                    }

                    @Override
                    public void showUpX5WebView(WebView webView, boolean show) {
                    }

                    @Override
                    public String getDeviceId() {
                        return "device-0123456789";
                    }
                })
                .setFolderManager(dirs)
                .setSharePreUitlImpIF(new EwPrefs.PrefsBackend() {
                    @Override
                    public String getString(String key) {
                        // A missing key reads as an empty string, and a missing long reads as 0.
                        return prefs.getString(key, "");
                    }

                    @Override
                    public void putString(String key, String value) {
                        // commit writes synchronously, so a value put here is stored before the
                        // call returns.
                        prefs.edit().putString(key, value).commit();
                    }

                    @Override
                    public void remove(String key) {
                        prefs.edit().remove(key).commit();
                    }

                    @Override
                    public void putLong(String key, long value) {
                        prefs.edit().putLong(key, value).commit();
                    }

                    @Override
                    public long getLong(String key) {
                        return prefs.getLong(key, 0L);
                    }
                })
                .setImageLoader(new ImagePreloader() {
                    @Override
                    public void loadImages(List<String> urlList) {
                    }
                })
                .setEwRouter(new ActionRouter() {
                    @Override
                    public void actRouter(Context context, String url) {
                        routed.add(context.getClass().getSimpleName() + " " + url);
                    }
                })
                .setHybridDataPreLoader(new PreloadDataProvider() {
                    @Override
                    public JSONObject getEnvData(Context context, String url, THWebview webView) {
                        return new JSONObject();
                    }

                    @Override
                    public JSONObject getBizData(Context context, String url, THWebview webView) {
                        return new JSONObject();
                    }
                })
                .setConfigGateway(gateway.baseUrl())
                .setConfigUrl(configPath)
                .setJsBridgeProtocol("THBridge")
                .setAppVersionUpdate(appVersionUpdate)
                .setMaxWebViewCount(0)
                .builder();
        // One client is passed for both client parameters of initSDK; tests read the resource
        // client's dispatcher to tell when downloads are done.
        OkHttpClient client = new OkHttpClient();
        return EwSdk.getInstance().initSDK(app, client, client, config, true);
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15 seconds from the first check; past it the assertion fails with "timed
        // out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round runs pending main-looper work, then sleeps 20 ms so that background
            // threads can progress.
            idle();
            Thread.sleep(20);
        }
        // One more pass once the condition holds, so callbacks posted along with the change have
        // run before the caller asserts.
        idle();
    }

    /** Runs the main looper's messages and then its idle handlers (a posted message wakes them). */
    public static void idle() {
        new android.os.Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String ewDir() {
        // Same path that start passes to setEwDir, trailing slash included, so callers append
        // product paths directly.
        return RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/www/";
    }

    public static String read(String path) throws Exception {
        // Reads the whole file as UTF-8 text; a missing file throws.
        return new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    public static void reset() throws Exception {
        // The app's start (THEasyGoApp -> EwInitializer.initEW) has already started the SDK on the same folders: its
        // bundled-package sync ends before the SDK is made fresh, so nothing of it still writes there.
        Field started = EwSdk.class.getDeclaredField("instance");
        // The singleton field is private, so it is read by reflection; null means no SDK has been
        // started in this process yet.
        started.setAccessible(true);
        EwSdk app = (EwSdk) started.get(null);
        if (app != null) {
            // Waits for the running SDK's prepare step, so its bundled-package copy is finished
            // before its singletons are dropped.
            await(app::isPrepareFinished);
        }
        clear();
    }

    /** Drops the SDK's process-wide singletons, so the next start (the app's or a test's) makes them anew. */
    public static void clear() throws Exception {
        routed.clear();
        tracked.clear();
        // Each listed class keeps its singleton in a static field named instance, and each one is
        // set to null.
        for (Class<?> type : new Class<?>[]{EwSdk.class, WebViewCachePool.class, WebTracker.class,
                RetrofitClient.class, DownloadManager.class, WebViewConfigManager.class}) {
            set(type, "instance", null);
        }
        // FolderRenameManager's singleton field is named INSTANCE and is replaced with a new
        // object rather than null, built through its private constructor.
        Constructor<FolderRenameManager> renames = FolderRenameManager.class.getDeclaredConstructor();
        renames.setAccessible(true);
        set(FolderRenameManager.class, "INSTANCE", renames.newInstance());
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on the class itself, and passing null as the
        // target to set requires the field to be static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
