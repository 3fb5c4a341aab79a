/*
 * Hosts an H5 page in a bridge web view. The URL comes from build settings or from the launching
 * intent. It registers three JavaScript handlers, goPage, location and appQuit, and answers the
 * page's file chooser with album or camera images. goPage stores a submit-callback name, a report
 * URL and a back flag in static fields. The static goJsFunc reads those fields later through a
 * weak reference to the web view, so it can be called without an activity instance. createView
 * runs the setup steps in a fixed order, because each step uses views that an earlier step looked
 * up.
 */
package com.dortemex.android.business.web.main.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.router.RouterLauncher;
import com.dortemex.android.business.base.toolkit.TitleBarHolder;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.location.LocationHelper;
import com.dortemex.android.lib.permission.dialog.PermissionRequest;
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;
import com.dortemex.android.lib.picture.compress.ImageCompressor;
import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.jsbridge.JsCallback;
import com.dortemex.android.platform.takephoto.photo.PhotoUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import org.json.JSONObject;

public class SecondCheckWebActivity extends BaseH5Activity {
    private JsCallback jsCallback;
    /**
     * Set from the "from" boolean in goPage's params. When true, goJsFunc steps the web view back
     * once before calling the submit callback. It is static, so every instance shares it.
     */
    public static boolean mFrom;

    /**
     * Static and weak, so the static goJsFunc can reach the current web view without keeping the
     * activity alive. It is replaced on each createView.
     */
    public static WeakReference<LanHuBridgeWebView> weakWebView;

    /**
     * Name of the JavaScript handler taken from params.submitcallback.Android in goPage. It is
     * null when that object is absent or when goPage failed before reading it.
     */
    private static String submitCallbackName;

    @Override
    public void createView() {
        mWebView = findViewById(R.id.wb);
        // Published before the handlers are registered, so a goPage call can rely on goJsFunc
        // finding the view.
        weakWebView = new WeakReference<>(mWebView);
        mProgressBar = findViewById(R.id.pb);

        View mTitleHolderView = findViewById(R.id.viewTitleBar);
        mTitleBarViewController = new TitleBarHolder(mTitleHolderView);


        // The title bar holder must exist before sendCarInfoToWeb, which dereferences its
        // backIcon. mWebView must be found before handler registration and the X5 settings use it.
        showGuide();
        sendCarInfoToWeb();
        buildCarInfoJson();
        initVideoParams();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_used_car_web;
    }


    private void showGuide() {

        // In debug builds, apiEnvCode 49 selects the test host and 50 or more selects the ut host.
        // Any other value below 50, including 0, selects the work host. Release builds take the
        // "URL" intent extra, which is null if the extra was not supplied.
        if (AppConfig.debug) {
            if (AppConfig.apiEnvCode < 50) {
                if (AppConfig.apiEnvCode == 0) {
                    h5Url = "https://auction-work.example/ClinchDealApp/#/";
                } else if (AppConfig.apiEnvCode == 49) {
                    h5Url = "https://auction-test.example/ClinchDealApp/#/";
                } else {
                    h5Url = "https://auction-work.example/ClinchDealApp/#/";
                }
            } else {
                h5Url = "https://auction-ut.example/ClinchDealApp/#/";
            }
        } else {
            h5Url = getIntent().getStringExtra("URL");
        }
        // Static copy of the chosen URL, readable without an instance. goPage later overwrites it
        // with the report detail URL.
        exportUrl = h5Url;
    }

    private void sendCarInfoToWeb() {
        this.mTitleBarViewController.backIcon.setVisibility(View.VISIBLE);
        this.mTitleBarViewController.backIcon.setOnClickListener(view -> onBackClick(view));
        this.mTitleBarViewController.contentLayout.setVisibility(View.GONE);
    }

    private void onBackClick(View view) {
        backAndFinishActivity();
    }
    public static String exportUrl;

    /**
     * Static entry point that does nothing if the web view has been collected. Example: with mFrom
     * true, the view goes back at once, then 1000 ms later callSubmitCallback runs on the view's
     * message queue.
     */
    public static void goJsFunc() {
        if (mFrom) {
            if (weakWebView != null && weakWebView.get() != null) {
                weakWebView.get().goBack();
            }
        }
        if (weakWebView != null && weakWebView.get() != null) {
            weakWebView.get().postDelayed(() -> callSubmitCallback(), 1000);
        }
    }

    /**
     * Skipped when the last goPage supplied no submit callback, or when the view is gone by the
     * time the delayed call runs.
     */
    private static void callSubmitCallback() {
        if (weakWebView != null && weakWebView.get() != null && submitCallbackName != null) {
            weakWebView.get().callHandler(submitCallbackName, null, data -> queryVinInfo(data));
        }
    }

    private static void queryVinInfo(String data) {
        LogUtil2.d("data");
    }

    private void buildCarInfoJson() {
        // Handler names the page calls through the bridge. Each one forwards the raw string
        // payload and the reply callback.
        mWebView.registerHandler("goPage", (data, function) -> onGoPage(data, function));
        mWebView.registerHandler("location", (data, function) -> onLocation(data, function));
        mWebView.registerHandler("appQuit", (data, function) -> onAppQuit(data, function));
    }

    private void onGoPage(String data, JsCallback function) {
        // Reset first, so a parse failure leaves no callback name or back flag from an earlier
        // call.
        submitCallbackName = null;
        mFrom = false;
        try {
            // The payload is URL-encoded JSON shaped like
            // {"params":{"url":{"Android":...},"submitcallback":{"Android":...},"reportdetailurl":...,"from":true}}.
            // A missing params or url object throws, is caught below, and the later fields stay
            // reset.
            String utfStr = URLDecoder.decode(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(utfStr);
            JSONObject params = jsonObject.optJSONObject("params");
            JSONObject urlObject = params.getJSONObject("url");
            String androidUrl = urlObject.optString("Android");
            LogUtil2.d("url" + androidUrl);
            // Navigation happens before the remaining fields are read. If anything after it
            // throws, the route has already launched but no callback name is stored.
            RouterLauncher.goActivityByRouter(Uri.parse(androidUrl));
            JSONObject submitcallback = params.optJSONObject("submitcallback");
            submitCallbackName = submitcallback != null ? submitcallback.optString("Android") : null;
            String reportdetailurl = params.optString("reportdetailurl");
            exportUrl = reportdetailurl;
            h5Url = reportdetailurl;
            mFrom = params.optBoolean("from");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onLocation(String data, JsCallback function) {
        try {
            // Kept in a field so the location callbacks and the onPermissionAllowed path answer
            // the latest request. A second request replaces the first request's callback.
            jsCallback = function;
            PermissionRequest.requestLocation(this, new PermissionCallback() {
                @Override
                public void onHasPermission() {
                    LogUtil2.i("已经有网络定位授权");
                    try {
                        fetchLocation();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUserCancelPermission(String... strings) {
                    // Permission refusal answers the page with an empty JSON object, "{}".
                    function.onCallBack(new com.alibaba.fastjson.JSONObject().toJSONString());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAppQuit(String data, JsCallback function) {
        // Logout is delegated to whichever IBusinessWebService THServiceManager returns. Nothing
        // happens if none is found, and the page gets no reply.
        IBusinessWebService iBusinessWebService = THServiceManager.get(IBusinessWebService.class);
        if (iBusinessWebService != null) {
            iBusinessWebService.logout(this);
        }
    }

    private void fetchLocation() {
        LocationHelper.LocationCallback locationCallback = new LocationHelper.LocationCallback() {
            @Override
            public void onLocationOK(String provider, String radius, String locType, String latitude, String longitude) {
                // Reply shape is {"Latitude":"…","Longitude":"…"}, using the string values as the
                // location client passed them. Provider, radius and locType are not sent.
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("Latitude", latitude);
                jsonObject.put("Longitude", longitude);
                if (jsCallback != null) {
                    jsCallback.onCallBack(jsonObject.toJSONString());
                }
            }

            @Override
            public void onLocationError() {
                LogUtil2.i("定位失败");
                if (jsCallback != null) {
                    // Failure replies with "{}", the same as a permission refusal, so the page
                    // sees no coordinates either way.
                    jsCallback.onCallBack(new com.alibaba.fastjson.JSONObject().toJSONString());
                }
            }
        };
        // One-shot client: a single fix triggers one of the two callbacks above.
        LocationHelper.getOneShotClient(this, locationCallback).getLocation();
    }

    @Override
    protected void onPermissionAllowed(int requestCode, String[] permissions) {
        // Request code 6 is treated as the location request. The grant path fetches the location
        // directly, and other codes are ignored.
        switch (requestCode) {
            // location permission request
            case 6:
                LogUtil2.e("网络定位权限已经打开");
                fetchLocation();
                break;
            default:
                break;
        }
    }

    private void initVideoParams() {
        // X5 video playback settings
        if (mWebView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);
            data.putBoolean("supportLiteWnd", true);
            data.putInt("DefaultVideoScreen", 2);
            mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as a cancel, still answers the pending chooser with null,
        // releasing the page's file input.
        if (resultCode != Activity.RESULT_OK) {
            deliverFileChooserResult(null);
            return;
        }
        switch (requestCode) {
            // picked from album
            case 7001:
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        PhotoUtil photoUtil = new PhotoUtil(this, "used_car");
                        String path = photoUtil.getPath(uri);
                        ImageCompressor.compress(path, path, (success, compressedPath) -> uploadVideo(path, success, compressedPath));
                    } else {
                        deliverFileChooserResult(null);
                    }
                } else {
                    deliverFileChooserResult(null);
                }
                break;
            // taken with camera
            case 7002:

                // Here mWebView.webUrl holds the camera output file path, not a page URL. It is
                // compressed in place like the album case.
                if (!TextUtils.isEmpty(mWebView.webUrl)) {
                    ImageCompressor.compress(mWebView.webUrl, mWebView.webUrl, (success, compressedPath) -> saveCapturedPhoto(success, compressedPath));
                } else {
                    deliverFileChooserResult(null);
                }
                break;
        }
    }


    /**
     * Delivers a file URI for the original path, which was also the compression target. The
     * success flag and compressedPath are not consulted.
     */
    private void uploadVideo(String path, boolean success, String compressedPath) {
        Uri fileUri = Uri.fromFile(new File(path));
        deliverFileChooserResult(fileUri);
    }
    private void saveCapturedPhoto(boolean success, String compressedPath) {
        //保存拍照照片到系统相册
        FileUtils2.insertIntoAlbum(this, mWebView.webUrl);
        // The same webUrl path used for the album insert is handed back to the page.
        Uri newUri = Uri.fromFile(new File(mWebView.webUrl));
        deliverFileChooserResult(newUri);
    }

    /**
     * Serves both chooser callback styles the web view may hold: a single Uri, and a Uri array.
     * Each is cleared after use so it fires once. A null result sends null, not an empty array.
     */
    private void deliverFileChooserResult(Uri newUri) {

        if (mWebView.getmUploadMessage() != null) {
            mWebView.getmUploadMessage().onReceiveValue(newUri);
            mWebView.setmUploadMessage(null);
        }
        if (mWebView.getUploadMessage() != null) {
            if (newUri == null) {
                mWebView.getUploadMessage().onReceiveValue(null);
            } else {
                mWebView.getUploadMessage().onReceiveValue(new Uri[]{newUri});
            }
            mWebView.setUploadMessage(null);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web history, and finishes the activity when there is none. The
        // key is consumed even if mWebView is null.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mWebView != null) {
                if (!mWebView.canGoBack()) {
                    finishTransparent();
                } else {
                    mWebView.goBack();
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are also forwarded to the base class's requestPermission handling.
        requestPermission(requestCode, permissions, grantResults);
    }
}
