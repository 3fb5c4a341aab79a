/*
 * Implements the native side of the app's H5 page bridge: each overridden method takes a request
 * from the page and replies through the given ProgressCallback with an envelope from
 * BridgeUtils.makeJson (success flag, message, payload). openPageForUrl is the central dispatcher.
 * It opens http links in H5ContainerActivity and hands other non-scheme links to
 * openH5OrEwActivity. tuhueasygo-scheme routes go, by path fragment, to ARouter pages, the POI
 * search screen, WeChat Work or the photo flows. The photo flows share the takePhotoHelper field
 * and the lazily built uploadProgressDialog: a PhotoUtil captures or picks a watermarked image,
 * its callback passes the path to uploadPhoto, and the upload callback replies to the page.
 * Several paths cast context to Activity, so those paths need the bridge built with an Activity.
 */
package cn.dortemex.easygo.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import cn.DorteMex.bridge.JSMakeUICallback;
import cn.dortemex.easygo.AppNavigationKt;
import cn.dortemex.easygo.H5ContainerActivity;
import cn.dortemex.easygo.basicinfo.AppConfig;
import cn.dortemex.easygo.platform.user.UserManager;
import cn.dortemex.easygo.poi.PoiLocationSearchActivity;
import cn.dortemex.easygo.webbridge.EwContainerActivity;
import cn.dortemex.easygo.auth.TokenManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dortemex.android.business.base.router.RouterUri;
import com.dortemex.android.business.base.router.RouterUriParser;
import com.dortemex.android.business.web.bridge.BusinessJsBridge;
import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.web.thbridge.ProgressCallback;
import com.dortemex.android.platform.dialog.handler.ProgressDialogHandler;
import com.dortemex.android.platform.takephoto.photo.PhotoUtil;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.upload.ui.UploadStarter;
import com.dortemex.android.platform.upload.util.UploadThreadPool;
import com.dortemex.android.platform.web.bridge.BackPressListener;
import com.dortemex.android.platform.web.thbridgejs.BridgeUtils;
import com.dortemex.android.platform.web.thbridgejs.model.AppInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx_activity_result2.Result;
import rx_activity_result2.RxActivityResult;

/**
 * 描述：易行的H5的js交互实现
 */
public class EasyGoBridge extends BusinessJsBridge {

    /**
     * Passed to the superclass and used to start activities; paths that cast it to Activity throw
     * ClassCastException if it is not one.
     */
    private final Context context;
    /**
     * Receiver of top-bar updates from changeTopBar; when null, changeTopBar replies with an error
     * instead.
     */
    private final JSMakeUICallback jsMakeUICallback;

    public EasyGoBridge(Context context, JSMakeUICallback jsMakeUICallback) {
        super(context);
        this.context = context;
        this.jsMakeUICallback = jsMakeUICallback;
    }

    /**
     * Fixed name and version strings plus the current device id from AppConfig; the number is
     * converted to a string before construction.
     */
    @Override
    public AppInfo getAppInfo() {
        return new AppInfo("易行",
                "1.9.13",
                String.valueOf(62),
                AppConfig.getDeviceId());
    }

    /**
     * Both email and mobile carry getLoginName, so the page sees the same value under two keys;
     * channel is a fixed string and the other values are read from UserManager at call time.
     */
    @Override
    public void getUserInfo(JSONObject jsonObject, ProgressCallback<Object> progressCallback) {
        Map<String, String> maps = new HashMap<>();
        maps.put("device_id", AppConfig.getDeviceId());
        maps.put("channel", "ANDROID-YIXING");
        maps.put("user_name", UserManager.getInstance().getUserChineseName());
        maps.put("user_avatar", UserManager.getInstance().getUserAvatar());
        maps.put("trader_id", UserManager.getInstance().getTraderId());
        maps.put("email", UserManager.getInstance().getLoginName());
        maps.put("mobile", UserManager.getInstance().getLoginName());
        progressCallback.complete(BridgeUtils.makeJson(this, true, "", maps));
    }

    /**
     * Shop info gets exactly the user-info payload.
     */
    @Override
    public void getShopInfo(JSONObject jsonObject, ProgressCallback<Object> progressCallback) {
        getUserInfo(jsonObject, progressCallback);
    }

    @Override
    public void getTokenInfo(JSONObject jsonObject, ProgressCallback<Object> progressCallback) {
        // Cached tokens are returned only when isTokenExpiresIn is true for both the main and the
        // QPL expiry values; if either check is false the refresh path runs.
        if (TokenManager.getInstance().isTokenExpiresIn(UserManager.getInstance().getUserTokenExpiresIn()) && TokenManager.getInstance().isTokenExpiresIn(UserManager.getInstance().getQPLUserTokenExpiresIn())) {
            //token没过期直接返回数据
            String token = UserManager.getInstance().getUserAccessToken();
            String qplToken = UserManager.getInstance().getQPLUserAccessToken();
            // Raw map so the two token strings go to makeJson under access_token and qpl_token.
            Map map = new HashMap();
            map.put("access_token", token);
            map.put("qpl_token", qplToken);
            progressCallback.complete(BridgeUtils.makeJson(EasyGoBridge.this, true, "", map));
        } else {
            //否则刷新token
            UploadThreadPool.instance().execute(() -> refreshToken(progressCallback));
        }
    }

    // 刷新token
    private void refreshToken(ProgressCallback progressCallback) {
        // Runs on an UploadThreadPool worker, so getNewToken and the callback completion both
        // happen off the thread that called getTokenInfo.
        String accessToken = TokenManager.getInstance().getNewToken(UserManager.getInstance().getUserRefreshToken(), 0);
        // A null token only reports failure to the page and leaves the login state unchanged.
        if (accessToken == null) {
            progressCallback.complete(BridgeUtils.makeJson(this, false, "刷新token失败", null));
            return;
        }
        // An empty but non-null token is handled harder than null: the user is marked logged out
        // and quitApp runs on the context as an Activity before the page gets the failure reply.
        if (TextUtils.isEmpty(accessToken)) {
            LogUtil2.e("刷新token失败");
            UserManager.getInstance().setLogin(false);
            AppNavigationKt.quitApp((Activity) context);
            progressCallback.complete(BridgeUtils.makeJson(this, false, "刷新token失败", null));
            return;
        }

        // The reply reads both tokens back from UserManager rather than using accessToken, so it
        // carries whatever UserManager holds after the refresh.
        String token = UserManager.getInstance().getUserAccessToken();
        String qplToken = UserManager.getInstance().getQPLUserAccessToken();
        Map map = new HashMap();
        map.put("access_token", token);
        map.put("qpl_token", qplToken);
        progressCallback.complete(BridgeUtils.makeJson(this, true, "", map));
    }


    /**
     * Order of checks: empty URL, then the http prefix (which also covers https), then the
     * tuhueasygo prefix, else every other URL. Scheme routes are matched with contains and the
     * first match wins, so a URL holding two fragments goes to the earlier branch. A scheme URL
     * matching no fragment falls through to the unsupported reply at the end.
     */
    @SuppressLint("CheckResult")
    @Override
    public void openPageForUrl(final String url, ProgressCallback<Object> progressCallback) {
        // 检查url
        if (TextUtils.isEmpty(url)) {
            progressCallback.complete(BridgeUtils.makeJson(this, false, "url不能为空", null));
            return;
        }

        // Any URL starting with http opens H5ContainerActivity with the full URL in the url extra,
        // and success is reported as soon as the activity is started.
        if (url.startsWith("http")) {
            Intent intent = new Intent(context, H5ContainerActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
            progressCallback.complete(BridgeUtils.makeJson(this, true, "", null));
            return;
        }

        //自定义 schema 的路由跳转
        if (url.startsWith("tuhueasygo")) {
            // callPhone and videoPlay are handed to BusinessJsBridge together with the callback,
            // so the superclass gives the reply.
            if (url.contains("/shop/callPhone") || url.contains("/shop/videoPlay")) {//这类路由到父类处理
                super.openPageForUrl(url, progressCallback);
                return;
            } else if (url.contains("/shop/takeWaterPhotoV1")) { //打开相机拍照
                takeWaterPhoto(url, progressCallback);
                return;
            } else if (url.contains("/shop/pickWaterPhotoV1")) {
                //从相册选择图片
                pickWaterPhoto(url, progressCallback);
                return;
            } else if (url.contains("/monitor/setting")) {
                // Query values come from RouterUriParser; cameraId and shopId are forwarded to
                // ARouter as whatever getParam returns, absent or not.
                RouterUri routerUri = new RouterUriParser(url);
                String cameraId = routerUri.getParam("cameraId");
                String shopId = routerUri.getParam("shopId");
                ARouter.getInstance().build("/monitor/setting")
                        .withString("cameraId", cameraId)
                        .withString("shopId", shopId).navigation();
                progressCallback.complete(BridgeUtils.makeJson(this, true, "", null));
                return;
            } else if (url.contains("/monitor/checkList")) {
                // Same parameter handling as the settings route, with a different ARouter path.
                RouterUri routerUri = new RouterUriParser(url);
                String cameraId = routerUri.getParam("cameraId");
                String shopId = routerUri.getParam("shopId");
                ARouter.getInstance().build("/monitor/checkList")
                        .withString("cameraId", cameraId)
                        .withString("shopId", shopId).navigation();
                progressCallback.complete(BridgeUtils.makeJson(this, true, "", null));
                return;
            } else if (url.contains("/web/ew") || url.contains("/common/enhancedWebView")) {
                AppNavigationKt.openH5OrEwActivity((Activity) context, url, 0);
                progressCallback.complete(BridgeUtils.makeJson(this, true, "", null));

                return;

            } else if (url.contains("/poi/search")) {
                // Reads the search radius from the route's query.
                RouterUri routerUri = new RouterUriParser(url);
                String radiusStr = routerUri.getParam("radius");
                // radius stays 0 when the parameter is absent or not an integer: radius=500 gives
                // 500, while radius=abc or radius=1.5 gives 0 because the parse exception is
                // swallowed.
                int radius = 0;
                if (NullCheckUtils.checkNotNull(radiusStr)) {
                    try {
                        radius = Integer.parseInt(radiusStr);
                    } catch (Exception e) {
                    }
                }
                String keyword = routerUri.getParam("keyword");
                String city = routerUri.getParam("city");
                Intent intent = new Intent(context, PoiLocationSearchActivity.class);
                intent.putExtra("keyword", keyword);
                intent.putExtra("radius", radius);
                intent.putExtra("city", city);
                // The reply waits until PoiLocationSearchActivity returns; an error delivered to
                // the stream yields the same failure message as an empty pick.
                RxActivityResult.on((Activity) context).startIntent(intent)
                        .map(Result::data)
                        .subscribe(data -> {
                            onLocationPicked(progressCallback, data);
                        }, throwable -> progressCallback.complete(BridgeUtils.makeJson(this, false, "地址获取失败", null)));
                return;
            } else if (url.contains("/open/weWork")) {
                //打开企业微信
                openEnterpriseWeChat(context);

                progressCallback.complete(BridgeUtils.makeJson(this, true, "", null));
                return;

            }
        } else { //不以 "tuhueasygo" 开头的路由默认都走新的Web
            // Every URL without the http or tuhueasygo prefix ends here and gets a success reply
            // once the opener returns.
            AppNavigationKt.openH5OrEwActivity((Activity) context, url, 0);
            if (url.contains("/web/ew") || url.contains("/common/enhancedWebView")) {
                progressCallback.complete(BridgeUtils.makeJson(this, true, "", null));
                return;
            }
            progressCallback.complete(BridgeUtils.makeJson(this, true, "", null));
            return;
        }

        // 其它情况: 返回给前端暂不支持
        progressCallback.complete(BridgeUtils.makeJson(this, false, "路由功能暂不支持", null));
    }

    /**
     * A pick counts only when the returned Intent has extras and a non-empty name; address and
     * coordinates are forwarded as read, so a result with name "Gate A" and no latitude puts a
     * null latitude in the payload.
     */
    private void onLocationPicked(ProgressCallback progressCallback, Intent data) throws Exception {
        if (data != null && data.getExtras() != null) {
            String name = data.getStringExtra("name");
            String address = data.getStringExtra("address");
            String latitude = data.getStringExtra("latitude");
            String longitude = data.getStringExtra("longitude");


            if (TextUtils.isEmpty(name)) {
                progressCallback.complete(BridgeUtils.makeJson(this, false, "地址获取失败", null));
            } else {
                Map<String, String> maps = new HashMap<>();
                maps.put("name", name);
                maps.put("address", address);
                maps.put("latitude", latitude);
                maps.put("longitude", longitude);
                progressCallback.complete(BridgeUtils.makeJson(this, true, "", maps));
            }
        } else {
            progressCallback.complete(BridgeUtils.makeJson(this, false, "地址获取失败", null));
        }
    }


    /**
     * 打开企业微信
     */
    public void openEnterpriseWeChat(Context context) {
        final String weWorkPackageName = "com.tencent.wework";
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(weWorkPackageName);
        if (intent != null) {
            // setFlags replaces any flags on the launch intent with NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + weWorkPackageName));
        }
        context.startActivity(intent);
    }

    /**
     * 执行拍照
     */
    private void takeWaterPhoto(String url, ProgressCallback<Object> progressCallback) {
        // takeFacing defaults to back. The remark key must be present, though an empty value is
        // accepted; without it the page gets the watermark-text error. Only back and front start a
        // camera, and both reply later from the upload callbacks.
        Map<String, String> params = new RouterUriParser(url).getQueryParams();
        String takeFacing;
        if (NullCheckUtils.checkNotNull(params) && params.containsKey("takeFacing")) {
            takeFacing = params.get("takeFacing");
        } else {
            takeFacing = "back";
        }

        if (NullCheckUtils.checkNotNull(params) && params.containsKey("remark")) {
            final String remark = params.get("remark");
            if (takeFacing.equals("back")) {
                // The remark is URL-decoded only for the back camera; the front branch passes it
                // raw.
                String waterMsg = Uri.decode(remark);
                // Rebuilds the shared takePhotoHelper on each call, so a second request before the
                // first finishes replaces the helper that startCameraCapture and the callback use.
                takePhotoHelper = new PhotoUtil((Activity) context, "tech" + File.separator + "support", true);
                takePhotoHelper.setTakePhotoCallBack((filePath, saveToAlbum) -> saveAndUploadTakenPhoto(progressCallback, filePath, saveToAlbum));
                takePhotoHelper.setEditType(1);
                takePhotoHelper.setNeedWaterTime(true);
                takePhotoHelper.setNeedLogoWaterPic(true);
                takePhotoHelper.setAppChannel("tuHuEasyGo");
                takePhotoHelper.setSaveResourceToLibrary(false);
                if (!TextUtils.isEmpty(waterMsg)) {
                    takePhotoHelper.setWaterMsg(waterMsg);
                } else {
                    takePhotoHelper.setWaterMsg("");
                }

                // Capture starts only after checkCameraPermission grants access and calls back
                // here.
                takePhotoHelper.setPermissionAllowedCallBack(() -> {
                    //启动相机拍照
                    startCameraCapture();
                });
                takePhotoHelper.checkCameraPermission();
            } else if (takeFacing.equals("front")) {
                // The front branch uses the app's own PhotoUtil in a local variable, not the
                // shared field, and uploads without saving to the album or deleting the source.
                cn.dortemex.easygo.util.PhotoUtil takePhotoHelper = new cn.dortemex.easygo.util.PhotoUtil((Activity) context);
                takePhotoHelper.setWaterMsg(remark);
                takePhotoHelper.openCamera();

                takePhotoHelper.setTakePhotoCallBack(new cn.dortemex.easygo.util.PhotoUtil.TakePhotoCallback() {
                    @Override
                    public void onTakePhotoSuccess(String picturePath) {
                        uploadPhoto(picturePath, false, false, progressCallback);
                    }
                });

            }
            return;
        }
        progressCallback.complete(BridgeUtils.makeJson(this, false, "水印文案不可为空", null));
    }

    /**
     * An empty path is ignored with no reply. When saveToAlbum is true the file is inserted into
     * the album first, and the same flag is then passed to uploadPhoto as delSource.
     */
    private void saveAndUploadTakenPhoto(ProgressCallback progressCallback, String filePath, boolean saveToAlbum) {
        if (!TextUtils.isEmpty(filePath)) {
            if (saveToAlbum) {
                //保存图片到相册
                FileUtils2.insertIntoAlbum(context, filePath);
            }
            uploadPhoto(filePath, saveToAlbum, false, progressCallback);
        }
    }

    /**
     * Depends on takeWaterPhoto having assigned takePhotoHelper before the permission check called
     * back.
     */
    private void startCameraCapture() {
        takePhotoHelper.takePhoto();
    }

    /**
     * Created on the first upload and reused for the bridge's lifetime; it holds the Activity only
     * through a WeakReference.
     */
    private ProgressDialogHandler uploadProgressDialog;

    /**
     * Uploads with UploadStarter.startNotRefreshToken, as PRIVATE when isPrivate is true, else
     * IMG; every call in this class passes false. On success it replies with a one-element JSON
     * array describing the uploaded file.
     */
    private void uploadPhoto(String filePath, boolean delSource, boolean isPrivate, ProgressCallback<Object> progressCallback) {
        if (uploadProgressDialog == null) {
            uploadProgressDialog = new ProgressDialogHandler(new WeakReference<Activity>((Activity) context), "图片上传中", ProgressDialogHandler.LoadingType.Loading);
        }
        UploadStarter.startNotRefreshToken(filePath, new UploadStarter.UploadCallback() {
            @SuppressLint("CheckResult")
            @Override
            public void Progress(long num, long total) {
                // Dialog messages: what 1 carries progress in arg1, 3 is sent on success and 2 on
                // failure. num is cast to int, so counts above Integer.MAX_VALUE wrap to other
                // values.
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = (int) num;
                uploadProgressDialog.sendMessage(message);
            }

            @Override
            public void success(UploadResultResponse bean) {
                uploadProgressDialog.sendEmptyMessage(3);
                String photoUrl = bean.getUrl();
                if (!TextUtils.isEmpty(photoUrl)) {
                    // json数组
                    JSONArray jsonArray = new JSONArray();

                    // element
                    JSONObject imgData = new JSONObject();
                    // A JSONException is only printed, leaving the element with whichever keys
                    // were set before it; fileType is always the fixed string jpg.
                    try {
                        imgData.put("url", photoUrl);
                        imgData.put("host", bean.getDefaultHost());
                        imgData.put("path", bean.getPath());
                        imgData.put("fileType", "jpg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    jsonArray.put(imgData);
                    progressCallback.complete(BridgeUtils.makeJson(EasyGoBridge.this, true, "", jsonArray));
                }
            }

            @Override
            public void failed(String errMsg) {
                // The page is answered before the dialog gets code 2, with the error text appended
                // after a fixed prefix.
                progressCallback.complete(BridgeUtils.makeJson(EasyGoBridge.this, false, "上传失败:" + errMsg, null));
                uploadProgressDialog.sendEmptyMessage(2);
            }
        }, isPrivate ? UploadConfig.Type.PRIVATE : UploadConfig.Type.IMG, delSource);
    }


    /**
     * 从相册选择图片，添加水印后上传
     */
    private void pickWaterPhoto(String url, ProgressCallback<Object> progressCallback) {
        // Same remark-key rule as takeWaterPhoto, but the remark is always URL-decoded and the
        // helper opens the gallery with pickPhoto, with no permission callback set here.
        Map<String, String> params = new RouterUriParser(url).getQueryParams();

        if (NullCheckUtils.checkNotNull(params) && params.containsKey("remark")) {
            final String remark = Uri.decode(params.get("remark"));

            takePhotoHelper = new PhotoUtil((Activity) context, "tech" + File.separator + "support", true);
            // The picked-photo callback follows the taken-photo steps: album insert when
            // saveToAlbum is true, then upload with that flag as delSource.
            takePhotoHelper.setTakePhotoCallBack((filePath, saveToAlbum) -> saveAndUploadPickedPhoto(progressCallback, filePath, saveToAlbum));
            takePhotoHelper.setEditType(1);
            takePhotoHelper.setNeedWaterTime(true);
            takePhotoHelper.setAppChannel("tuHuEasyGo");
            takePhotoHelper.setNeedLogoWaterPic(true);
            takePhotoHelper.setSaveResourceToLibrary(false);
            if (!TextUtils.isEmpty(remark)) {
                takePhotoHelper.setWaterMsg(remark);
            } else {
                takePhotoHelper.setWaterMsg("");
            }
            takePhotoHelper.pickPhoto();
        } else {
            progressCallback.complete(BridgeUtils.makeJson(this, false, "水印文案不可为空", null));
        }
    }

    private void saveAndUploadPickedPhoto(ProgressCallback progressCallback, String filePath, boolean saveToAlbum) {
        if (!TextUtils.isEmpty(filePath)) {
            if (saveToAlbum) {
                //保存图片到相册
                FileUtils2.insertIntoAlbum(context, filePath);
            }

            uploadPhoto(filePath, saveToAlbum, false, progressCallback);
        }
    }

    /**
     * The page's back hook, once, on the app's own containers; the super serves the business ones.
     */
    @Override
    public void setNativeBackListener(final BackPressListener listener) {
        if (context instanceof EwContainerActivity) {
            final EwContainerActivity activity = (EwContainerActivity) context;
            // The hook clears itself before calling the page's listener, so one back press reaches
            // the page; later presses skip this listener unless setNativeBackListener is called
            // again.
            activity.addOnKeyDownListener(() -> {
                activity.addOnKeyDownListener(null);
                listener.backPressed();
            });
        } else if (context instanceof H5ContainerActivity) {
            final H5ContainerActivity activity = (H5ContainerActivity) context;
            // Same one-shot registration for H5ContainerActivity.
            activity.addOnKeyDownListener(() -> {
                activity.addOnKeyDownListener(null);
                listener.backPressed();
            });
        } else {
            super.setNativeBackListener(listener);
        }
    }

    @Override
    public void changeTopBar(boolean isVisible, boolean isTextDark, String
            title, String navBarColor, boolean isBackVisible, boolean isCloseVisible,
                             ProgressCallback<Object> progressCallback) {
        // With no UI callback the bar cannot be changed, so the page gets an error reply.
        if (jsMakeUICallback == null) {
            progressCallback.complete(BridgeUtils.makeJson(this, false, "调用出错,请联系开发人员", null));
            return;
        }

        // isTextDark is sent under the key isDark, and the JSON is passed to updateUI as a string
        // with the TITLE_BAR_UPDATE action.
        com.alibaba.fastjson.JSONObject resultJson = new com.alibaba.fastjson.JSONObject();
        resultJson.put("isVisible", isVisible);
        resultJson.put("isBackVisible", isBackVisible);
        resultJson.put("title", title);
        resultJson.put("isDark", isTextDark);
        // navBarColor is left out when empty, so a null or "" colour sends no key at all rather
        // than an empty value.
        if (!TextUtils.isEmpty(navBarColor)) {
            resultJson.put("navBarColor", navBarColor);
        }
        jsMakeUICallback.updateUI(JSMakeUICallback.Action.TITLE_BAR_UPDATE,
                JSON.toJSONString(resultJson),
                null);
        progressCallback.complete(BridgeUtils.makeJson(this, true, "", null));
    }

}
