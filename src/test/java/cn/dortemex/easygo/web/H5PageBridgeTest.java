/*
 * Drives the app's JS bridge from a page loaded in H5ContainerActivity, with a local ShopGateway
 * answering HTTP calls. The gateway starts once per class, and its base URL is set as the
 * easygo.host system property, which one test points elsewhere and then restores. Before each
 * test, a fresh container opens a gateway page, and the test keeps its THWebView. WebTestSupport
 * sends the bridge calls and reads the answer evaluated back into the page. Tests that open
 * another screen take its intent from the shadow activity, drive or answer that screen, and feed
 * the result back with receiveResult before reading the reply.
 */
package cn.dortemex.easygo.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.dortemex.easygo.H5ContainerActivity;
import cn.dortemex.easygo.H5ContainerFragment;
import cn.dortemex.easygo.R;
import cn.dortemex.easygo.basicinfo.AppConfig;
import cn.dortemex.easygo.platform.user.AppLoginResponseModel;
import cn.dortemex.easygo.platform.user.UserManager;
import cn.dortemex.easygo.poi.PoiLocationSearchActivity;
import cn.dortemex.easygo.webbridge.EwContainerActivity;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.lib.share.BitmapUtils;
import com.dortemex.android.lib.web.thbridge.THWebView;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.video.player.VideoPlayerActivity;
import com.dortemex.android.platform.video.recorder.VideoRecordActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;

import gateway.ShopGateway;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page in the H5 container calls userapi/systemapi/businessapi as it does in the app. */
@RunWith(RobolectricTestRunner.class)
public class H5PageBridgeTest {
    /**
     * Shared by every test in the class; created in startGateway and stopped in stopGateway.
     */
    private static ShopGateway gateway;
    /**
     * Rebuilt for each test in openPage, so no test sees another's screens, results or permission
     * requests.
     */
    private H5ContainerActivity activity;
    private THWebView page;

    @BeforeClass
    public static void startGateway() throws IOException {
        gateway = ShopGateway.start(0);
        // Set before any test builds its activity in openPage.
        System.setProperty("easygo.host", gateway.baseUrl());
    }

    @AfterClass
    public static void stopGateway() {
        // Cleared before the server stops, so nothing run later in the process is left with a host
        // that points at a closed server.
        System.clearProperty("easygo.host");
        gateway.stop();
    }

    @Before
    public void openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5ContainerActivity.class)
                .putExtra("url", gateway.baseUrl() + "/app-h5/page.html");
        activity = Robolectric.buildActivity(H5ContainerActivity.class, intent).setup().get();
        // getWebView() gives the THWebView wrapper; its getView() is the Android WebView that the
        // shadows inspect.
        page = ((H5ContainerFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).getWebView();
    }

    /** FileProvider keeps its roots per process, while each test's app has folders of its own. */
    @After
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field, so it can only be reached and cleared through
        // reflection with setAccessible.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Signs in with a WeCom code at the stand-in gateway and keeps the answer as the app does. */
    private static AppLoginResponseModel signIn() throws IOException {
        // The fields are nested under postData; the business id and code are fixed values sent to
        // the gateway.
        String body = "{\"postData\":{\"appBizId\":\"TCTAPP\",\"code\":\"ww_ZhangWei_1\"}}";
        // The URL is built the way the app builds it, with the host from AppConfig.getShopHost()
        // and the path from the get_user_token string resource.
        Request request = new Request.Builder()
                .url(AppConfig.getShopHost() + RuntimeEnvironment.getApplication().getString(R.string.get_user_token))
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        // try-with-resources closes the response and its body, even when parsing throws.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The login result sits under the top-level data key; saving it through UserManager is
            // what lets the bridge's user and token calls answer with it.
            AppLoginResponseModel model = JSON.parseObject(response.body().string())
                    .getObject("data", AppLoginResponseModel.class);
            UserManager.getInstance().saveLoginInfo(model);
            return model;
        }
    }

    @Test
    public void userAndTokenInfoComeBackToThePage() throws Exception {
        // The model is kept so that its trader id and tokens can be compared with what the bridge
        // hands back.
        AppLoginResponseModel login = signIn();

        JSONObject user = WebTestSupport.call(page, "userapi.th_get_user_info", "{}").getJSONObject("data");
        assertEquals("张伟", user.getString("user_name"));
        assertEquals("zhangwei", user.getString("email"));
        assertEquals(login.getTraderId(), user.getString("trader_id"));
        JSONObject token = WebTestSupport.call(page, "userapi.th_get_token_info", "{}").getJSONObject("data");
        assertEquals(login.getAccessToken(), token.getString("access_token"));
        assertEquals(login.getQplToken(), token.getString("qpl_token"));
    }

    @Test
    public void aNetworkErrorWhileThePagesTokenIsRefreshedKeepsTheUserSignedIn() throws Exception {
        signIn();
        UserManager user = UserManager.getInstance();
        // The tokens stay the same but expire, so th_get_token_info has to refresh them, and the
        // refresh is the request that meets the unreachable host.
        user.saveUserAccessToken(user.getUserAccessToken(), user.getUserRefreshToken(), -1); // expired on the device
        System.setProperty("easygo.host", "http://127.0.0.1:1"); // the network is down
        // finally restores the gateway host even when the assertion fails, so later tests still
        // reach the server.
        try {
            assertFalse(WebTestSupport.call(page, "userapi.th_get_token_info", "{}").getBoolean("success"));
        } finally {
            System.setProperty("easygo.host", gateway.baseUrl());
        }
        // The failed refresh answers the page with success false, but it must not sign the user
        // out.
        assertTrue(user.isLogin());
    }

    @Test
    public void titleBarUpdateFromThePageChangesTheBar() throws Exception {
        // The page asks for a dark bar with a given title and background colour in one call.
        JSONObject reply = WebTestSupport.call(page, "businessapi.th_change_top_bar",
                "{\"navgation_bar_title\":\"门店列表\",\"navgation_bar_is_dark\":true,\"navgation_bar_bg_color\":\"#2E6BE6\"}");

        assertTrue(reply.getBoolean("success"));
        assertEquals("门店列表", ((TextView) activity.findViewById(R.id.tvCenterTitle)).getText().toString());
        // 0xFFFFFFFF is opaque white as an ARGB int, the title colour expected when
        // navgation_bar_is_dark is true.
        assertEquals(0xFFFFFFFF, ((TextView) activity.findViewById(R.id.tvCenterTitle)).getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_title).getVisibility());
    }

    @Test
    public void poiSearchReturnsAPlaceToThePage() throws Exception {
        // send returns the callback id at once, because the reply only comes after the search
        // screen hands back a result.
        String call = WebTestSupport.send(page, "systemapi.th_open_page_for_url",
                "{\"url\":\"tuhueasygo://cn.dortemex.easygo/poi/search?keyword=汽配&city=上海市\"}");
        // The search screen is started for a result only after the bridge handles the call, so the
        // test polls the main looper until the start is recorded.
        WebTestSupport.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PoiLocationSearchActivity.class.getName(), search.intent.getComponent().getClassName());

        // The search activity is built from the captured intent, which carries the keyword and
        // city from the link's query.
        PoiLocationSearchActivity poi = Robolectric.buildActivity(PoiLocationSearchActivity.class, search.intent).setup().get();
        RecyclerView list = poi.findViewById(R.id.recyclerView);
        // Waits until the gateway's search results are in the adapter and the first row is laid
        // out, since a row needs a view holder before it can be clicked.
        WebTestSupport.await(() -> poi.baseQuickAdapter.getData().size() > 0 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, poi.baseQuickAdapter.getData().size());
        // Clicking the row sets the search activity's result; receiveResult then hands that code
        // and intent to the container, as the system would.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(activity).receiveResult(search.intent, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());

        // The reply under the same callback id carries the chosen place; its latitude comes back
        // as a string, so it is compared as text.
        JSONObject place = WebTestSupport.reply(page, call).getJSONObject("data");
        assertEquals("华东汽配城", place.getString("name"));
        assertEquals("上海市普陀区真北路958号", place.getString("address"));
        assertEquals("31.25602", place.getString("latitude"));
    }

    @Test
    public void backingOutOfThePoiSearchAnswersThePage() throws Exception {
        String call = WebTestSupport.send(page, "systemapi.th_open_page_for_url",
                "{\"url\":\"tuhueasygo://cn.dortemex.easygo/poi/search?keyword=汽配&city=上海市\"}");
        WebTestSupport.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();

        PoiLocationSearchActivity poi = Robolectric.buildActivity(PoiLocationSearchActivity.class, search.intent).setup().get();
        // Backing out before any row is picked leaves no chosen place; the container still
        // forwards whatever result the search set, and the page gets success false.
        poi.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(activity).receiveResult(search.intent, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());

        assertFalse(WebTestSupport.reply(page, call).getBoolean("success"));
    }

    @Test
    public void cameraChosenForAFileInputOpensOnceTheCameraIsAllowed() throws Exception {
        WebView view = (WebView) page.getView();
        ((WebChromeClient) shadowOf(view).getWebChromeClient()).onShowFileChooser(view, uris -> {
        }, null);
        // The chooser is a dialog; its camera option is found by its label within the dialog's
        // decor view.
        View camera = textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        while (!(camera instanceof QMUIDialogMenuItemView)) camera = (View) camera.getParent();
        camera.performClick();

        // Choosing the camera asks for CAMERA alone, and the capture intent is only started once
        // the grant comes back.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric does not deliver permission results by itself, so the grant is recorded and
        // the activity's callback is called by hand.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given
     * string, or null when none matches. contentEquals compares against the CharSequence from
     * getText, which need not be a String.
     */
    private static TextView textView(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void appLinkFromThePageOpensTheEwContainer() throws Exception {
        // This link opens a screen without waiting on its result, so call can wait for the reply
        // straight away.
        JSONObject reply = WebTestSupport.call(page, "systemapi.th_open_page_for_url",
                "{\"url\":\"tuhueasygo://cn.dortemex.easygo/web/ew?id=workbench&path=index\"}");

        assertTrue(reply.getBoolean("success"));
        // The screen is started for a result, and its id extra is taken from the link's query.
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EwContainerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("workbench", opened.getStringExtra("id"));
    }

    @Test
    public void storageKeepsAValue() throws Exception {
        // The set call's reply is awaited and ignored; the get reply's data holds the stored
        // string under value.
        WebTestSupport.call(page, "systemapi.th_set_storage_for_key", "{\"key\":\"draft\",\"value\":\"order 42\"}");

        JSONObject reply = WebTestSupport.call(page, "systemapi.th_get_storage_for_key", "{\"key\":\"draft\"}");
        assertEquals("order 42", reply.getJSONObject("data").getString("value"));
    }

    @Test
    public void backCameraPhotoFromThePageIsUploadedAndAnswered() throws Exception {
        signIn();
        // Cleared here as well, before storage is marked mounted, so the camera's file URI is
        // resolved against this test's folders.
        forgetFileProviderRoots();
        // The photo flow needs mounted external storage to place the camera output.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String call = WebTestSupport.send(page, "systemapi.th_open_page_for_url",
                "{\"url\":\"tuhueasygo://cn.dortemex.easygo/shop/takeWaterPhotoV1?remark=%E9%97%A8%E5%BA%97%E9%97%A8%E5%A4%B4\"}");
        // a new user is asked for the camera first
        WebTestSupport.await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // new int[length] is all zeros, and PERMISSION_GRANTED is 0, so every requested permission
        // is reported as granted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes where it was told: FileUtils2's "tbd" folder on the external storage
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI path is joined under the external storage directory, which creates the file the
        // app then reads; it is filled with a 640x480 JPEG at quality 90.
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), output.getPath()))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK comes back with no data intent, because the picture is already at
        // EXTRA_OUTPUT; the app uploads the file from there.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // data is an array of uploaded files; the first one's URL must lie under the gateway's
        // /files/ path, and the assertion message shows the whole object when it does not.
        JSONObject photo = WebTestSupport.reply(page, call).getJSONArray("data").getJSONObject(0);
        assertTrue(photo.toString(), photo.getString("url").startsWith(gateway.baseUrl() + "/files/"));
        assertEquals("jpg", photo.getString("fileType"));
    }

    @Test
    public void base64PictureIsSavedToTheAlbum() throws Exception {
        // The saved picture is read back from the app's external Pictures folder.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // A data-URL prefix followed by Base64 with no line breaks, the form the page sends.
        String data = "data:image/jpeg;base64," + Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);

        JSONObject reply = WebTestSupport.call(page, "resourceapi.th_save_pic", new JSONObject().put("img_base64", data).toString());
        assertTrue(reply.toString(), reply.getBoolean("success"));
        // Exactly one file must be there, byte for byte the JPEG that was sent, so the bridge
        // stores the decoded bytes without re-encoding them.
        File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void qqShareFromThePageReachesQq() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Installing a package under this name makes the share target appear present, so the
        // bridge sends the share to it.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        // the picture host the page's share picture lives on
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Any GET under /pictures/ answers with the 60x60 JPEG, which puts the share picture at a
        // URL on the gateway.
        gateway.route("GET", "/pictures/*", req -> new ShopGateway.Response(200, "image/jpeg", jpeg.toByteArray()));
        String picture = gateway.baseUrl() + "/pictures/activity.jpg";
        // the picture is in the share cache already (the page has shown it)
        BitmapUtils.saveUrlImageToLocal(activity, picture, true);
        WebTestSupport.await(() -> BitmapUtils.getLocalPathFromPath(activity, picture) != null);

        // No reply is read for this call; the test checks the intent it starts instead.
        WebTestSupport.send(page, "resourceapi.th_share_qq", new JSONObject().put("share_title", "门店活动").put("share_desc", "本周保养八折")
                .put("share_web_url", "https://shop.store.example/activity/1").put("share_image_url", picture).toString());
        // the share goes out a second later
        WebTestSupport.await(() -> {
            // idle() alone leaves delayed messages waiting, so each poll also moves the
            // main-looper clock forward by 500 ms until the delayed share runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The intent targets the installed package, and its text carries the shared web URL.
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://shop.store.example/activity/1"));
    }

    @Test
    public void encodedVideoParamsOpenThePlayer() throws Exception {
        // The parameters are JSON, URL-encoded as UTF-8 into the link's params query, so the app
        // has to decode them before it parses them.
        String params = "{\"title\":\"轮胎保养\",\"videoUrls\":[{\"url\":\"https://video.example/1.mp4\"}],\"draggable\":true}";
        WebTestSupport.send(page, "systemapi.th_open_page_for_url", new JSONObject()
                .put("url", "tuhueasygo://cn.dortemex.easygo/shop/videoPlay?params=" + URLEncoder.encode(params, "UTF-8")).toString());

        WebTestSupport.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent player = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The title extra comes from the decoded JSON.
        assertEquals("轮胎保养", player.getStringExtra("title"));
    }

    @Test
    public void recordedVideoIsUploadedPrivatelyAsThePageAsked() throws Exception {
        signIn();
        // All four permissions are granted up front, so the recorder opens without a permission
        // prompt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // is_private_upload is the option the last assertion traces into the upload authorization
        // request.
        String call = WebTestSupport.send(page, "resourceapi.th_take_video",
                "{\"max_time\":15,\"need_save_resource\":false,\"is_private_upload\":true,\"dir_path\":\"shop\"}");
        WebTestSupport.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent recorder = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoRecordActivity.class.getName(), recorder.getComponent().getClassName());
        // A small file in the cache dir serves as the recording; the type, path and
        // saveOriginalResource extras are handed back as the recorder's result.
        File video = new File(activity.getCacheDir(), "shop.mp4");
        Files.write(video.toPath(), "a recorded video".getBytes("UTF-8"));
        shadowOf(activity).receiveResult(recorder, Activity.RESULT_OK, new Intent().putExtra("type", 0)
                .putExtra("path", video.getAbsolutePath()).putExtra("saveOriginalResource", false));

        JSONObject uploaded = WebTestSupport.reply(page, call).getJSONObject("data");
        assertTrue(uploaded.toString(), uploaded.getString("path").endsWith(".mp4"));
        // host is the gateway's files base, kept apart from the uploaded path.
        assertEquals(gateway.baseUrl() + "/files", uploaded.getString("host"));
        // reduce keeps the last matching request in the received list, and get() fails if no
        // authorization was requested.
        ShopGateway.Request authorize = gateway.received().stream()
                .filter(r -> r.path.endsWith("/getUploadAuthorization")).reduce((a, b) -> b).get();
        // The authorization body must carry the private upload type under postData.type.
        assertEquals(UploadConfig.Type.PRIVATE.getType(), JSON.parseObject(authorize.bodyText()).getJSONObject("postData").getIntValue("type"));
    }
}
