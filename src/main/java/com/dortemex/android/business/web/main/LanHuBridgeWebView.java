/*
 * Turns each page call into native work and a JSON answer. The raw argument string goes through
 * parse and args, the handler acts, and defaultCallBackJson, or a direct onCallBack in getToken,
 * returns the result. Calls that need a permission go through withPermission, which reports grants
 * to the hosting activity. The activity then calls back into the public methods here, such as
 * startLocation, onVideoPermissionAllowed, uploadImgs and onTakeDevicePhoto. Because those answers
 * come later, a handler must store its callback and any options (videoMaxTime, needTire,
 * startTime, lastAction, buttonHeight) before it starts the screen or the permission request.
 * Uploads, downloads, token loads and shop lookups finish asynchronously and answer through the
 * stored or captured callback.
 */
package com.dortemex.android.business.web.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.camerakit.CameraKitView;
import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.model.homepage.Shop;
import com.dortemex.android.business.base.router.RouterLauncher;
import com.dortemex.android.business.web.main.h5.BaseH5Activity;
import com.dortemex.android.business.web.main.h5.H5ChromeClient;
import com.dortemex.android.business.web.main.listener.ShopInfoListener;
import com.dortemex.android.business.web.main.utils.ImagePickerHelper;
import com.dortemex.android.business.web.message.MethodSender;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.business.web.view.VoiceInputPopupWindowV2;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.location.LocationHelper;
import com.dortemex.android.lib.permission.dialog.PermissionRequest;
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;
import com.dortemex.android.lib.share.CommonShareManager;
import com.dortemex.android.lib.share.model.ConfigurableShareEntity;
import com.dortemex.android.lib.share.model.ShareInfoEntity;
import com.dortemex.android.lib.util.CalendarUtils;
import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.util.ImageFileUtils;
import com.dortemex.android.lib.util.PreferenceStore;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.lib.web.jsbridge.JsCallback;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.dispatch.web.IWebDispatch;
import com.dortemex.android.platform.network.TokenLoader;
import com.dortemex.android.platform.network.token.TokenCallerType;
import com.dortemex.android.platform.network.token.listener.RefreshCallback;
import com.dortemex.android.platform.scancode.qrcode.ScanCodeActivity;
import com.dortemex.android.platform.takephoto.TakeCaptureActivityV2;
import com.dortemex.android.platform.takephoto.TakePhotoByFrontCameraActivity;
import com.dortemex.android.platform.takephoto.TakePhotoToolActivity;
import com.dortemex.android.platform.takephoto.photo.PhotoUtil;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.upload.ui.UploadStarter;
import com.dortemex.android.platform.video.recorder.VideoConfigV2;
import com.dortemex.android.platform.video.recorder.VideoRecordActivity;
import com.dortemex.android.platform.web.PlatformJsBridge;
import com.dortemex.android.platform.web.bridge.JsApiHandler;
import com.dortemex.android.platform.web.navigation.NavigationHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import kotlin.Unit;

/**
 * The web view of the legacy business H5 pages (BaseH5Activity / AloneBaseH5Activity and their pages). A page calls
 * native code through the WebViewJavascriptBridge protocol of {@link BridgeWebView}: the whole handler table of
 * {@link PlatformJsBridge} is registered here and lands in this view's {@link JsApiHandler} methods; pages register
 * their own handlers on top. Each handler answers through the page's callback, most of them with
 * {@link #defaultCallBackJson}: {"code":"0" (success) or "1","message":...,"data":...}. Actions that open a native
 * screen keep the callback in {@link #pendingCallback} (or the named callback fields) and the page's activity answers
 * it from its onActivityResult / permission results (request codes 6760 picker, 3500 scan, 3503/3507 photo,
 * 3504-3506/7004/7005/30001 car, 8007 album video, 8008 device photo, 8009 audio, 9001 video; permissions 3 video,
 * 6 location, 9 call, 10 screenshot).
 */
public class LanHuBridgeWebView extends BridgeWebView implements JsApiHandler {

    /** Answered by the activity when a native screen returns (pictures, car, video, audio, screenshot). */
    public JsCallback pendingCallback;
    /** Answered with a scan result ({"result":...}, request 3500). */
    public JsCallback imageCallback;
    /** Answered with the avatar/face result of {@code getAvatar}. */
    public JsCallback avatarCallback;
    /** While set, back is handed to the page instead of leaving it. */
    public JsCallback backCallback;
    /**
     * Set by getLocation. It is answered by startLocation, or by withPermission when the location
     * permission (6) is refused. A second getLocation before the result arrives replaces it.
     */
    public JsCallback locationCallback;
    /**
     * Set by registerScreenshot and cleared by removeRegisterScreenshot. Unlike the one-shot
     * callbacks it stays set, so each screenshot can be reported on it.
     */
    public JsCallback screenshotCallback;
    public JsCallback screenRecordCallback;
    /**
     * Made on demand by ensurePhotoHelper before the album-video and audio pickers open, then
     * reused by later calls.
     */
    public PhotoUtil takePhotoHelper;
    /** A camera preview the page shows inside the web view; the activity passes its lifecycle on. */
    public CameraKitView cameraView;
    /** "screenShot" or "printScreen": which capture the storage permission (10) was asked for. */
    public String lastAction;
    /**
     * Read from the screenShot arguments; getIntValue gives 0 when "buttonHeight" is missing.
     * printScreen does not touch it, so it keeps the value of the last screenShot.
     */
    public int buttonHeight;
    /**
     * Set by onCallPhone before the call permission (9) is requested, so the number is in place
     * when the grant is handled.
     */
    public String phoneNumber;
    /** Window (ms) of the last-modified time an album video must fall in (request 8007). */
    public long startTime;
    /**
     * Upper end of the album-video window. Both ends are 0 when the page omits them, because
     * getLongValue returns 0 for a missing key.
     */
    public long endTime;
    /** Whether a picked car must carry its tyre size. */
    public boolean needTire;
    /** The knowledge info the page was opened with (extra "knowledgeInfo"). */
    public String knowledgeContent;
    /** Title of the pictures this page shows in the native preview. */
    public String checkItemName;
    public String capturedImagePath;
    public boolean screenshotEnabled;
    public boolean screenRecordEnabled;
    /**
     * Bound to the main looper, so startDownload's worker thread can post progress messages (what
     * 1, arg1 bytes done, arg2 total) and the final answer onto the UI thread.
     */
    public Handler downloadProgressHandler = new Handler(Looper.getMainLooper());

    private boolean thJsBridgeCalled;
    /**
     * Recording limit in seconds. onMediaData sets it again on each video request, so a request
     * without "maxTime" gets 15 again rather than the previous value.
     */
    private int videoMaxTime = 15;
    /**
     * Holds only the latest download: a new startDownload replaces it, so cancelDownload and
     * onDestroy reach only the most recent call.
     */
    private Call downloadCall;

    public LanHuBridgeWebView(Context context) {
        super(context);
        init();
    }

    public LanHuBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // In the layout editor isInEditMode is true, and setup stops here before the chrome client
        // and the bridge are created.
        if (isInEditMode()) {
            return;
        }
        setWebChromeClient(new H5ChromeClient(context, this));
        // The bridge registers its full handler table against this view, which is how page script
        // reaches every JsApiHandler method below.
        new PlatformJsBridge(this).initJS();
    }

    /** Whether the page has used the namespace (th_*) bridge, so events go that way. */
    public boolean getThJsBridgeCalled() {
        return thJsBridgeCalled;
    }

    /**
     * Builds the common answer envelope. A null callback makes it a no-op, so callers don't need
     * to check. A null data becomes an empty object, so a plain success sends code "0", message ""
     * and data {}.
     */
    public void defaultCallBackJson(JsCallback callback, boolean success, String msg, Object data) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        result.put("code", success ? "0" : "1");
        result.put("message", msg);
        result.put("data", data == null ? new JSONObject() : data);
        callback.onCallBack(result.toJSONString());
    }

    /**
     * Reads the raw bridge argument. Null or empty text gives an empty object. Text that is not
     * valid JSON is URL-decoded as UTF-8 and tried again, so "%7B%22a%22%3A1%7D" becomes {"a":1}.
     * If the second try also throws, an empty object is returned instead of the exception.
     */
    private static JSONObject parse(String params) {
        if (TextUtils.isEmpty(params)) {
            return new JSONObject();
        }
        try {
            return JSON.parseObject(params);
        } catch (Exception e) {
            try {
                return JSON.parseObject(URLDecoder.decode(params, "UTF-8"));
            } catch (Exception ignored) {
                return new JSONObject();
            }
        }
    }

    /** The page's arguments: its "params" object when it wraps them so, else the whole object. */
    private static JSONObject args(String params) {
        JSONObject json = parse(params);
        // Only an object under "params" counts: {"params":{"phone":"1"}} yields {"phone":"1"},
        // while {"params":"x","phone":"1"} keeps the whole object.
        JSONObject inner = json.get("params") instanceof JSONObject ? json.getJSONObject("params") : null;
        return inner != null ? inner : json;
    }

    /**
     * The view must be built with an Activity as its context; any other context makes this cast
     * throw ClassCastException in every handler that uses it.
     */
    private Activity activity() {
        return (Activity) context;
    }

    /**
     * Can return null when the service is not registered. Every caller in this class checks for
     * that before using it.
     */
    private static IBusinessWebService service() {
        return THServiceManager.get(IBusinessWebService.class);
    }

    /**
     * Asks for the permissions under the request code; when they are held already the activity hears the grant at
     * once, as it would after the system prompt, so its onPermissionAllowed does the action either way.
     */
    private void withPermission(int requestCode, String... permissions) {
        final Activity activity = activity();
        PermissionRequest.request(activity, permissions, requestCode, "", new PermissionCallback() {
            @Override
            public void onHasPermission() {
                // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED.
                // The activity therefore sees every permission as granted, just as after an
                // accepted prompt.
                int[] granted = new int[permissions.length];
                activity.onRequestPermissionsResult(requestCode, permissions, granted);
            }

            @Override
            public void onUserCancelPermission(String... permission) {
                // A refusal is answered here, not by the activity: on locationCallback for code 6
                // and on pendingCallback for every other code.
                defaultCallBackJson(requestCode == 6 ? locationCallback : pendingCallback, false, "未授予权限", null);
            }
        });
    }

    /**
     * Read and write storage, requested together under code 10 by screenShot and printScreen.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // ---- uploads the activity hands back -------------------------------------------------------------------------

    /** Uploads one photo and answers the pending callback with {url,type:"1",fileType:"jpg"}. */
    public void uploadImgs(String path, boolean watermark, boolean saveToAlbum) {
        // The copy into the album is made before the upload starts, so it stays even when the
        // upload fails.
        if (saveToAlbum) {
            FileUtils2.insertIntoAlbum(context, path);
        }
        // The watermark flag only selects the upload type, PRIVATE instead of IMG. The returned
        // URL is the host and the path joined with no separator added.
        upload(path, watermark ? UploadConfig.Type.PRIVATE : UploadConfig.Type.IMG, response -> {
            JSONObject data = new JSONObject();
            data.put("url", response.getDefaultHost() + response.getPath());
            data.put("type", "1");
            data.put("fileType", "jpg");
            defaultCallBackJson(pendingCallback, true, "", data);
        });
    }

    /** A VIN no car was found for: uploads its photo and answers {vinCode,vinImg}. */
    public void uploadVINImgs(JsCallback callback, String vinCode, String imgPath, boolean saveToAlbum) {
        // Without a photo path there is nothing to upload, so the given callback hears failure at
        // once.
        if (TextUtils.isEmpty(imgPath)) {
            defaultCallBackJson(callback, false, "未识别到车辆", null);
            return;
        }
        if (saveToAlbum) {
            FileUtils2.insertIntoAlbum(context, imgPath);
        }
        upload(imgPath, UploadConfig.Type.IMG, response -> {
            JSONObject data = new JSONObject();
            data.put("vinCode", vinCode);
            data.put("vinImg", response.getDefaultHost() + response.getPath());
            defaultCallBackJson(callback, true, "", data);
        });
    }

    /** The shop-device photo (8008): uploads the watermarked and the plain picture, answers {url,noWaterMarkURL}. */
    public void onTakeDevicePhoto(Intent data) {
        // A null Intent is treated like one without extras: no plain path, so a failure is sent.
        String plain = data == null ? null : data.getStringExtra("picPath");
        String water = data == null ? null : data.getStringExtra("picPathWater");
        if (TextUtils.isEmpty(plain)) {
            defaultCallBackJson(pendingCallback, false, "拍照失败", null);
            return;
        }
        // The two uploads run one after the other. The watermarked file goes first, or the plain
        // one when no watermarked path came back, and the plain file follows inside its success
        // callback. Without a watermarked picture the same file is uploaded twice, and both URLs
        // come from uploads of that one file. A failure of either upload is answered by upload().
        upload(TextUtils.isEmpty(water) ? plain : water, UploadConfig.Type.IMG, watered -> upload(plain, UploadConfig.Type.IMG, raw -> {
            JSONObject result = new JSONObject();
            result.put("url", watered.getDefaultHost() + watered.getPath());
            result.put("noWaterMarkURL", raw.getDefaultHost() + raw.getPath());
            defaultCallBackJson(pendingCallback, true, "", result);
        }));
    }

    private interface Uploaded {
        void done(UploadResultResponse response);
    }

    /**
     * Wraps UploadStarter with a single success hook. Every failure is answered on pendingCallback
     * with the uploader's message appended, and progress reports are dropped.
     */
    private void upload(String path, UploadConfig.Type type, Uploaded uploaded) {
        UploadStarter.startNotRefreshToken(path, new UploadStarter.UploadCallback() {
            @Override
            public void success(UploadResultResponse response) {
                uploaded.done(response);
            }

            @Override
            public void failed(String msg) {
                defaultCallBackJson(pendingCallback, false, "上传失败:" + msg, null);
            }

            @Override
            public void Progress(long current, long total) {
            }
        }, type, UploadConfig.UploadBizType.APPPublish);
    }

    /** Video permission (3) granted: records a video, the activity uploads it (9001). */
    public void onVideoPermissionAllowed() {
        // Uses videoMaxTime from the latest video request of onMediaData, so that call has to come
        // before the grant reaches here. Compression is on and the original file is kept.
        Intent intent = new Intent(context, VideoRecordActivity.class);
        intent.putExtra("video_config", new VideoConfigV2.Builder().setRecordMaxTime(videoMaxTime)
                .setNeedCompress(true).setSaveOriginalResource(true).build());
        activity().startActivityForResult(intent, 9001);
    }

    /** Location permission (6) granted: one fix for the page's location callback. */
    public void startLocation() {
        // Requests a single location. Both outcomes answer locationCallback; on success it sends
        // province, city, district and the coordinates as strings.
        LocationHelper.getOneShotClient(context, new LocationHelper.LocationCallback() {
            @Override
            public void onLocationOK(String city, String province, String district, String lat, String lng) {
                JSONObject data = new JSONObject();
                data.put("province", province);
                data.put("city", city);
                data.put("district", district);
                data.put("latitude", lat);
                data.put("longitude", lng);
                defaultCallBackJson(locationCallback, true, "", data);
            }

            @Override
            public void onLocationError() {
                defaultCallBackJson(locationCallback, false, "定位失败", null);
            }
        }).getLocation();
    }

    /** The shop of the signed-in user, from the gateway; null when it can't be had. */
    public void getShopInfo(ShopInfoListener listener) {
        // Without the service the request still goes out, with an empty shopId. The listener gets
        // the Shop on success and null on any failure, which the page-facing getShopInfo turns
        // into a failure answer.
        IBusinessWebService service = service();
        Map<String, String> params = new HashMap<>();
        params.put("shopId", service == null ? "" : service.getShopId());
        HttpRequest2.builder(activity(), AppConfig.getShopGateWayHost() + context.getString(R.string.get_shop_basic))
                .params(params)
                .loading(false)
                .response(new RequestCallback<Shop>() {
                    @Override
                    public void success(Shop shop) {
                        listener.loadShopInfo(shop);
                    }

                    @Override
                    public void failed(int code, String msg, String module) {
                        listener.loadShopInfo(null);
                    }
                }).build().get();
    }

    // ---- the page's calls (JsApiHandler) ---------------------------------------------------------------------------

    @Override
    public void onCallPhone(String params, JsCallback callback) {
        JSONObject p = args(params);
        // The "phone" key wins whenever it is present, even if empty:
        // {"phone":"","phoneNumber":"123"} ends with an empty number and a failure answer.
        phoneNumber = p.containsKey("phone") ? p.getString("phone") : p.getString("phoneNumber");
        if (TextUtils.isEmpty(phoneNumber)) {
            defaultCallBackJson(callback, false, "手机号不能为空", null);
            return;
        }
        withPermission(9, Manifest.permission.CALL_PHONE);
        defaultCallBackJson(callback, true, "", null);
    }

    @Override
    public void onClosePage(String params, JsCallback callback) {
        // Answers first, while the page is still there, and then closes the hosting activity.
        defaultCallBackJson(callback, true, "", null);
        activity().finish();
    }

    @Override
    public void addCalendarRemind(String params, JsCallback callback) {
        JSONObject p = args(params);
        // The calendar permission uses its own helper, so its grant is handled right here rather
        // than passing through the activity.
        PermissionRequest.requestCalendar(activity(), new PermissionCallback() {
            @Override
            public void onHasPermission() {
                // Missing times and minutes read as 0 through the getXxxValue calls, and missing
                // texts as null. Only the helper's boolean result decides success.
                boolean ok = CalendarUtils.addCalendarEvent(context, p.getString("title"), p.getString("description"),
                        p.getLongValue("startTime"), p.getLongValue("endTime"), p.getIntValue("remindMinutes"));
                defaultCallBackJson(callback, ok, ok ? "" : "添加日历提醒失败", null);
            }

            @Override
            public void onUserCancelPermission(String... permission) {
                defaultCallBackJson(callback, false, "未开启日历权限", null);
            }
        });
    }

    @Override
    public void onGetAppVersion(String params, JsCallback callback) {
        JSONObject data = new JSONObject();
        data.put("appVersion", AppConfig.versionName);
        data.put("apiVersion", AppConfig.apiVersion);
        defaultCallBackJson(callback, true, "", data);
    }

    @Override
    public void onGetShopId(String params, JsCallback callback) {
        IBusinessWebService service = service();
        JSONObject data = new JSONObject();
        // Without the service the page still gets {"shopId":""}, but with code "1".
        data.put("shopId", service == null ? "" : service.getShopId());
        defaultCallBackJson(callback, service != null, "", data);
    }

    @Override
    public void onGetTechnicianInfo(String params, JsCallback callback) {
        IBusinessWebService service = service();
        if (service == null) {
            defaultCallBackJson(callback, false, "未登录", null);
            return;
        }
        JSONObject data = new JSONObject();
        data.put("techId", service.getTechId());
        data.put("employeeId", service.getEmployeeId());
        data.put("accountId", service.getAccountId());
        data.put("userName", service.getUserName());
        data.put("mobile", service.getMobile());
        data.put("shopId", service.getShopId());
        data.put("shopName", service.getShopName());
        defaultCallBackJson(callback, true, "", data);
    }

    @Override
    public void onGetTechnicianInfoInPhoto(String params, JsCallback callback) {
        onGetTechnicianInfo(params, callback);
    }

    @Override
    public void onTakeSnapshot(String params, JsCallback callback) {
        screenShot(params, callback);
    }

    @Override
    public void onTakeCapture(String params, JsCallback callback, boolean style) {
        screenShot(params, callback);
    }

    @Override
    public void screenShot(String params, JsCallback callback) {
        // The action name, buttonHeight and callback are stored before the permission request. The
        // activity reads them when the storage grant (10) arrives, which happens at once when the
        // permission is already held.
        lastAction = "screenShot";
        buttonHeight = args(params).getIntValue("buttonHeight");
        pendingCallback = callback;
        withPermission(10, STORAGE);
    }

    @Override
    public void printScreen(String params, JsCallback callback) {
        // Sets the action name the activity checks on grant 10 to tell this capture apart from
        // screenShot.
        lastAction = "printScreen";
        pendingCallback = callback;
        withPermission(10, STORAGE);
    }

    /**
     * Pictures, videos or audio for the page: "type" image (default; "count" up to 9, picker 6760), video (recorded,
     * "maxTime" s), albumVideo (picked, "startTime"/"endTime" ms window), audio.
     */
    @Override
    public void onMediaData(String params, JsCallback callback) {
        JSONObject p = args(params);
        // Stored first, so every branch, the picture picker included, answers on this callback
        // when its result returns.
        pendingCallback = callback;
        // "type" defaults to image only when the key is absent; an unknown value such as "file"
        // also ends in the picture branch below.
        String type = p.containsKey("type") ? p.getString("type") : "image";
        if ("video".equals(type)) {
            // A missing "maxTime" resets the limit to 15 s. The value waits in videoMaxTime until
            // onVideoPermissionAllowed builds the recorder config.
            videoMaxTime = p.containsKey("maxTime") ? p.getIntValue("maxTime") : 15;
            withPermission(3, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        } else if ("albumVideo".equals(type)) {
            startTime = p.getLongValue("startTime");
            endTime = p.getLongValue("endTime");
            // The photo helper is created before the picker opens, so it is ready when the
            // activity handles result 8007.
            ensurePhotoHelper();
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            activity().startActivityForResult(intent, 8007);
        } else if ("audio".equals(type)) {
            ensurePhotoHelper();
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // The content picker accepts any audio MIME type; its result comes back as request
            // 8009.
            intent.setType("audio/*");
            activity().startActivityForResult(intent, 8009);
        } else {
            ImagePickerHelper picker = new ImagePickerHelper(activity());
            // Without "count", up to nine pictures can be picked. The picker opens its own screen,
            // and its result arrives at the activity as request 6760.
            picker.setPicImageNum(p.containsKey("count") ? p.getIntValue("count") : 9);
            picker.openImagePicker();
        }
    }

    /** As {@link #onMediaData}, and "source":"camera" takes one photo with the watermark camera (3507). */
    @Override
    public void onMediaDataV2(String params, JsCallback callback) {
        JSONObject p = args(params);
        // Only "source":"camera" takes this path; any other value, or none, goes to onMediaData
        // with the same raw params.
        if ("camera".equals(p.getString("source"))) {
            pendingCallback = callback;
            // The title comes from the page. The result arrives as 3507, the same code used by the
            // watermark and flaw photos.
            TakeCaptureActivityV2.startActivityForResult(activity(), p.getString("title"), null, true, false, true, false, 3507);
        } else {
            onMediaData(params, callback);
        }
    }

    private void ensurePhotoHelper() {
        if (takePhotoHelper == null) {
            takePhotoHelper = new PhotoUtil(activity(), "h5");
        }
    }

    @Override
    public void onViewPics(String params, JsCallback callback) {
        onViewPicture(params, callback);
    }

    /** Native preview of the page's pictures: "imgs" (array) and "index". */
    @Override
    public void onViewPicture(String params, JsCallback callback) {
        JSONObject p = args(params);
        // The page may send "imgs" as a JSON array or as a string that holds one: ["a.jpg"] and
        // "[\"a.jpg\"]" give the same list.
        JSONArray imgs = p.get("imgs") instanceof String ? JSON.parseArray(p.getString("imgs")) : p.getJSONArray("imgs");
        IBusinessWebService service = service();
        if (imgs == null || service == null) {
            defaultCallBackJson(callback, false, "无图片", null);
            return;
        }
        Bundle bundle = new Bundle();
        // The preview gets a read-only list, this view's checkItemName as its title, and the start
        // index, which is 0 when "index" is absent.
        bundle.putStringArrayList("picList", new ArrayList<>(imgs.toJavaList(String.class)));
        bundle.putString("checkItemName", checkItemName);
        bundle.putBoolean("isReadOnly", true);
        bundle.putString("baseUrl", "");
        bundle.putInt("index", p.getIntValue("index"));
        service.goOnlineCheckAbnormalPicPreviewActivity(activity(), bundle, 0);
        // Success is sent as soon as the preview is started; nothing waits for the preview to
        // close.
        defaultCallBackJson(callback, true, "", null);
    }

    @Override
    public void openAttachment(String params, JsCallback callback) {
        JSONObject p = args(params);
        String url = p.getString("url");
        if (TextUtils.isEmpty(url)) {
            defaultCallBackJson(callback, false, "附件地址不能为空", null);
            return;
        }
        // The url is percent-encoded with Uri.encode, so its own ? and & characters don't split
        // the route's query.
        RouterLauncher.goActivityByRouter("tuhushop:///resource/openAttachment?url=" + android.net.Uri.encode(url)
                + "&title=" + p.getString("title") + "&type=" + p.getString("type"));
        defaultCallBackJson(callback, true, "", null);
    }

    /** Whether the tip under "key" still has to be shown (it has until {@link #changeTipStatus}). */
    @Override
    public void isNeedTip(String params, JsCallback callback) {
        JSONObject data = new JSONObject();
        // The flag is stored under "h5_tip_" plus the key, so key "scan" uses "h5_tip_scan"; a
        // missing key becomes "h5_tip_null" through string concatenation. An unset flag reads as
        // false, so the answer is true until changeTipStatus writes true.
        data.put("isNeedTip", !PreferenceStore.getBoolean(context, "h5_tip_" + args(params).getString("key"), false));
        defaultCallBackJson(callback, true, "", data);
    }

    @Override
    public void changeTipStatus(String params, JsCallback callback) {
        // Writes the preference that isNeedTip reads. Nothing in this class sets it back to false.
        PreferenceStore.setBoolean(context, "h5_tip_" + args(params).getString("key"), true);
        defaultCallBackJson(callback, true, "", null);
    }

    /** A front-camera photo of the user, uploaded (3503); the face check answers avatarCallback through events. */
    @Override
    public void onGetAvatar(String params, JsCallback callback) {
        // Both fields get the same callback: pendingCallback for the upload after result 3503, and
        // avatarCallback for the later face-check events.
        avatarCallback = callback;
        pendingCallback = callback;
        Intent intent = new Intent(context, TakePhotoByFrontCameraActivity.class);
        intent.putExtra("save_resource", false);
        activity().startActivityForResult(intent, 3503);
    }

    /** The user's H5 token as a plain string ("isForceRefresh" forces a new one). */
    @Override
    public void getToken(String params, JsCallback callback) {
        // getBooleanValue is false when the key is missing, so the normal caller type is used
        // unless the page asks for a forced refresh.
        boolean force = args(params).getBooleanValue("isForceRefresh");
        TokenLoader.getInstance().getToken(force, force ? TokenCallerType.TOKEN_CALLER_H5_FORCE : TokenCallerType.TOKEN_CALLER_H5,
                new RefreshCallback() {
                    @Override
                    public void onSuccess(String token) {
                        // This handler answers with the bare token, not the JSON envelope. A
                        // failure sends an empty string, so the page has to treat "" as no token.
                        callback.onCallBack(token);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onCallBack("");
                    }
                });
    }

    @Override
    public void getLanHuTokenInfo(String params, JsCallback callback) {
        boolean force = args(params).getBooleanValue("isForceRefresh");
        TokenLoader.getInstance().getToken(force, force ? TokenCallerType.TOKEN_CALLER_H5_FORCE : TokenCallerType.TOKEN_CALLER_H5,
                new RefreshCallback() {
                    @Override
                    public void onSuccess(String token) {
                        // The envelope version of getToken: the token goes under "access_token",
                        // and a failure carries the loader's message.
                        JSONObject data = new JSONObject();
                        data.put("access_token", token);
                        defaultCallBackJson(callback, true, "", data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        defaultCallBackJson(callback, false, msg, null);
                    }
                });
    }

    @Override
    public void getLanHuUserInfo(String params, JsCallback callback) {
        IBusinessWebService service = service();
        if (service == null) {
            defaultCallBackJson(callback, false, "未登录", null);
            return;
        }
        JSONObject data = new JSONObject();
        // These keys are snake_case, unlike those of onGetTechnicianInfo; device_id comes from
        // AppConfig.deviceUuid.
        data.put("th_tech_id", service.getTechId());
        data.put("th_account_id", service.getAccountId());
        data.put("user_name", service.getUserName());
        data.put("mobile", service.getMobile());
        data.put("device_id", AppConfig.deviceUuid);
        defaultCallBackJson(callback, true, "", data);
    }

    @Override
    public void getShopInfo(String params, JsCallback callback) {
        // The address comes from the gateway, while id and name come from the local service. When
        // that service is missing, only the address fields are sent, still as success.
        getShopInfo(shop -> {
            if (shop == null) {
                defaultCallBackJson(callback, false, "获取店铺地址信息出错", null);
                return;
            }
            IBusinessWebService service = service();
            JSONObject data = new JSONObject();
            if (service != null) {
                data.put("shop_id", service.getShopId());
                data.put("shop_name", service.getShopName());
            }
            data.put("province", shop.getProvince());
            data.put("city", shop.getCity());
            data.put("district", shop.getDistrict());
            data.put("address", shop.getAddress());
            defaultCallBackJson(callback, true, "", data);
        });
    }

    @Override
    public void getLanHuShopInfo(String params, JsCallback callback) {
        getShopInfo(params, callback);
    }

    /** A new H5 page ("url"). */
    @Override
    public void onNewPage(String params, JsCallback callback) {
        // The url goes to the router as an H5 address; the call fails only when the url is empty
        // or missing.
        String url = args(params).getString("url");
        if (TextUtils.isEmpty(url)) {
            defaultCallBackJson(callback, false, "url为空", null);
            return;
        }
        RouterLauncher.goActivityByRouterAndH5Url(activity(), url);
        defaultCallBackJson(callback, true, "", null);
    }

    /** A native page by its route ("url" or "path"). */
    @Override
    public void onGoNative(String params, JsCallback callback) {
        JSONObject p = args(params);
        // "url" wins when present, otherwise "path" is used, so {"path":"/a/b"} routes to /a/b.
        String url = p.containsKey("url") ? p.getString("url") : p.getString("path");
        if (TextUtils.isEmpty(url)) {
            defaultCallBackJson(callback, false, "url为空", null);
            return;
        }
        RouterLauncher.goActivityByRouter(url);
        defaultCallBackJson(callback, true, "", null);
    }

    @Override
    public void navigateTo(String params, JsCallback callback) {
        String url = args(params).getString("url");
        // Anything that starts with "http", "https" included, opens as a web page. A missing url
        // goes to onGoNative, which may still find "path".
        if (url != null && url.startsWith("http")) {
            onNewPage(params, callback);
        } else {
            onGoNative(params, callback);
        }
    }

    /** Scans a VIN and answers the car the gateway knows for it (30001). */
    @Override
    public void onScanRecongizer(String params, JsCallback callback) {
        pendingCallback = callback;
        // needTire is stored for the activity to read when the 30001 scan returns.
        needTire = args(params).getBooleanValue("needTire");
        RouterLauncher.goActivityByRouterWithBundle(activity(), "/app/vINBeginScan", new Bundle(), 30001);
    }

    /** Scans a VIN for its car (3504). */
    @Override
    public void getCarWithVINCodeScan(String params, JsCallback callback) {
        pendingCallback = callback;
        RouterLauncher.goActivityByRouterWithBundle(activity(), "/app/vINBeginScan", new Bundle(), 3504);
    }

    /** Picks a car by VIN on the car search page, its VIN photo when none is known (3506). */
    @Override
    public void getCarWithVINCodeAndCarInfo(String params, JsCallback callback) {
        pendingCallback = callback;
        Bundle bundle = new Bundle();
        // The onlyVin flag and the request code are what set this call apart from fetchCarInfo.
        bundle.putBoolean("onlyVin", true);
        RouterLauncher.goActivityByRouterWithBundle(activity(), "/selectCar/WelcomingVinSearch", bundle, 3506);
    }

    /** Picks a car on the car search page (3505). */
    @Override
    public void fetchCarInfo(String params, JsCallback callback) {
        pendingCallback = callback;
        // Read the same way as in onScanRecongizer and fetchCarType; a missing key stores false.
        needTire = args(params).getBooleanValue("needTire");
        RouterLauncher.goActivityByRouterWithBundle(activity(), "/selectCar/WelcomingVinSearch", new Bundle(), 3505);
    }

    /** Picks a brand and model, then its configuration (7004 → 10010). */
    @Override
    public void fetchCarType(String params, JsCallback callback) {
        pendingCallback = callback;
        needTire = args(params).getBooleanValue("needTire");
        RouterLauncher.goActivityByRouterWithBundle(activity(), "/selectCar/selectCarBrands", new Bundle(), 7004);
    }

    /** A plate photo read by the plate screen (4000: imageURL, carPlate). */
    @Override
    public void onPhotoReconizeCarPlate(String params, JsCallback callback) {
        pendingCallback = callback;
        RouterLauncher.goActivityByRouterWithBundle(activity(), "/selectCar/plateRecognize", new Bundle(), 4000);
    }

    @Override
    public void onGetDeviceInfo(String params, JsCallback callback) {
        JSONObject data = new JSONObject();
        data.put("deviceId", AppConfig.deviceUuid);
        data.put("brand", Build.BRAND);
        data.put("model", Build.MODEL);
        data.put("osVersion", Build.VERSION.RELEASE);
        data.put("appVersion", AppConfig.versionName);
        defaultCallBackJson(callback, true, "", data);
    }

    @Override
    public void onGetBurialPointInfo(String params, JsCallback callback) {
        IBusinessWebService service = service();
        JSONObject data = new JSONObject();
        data.put("deviceId", AppConfig.deviceUuid);
        data.put("appVersion", AppConfig.versionName);
        // Without the service, only the device and app fields are sent, still as success.
        if (service != null) {
            data.put("userId", service.getAccountId());
            // userId carries the account id, not the technician id.
            data.put("shopId", service.getShopId());
            data.put("userName", service.getUserName());
        }
        defaultCallBackJson(callback, true, "", data);
    }

    @Override
    public void getLocation(String params, JsCallback callback) {
        // The callback is stored before the request, because the grant may be reported at once
        // through the activity and then reach startLocation.
        locationCallback = callback;
        withPermission(6, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void getQplToken(String params, JsCallback callback) {
        IBusinessWebService service = service();
        if (service == null) {
            defaultCallBackJson(callback, false, "未登录", null);
            return;
        }
        // Both token variants answer through answerToken.
        service.getQplToken(activity(), token -> answerToken(callback, token));
    }

    @Override
    public void getQplTokenV2(String params, JsCallback callback) {
        IBusinessWebService service = service();
        if (service == null) {
            defaultCallBackJson(callback, false, "未登录", null);
            return;
        }
        service.getQplTokenV2(activity(), token -> answerToken(callback, token));
    }

    private void answerToken(JsCallback callback, String token) {
        JSONObject data = new JSONObject();
        data.put("token", token);
        // Success follows the token itself, so an empty or null token gives code "1".
        defaultCallBackJson(callback, !TextUtils.isEmpty(token), "", data);
    }

    /** The number of unanswered customer-service sessions is not kept by this module. */
    @Override
    public void getQplServiceCount(String params, JsCallback callback) {
        // Always answers failure, so pages have to handle code "1" for this call.
        defaultCallBackJson(callback, false, "不支持", null);
    }

    @Override
    public void onTakeFlawPhoto(String params, JsCallback callback) {
        JSONObject p = args(params);
        pendingCallback = callback;
        // Differs from takeWatermarkPhoto only in the last boolean before the request code; both
        // results return as 3507.
        TakeCaptureActivityV2.startActivityForResult(activity(), p.getString("title"), null, true,
                p.getBooleanValue("needAlbum"), true, true, 3507);
    }

    @Override
    public void takeWatermarkPhoto(String params, JsCallback callback) {
        JSONObject p = args(params);
        pendingCallback = callback;
        TakeCaptureActivityV2.startActivityForResult(activity(), p.getString("title"), null, true,
                p.getBooleanValue("needAlbum"), true, false, 3507);
    }

    /** Saves a picture ("imageURL", or "imageBase64") to the album. */
    @Override
    public void saveWatermarkPhoto(String params, JsCallback callback) {
        JSONObject p = args(params);
        if (p.containsKey("imageBase64")) {
            // The picture is written to a generated file under "other" first. Success needs both a
            // path and a successful decode, and only then is the file added to the album.
            String path = FileUtils2.generatePath(context, "other", ".jpg");
            boolean ok = !TextUtils.isEmpty(path) && ImageFileUtils.savePictureByBase64(path, p.getString("imageBase64"));
            if (ok) {
                FileUtils2.insertIntoAlbum(context, path);
            }
            defaultCallBackJson(callback, ok, ok ? "保存成功" : "保存失败", null);
        } else {
            savePhoto(p.getString("imageURL"), callback);
        }
    }

    @Override
    public void savePhotoByUrl(String params, JsCallback callback) {
        JSONObject p = args(params);
        // "url" wins over "imageURL" when present.
        savePhoto(p.containsKey("url") ? p.getString("url") : p.getString("imageURL"), callback);
    }

    private void savePhoto(String url, JsCallback callback) {
        // The image loader downloads and saves the image; its result flag alone chooses between
        // the success and failure messages.
        ImageLoaderUtils.INSTANCE.saveImgByUrl(context, url,
                (ok, msg) -> defaultCallBackJson(callback, ok, ok ? "保存成功" : "保存失败", null));
    }

    /** Title bar as the page asks: "show", "title", "titleBarColor", "lightTitleBar", "canBack", status bar flags. */
    @Override
    public void setTitleStyle(String params, JsCallback callback) {
        JSONObject p = args(params);
        // Only a BaseH5Activity has a top bar to change; other hosts get a failure. show,
        // showStatusBar and canBack default to true when their keys are absent, while the light
        // and custom-colour flags default to false.
        if (context instanceof BaseH5Activity) {
            ((BaseH5Activity) context).changeTopBar(!p.containsKey("show") || p.getBooleanValue("show"),
                    p.getBooleanValue("lightTitleBar"), p.getBooleanValue("isCustomColor"), p.getString("title"),
                    p.getString("titleBarColor"), !p.containsKey("showStatusBar") || p.getBooleanValue("showStatusBar"),
                    p.getBooleanValue("lightStatusBar"), !p.containsKey("canBack") || p.getBooleanValue("canBack"));
            defaultCallBackJson(callback, true, "", null);
        } else {
            defaultCallBackJson(callback, false, "当前页面不支持", null);
        }
    }

    /** "isDisplay": 1 shows the title bar, 0 hides it. */
    @Override
    public void showTitleBar(String params, JsCallback callback) {
        JSONObject p = args(params);
        // The answer is success whether or not a title bar controller exists. Any isDisplay other
        // than 1, a missing one included, hides the bar.
        if (context instanceof BaseH5Activity && ((BaseH5Activity) context).mTitleBarViewController != null) {
            ((BaseH5Activity) context).mTitleBarViewController.contentLayout
                    .setVisibility(p.getIntValue("isDisplay") == 1 ? VISIBLE : GONE);
        }
        defaultCallBackJson(callback, true, "", null);
    }

    @Override
    public void showTitleBarV2(String params, JsCallback callback) {
        JSONObject p = args(params);
        JSONObject shown = new JSONObject();
        // Maps "shareStyle" onto showTitleBar's flag: 1 shows the bar, and anything else, 2 or a
        // missing key, hides it. The new object is serialised so showTitleBar can parse it like
        // page input.
        shown.put("isDisplay", p.getIntValue("shareStyle") == 1 ? 1 : 0);
        showTitleBar(shown.toJSONString(), callback);
    }

    /** Back goes to the page (answered on each press) until {@link #resumeDefaultBack}. */
    @Override
    public void preventDefaultBack(String params, JsCallback callback) {
        // No answer is sent now; the callback stays set for back presses.
        backCallback = callback;
    }

    @Override
    public void resumeDefaultBack(String params, JsCallback callback) {
        backCallback = null;
        defaultCallBackJson(callback, true, "", null);
    }

    /** The next back press is answered to the page, once, instead of leaving. */
    @Override
    public void setBackListener(String params, JsCallback callback) {
        if (context instanceof BaseH5Activity) {
            BaseH5Activity page = (BaseH5Activity) context;
            // The listener removes itself before answering, which makes it one-shot. A host that
            // is not a BaseH5Activity gets neither a listener nor an answer.
            page.addOnKeyDownListener(() -> {
                page.addOnKeyDownListener(null);
                defaultCallBackJson(callback, true, "", null);
            });
        }
    }

    @Override
    public void superShare(String params, JsCallback callback) {
        share(args(params), callback);
    }

    @Override
    public void superShareV2(String params, JsCallback callback) {
        share(args(params), callback);
    }

    @Override
    public void shareKit(String params, JsCallback callback) {
        share(args(params), callback);
    }

    @Override
    public void appShare(String params, JsCallback callback) {
        share(args(params), callback);
    }

    /** Shares "title", "desc", "url" (a web page) or "imageUrl" to "media": WEIXIN (default), WEIXIN_CIRCLE, QQ. */
    private void share(JSONObject p, JsCallback callback) {
        ConfigurableShareEntity entity = new ConfigurableShareEntity();
        String url = p.getString("url");
        String image = p.getString("imageUrl");
        // The share type depends on content: 0 when a url is given, otherwise 1 when an image is
        // given, otherwise 2. For example, {"imageUrl":"x.png"} gives type 1.
        entity.setShareType(!TextUtils.isEmpty(url) ? 0 : !TextUtils.isEmpty(image) ? 1 : 2);
        entity.setTargetUrl(url);
        entity.setTitle(p.getString("title"));
        entity.setDescription(p.getString("desc"));
        entity.setImageUrl(image);
        // The media string is stored on the entity and also chooses the share call below; any
        // value other than the two checked ones uses the friend share.
        String media = p.containsKey("media") ? p.getString("media") : "WEIXIN";
        entity.setMedia(media);
        ShareInfoEntity info = new ShareInfoEntity();
        ArrayList<ConfigurableShareEntity> list = new ArrayList<>();
        list.add(entity);
        info.setShareList(list);
        // One listener answers the page from the share result. The info is set on the shared
        // manager instance, replacing whatever an earlier share put there.
        info.setShareListener((type, success) -> defaultCallBackJson(callback, success, success ? "" : "分享失败", null));
        CommonShareManager manager = CommonShareManager.getInstance();
        manager.setShareInfoEntity(info);
        if ("WEIXIN_CIRCLE".equals(media)) {
            manager.shareToWeiXinCircle(activity());
        } else if ("QQ".equals(media)) {
            manager.shareToQQFriend(activity());
        } else {
            manager.shareToWeiXinFriend(activity());
        }
    }

    /** The page hears {"screenshot":true} on screenCallback whenever the user takes a screenshot. */
    @Override
    public void registerScreenshot(String params, JsCallback callback) {
        screenshotEnabled = true;
        screenshotCallback = callback;
    }

    @Override
    public void removeRegisterScreenshot(String params, JsCallback callback) {
        // Clearing both the flag and the callback stops further screenshot events; the removal
        // itself is answered.
        screenshotEnabled = false;
        screenshotCallback = null;
        defaultCallBackJson(callback, true, "", null);
    }

    @Override
    public void registerScreenRecord(String params, JsCallback callback) {
        screenRecordEnabled = true;
        // As with registerScreenshot, registering sends no answer; the callback is kept for later
        // screen-record events.
        screenRecordCallback = callback;
    }

    @Override
    public void removeRegisterScreenRecord(String params, JsCallback callback) {
        screenRecordEnabled = false;
        screenRecordCallback = null;
        defaultCallBackJson(callback, true, "", null);
    }

    @Override
    public void fetchScreenRecordState(String params, JsCallback callback) {
        JSONObject data = new JSONObject();
        // Reports only the local flag that the register and remove calls set.
        data.put("isRegistered", screenRecordEnabled);
        defaultCallBackJson(callback, true, "", data);
    }

    @Override
    public void goAliPayAuth(String params, JsCallback callback) {
        if (context instanceof BaseH5Activity) {
            // Without a "returnUrl", a built-in deep link is passed instead. A host that is not a
            // BaseH5Activity does nothing, but success is answered either way.
            JSONObject p = args(params);
            ((BaseH5Activity) context).generateALiPayAuthUrl(p.containsKey("returnUrl") ? p.getString("returnUrl")
                    : "shop://host.example/app/externalLaunch");
        }
        defaultCallBackJson(callback, true, "", null);
    }

    /** The product chosen on the purchase list comes back as "selectProduct" (3508 or event 500). */
    @Override
    public void factoryOrderImportFromOrder(String params, JsCallback callback) {
        factoryOrderProduct("import", params, callback);
    }

    @Override
    public void factoryOrderSearchProduct(String params, JsCallback callback) {
        factoryOrderProduct("search", params, callback);
    }

    /**
     * Both product actions share this path. The mode and the page's arguments, serialised again,
     * go to the purchase list, whose result the activity answers on pendingCallback.
     */
    private void factoryOrderProduct(String mode, String params, JsCallback callback) {
        IBusinessWebService service = service();
        if (service == null) {
            defaultCallBackJson(callback, false, "未登录", null);
            return;
        }
        pendingCallback = callback;
        Bundle bundle = new Bundle();
        bundle.putString("mode", mode);
        bundle.putString("params", args(params).toJSONString());
        service.goQuotationPurchaseListActivity(activity(), bundle);
    }

    /** Pays the QPL policies in "policyIds". */
    @Override
    public void goPay(String params, JsCallback callback) {
        IBusinessWebService service = service();
        // "policyIds" must be an array; a missing one fails before any payment screen opens.
        JSONArray ids = args(params).getJSONArray("policyIds");
        if (service == null || ids == null) {
            defaultCallBackJson(callback, false, "支付参数错误", null);
            return;
        }
        // Success here only means the payment was started; its outcome is not reported through
        // this callback.
        service.doQplPay(activity(), new ArrayList<>(ids.toJavaList(String.class)));
        defaultCallBackJson(callback, true, "", null);
    }

    /** A photo of a shop device with the shop's address and distance watermark (8008). */
    @Override
    public void shopDeviceShot(String params, JsCallback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(context, TakePhotoToolActivity.class);
        IBusinessWebService service = service();
        // The shop extras are added only when the service exists; without it the camera opens with
        // none.
        if (service != null) {
            intent.putExtra("shopAddress", service.getShopAddress());
            intent.putExtra("shopName", service.getShopName());
            intent.putExtra("shopObtainLatitude", service.getShopObtainLatitude());
            intent.putExtra("shopObtainLongitude", service.getShopObtainLongitude());
        }
        activity().startActivityForResult(intent, 8008);
    }

    /** Downloads "url" into the app's files ("fileName"), progress to downloadProgressHandler, answers {path}. */
    @Override
    public void startDownload(String params, JsCallback callback) {
        JSONObject p = args(params);
        String url = p.getString("url");
        if (TextUtils.isEmpty(url)) {
            defaultCallBackJson(callback, false, "下载地址为空", null);
            return;
        }
        // Without "fileName", the last path segment of the URL names the file, so
        // ".../files/report.pdf" gives report.pdf.
        String name = p.containsKey("fileName") ? p.getString("fileName") : Uri_lastSegment(url);
        // getName keeps only the final part of the name, so "a/b.pdf" is saved as b.pdf directly
        // inside the download folder.
        File target = new File(context.getExternalFilesDir("download"), new File(name).getName());
        downloadCall = new OkHttpClient().newCall(new Request.Builder().url(url).build());
        // A final local copy lets the worker thread keep its own call even after a later
        // startDownload replaces downloadCall.
        final Call call = downloadCall;
        new Thread(() -> {
            boolean ok = false;
            // The blocking execute runs on a new thread, and try-with-resources closes the
            // response and both streams on every path.
            try (Response response = call.execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    // contentLength is -1 when the server sends no length, and that value then
                    // travels as arg2 of each progress message.
                    long total = response.body().contentLength();
                    try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        // read returns -1 at end of stream, which ends the loop; each chunk
                        // written posts one progress message to the main thread.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            downloadProgressHandler.sendMessage(downloadProgressHandler.obtainMessage(1, (int) done, (int) total));
                        }
                    }
                    ok = true;
                }
            } catch (Exception e) {
                // Any error, a cancel included, ends here with ok still false.
                LogUtil2.e("download failed: " + e);
            }
            // Copied into a final local so the posted lambda can capture it.
            final boolean success = ok;
            // The answer is posted to the main looper. A cancelled call gets its own message, and
            // the path is sent only on success.
            downloadProgressHandler.post(() -> {
                JSONObject data = new JSONObject();
                data.put("path", target.getAbsolutePath());
                defaultCallBackJson(callback, success, success ? "" : (call.isCanceled() ? "已取消" : "下载失败"), success ? data : null);
            });
        }).start();
    }

    private static String Uri_lastSegment(String url) {
        String path = android.net.Uri.parse(url).getLastPathSegment();
        // A URL with no path segment falls back to "download_" plus the current time in
        // milliseconds.
        return TextUtils.isEmpty(path) ? "download_" + System.currentTimeMillis() : path;
    }

    @Override
    public void cancelDownload(String params, JsCallback callback) {
        // Cancelling makes the worker's execute or read throw, so the page later hears the cancel
        // message on the startDownload callback. This call answers success either way.
        if (downloadCall != null) {
            downloadCall.cancel();
        }
        defaultCallBackJson(callback, true, "", null);
    }

    @Override
    public void goCashOut(String params, JsCallback callback) {
        IBusinessWebService service = service();
        if (service != null) {
            // clickCash runs only when the service exists; otherwise code "1" tells the page
            // nothing happened.
            service.clickCash(activity());
        }
        defaultCallBackJson(callback, service != null, "", null);
    }

    @Override
    public void goCashier(String params, JsCallback callback) {
        IBusinessWebService service = service();
        if (service == null) {
            defaultCallBackJson(callback, false, "未登录", null);
            return;
        }
        // The cashier's result object is turned into text and parsed back, so it reaches the page
        // as a JSON object under data.
        service.goCashier(activity(), args(params).getString("routerUrlMark"),
                (success, msg, result) -> defaultCallBackJson(callback, success, msg, result == null ? null : JSON.parseObject(result.toString())));
    }

    /** Opens the knowledge detail for "docs"/"pids"; without them answers the knowledge info this page was given. */
    @Override
    public void openKnowledgePage(String params, JsCallback callback) {
        JSONObject p = args(params);
        JSONArray docs = p.getJSONArray("docs");
        JSONArray pids = p.getJSONArray("pids");
        IWebDispatch dispatch = THServiceManager.get(IWebDispatch.class);
        // With neither "docs" nor "pids", or without the web dispatcher, the page gets back the
        // knowledge info it was opened with, still as success.
        if ((docs == null && pids == null) || dispatch == null) {
            JSONObject data = new JSONObject();
            data.put("knowledgeInfo", knowledgeContent);
            defaultCallBackJson(callback, true, "", data);
            return;
        }
        org.json.JSONObject carInfo = null;
        // carInfo is parsed with org.json for the dispatcher; a malformed value leaves it null
        // without an error reaching the page.
        try {
            carInfo = p.containsKey("carInfo") ? new org.json.JSONObject(p.getString("carInfo")) : null;
        } catch (Exception ignored) {
        }
        // Either list may be null when only one of "docs" and "pids" is sent; "source" and
        // "btnType" pass through as strings.
        dispatch.goToH5KnowledgeDocPage(activity(), carInfo, docs == null ? null : docs.toJavaList(String.class),
                pids == null ? null : pids.toJavaList(String.class), p.getString("source"), p.getString("btnType"));
        defaultCallBackJson(callback, true, "", null);
    }

    /** Navigation to "lat"/"lng" (bd09) in a map app. */
    @Override
    public void mapNavigation(String params, JsCallback callback) {
        JSONObject p = args(params);
        try {
            // The point is passed as "lat,lng", for example "31.2,121.4"; any exception from the
            // helper becomes a failure answer.
            NavigationHelper.startNavigation(context, p.getString("lat") + "," + p.getString("lng"));
            defaultCallBackJson(callback, true, "", null);
        } catch (Exception e) {
            defaultCallBackJson(callback, false, "导航失败", null);
        }
    }

    @Override
    public void landscapeVideo(String params, JsCallback callback) {
        // Sensor landscape follows the device to either landscape side; exitLandscape forces
        // portrait rather than restoring the earlier orientation.
        activity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        defaultCallBackJson(callback, true, "", null);
    }

    @Override
    public void exitLandscape(String params, JsCallback callback) {
        activity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        defaultCallBackJson(callback, true, "", null);
    }

    /** Customer-service chat: "type":"qpl" for the parts mall's, else the shop's. */
    @Override
    public void openCustomerService(String params, JsCallback callback) {
        // Only the method name sent depends on the type; nothing waits for an answer from the chat
        // screen.
        new MethodSender().send("qpl".equals(args(params).getString("type")) ? "qplOnlineService" : "onlineService");
        defaultCallBackJson(callback, true, "", null);
    }

    /** Whether the page may read files (storage permission): {fileReadPermission}. */
    @Override
    public void fileReader(String params, JsCallback callback) {
        // The answer is always a success envelope; whether storage was granted is in
        // fileReadPermission.
        PermissionRequest.requestStorage(activity(), new PermissionCallback() {
            @Override
            public void onHasPermission() {
                answerFileRead(callback, true);
            }

            @Override
            public void onUserCancelPermission(String... permission) {
                answerFileRead(callback, false);
            }
        });
    }

    private void answerFileRead(JsCallback callback, boolean granted) {
        JSONObject data = new JSONObject();
        data.put("fileReadPermission", granted);
        defaultCallBackJson(callback, true, "", data);
    }

    /** Scans a code with the camera; imageCallback hears {"result":...} (3500). */
    @Override
    public void scanImageByCamera(String params, JsCallback callback) {
        imageCallback = callback;
        // imageCallback, not pendingCallback, takes the 3500 result, so a scan leaves any other
        // pending action's callback in place.
        activity().startActivityForResult(new Intent(context, ScanCodeActivity.class), 3500);
    }

    @Override
    public void showTab(String params, JsCallback callback) {
        // Same as showTitleBar, reading "isDisplay" from these params.
        showTitleBar(params, callback);
    }

    /** Speech to text in the voice popup ("maxLength"): answers {text}. */
    @Override
    public void speechRecognition(String params, JsCallback callback) {
        // maxLength is 0 when absent. The lambda returns Unit because the popup takes a Kotlin
        // function, and the recognised text is answered on the callback.
        VoiceInputPopupWindowV2 popup = new VoiceInputPopupWindowV2(activity(), args(params).getIntValue("maxLength"), text -> {
            JSONObject data = new JSONObject();
            data.put("text", text);
            defaultCallBackJson(callback, true, "", data);
            return Unit.INSTANCE;
        });
        popup.initView();
        // The popup's view is built first, then shown at the bottom of this view's window.
        popup.showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void hideGlobalWatermark(String params, JsCallback callback) {
        // No watermark is handled here; the page only hears success.
        defaultCallBackJson(callback, true, "", null);
    }

    @Override
    public void videoPlay(String params, JsCallback callback) {
        // The page's arguments go into the route as JSON text in its params query.
        RouterLauncher.goActivityByRouter("tuhushop:///shop/videoPlay?params=" + args(params).toJSONString());
        defaultCallBackJson(callback, true, "", null);
    }

    @Override
    public void onDestroy() {
        // Cancels a running download before teardown, so its worker stops with a failure instead
        // of continuing after the page is gone.
        if (downloadCall != null) {
            downloadCall.cancel();
        }
        super.onDestroy();
    }
}
