/*
 * Implements the native side of a bridge that web pages call from script. Each bridge method takes
 * a page request and answers through a ProgressCallback with JSON built by BridgeUtils.makeJson,
 * holding a success flag, a message and optional data. The stored context is cast to Activity,
 * FragmentActivity, BaseH5Activity or BaseEWActivity, because most requests launch activities
 * through RxActivityResult, ask for permissions or show dialogs. The photo, image-pick and video
 * requests follow one path: get a file from a camera, picker or recorder, add a location watermark
 * when needed, upload it through UploadStarter, and report the host, path and url back to the
 * page. State shared between calls includes the lazily built progress dialog handlers, the reused
 * PhotoUtil helper, the isServiceCertification flag that takePhoto sets and the photo result
 * handlers read, and the uploadedUrls list that gathers one multi-image batch.
 */
package com.dortemex.android.business.web.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.DorteMex.bridge.JSMakeUICallback;
import cn.dortemex.easygo.view.FileReaderActivity;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.model.homepage.Shop;
import com.dortemex.android.business.base.router.RouterLauncher;
import com.dortemex.android.business.base.router.RouterUri;
import com.dortemex.android.business.base.router.RouterUriParser;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.business.web.config.BusinessConfigHolder;
import com.dortemex.android.business.web.main.ew.BaseEWActivity;
import com.dortemex.android.business.web.main.ew.BaseEWFragment;
import com.dortemex.android.business.web.main.h5.BaseH5Activity;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.business.web.main.utils.ImagePickerHelper;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.location.LocationHelper;
import com.dortemex.android.lib.picker.imagepicker.bean.ImageItem;
import com.dortemex.android.lib.permission.PermissionX;
import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.PreferenceStore;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.util.app.UiUtils;
import com.dortemex.android.lib.util.thread.ThreadPoolManager;
import com.dortemex.android.lib.web.thbridge.ProgressCallback;
import com.dortemex.android.platform.DownloadCallback2;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.dialog.DialogHelper;
import com.dortemex.android.platform.dialog.handler.ProgressDialogHandler;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.network.TokenLoader;
import com.dortemex.android.platform.network.token.TokenCallerType;
import com.dortemex.android.platform.network.token.listener.RefreshCallback;
import com.dortemex.android.platform.scancode.qrcode.ScanCodeActivity;
import com.dortemex.android.platform.takephoto.CommonTakePhotoActivity;
import com.dortemex.android.platform.takephoto.TakePhotoByFrontCameraActivity;
import com.dortemex.android.platform.takephoto.TakePhotoToolActivity;
import com.dortemex.android.platform.takephoto.config.TakePhotoConfig;
import com.dortemex.android.platform.takephoto.model.VideoModel;
import com.dortemex.android.platform.takephoto.photo.PhotoUtil;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.upload.ui.UploadStarter;
import com.dortemex.android.platform.video.player.VideoPlayerActivity;
import com.dortemex.android.platform.video.player.model.VideoPlayerModel;
import com.dortemex.android.platform.video.recorder.VideoConfigV2;
import com.dortemex.android.platform.video.recorder.VideoRecordActivity;
import com.dortemex.android.platform.web.bridge.BackPressListener;
import com.dortemex.android.platform.web.bridge.WebAppBridge;
import com.dortemex.android.platform.web.thbridgejs.BridgeUtils;
import com.dortemex.android.platform.web.thbridgejs.model.AppInfo;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx_activity_result2.Result;
import rx_activity_result2.RxActivityResult;

/**
 * Each bridge method finishes by calling callback.complete exactly once on its normal paths.
 * Several asynchronous paths return without completing, such as an empty target URL, a cancelled
 * activity result or a missing service, and then the page gets no answer.
 */
public class BusinessJsBridge implements WebAppBridge {

    /**
     * Holds the upload results of the current multi-image batch. uploadPickedImages replaces it
     * with a new list at the start of each batch, so starting a second batch before the first
     * finishes mixes both batches' later results into the new list.
     */
    private List<UploadResultResponse> uploadedUrls;

    /**
     * Progress-style dialog handler for downloading a video in saveVideo. It is created on first
     * use and reused afterwards, and it is driven by what=1 progress messages and an empty message
     * 3 when done.
     */
    private ProgressDialogHandler saveVideoProgressDialog;

    /**
     * Dialog handler for video uploads in uploadVideo. It is created lazily, holds its activity
     * only through a WeakReference, and receives the same message codes as progressDialog.
     */
    public ProgressDialogHandler videoProgressDialog;
    /**
     * Loading dialog handler shared by uploadImage and uploadPickedImage. Message what=1 carries
     * the uploaded amount in arg1, an empty message 3 is sent on success and an empty message 2 on
     * failure.
     */
    protected ProgressDialogHandler progressDialog;
    /**
     * the context of activity
     */
    private Context context;
    /**
     * Looked up once in the constructor and may be null. Most uses check for null first, but
     * locateThenUpload's distance parsing dereferences it inside a try, and several methods look
     * up a fresh instance instead of using this field.
     */
    private IBusinessWebService webService;
    /**
     * Created lazily by setupTakePhotoHelper and kept across calls. Its settings, such as the logo
     * watermark flag, carry over from one call to the next unless a later call sets them again.
     */
    public PhotoUtil takePhotoHelper;
    /**
     * Set on every takePhoto call and read when the photo comes back to choose between a location
     * watermark and a plain upload. pickPhoto does not reset it, so a single-image pick after a
     * certification photo also takes the location path.
     */
    private boolean isServiceCertification;

    /**
     * Most bridge methods cast this context to Activity or a subclass, so it must be the hosting
     * activity, not an application context.
     */
    public BusinessJsBridge(Context context) {
        this.context = context;
        webService = THServiceManager.get(IBusinessWebService.class);
    }

    @Override
    public AppInfo getAppInfo() {
        IBusinessBaseService baseService = THServiceManager.get(IBusinessBaseService.class);
        // Default identifiers for the authentication data. They are replaced by the employee set
        // only when the web service exists and reports that the current user is an employee.
        String agentId = "YOUR_AGENT_ID";
        String corpId = "YOUR_CORP_ID";
        String tag = "YOUR_AUTH_TAG";
        if (webService != null && webService.currentIsTHEmployee()) {
            agentId = "YOUR_EMPLOYEE_AGENT_ID";
            corpId = "YOUR_EMPLOYEE_CORP_ID";
            tag = "YOUR_EMPLOYEE_AUTH_TAG";
        }
        // The AppInfo values come from the base service's version name without suffix and build
        // code, plus the device UUID from AppConfig and the three identifiers chosen above.
        // baseService is used without a null check.
        return new AppInfo("蓝虎", baseService.getAppVersionNameWithoutSuffix(),
                baseService.getBuildVersionCode(),
                AppConfig.deviceUuid, agentId, corpId, tag);
    }

    @Override
    public void openPageForUrl(String targetUrl, final ProgressCallback<Object> callback) {
        // An empty or null target returns at once without completing the callback.
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        if (targetUrl.startsWith("http://") || targetUrl.startsWith("https://")) {
            // Full web URLs are opened through the router. Success is reported as soon as the
            // launch is requested, not when the page is closed.
            RouterLauncher.goActivityByRouterAndH5Url((Activity) context, targetUrl);
            callback.complete(BridgeUtils.makeJson(this, true, "", null));
        } else if (TextUtils.equals(targetUrl, "tuhushop:///shop/withdraw")) {
            // The withdraw route looks up a fresh service and casts the context to BaseH5Activity,
            // so this route only works when the bridge is hosted by that activity type.
            IBusinessWebService mWebService = THServiceManager.get(IBusinessWebService.class);
            if (mWebService != null) {
                mWebService.clickCash((BaseH5Activity) context);
            }
            callback.complete(BridgeUtils.makeJson(this, true, "", null));
        } else if (targetUrl.contains("/shop/shopDeviceShot")) {
            // The answer for this route comes later, after the permission request and the tool
            // activity's result.
            requestShopDeviceShot(callback);
        } else if (targetUrl.contains("/shop/callPhone")) {
            // The phone number is read from the query string. A missing map or a missing "phone"
            // key fails; a key that is present but empty passes this check and reaches the dial
            // dialog.
            Map<String, String> map = new RouterUriParser(targetUrl).getQueryParams();
            if (!NullCheckUtils.checkNotNull(map) || !map.containsKey("phone")) {
                callback.complete(BridgeUtils.makeJson(this, false, "手机号不能为空", null));
                return;
            }
            requestCallPhone(map.get("phone"), callback);
        } else if (targetUrl.contains("/shop/videoPlay")) {
            playVideos(targetUrl, callback);
        } else if (targetUrl.contains("/resource/openAttachment")) {
            // Attachment requests need a non-empty "url" query value. "title" and "type" are
            // optional and passed through as found, possibly null.
            Map<String, String> params = new RouterUriParser(targetUrl).getQueryParams();
            if (!NullCheckUtils.checkNotNull(params) || !params.containsKey("url")) {
                callback.complete(BridgeUtils.makeJson(this, false, "附件地址不能为空", null));
                return;
            }
            String url = params.get("url");
            if (TextUtils.isEmpty(url)) {
                callback.complete(BridgeUtils.makeJson(this, false, "附件地址不能为空", null));
                return;
            }
            String fileName = params.get("title");
            String fileType = params.get("type");
            FileReaderActivity.viewFile(context, url, fileName, fileType, false);
            callback.complete(BridgeUtils.makeJson(this, true, "", null));
        } else if (targetUrl.contains("/shop/barCodeScan")) {
            // The scan result is delivered asynchronously when ScanCodeActivity returns. No error
            // consumer is attached to this subscription.
            Intent scanCodeIntent = new Intent(context, ScanCodeActivity.class);
            RxActivityResult.on((Activity) context).startIntent(scanCodeIntent)
                    .map(Result::data)
                    .subscribe(intent -> onScanCodeResult(callback, intent));
        } else if (targetUrl.contains("/web/ew") || targetUrl.contains("/common/enhancedWebView")) {
            // Every query parameter is copied into the Bundle as a string. Both matching paths
            // then open the fixed enhanced web view route, whichever of the two strings matched.
            RouterUri uri = new RouterUriParser(targetUrl);
            Bundle ewBundle = new Bundle();
            if (NullCheckUtils.checkNotNull(uri.getQueryParams())) {
                Map<String, String> queryMap = uri.getQueryParams();
                for (Map.Entry<String, String> item : queryMap.entrySet()) {
                    try {
                        // Each entry is guarded on its own so that one failing put does not drop
                        // the remaining parameters.
                        ewBundle.putString(item.getKey(), item.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            RouterLauncher.goActivityByRouterWithBundle("/common/enhancedWebView", ewBundle);
            callback.complete(BridgeUtils.makeJson(this, true, "", null));
        } else {
            // Any other target is handed to the router unchanged, and success is reported right
            // after the launch.
            RouterLauncher.goActivityByRouter(targetUrl);
            callback.complete(BridgeUtils.makeJson(this, true, "", null));
        }
    }

    /**
     * Answers only when the returned intent has extras; a cancelled scan leaves the callback
     * uncompleted. A missing "code" becomes "", so the data is {"result": ""} rather than an
     * absent key.
     */
    private void onScanCodeResult(final ProgressCallback callback, Intent intent) throws Exception {
        if (intent != null && intent.getExtras() != null) {
            String result = intent.getExtras().getString("code");
            result = TextUtils.isEmpty(result) ? "" : result;
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("result", result);
            callback.complete(BridgeUtils.makeJson(this, true, "", dataMap));
        }
    }

    @Override
    public void getUserInfo(JSONObject data, final ProgressCallback<Object> callback) {
        // The identity fields are filled only when the web service exists, so without it the map
        // may hold only role, post and channel fields. user_id repeats the account id.
        Map<String, String> dataMap = new HashMap<>();
        if (webService != null) {
            dataMap.put("th_tech_id", String.valueOf(webService.getTechId()));
            dataMap.put("th_account_id", String.valueOf(webService.getAccountId()));
            dataMap.put("user_id", String.valueOf(webService.getAccountId()));
            dataMap.put("user_name", webService.getUserName());
            dataMap.put("mobile", webService.getMobile());
            dataMap.put("device_id", AppConfig.deviceUuid);
        }
        // Failures in the login dispatch are only printed; fields already added stay in the map
        // and the page still gets a success answer.
        try {
            ILoginDispatch mLoginDispatch = THServiceManager.get(ILoginDispatch.class);
            if (mLoginDispatch != null) {
                // Role ids are joined with commas and the last comma is cut off, e.g. ["3","7"]
                // builds "3,7," and then "3,7". Skipping an empty list keeps substring from being
                // called with a negative end.
                List<String> roleIds = mLoginDispatch.getRoleIds();
                if (roleIds != null && roleIds.size() > 0) {
                    StringBuilder sidbuilder = new StringBuilder();
                    for (String s : roleIds) {
                        sidbuilder.append(s);
                        sidbuilder.append(",");
                    }
                    String sid = sidbuilder.substring(0, sidbuilder.length() - 1);
                    dataMap.put("role_permissions", sid);
                }
                if (!TextUtils.isEmpty(mLoginDispatch.getBuryPostInfo())) {
                    dataMap.put("post_info", mLoginDispatch.getBuryPostInfo());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The channel is the configured value in the isZhuQueYUN build. Otherwise it is "A", then
        // the current operator only for employee logins, then "-" and the version name; an
        // operator "x" gives "Ax-" plus the version, a non-employee gives "A-" plus the version.
        if(BusinessConfigHolder.isZhuQueYUN()){
            dataMap.put("channel", BusinessConfigHolder.config.getChannel());
        }
        else if (webService != null) {
            dataMap.put("channel", "A" + (webService.isEmployeeLogin() ? webService
                    .getCurrentOperator() : "") + "-" + AppConfig.versionName);
        }
        callback.complete(BridgeUtils.makeJson(this, true, "", dataMap));
    }

    @Override
    public void getShopInfo(JSONObject data, final ProgressCallback<Object> callback) {
        // This local lookup shadows the field, so the method uses a freshly fetched service.
        final IBusinessWebService webService = THServiceManager.get(IBusinessWebService.class);
        if (webService != null) {
            // Returns "not logged in" only when a service exists and reports no login. With no
            // service, both checks are skipped and the request is sent without a shopId.
            if (!webService.getIsLogin()) {
                callback.complete(BridgeUtils.makeJson(this, false, "未登录", null));
                return;
            }
        }
        // A shop id of "0" is treated as having no shop, and the request is not sent.
        if (webService != null && TextUtils.equals(webService.getShopId(), "0")) {
            callback.complete(BridgeUtils.makeJson(this, false, "无门店信息", null));
            return;
        }
        // The endpoint is the shop gateway host followed by the path in the get_shop_basic string
        // resource.
        String url = AppConfig.getShopGateWayHost() + context.getResources().getString(R.string.get_shop_basic);
        Map<String, String> params = new HashMap<>(1);
        if (webService != null) {
            params.put("shopId", webService.getShopId());
        }

        // A silent GET with no cancellable loading UI; the response body is parsed into a Shop
        // before success is called.
        HttpRequest2.builder((Activity) context, url)
                .params(params)
                .loading(false)
                .loadingCanCancel(false)
                .response(new RequestCallback<Shop>() {
                    @Override
                    public void success(Shop shop) {
                        // Shop id and name come from the local service and the address fields from
                        // the server response. dm_account is filled from the shop's email address.
                        if (shop != null) {
                            Map<String, String> dataMap = new HashMap<>();
                            if (webService != null) {
                                dataMap.put("shop_id", webService.getShopId());
                                dataMap.put("shop_name", webService.getShopName());
                            }
                            dataMap.put("province", shop.getProvince());
                            dataMap.put("city", shop.getCity());
                            dataMap.put("district", shop.getDistrict());
                            dataMap.put("address", shop.getAddress());
                            dataMap.put("dm_account", shop.getEmailAddress());
                            callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, true, "", dataMap));
                        } else {
                            callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, false, "获取店铺地址信息出错", null));
                        }
                    }

                    @Override
                    public void failed(int code, String errorMsg, String errorCode) {
                        // The server's error message is passed to the page unchanged before it is
                        // logged.
                        callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, false, errorMsg, null));
                        LogUtil2.e(errorMsg);
                    }
                }).build().get();
    }

    @Override
    public void getTokenInfo(JSONObject data, final ProgressCallback<Object> callback) {
        try {
            // optBoolean yields false when the key is absent. A forced refresh also switches the
            // caller type to the forced H5 variant, so the token loader can tell the two requests
            // apart.
            boolean isForceRefresh = data.optBoolean("isForceRefresh");
            TokenCallerType caller = isForceRefresh ? TokenCallerType.TOKEN_CALLER_H5_FORCE
                    : TokenCallerType.TOKEN_CALLER_H5;
            // The token arrives asynchronously and is returned under "access_token". Load failures
            // pass the loader's message through.
            TokenLoader.getInstance().getToken(isForceRefresh, caller, new RefreshCallback() {
                @Override
                public void onSuccess(String token) {
                    Map<String, String> dataMap = new HashMap<>();
                    dataMap.put("access_token", token);
                    callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, true, "", dataMap));
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, false, errorMessage, null));
                }
            });
        } catch (Exception e) {
            // This also catches a null data object, whose optBoolean call throws, and answers
            // failure with the exception message.
            e.printStackTrace();
            callback.complete(BridgeUtils.makeJson(this, false, e.getMessage(), null));
        }
    }

    /**
     * Photos are stored under "tech/support" relative to the helper's base directory. The capture
     * callback is replaced on every call, so only the most recent request's ProgressCallback
     * receives the next photo.
     */
    private void setupTakePhotoHelper(final boolean needLogoWaterPic, final String waterMsg, final ProgressCallback<Object> callback) {
        final String dir = "tech" + File.separator + "support";
        if (takePhotoHelper == null) {
            takePhotoHelper = new PhotoUtil((Activity) context, dir, true);
        }
        takePhotoHelper.setTakePhotoCallBack((clipImgPath, selectedTakePhotoSource) -> {
            onPhotoTaken(needLogoWaterPic, waterMsg, callback, clipImgPath, selectedTakePhotoSource);
        });
    }

    /**
     * An empty path, for example from a cancelled capture, is ignored without answering. When the
     * photo came from the camera it is added to the album before upload, and the
     * isServiceCertification flag then decides whether a location watermark is added first.
     */
    private void onPhotoTaken(boolean needLogoWaterPic, String waterMsg, ProgressCallback callback, String clipImgPath, boolean selectedTakePhotoSource) {
        if (TextUtils.isEmpty(clipImgPath)) {
            return;
        }
        if (selectedTakePhotoSource) {
            FileUtils2.insertIntoAlbum(context, clipImgPath);
        }
        if (isServiceCertification) {
            locateThenUpload(clipImgPath, selectedTakePhotoSource, needLogoWaterPic, waterMsg, callback);
        } else {
            uploadImage(clipImgPath, selectedTakePhotoSource, needLogoWaterPic, waterMsg, callback);
        }
    }

    private void locateThenUpload(final String filePathNoWater, final boolean needSave, final boolean needLogoWaterPic, final String waterMsg,
                   final ProgressCallback<Object> callback) {
        // Asks for a single location fix. Both the success and the error callback go on to upload,
        // so the page gets an upload result whether or not location works.
        LocationHelper locationHelper = LocationHelper.getOneShotClient(context, new LocationHelper
                .LocationCallback() {
            @Override
            public void onLocationOK(String province, String city, String address, String latitude,
                                     String longitude) {
                // The distance stays "--" if the shop or device coordinates are missing or cannot
                // be parsed. Otherwise the distance is truncated to an integer string, e.g. 152.8
                // becomes "152".
                String distance = "--";
                try {
                    distance = "" + (int) LocationHelper.linearDistance(Double
                                    .parseDouble(webService
                                            .getShopObtainLatitude()),
                            Double.parseDouble(webService
                                    .getShopObtainLongitude()),
                            Double.parseDouble(latitude),
                            Double.parseDouble(longitude));
                } catch (Exception e) {
                }
                // The address written on the watermark is read from the static
                // LocationHelper.address field.
                addLocationWaterAndUpload(filePathNoWater, needSave, needLogoWaterPic, waterMsg, LocationHelper.address, distance,
                        callback);
            }

            @Override
            public void onLocationError() {
                // On location failure the watermark shows the location-failed text with a distance
                // of "--".
                addLocationWaterAndUpload(filePathNoWater, needSave, needLogoWaterPic, waterMsg, "定位失败", "--", callback);
            }
        });
        locationHelper.getLocation();
    }

    private void addLocationWaterAndUpload(String filePathNoWater, boolean needSave, boolean needLogoWaterPic, String waterMsg, String address, String distance,
                   ProgressCallback callback) {
        // The watermark view shows the shop address and name from the service plus the located
        // address and distance, and it is composed onto the photo as a new file that is then
        // uploaded. Without the service nothing is uploaded and the page gets no answer.
        if (webService != null) {
            View view = PhotoUtil.createWaterView((Activity) context,
                    webService.getShopAddress(), webService.getShopName(),
                    address, distance);
            String filePathWithWater = PhotoUtil.composeBitmap((Activity) context,
                    view, filePathNoWater);
            uploadImage(filePathWithWater, needSave, needLogoWaterPic, waterMsg, callback);
        }
    }


    /**
     * 上传单张图片，成功后回调图片地址
     */
    protected void uploadImage(final String filePathWithWater, boolean needSave, final boolean needLogoWaterPic, String waterMsg, final ProgressCallback<Object> callback) {
        // The dialog is built once and reused by both image upload methods. It refers to the
        // activity through a WeakReference so that it does not keep a finished activity alive.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogHandler(new WeakReference<Activity>((Activity)
                    context), "图片上传中", ProgressDialogHandler
                    .LoadingType.Loading);
        }
        // needLogoWaterPic chooses the PRIVATE storage type and otherwise IMG. No business type is
        // given, and waterMsg and needSave are passed to the uploader.
        UploadStarter.startNotRefreshToken(filePathWithWater, new UploadStarter.UploadCallback() {
            @Override
            public void Progress(long curr, long total) {
                // Progress posts what=1 with the current amount cast to int in arg1; the total is
                // not sent.
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = (int) curr;
                progressDialog.sendMessage(message);
            }

            @Override
            public void success(UploadResultResponse mUploadResultResponse) {
                // Message 3 closes the dialog on success and message 2 on failure.
                progressDialog.sendEmptyMessage(3);
                final String url = mUploadResultResponse.getUrl();
                // The answer is an array with a single object whose fileType is always "jpg". An
                // empty url in the response sends no answer.
                if (!TextUtils.isEmpty(url)) {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("url", url);
                        jsonObject.put("host", mUploadResultResponse.getDefaultHost());
                        jsonObject.put("path", mUploadResultResponse.getPath());
                        jsonObject.put("fileType", "jpg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(jsonObject);
                    callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, true, "", jsonArray));
                }
            }

            @Override
            public void failed(String error) {
                callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, false, "上传失败:" + error, null));
                progressDialog.sendEmptyMessage(2);
            }
        }, needLogoWaterPic ? UploadConfig.Type.PRIVATE : UploadConfig.Type.IMG,
                null, waterMsg,
                needSave);
    }

    /**
     * Uploads one image of a batch whose total size is sizeImages, and adds results to the shared
     * uploadedUrls list. A single success answer is sent only when the whole batch has succeeded.
     */
    protected void uploadPickedImage(String filePathWithWater, int sizeImages, boolean isPrivate, String waterMsg, final ProgressCallback<Object> callback) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogHandler(new WeakReference<Activity>((Activity)
                    context), "图片上传中", ProgressDialogHandler
                    .LoadingType.Loading);
        }
        UploadStarter.startNotRefreshToken(filePathWithWater, new UploadStarter.UploadCallback() {
            @Override
            public void Progress(long curr, long total) {
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = (int) curr;
                progressDialog.sendMessage(message);
            }

            @Override
            public void success(UploadResultResponse response) {
                progressDialog.sendEmptyMessage(3);
                // Results are added as they arrive, so the array follows completion order, not
                // pick order. With 3 images the third success builds one array of 3 entries, each
                // url built as host plus path.
                uploadedUrls.add(response);
                if (uploadedUrls.size() == sizeImages) {
                    JSONArray jsonArray = new JSONArray();
                    for (UploadResultResponse uploaded : uploadedUrls) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("url", uploaded.getDefaultHost() + uploaded.getPath());
                            jsonObject.put("host", uploaded.getDefaultHost());
                            jsonObject.put("path", uploaded.getPath());
                            jsonObject.put("fileType", "jpg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(jsonObject);
                    }
                    callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, true, "", jsonArray));
                }
            }

            @Override
            public void failed(String error) {
                // A failure answers immediately, and the success count can then no longer reach
                // sizeImages. Later successes from the same batch are still added to the list.
                progressDialog.sendEmptyMessage(2);
                callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, false, "上传失败:" + error, null));
            }
        }, isPrivate ? UploadConfig.Type.PRIVATE : UploadConfig.Type.IMG,
                UploadConfig.UploadBizType.APPPublish, waterMsg);
    }

    @Override
    public void takePhoto(String source, boolean needWaterTime, String diyWaterMsg, String scene, boolean needSave, final boolean needLogoWaterPic, final String waterMsg,
                          final ProgressCallback<Object> callback) {
        // Certification mode needs both the time watermark request and the "serviceCertification"
        // scene. It is stored in the field because the result handlers run later.
        isServiceCertification = needWaterTime && TextUtils.equals(scene, "serviceCertification");
        // The front camera uses its own activity, which returns the image path in "img" and
        // whether to save it in "save_resource", defaulting to true. Errors are swallowed by an
        // empty consumer.
        if (TextUtils.equals("front", source)) {
            Intent frontIntent = new Intent(context, TakePhotoByFrontCameraActivity.class);
            frontIntent.putExtra("save_resource", needSave);
            RxActivityResult.on((Activity) context).startIntent(frontIntent).map(Result::data).subscribe(new Consumer<Intent>() {
                @Override
                public void accept(Intent intent) throws Exception {
                    if (intent != null && intent.getExtras() != null) {
                        String path = intent.getStringExtra("img");
                        boolean realSave = intent.getBooleanExtra("save_resource", true);
                        if (!TextUtils.isEmpty(path)) {
                            if (isServiceCertification) {
                                locateThenUpload(path, realSave, needLogoWaterPic, waterMsg, callback);
                            } else {
                                uploadImage(path, realSave, needLogoWaterPic, waterMsg, callback);
                            }
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
            return;
        }
        // The custom camera is used only when this stored preference is true; it defaults to
        // false.
        boolean diy = PreferenceStore.getBoolean(context, "function_is_open_diy_camera", false);
        if (diy) {
            Intent intent = new Intent(context, CommonTakePhotoActivity.class);
            // The watermark type is chosen in three steps. The base is "time_water" for a timed
            // "default" scene, otherwise "no_water"; any channel other than 3 replaces it with
            // "logo_water"; a non-empty custom message replaces everything with "diy_water". For
            // example, channel 1 with a timed default scene and no custom text gives "logo_water".
            String currentWater = (needWaterTime && TextUtils.equals(scene, "default")) ? "time_water" : "no_water";
            currentWater = TakePhotoConfig.getInstance().getAppChannel() == 3 ? currentWater : "logo_water";
            String type = TextUtils.isEmpty(diyWaterMsg) ? currentWater : "diy_water";
            intent.putExtra("waterType", type);
            intent.putExtra("waterMsg", diyWaterMsg);
            RxActivityResult.on((Activity) context).startIntent(intent)
                    .map(Result::data)
                    .subscribe(resultIntent -> onDiyCameraResult(needSave, needLogoWaterPic, waterMsg, callback, resultIntent), throwable -> {
                    });
        } else {
            // The PhotoUtil path configures the helper and checks camera permission. The
            // permission callback starts the capture, and the photo comes back through
            // onPhotoTaken.
            setupTakePhotoHelper(needLogoWaterPic, waterMsg, callback);
            takePhotoHelper.setEditType(1);
            takePhotoHelper.setSaveResourceToLibrary(needSave);
            // The helper adds a time watermark only for the "default" scene, unlike the
            // certification location watermark.
            takePhotoHelper.setNeedWaterTime(needWaterTime && TextUtils.equals(scene, "default"));
            if (!TextUtils.isEmpty(diyWaterMsg)) {
                takePhotoHelper.setWaterMsg(diyWaterMsg);
            } else {
                takePhotoHelper.setWaterMsg("");
            }

            // Channel 3 turns off the logo watermark picture. Other channels keep whatever value
            // the helper already had.
            if (TakePhotoConfig.getInstance().getAppChannel() == 3) {
                takePhotoHelper.setNeedLogoWaterPic(false);
            }
            takePhotoHelper.setPermissionAllowedCallBack(() -> startTakePhoto());
            takePhotoHelper.checkCameraPermission();
        }
    }

    /**
     * Reads the custom camera's "imgUrl" extra. Missing extras or an empty path end without
     * answering; otherwise it takes the same certification-or-plain upload choice as the other
     * capture paths.
     */
    private void onDiyCameraResult(boolean needSave, boolean needLogoWaterPic, String waterMsg, ProgressCallback callback, Intent intent) throws Exception {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        String clipedpath = intent.getExtras().getString("imgUrl");
        if (!TextUtils.isEmpty(clipedpath)) {
            if (isServiceCertification) {
                locateThenUpload(clipedpath, needSave, needLogoWaterPic, waterMsg, callback);
            } else {
                uploadImage(clipedpath, needSave, needLogoWaterPic, waterMsg, callback);
            }
        }
    }

    /**
     * Runs only after the helper has reported that camera permission was granted.
     */
    private void startTakePhoto() {
        takePhotoHelper.takePhoto();
    }

    @Override
    public void pickPhoto(boolean needWaterTime, String scene, int maxImgCount, long maxImgSize, boolean needSave, final boolean needLogoWaterPic, final String waterMsg, final ProgressCallback<Object> callback) {
        // A count of exactly 1 uses the PhotoUtil picker, whose result goes through onPhotoTaken
        // like a camera photo. Any other count uses the multi-image picker.
        if (maxImgCount == 1) {
            setupTakePhotoHelper(needLogoWaterPic, waterMsg, callback);
            takePhotoHelper.setEditType(1);
            takePhotoHelper.setNeedWaterTime(needWaterTime);
            takePhotoHelper.setSaveResourceToLibrary(needSave);
            takePhotoHelper.pickPhoto();
            return;
        }
        ImagePickerHelper imageHelper = new ImagePickerHelper((Activity) context);
        imageHelper.setPicImageNum(maxImgCount);
        // The long size limit is cast to int, so values above Integer.MAX_VALUE keep only their
        // low 32 bits.
        imageHelper.setMaxBytes((int) maxImgSize);
        imageHelper.openImagePickerUseRx(imgs -> uploadPickedImages(needLogoWaterPic, waterMsg, callback, imgs));
    }

    /**
     * An empty or null selection ends without answering. Otherwise a new result list is made and
     * one upload is started per image in a loop, without waiting for earlier uploads to finish.
     */
    private void uploadPickedImages(final boolean needLogoWaterPic, final String waterMsg, final ProgressCallback callback, ArrayList<ImageItem> imgs) {
        if (imgs == null || imgs.isEmpty()) {
            return;
        }
        uploadedUrls = new ArrayList<>();
        for (ImageItem item : imgs) {
            uploadPickedImage(item.path, imgs.size(), needLogoWaterPic, waterMsg, callback);
        }
    }

    @Override
    public void takeVideo(int maxDuration, boolean saveAlbum, final boolean isPrivate, String dir, final ProgressCallback<Object> callback) {
        // Recording is capped at maxDuration and encoded at 1024 * 1024 = 1048576 bits per second
        // and 15 frames per second, with compression. saveAlbum controls whether the original file
        // is kept.
        Intent intent = new Intent(context, VideoRecordActivity.class);
        VideoConfigV2 videoConfig = new VideoConfigV2.Builder()
                .setRecordMaxTime(maxDuration)
                .setBitRate(1024 * 1024)
                .setFrameRate(15)
                .setNeedCompress(true)
                .setSaveOriginalResource(saveAlbum)
                .build();
        intent.putExtra("video_config", videoConfig);
        RxActivityResult.on((Activity) context).startIntent(intent).map(Result::data).subscribe(new Consumer<Intent>() {
            @Override
            public void accept(Intent intent) throws Exception {
                if (intent != null) {
                    String videoPath = intent.getStringExtra("path");
                    String imagePath = intent.getStringExtra("imagePath");
                    // The recorder reports the result kind in "type", with -1 when it is missing.
                    // Only a video (0) is uploaded; an image (1) is only logged and the page gets
                    // no answer.
                    int type = intent.getIntExtra("type", -1);
                    boolean isSaveResource = intent.getBooleanExtra("saveOriginalResource", true);
                    if (type == 0) { // 视频
                        LogUtil2.i("视频地址：\n" + videoPath + "\n缩略图地址：" + imagePath);
                        // One flag is passed both as copyVideo and as keepVideo, so a saved
                        // recording is kept by the uploader and also copied to the album.
                        uploadVideo(videoPath, isSaveResource, isSaveResource, isPrivate, callback);
                    } else if (type == 1) {//图片
                        LogUtil2.i("图片地址：\n" + imagePath);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * copyVideo copies the file into the album in the background after the upload ends, whether it
     * succeeded or failed. keepVideo is passed to the uploader.
     */
    private void uploadVideo(final String video, final boolean copyVideo, boolean keepVideo, boolean isPrivate, final ProgressCallback<Object> callback) {
        if (videoProgressDialog == null) {
            videoProgressDialog = new ProgressDialogHandler(new WeakReference<Activity>((Activity)
                    context));
        }
        UploadStarter.startNotRefreshToken(video, new UploadStarter.UploadCallback() {
            @Override
            public void Progress(long curr, long total) {
                LogUtil2.e("Progress  current:" + curr + ";total:" + total);
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = (int) curr;
                videoProgressDialog.sendMessage(message);
            }

            @Override
            public void success(UploadResultResponse response) {
                videoProgressDialog.sendEmptyMessage(3);
                // The url is built from host plus path. high, standard and ultra are turned into
                // "" when empty, while low is passed as returned; a null response sends no answer.
                if (response != null) {
                    Map<String, Object> map = new HashMap<>();
                    String mHost = response.getDefaultHost();
                    String mUrl = response.getPath();
                    map.put("host", mHost);
                    map.put("path", mUrl);
                    map.put("duration", response.getDuration());
                    map.put("url", mHost + mUrl);
                    map.put("frame", response.getFrame());
                    map.put("high", TextUtils.isEmpty(response.getHigh()) ? "" : response.getHigh());
                    map.put("low", response.getLow());
                    map.put("standard", TextUtils.isEmpty(response.getStandard()) ? "" : response.getStandard());
                    map.put("ultra", TextUtils.isEmpty(response.getUltra()) ? "" : response.getUltra());
                    callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, true, "", map));
                }
                // The album copy runs even when the response was null.
                if (copyVideo) {
                    copyVideoToAlbumAsync(video);
                }
            }

            @Override
            public void failed(String error) {
                videoProgressDialog.sendEmptyMessage(2);
                callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, false, error, null));
                if (copyVideo) {
                    copyVideoToAlbumAsync(video);
                }
            }
        }, isPrivate ? UploadConfig.Type.PRIVATE : UploadConfig.Type.VIDEO,
                keepVideo);
    }

    /**
     * Moves the file copy off the calling thread onto the shared pool.
     */
    private void copyVideoToAlbumAsync(final String video) {
        ThreadPoolManager.getInstance().execute(() -> copyVideoToAlbum(video));
    }

    /**
     * The copy is named by the current time in milliseconds and copied in 1 KB chunks.
     * try-with-resources closes both streams before any exception is printed, and the new file is
     * added to the album only after a full copy.
     */
    private void copyVideoToAlbum(String video) {
        String mOuputPath = FileUtils2.getVideoToAlbum()
                + File.separator;
        FileUtils2.makeDir(mOuputPath);
        File outputFile = new File(mOuputPath, String.valueOf(System.currentTimeMillis()) + ".mp4");
        try (InputStream in = new FileInputStream(video);
             OutputStream out = new FileOutputStream(outputFile)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.flush();

            FileUtils2.insertIntoAlbum(context, outputFile.getAbsolutePath());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system content picker filtered to video types and resolves the chosen item to a
     * path through PhotoUtil. Picker errors go to an empty consumer.
     */
    @Override
    public void pickVideo(long min, long max, boolean isPrivate, String scene, final ProgressCallback<Object> callback) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        RxActivityResult.on((Activity) context).startIntent(intent).map(Result::data).subscribe(new Consumer<Intent>() {
            @Override
            public void accept(Intent intent) throws Exception {
                PhotoUtil photoUtil = new PhotoUtil((Activity) context, "");
                VideoModel videoModel = photoUtil.getVideoInfo(intent.getData());
                if (!NullCheckUtils.checkNull(videoModel) && !NullCheckUtils.checkNull(videoModel.path)) {
                    String videoPath = videoModel.path;
                    File videoFile = new File(videoPath);
                    // The file's last-modified stamp must lie within [min, max] inclusive; min and
                    // max both 0 turn the check off. For example, min 1000 and max 2000 accept a
                    // stamp of 1500 and reject 2500.
                    long lastModifedTime = FileUtils2.getFileLastModifiedTimeStamp(videoFile);
                    // The extension check ignores case, so "CLIP.MP4" is accepted, but it does not
                    // inspect the file's content.
                    if (!(videoModel.path.toLowerCase().endsWith(".mp4") || videoModel
                            .path.toLowerCase()
                            .endsWith(".3gp"))) {
                        callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, false, "视频格式只支持3GP和MP4，请重新选择", null));
                    } else {
                        if ((min == 0 && max == 0) || (lastModifedTime >= min && lastModifedTime <= max)) {
                            // A picked video is already on the device, so it is not copied to the
                            // album, and the uploader is told to keep it.
                            uploadVideo(videoPath, false, true, isPrivate, callback);
                        } else {
                            callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, false, "请按规范上传当天视频", null));
                        }
                    }
                } else {
                    callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, false, "请重新选择视频", null));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    @Override
    public void saveVideo(String url, final ProgressCallback<Object> callback) {
        try {
            // The download dialog is created once and then reused by later calls.
            if (saveVideoProgressDialog == null) {
                saveVideoProgressDialog = new ProgressDialogHandler(new WeakReference<Activity>((Activity)
                        context), "视频下载中", ProgressDialogHandler
                        .LoadingType.Progress);
            }
            final String folder = new StringBuffer(FileUtils2.getVideoToAlbum())
                    .append(File.separator).toString();
            FileUtils2.makeDir(folder);
            // The file name is the current time in milliseconds, so two downloads started in the
            // same millisecond would share a name.
            final String fileName = System.currentTimeMillis() + ".mp4";

            // Resets the dialog to 0% before the request starts.
            if (saveVideoProgressDialog != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = 0;
                saveVideoProgressDialog.sendMessage(message);
            }
            HttpRequest2.builder((Activity) context, url)
                    .response(new DownloadCallback2<String>() {
                        @Override
                        public void success(Object response) {
                            ToastManager.getInstance().showLong(context, String.format("视频已保存在: %s", folder));
                            if (saveVideoProgressDialog != null) {
                                saveVideoProgressDialog.sendEmptyMessage(3);
                            }
                            FileUtils2.insertIntoAlbum(context, folder);
                            callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, true, "", null));
                        }

                        @Override
                        public void failed(int errorCode, String errMessage, String unique) {
                            ToastManager.getInstance().showShort(context, "下载失败");
                            if (saveVideoProgressDialog != null) {
                                saveVideoProgressDialog.sendEmptyMessage(3);
                            }
                            callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, false, "下载失败", null));
                        }

                        @Override
                        public void update(long bytesRead, long contentLength, boolean done) {
                            if (saveVideoProgressDialog != null) {
                                Message message = Message.obtain();
                                message.what = 1;
                                if (contentLength != 0) {
                                    // Percent is bytesRead scaled to 0-100, e.g. 5 MB of 20 MB
                                    // gives 25. A zero content length leaves arg1 at its default
                                    // of 0 instead of dividing by zero.
                                    message.arg1 = (int) (bytesRead * 100f / contentLength);
                                }
                                saveVideoProgressDialog.sendMessage(message);
                            }
                        }

                        @Override
                        public void onComplete(String path) {
                            if (saveVideoProgressDialog != null) {
                                saveVideoProgressDialog.sendEmptyMessage(3);
                            }
                            ToastManager.getInstance().showCenterToast(context, "视频已保存至相册");
                            //通知相册更新
                            FileUtils2.insertIntoAlbum(context, path);
                            buildProgressState(0, 1);
                            callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, true, "", null));
                        }
                    }).build().downFile(folder, fileName);
        } catch (Exception e) {
            // Errors thrown while setting up the request close the dialog, but the page gets no
            // answer.
            LogUtil2.e(e.getMessage());
            if (saveVideoProgressDialog != null) {
                saveVideoProgressDialog.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Builds a map of a state and a progress value under the keys "state" and "progress".
     */
    private Map<String, Object> buildProgressState(int state, int progress) {
        Map<String, Object> result = new HashMap<>();
        result.put("state", state);
        result.put("progress", progress);
        return result;
    }

    @Override
    public void getQplToken(final ProgressCallback<Object> callback) {
        IBusinessWebService mBusinessWebService = THServiceManager.get(IBusinessWebService.class);
        if (mBusinessWebService != null) {
            mBusinessWebService.getQplTokenV2((Activity) context, new IDispatchOneResultCallback<String>() {
                @Override
                public void callback(String result) {
                    callback.complete(result);
                }
            });
        }
    }

    @Override
    public void logout(final ProgressCallback<Object> callback) {
        IBusinessWebService mBusinessWebService = THServiceManager.get(IBusinessWebService.class);
        if (mBusinessWebService != null) {
            mBusinessWebService.logout((Activity) context);
            callback.complete(BridgeUtils.makeJson(this, true, "", null));
        }
    }

    /**
     * The page's title bar: on an EW page through the page's UI callback (TITLE_BAR_UPDATE), like the app's bridge.
     */
    @Override
    public void changeTopBar(boolean isVisible, boolean isDark, String title, String navBarColor, boolean isShowStatusBar,
                             boolean statusBarIsLightContent, ProgressCallback<Object> callback) {
        // Only a BaseEWActivity host whose web fragment is registered under the tag "comment" is
        // supported; any other host gets a failure answer.
        BaseEWFragment fragment = context instanceof BaseEWActivity
                ? (BaseEWFragment) ((BaseEWActivity) context).getSupportFragmentManager().findFragmentByTag("comment") : null;
        if (fragment == null) {
            callback.complete(BridgeUtils.makeJson(this, false, "当前页面不支持", null));
            return;
        }
        // The back button is always shown. navBarColor is added only when non-empty, so an empty
        // color keeps the page's current color.
        com.alibaba.fastjson.JSONObject bar = new com.alibaba.fastjson.JSONObject();
        bar.put("isVisible", isVisible);
        bar.put("isBackVisible", true);
        bar.put("isDark", isDark);
        bar.put("title", title);
        if (!TextUtils.isEmpty(navBarColor)) {
            bar.put("navBarColor", navBarColor);
        }
        fragment.getUICallback().updateUI(JSMakeUICallback.Action.TITLE_BAR_UPDATE, bar.toJSONString(), null);
        callback.complete(BridgeUtils.makeJson(this, true, "", null));
    }

    /**
     * Overload used by BaseH5Activity hosts; the final true argument is fixed. Any other non-null
     * host still gets a success answer even though nothing changes.
     */
    public void changeTopBar(boolean showBack,
                             boolean showBackIcon,
                             boolean showCloseIcon,
                             String title,
                             String textButtonText,
                             boolean isEditMode,
                             boolean showTitle,
                             final ProgressCallback<Object> callback) {
        if (context == null) {
            return;
        }
        if (context instanceof BaseH5Activity) {
            BaseH5Activity activity = (BaseH5Activity) context;
            activity.changeTopBar(showBack, showBackIcon, showCloseIcon, title, textButtonText, isEditMode, showTitle, true);
        }
        callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, true, "", null));
    }

    /**
     * The listener is wrapped so that it runs once: after the first back press the activity's
     * listener is cleared with null, so the page must register again to catch the next press.
     */
    @Override
    public void setNativeBackListener(final BackPressListener listener) {
        if (context == null) {
            return;
        }
        if (context instanceof BaseEWActivity) {
            final BaseEWActivity activity = (BaseEWActivity) context;
            activity.addOnKeyDownListener(new BackPressListener() {
                @Override
                public void backPressed() {
                    if (listener != null) {
                        listener.backPressed();
                    }
                    activity.addOnKeyDownListener(null);
                }
            });
        } else if (context instanceof BaseH5Activity) {
            final BaseH5Activity activity = (BaseH5Activity) context;
            activity.addOnKeyDownListener(new BackPressListener() {
                @Override
                public void backPressed() {
                    if (listener != null) {
                        listener.backPressed();
                    }
                    activity.addOnKeyDownListener(null);
                }
            });
        }
    }

    /**
     * Storage read and camera permissions are both needed before the shop device photo tool can
     * open.
     */
    private void requestShopDeviceShot(final ProgressCallback<Object> callback) {
        PermissionX.init(((FragmentActivity) context))
                .permissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
                .request((allGranted, grantedList, deniedList) -> onShopDeviceShotPermission(callback, allGranted, grantedList, deniedList));
    }

    /**
     * Only when every permission is granted is the tool activity started. It is given the shop's
     * address, name and coordinates from the service so that it can build its own watermark.
     */
    private void onShopDeviceShotPermission(final ProgressCallback callback, boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            Intent intent = new Intent(context, TakePhotoToolActivity.class);
            try {
                if (webService != null) {
                    intent.putExtra("shopAddress", webService.getShopAddress());
                    intent.putExtra("shopName", webService.getShopName());
                    intent.putExtra("shopObtainLatitude", webService.getShopObtainLatitude());
                    intent.putExtra("shopObtainLongitude", webService.getShopObtainLongitude());
                }
                RxActivityResult.on((Activity) context).startIntent(intent).map(Result::data).subscribe(resultIntent -> onShopDeviceShotResult(callback, resultIntent));
            } catch (Exception e) {
                e.printStackTrace();
                callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, false, "failed", null));
            }
        } else {
            callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, false, "申请存储、相机权限失败", null));
        }
    }

    /**
     * The raw photo path "picPath" must be non-empty. The page then gets the watermarked path
     * "picPathWater" as url and the raw path as noWaterMarkURL.
     */
    private void onShopDeviceShotResult(final ProgressCallback callback, Intent intent) throws Exception {
        if (intent != null && intent.getExtras() != null) {
            if (TextUtils.isEmpty(intent.getStringExtra("picPath"))) {
                callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, false, "url 为空格", null));
            } else if (!TextUtils.isEmpty(intent.getStringExtra("picPath"))) {
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put("url", intent.getStringExtra("picPathWater"));
                dataMap.put("noWaterMarkURL", intent.getStringExtra("picPath"));
                callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, true, "", dataMap));
            } else {
                callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, false, "failed", null));
            }
        } else {
            callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, false, "failed", null));
        }
    }

    /**
     * Asks for the call permission before showing the confirm dialog.
     */
    private void requestCallPhone(final String phone, final ProgressCallback<Object> callback) {
        PermissionX.init(((FragmentActivity) context))
                .permissions(android.Manifest.permission.CALL_PHONE)
                .request((allGranted, grantedList, deniedList) -> onCallPhonePermission(phone, callback, allGranted, grantedList, deniedList));
    }

    /**
     * Success is reported as soon as the confirm dialog is shown, not after the user dials;
     * cancelling only dismisses the dialog.
     */
    private void onCallPhonePermission(final String phone, final ProgressCallback callback, boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            DialogHelper.showDialog(
                    (Activity) context,
                    "确定拨号吗？",
                    "电话：" + phone,
                    false,
                    "确定",
                    dialog -> dialPhone(phone, dialog), "取消", BaseDialog::dismiss);

            callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, true, "", null));
        } else {
            callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, false, "申请打电话权限失败", null));
        }
    }

    /**
     * The dialog is dismissed before the call starts.
     */
    private void dialPhone(String phone, BaseDialog dialog) {
        dialog.dismiss();
        UiUtils.doCall(context, phone);
    }

    /**
     * The "params" query value must be a JSON object holding title, videoUrls as a JSON array
     * string parsed into VideoPlayerModel items, and draggable, which is sent as the "isPass"
     * extra. Any parse failure answers with a failure message.
     */
    private void playVideos(String targetUrl, final ProgressCallback<Object> callback) {
        try {
            String jsonParams = new RouterUriParser(targetUrl).getParam("params");
            JSONObject jsonObject = new JSONObject(jsonParams);
            String title = jsonObject.optString("title");
            String urlStrs = jsonObject.optString("videoUrls");
            ArrayList<VideoPlayerModel> urls = (ArrayList<VideoPlayerModel>) JSON.parseArray(urlStrs, VideoPlayerModel.class);
            boolean showMark = jsonObject.optBoolean("draggable");
            Intent videoIntent = new Intent(context, VideoPlayerActivity.class);
            videoIntent.putExtra("title", title);
            videoIntent.putExtra("isPass", showMark);
            videoIntent.putParcelableArrayListExtra("videos", urls);
            RxActivityResult.on((Activity) context).startIntent(videoIntent).map(Result::data).subscribe(intent -> onVideoPlayResult(callback, intent));
        } catch (Exception e) {
            e.printStackTrace();
            callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, false, "视频播放失败", null));
        }
    }

    /**
     * Answers with isComplete and clickNext from the player, each false when absent. A result
     * without extras sends no answer.
     */
    private void onVideoPlayResult(final ProgressCallback callback, Intent intent) throws Exception {
        if (intent != null && intent.getExtras() != null) {
            boolean isComplete = intent.getExtras().getBoolean("isComplete");
            boolean clickNext = intent.getExtras().getBoolean("clickNext");
            Map<String, Boolean> listMap = new HashMap<>();
            listMap.put("isComplete", isComplete);
            listMap.put("clickNext", clickNext);
            callback.complete(BridgeUtils.makeJson(BusinessJsBridge.this, true, "", listMap));
        }
    }
}
