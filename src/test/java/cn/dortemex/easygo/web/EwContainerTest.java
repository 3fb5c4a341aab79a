/*
 * Drives the EW web container through its JavaScript bridge. A ShopGateway started once for the
 * class serves the app's host, and the SDK's singletons and stored packages are dropped before the
 * first test and after each one, so every test begins from a fresh start. open() routes a link as
 * the app does and returns the container's fragment. send() builds the bridge request that page
 * script would post to CommonJsInterface, and answer() waits for the callback script the WebView
 * evaluated last and parses its argument. The tests cover package download, proxied requests,
 * routing, location, media picking and upload, stored data, back handling and title bar updates.
 */
package cn.dortemex.easygo.web;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import com.dortemex.android.lib.web.thbridge.THWebView;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import cn.DorteMex.bridge.JSMakeUICallback;
import cn.DorteMex.bridge.jsbridge.handler.CommonJsInterface;
import cn.DorteMex.ew.EwTestSupport;
import cn.DorteMex.ew.core.EwSdk;
import cn.dortemex.easygo.R;
import cn.dortemex.easygo.impl.HostServices;
import cn.dortemex.easygo.webbridge.EwContainerActivity;
import cn.dortemex.easygo.webbridge.EwContainerFragment;

import com.baidu.location.LocationClient;
import com.dortemex.android.business.web.main.ew.BaseEWFragment;
import com.dortemex.android.business.web.main.ew.CommonEWActivity;
import com.dortemex.android.business.web.main.ew.EwInitializer;
import com.zhongjh.albumcamerarecorder.AlbumActivity;
import com.dortemex.android.lib.util.PreferenceStore;
import com.tencent.mmkv.MMKV;

import gateway.ShopGateway;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EwContainerTest {
    /**
     * Static because one gateway serves all the tests of the class; the tests that upload also
     * sign in against it.
     */
    private static ShopGateway gateway;

    @BeforeClass
    public static void startGateway() throws Exception {
        // The address the gateway actually listens on is read back through baseUrl().
        gateway = ShopGateway.start(0);
        // Set before any test's app starts, and cleared when the class ends so that later classes
        // in the same JVM do not see it.
        System.setProperty("easygo.host", gateway.baseUrl());
        // what Android sets for every process; the EW SDK's downloads carry it as User-Agent
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        // Drops state left by an earlier class in the same JVM, so the first test also starts
        // clean.
        dropSdkState();
    }

    @AfterClass
    public static void stopGateway() {
        System.clearProperty("easygo.host");
        gateway.stop();
    }

    /**
     * The SDK as the app's start sets it up, made anew for each test (the previous test's is dropped after it), with
     * its bundled packages in place.
     */
    @Before
    public void awaitSdk() throws Exception {
        // Each test waits until the newly started SDK reports its preparation finished before it
        // opens pages.
        WebTestSupport.await(EwSdk.getInstance()::isPrepareFinished);
    }

    @After
    public void dropSdk() throws Exception {
        // Resets first, then clears the singletons and the store, leaving nothing for the next
        // test's start to pick up.
        EwTestSupport.reset();
        dropSdkState();
    }

    /**
     * The SDK's singletons and what it keeps in the app's store (the packages it holds), which outlive a test's app
     * in this JVM (the MMKV stand-in is set up once per process, as MMKV is): the next app's start begins anew.
     */
    private static void dropSdkState() throws Exception {
        EwTestSupport.clear();
        try {
            // Empties the app's store file named by PreferenceStore.
            MMKV.mmkvWithID(PreferenceStore.fileName).clear().commit();
        } catch (IllegalStateException notSetUp) {
            // nothing stored yet
        }
    }

    /** Opens an EW link as the app does (EwInitializer -> IBusinessEwService) and waits for its page. */
    private static EwContainerFragment open(String link) throws Exception {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The link goes to the app's EW entry point with request code 7, and that entry point must
        // start an activity for a result.
        EwInitializer.handleEWForResult(caller, link, 7);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        // The started intent must name EwContainerActivity, which shows that the link was routed
        // to this container.
        assertEquals(EwContainerActivity.class.getName(), started.getComponent().getClassName());
        EwContainerActivity page = Robolectric.buildActivity(EwContainerActivity.class, started).setup().get();
        // The fragment is added to fl_container after setup returns, so it is polled for before it
        // is cast.
        WebTestSupport.await(() -> page.getSupportFragmentManager().findFragmentById(R.id.fl_container) != null);
        return (EwContainerFragment) page.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** module.method(params) as the page sends it to window.CommonJsInterface; the callback's argument. */
    private static JSONObject call(WebView view, String module, String method, String params) throws Exception {
        send(view, module, method, params);
        return answer(view);
    }

    private static void send(WebView view, String module, String method, String params) throws Exception {
        // Mirrors what page script sends: an id, a module, a method and two parameters, the params
        // JSON as a string under type 2 and the callback name cb1 under type 4, which answer()
        // then looks for. The JSON is handed straight to the object the WebView registered under
        // CommonJsInterface.
        JSONObject request = new JSONObject().put("id", 1).put("module", module).put("method", method)
                .put("parameters", new JSONArray()
                        .put(new JSONObject().put("type", 2).put("value", params))
                        .put(new JSONObject().put("type", 4).put("value", "cb1")));
        ((CommonJsInterface) shadowOf(view).getJavascriptInterface("CommonJsInterface")).commonJsInterfaceMethod(request.toString());
    }

    /** The argument of the page's callback, once native has called it. */
    private static JSONObject answer(WebView view) throws Exception {
        String prefix = "window.THBridge.onCallback(\"cb1\",";
        // Waits until the WebView's last evaluated script calls back cb1; String.valueOf turns a
        // missing script into "null" instead of failing.
        WebTestSupport.await(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains(prefix));
        String script = shadowOf(view).getLastEvaluatedJavascript();
        // Takes the text between the prefix and the closing parenthesis, parses it as an array and
        // then its first string as an object: for
        // window.THBridge.onCallback("cb1",["{\"code\":\"0\"}"]) this gives {"code":"0"}.
        return new JSONObject(new JSONArray(script.substring(script.indexOf(prefix) + prefix.length(), script.length() - 1)).getString(0));
    }

    @Test
    public void ewPageOpensFromItsPackageAfterConfigAndDownload() throws Exception {
        // Where downloaded EW packages land: the app's files directory plus /www/.
        String ewDir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/www/";
        // the started app fetches the config, which names a product not bundled, and downloads it
        WebTestSupport.await(() -> new File(ewDir, "report/index.html").exists());
        // Opened only once the download above is on disk.
        EwContainerFragment fragment = open("tuhueasygo://cn.dortemex.easygo/web/ew?id=report&path=index");

        WebView view = (WebView) fragment.getWebView().getView();
        // the package's shell page, with the product it was asked for downloaded beside it
        assertEquals("file://" + ewDir + "public/index.html", shadowOf(view).getLastLoadedUrl());
        // The product id reaches the fragment as its url argument, while the WebView loads the
        // public shell page.
        assertEquals("report", fragment.getArguments().getString("url"));
        // The downloaded page must match, byte for byte, the stub the gateway serves for report
        // 1.0.0, read relative to the working directory.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/gateway/ew/report/1.0.0/index.html"))),
                new String(Files.readAllBytes(Paths.get(ewDir, "report/index.html"))));
    }

    @Test
    public void pageRequestIsProxiedToTheGateway() throws Exception {
        WebView view = (WebView) open("tuhueasygo://cn.dortemex.easygo/web/ew?id=workbench").getWebView().getView();

        // The page asks native code to fetch a gateway URL; the reply wraps a success flag and the
        // gateway's JSON under result.
        JSONObject reply = call(view, "native", "networkRequest", new JSONObject().put("method", "GET").put("flag", 1)
                .put("url", gateway.baseUrl() + "/place/v2/search?query=%E6%B1%BD%E9%85%8D&region=%E5%8C%97%E4%BA%AC%E5%B8%82").toString());
        assertTrue(reply.getBoolean("success"));
        assertEquals("京北汽配城", reply.getJSONObject("result").getJSONArray("results").getJSONObject(0).getString("name"));
    }

    @Test
    public void tuhuLinkInThePageGoesToTheAppRouter() throws Exception {
        EwContainerFragment fragment = open("tuhueasygo://cn.dortemex.easygo/web/ew?id=workbench");

        // True means the container takes this custom-scheme link over instead of loading it in the
        // WebView; the app then shows a toast, whose text is checked.
        assertTrue(fragment.getWebView().getWebViewClient().shouldOverrideUrlLoading(fragment.getWebView(), "tuhu:///shop/detail?id=8801"));
        WebTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("跳转失败,请联系开发者", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageGetsTheDevicesLocationFromTheAppsModule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the location permissions and enables the network provider with a last known fix,
        // so the location module has a fix to report.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("上海市");
        address.setLocality("上海市");
        address.setSubLocality("黄浦区");
        address.setAddressLine(0, "上海市黄浦区人民大道200号");
        // Reverse geocoding of the fix returns this one address.
        shadowOf(LocationClient.geocoderFor(app)).setFromLocation(Collections.singletonList(address));
        WebView view = (WebView) open("tuhueasygo://cn.dortemex.easygo/web/ew?id=workbench").getWebView().getView();

        JSONObject reply = call(view, "native", "getLocation", "{}");
        // Code "0" is success; the whole reply is the failure message.
        assertEquals(reply.toString(), "0", reply.getString("code"));
        // Baidu's coordinates (bd09ll) of the fix
        double lat = reply.getJSONObject("data").getDouble("latitude");
        double lng = reply.getJSONObject("data").getDouble("longitude");
        // The fix of 31.2304 and 121.4737 comes back converted, so only ranges are checked:
        // latitude between 31.232 and 31.236 and longitude between 121.482 and 121.487, a shift of
        // a few thousandths of a degree north and east.
        assertTrue(reply.toString(), lat > 31.232 && lat < 31.236 && lng > 121.482 && lng < 121.487);
    }

    @Test
    public void pickedPhotoIsUploadedAndItsAddressAnswered() throws Exception {
        HostServices.signIn(gateway, "zhangwei", "Shop@2024");
        EwContainerFragment fragment = open("tuhueasygo://cn.dortemex.easygo/web/ew?id=workbench");
        WebView view = (WebView) fragment.getWebView().getView();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop-front.jpg");
        Files.write(photo.toPath(), "a shop front".getBytes("UTF-8"));
        // the device's file picker, which the album hands the choice to
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.documentsui";
        picker.activityInfo.name = "com.android.documentsui.picker.PickActivity";
        // Registers the picker for exactly the intent the album builds for JPEG or PNG with one
        // item, so that intent resolves.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(AlbumActivity.pickIntent(Arrays.asList("image/jpeg", "image/png"), 1), picker);
        // Built by hand rather than through send() because this request has id 2.
        JSONObject request = new JSONObject().put("id", 2).put("module", "native").put("method", "chooseMedia")
                .put("parameters", new JSONArray()
                        .put(new JSONObject().put("type", 2).put("value", "{\"dir\":\"shop\"}"))
                        .put(new JSONObject().put("type", 4).put("value", "cb1")));
        ((CommonJsInterface) shadowOf(view).getJavascriptInterface("CommonJsInterface")).commonJsInterfaceMethod(request.toString());

        // the chooser's photo item opens the album, which answers with the photo
        WebTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Taps the chooser's first item, which starts the album for a result.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        FragmentActivity page = fragment.requireActivity();
        Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
        // The album's result, media type 0 and a one-item list holding the photo's path, is
        // delivered to the page's activity.
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("extra_multimedia_types", 0)
                .putStringArrayListExtra("extra_result_selection_path", new ArrayList<>(Collections.singletonList(photo.getAbsolutePath()))));

        JSONObject reply = answer(view);
        assertEquals(reply.toString(), "0", reply.getString("code"));
        assertTrue(reply.toString(), reply.getJSONObject("data").getString("url").startsWith(gateway.baseUrl() + "/files/"));
        // The answer names the picked file as it is on disk.
        assertEquals("shop-front.jpg", reply.getJSONObject("data").getString("fileName"));
    }

    @Test
    public void removedPageDataIsGoneFromTheAppsStore() throws Exception {
        WebView view = (WebView) open("tuhueasygo://cn.dortemex.easygo/web/ew?id=workbench").getWebView().getView();
        call(view, "native", "setAppData", "{\"key\":\"draft\",\"data\":\"order 42\"}");

        call(view, "native", "removeAppData", "{\"key\":\"draft\"}");
        // optString yields "" both for an empty result and for a missing one, so the removed key
        // reads back as empty either way.
        assertEquals("", call(view, "native", "getAppData", "{\"key\":\"draft\"}").optString("result"));
    }

    @Test
    public void backOnTheEwPageGoesToThePagesListenerOnce() throws Exception {
        EwContainerFragment fragment = open("tuhueasygo://cn.dortemex.easygo/web/ew?id=workbench");
        WebView view = (WebView) fragment.getWebView().getView();
        EwContainerActivity page = (EwContainerActivity) fragment.requireActivity();
        send(view, "native", "setBackListener", "{}");
        // The listener is installed asynchronously, so it is awaited before the back view is
        // pressed.
        WebTestSupport.await(() -> page.getOnKeyDownListener() != null);

        page.findViewById(R.id.ll_back).performClick();
        // Pressing back answers the page's callback with code 0 and clears the listener, so a
        // second press would not reach the page.
        assertEquals("0", answer(view).getString("code"));
        assertEquals(null, page.getOnKeyDownListener());
    }

    @Test
    public void backKeyOnTheEwPageGoesToThePagesListener() throws Exception {
        EwContainerFragment fragment = open("tuhueasygo://cn.dortemex.easygo/web/ew?id=workbench");
        WebView view = (WebView) fragment.getWebView().getView();
        EwContainerActivity page = (EwContainerActivity) fragment.requireActivity();
        send(view, "native", "setBackListener", "{}");
        WebTestSupport.await(() -> page.getOnKeyDownListener() != null);

        // onKeyDown returns true, meaning the key was consumed, and the page does not start
        // finishing.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("0", answer(view).getString("code"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aPickedFileTheResolverDoesNotKnowIsAnsweredFromItsPath() throws Exception {
        EwContainerFragment fragment = open("tuhueasygo://cn.dortemex.easygo/web/ew?id=workbench");
        WebView view = (WebView) fragment.getWebView().getView();
        FragmentActivity page = fragment.requireActivity();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop-sign.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            // A real 64 by 48 JPEG, so the answer's width can only be 64 if the image was read
            // from this file.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        send(view, "native", "chooseFile", "{}");
        WebTestSupport.await(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        JSONObject reply = answer(view);
        assertEquals(reply.toString(), "0", reply.getString("code"));
        assertEquals(64, reply.getJSONObject("data").getInt("width"));
    }

    @Test
    public void aNavBarColourInCssFormLeavesThePageUp() throws Exception {
        EwContainerFragment fragment = open("tuhueasygo://cn.dortemex.easygo/web/ew?id=workbench");
        JSONObject reply = WebTestSupport.call((THWebView) fragment.getWebView(), "businessapi.th_change_top_bar",
                "{\"navgation_bar_title\":\"门店列表\",\"navgation_bar_bg_color\":\"rgb(46,107,230)\"}");
        // Runs the queued main-thread work, including the title bar update, before the check that
        // the page is still up.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(reply.getBoolean("success"));
        assertFalse(fragment.requireActivity().isFinishing());
    }

    @Test
    public void aMalformedTitleTextColourLeavesThePagesUp() throws Exception {
        EwContainerFragment fragment = open("tuhueasygo://cn.dortemex.easygo/web/ew?id=workbench");
        // getUICallback is reached by reflection on EwContainerFragment, while BaseEWFragment's is
        // called directly below.
        java.lang.reflect.Method ui = EwContainerFragment.class.getDeclaredMethod("getUICallback");
        // setAccessible lets the invoke below run despite the method's access level.
        ui.setAccessible(true);
        ((JSMakeUICallback) ui.invoke(fragment)).updateUI(JSMakeUICallback.Action.TITLE_BAR_TEXT_COLOR, "{\"navBarColor\":\"#12\"}", null);
        // A second container, CommonEWActivity for workbench, gets the same malformed colour
        // through its fragment tagged comment.
        CommonEWActivity page = Robolectric.buildActivity(CommonEWActivity.class,
                new Intent().putExtra("id", "workbench")).setup().get();
        WebTestSupport.await(() -> page.getSupportFragmentManager().findFragmentByTag("comment") != null);
        // Idles the main looper so the fragment's pending setup completes before its callback is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        ((BaseEWFragment) page.getSupportFragmentManager().findFragmentByTag("comment")).getUICallback()
                .updateUI(JSMakeUICallback.Action.TITLE_BAR_TEXT_COLOR, "{\"navBarColor\":\"#12\"}", null);

        assertFalse(page.isFinishing());
    }

    @Test
    public void backCameraPhotoFromTheEwPageIsUploadedAndAnswered() throws Exception {
        HostServices.signIn(gateway, "zhangwei", "Shop@2024");
        Field roots = FileProvider.class.getDeclaredField("sCache"); // kept per process; this test's app has its own folders
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The photo is written under external storage below, which must report mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EwContainerFragment fragment = open("tuhueasygo://cn.dortemex.easygo/web/ew?id=workbench");
        EwContainerActivity page = (EwContainerActivity) fragment.requireActivity();
        THWebView view = (THWebView) fragment.getWebView();
        // send returns the id of this call, which reply() uses to find its answer.
        String call = WebTestSupport.send(view, "systemapi.th_open_page_for_url",
                "{\"url\":\"tuhueasygo://cn.dortemex.easygo/shop/takeWaterPhotoV1?remark=shop\"}");
        WebTestSupport.await(() -> shadowOf(page).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // Grants every permission the page asked for and then reports them back; a new int array
        // holds only zeros, which is PERMISSION_GRANTED.
        shadowOf(page.getApplication()).grantPermissions(asked.requestedPermissions);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera's part by writing a 640 by 480 JPEG to the output Uri's path under
        // external storage.
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), output.getPath()))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No result data, as when the camera saves to the output Uri it was given.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // The first item of the answer's data array is the uploaded photo.
        JSONObject photo = WebTestSupport.reply(view, call).getJSONArray("data").getJSONObject(0);
        assertTrue(photo.toString(), photo.getString("url").startsWith(gateway.baseUrl() + "/files/"));
    }
}
