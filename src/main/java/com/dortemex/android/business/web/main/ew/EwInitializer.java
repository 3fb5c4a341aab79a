/*
 * Configures and starts the EW web container SDK and turns EW links into screen launches. initEW
 * wires in several pieces: a tracker that forwards SDK events to SensorBury and failed load steps
 * to the crash reporter, a preferences backend, a router, the bridge data provider, JS modules,
 * cache folders and a user-agent suffix. It then calls EwSdk.initSDK. handleEW and
 * handleEWForResult choose a target from the configuration and the form of the URI: a registered
 * service, the common H5 screen, the enhanced web view, or the plain router.
 * checkAppVersionChanged keeps the last seen version in preferences, so a version change reports
 * an update once.
 */
package com.dortemex.android.business.web.main.ew;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.DorteMex.bridge.jsbridge.handler.BaseModule;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.ew.EwSettings;
import cn.DorteMex.ew.api.ActionRouter;
import cn.DorteMex.ew.api.ImagePreloader;
import cn.DorteMex.ew.core.CacheConfig;
import cn.DorteMex.ew.core.EwSdk;
import cn.DorteMex.ew.core.EwSdkConfig;
import cn.DorteMex.ew.manage.EwPrefs;
import cn.DorteMex.ew.track.WebTracker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.RouterLauncher;
import com.dortemex.android.business.base.router.RouterUri;
import com.dortemex.android.business.base.router.RouterUriParser;
import com.dortemex.android.business.web.config.BusinessConfigHolder;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.business.web.service.IBusinessEwService;
import com.dortemex.android.lib.dt.crash.CrashReporter2;
import com.dortemex.android.lib.dt.crash.ExceptionInfo;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.PreferenceStore;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.lib.util.Logger;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.sensor.bury.SensorBury;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class EwInitializer {

    /**
     * Convenience overload that adds no extra JS module and takes the shop gateway host and device
     * uuid from AppConfig.
     */
    public static void initEW(Application application, OkHttpClient client) {
        initEW(application,client,null, AppConfig.getShopGateWayHost(), AppConfig.deviceUuid);
    }

    /**
     * clazz is an optional extra bridge module and may be null. An empty url falls back to the
     * shop gateway host, and uuid is what the tracker returns from getDeviceId.
     */
    public static void initEW(final Application application, OkHttpClient client,Class<? extends BaseModule> clazz,String url,String uuid) {
        WebTracker tracker = new WebTracker() {
            // Left empty, so this SDK callback has no effect here.
            @Override
            public void showUpX5WebView(WebView x5WebView, boolean isUrgeSave) {
            }

            @Override
            public void trackForWebPerformanceMonitor(String h5Url, long duration, String step,
                                                      WebViewPlusConfigEntity webViewPlusConfigEntity,
                                                      boolean h5ResIsDefault, String h5Version, String h5Source,
                                                      List<String> resList, String instanceId, String webviewType,String webViewInstant,String webViewUA) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("step", step);
                    jsonObject.put("duration", duration);

                    jsonObject.put("instanceId", instanceId);
                    jsonObject.put("webviewType", webviewType);
                    jsonObject.put("h5ResIsDefault", h5ResIsDefault);
                    jsonObject.put("webViewInstant", webViewInstant);
                    jsonObject.put("webViewUA", webViewUA);


                    // A round trip through JSON text turns the string list into a fastjson array
                    // before it is stored.
                    jsonObject.put("resList", JSONArray.parseArray(JSON.toJSONString(resList)));
                    jsonObject.put("h5Url", h5Url);
                    // The page URL itself is used as the event name, so each page reports under
                    // its own name.
                    SensorBury.track(h5Url, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void actErrorTrack(String reason, String funcName, String funcParam, String errorMessage,String webUrl) {
                Logger.i(
                        "[App Log][actErrorTrack] reason: " + reason + " funcName:" + funcName
                                + " errorMsg:" + errorMessage);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("reason", reason);
                    jsonObject.put("funcName", funcName);
                    jsonObject.put("funcParam", funcParam);
                    jsonObject.put("errorMessage", errorMessage);
                    jsonObject.put("webUrl", webUrl);
                    // Every bridge error goes under the single event name "jsBridgeError", with
                    // the page URL kept as a field.
                    SensorBury.track("jsBridgeError", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void track(String eventName, JSONObject jsonObject) {
                try {
                    Logger.i("[App Log][track]ew_wait_update:"+eventName+" data:"+new Gson().toJson(jsonObject));
                    // The event name and payload are forwarded unchanged. Any exception, including
                    // one from the logging line, is caught so that tracking never reaches the SDK
                    // caller.
                    SensorBury.track(eventName, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void actWorkFlowTrack(String step, String result, String errorContent, String errorCode, double costTime, String h5Url, String h5ResList, String resCategory, String h5CommonVersion, String h5VersionName) {
                Logger.i(
                        "[App Log][actWorkFlowTrack] step:" + step + " result:" + result
                                + " duration:" + costTime
                                + " content:" + errorContent);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("step", step);
                    jsonObject.put("result", result);
                    jsonObject.put("content", errorContent);
                    // Field mapping: errorContent is stored as "content" and errorCode as
                    // "errorMessage".
                    jsonObject.put("errorMessage", errorCode);
                    jsonObject.put("duration", costTime);
                    jsonObject.put("h5ZipRemoteUrl", h5Url);
                    jsonObject.put("loadResList", h5ResList);
                    // Records the value of EwSettings.ewSwitch at the time of the event, not at
                    // init.
                    jsonObject.put("x5IsReady", EwSettings.ewSwitch);
                    jsonObject.put("category", resCategory);
                    jsonObject.put("publicPackageVersion", h5CommonVersion);
                    jsonObject.put("businessPackageInfo", h5VersionName);
                    SensorBury.track("ewWorkFlow", jsonObject);
                    Logger.i("JsBridgeDebug trackewWorkFlow："+jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Only a step whose result is exactly "失败" (failure) is also sent to the crash
                    // reporter. The full tracking payload goes with an error object whose
                    // loadErrorInfo joins content and code with a comma, for example
                    // "timeout,504".
                    if(TextUtils.equals("失败",result)){
                        // 初始化参数
                        JSONObject errObj = new JSONObject();
                        errObj.put("loadResUrl",h5Url);
                        errObj.put("loadErrorInfo", errorContent + "," + errorCode);
                        errObj.put("loadStep",step);
                        errObj.put("loadResVersion",h5VersionName);
                        CrashReporter2.reportException(new ExceptionInfo("ew_load_resource",jsonObject.toString(),errObj));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getDeviceId() {
                // Returns the uuid captured from the initEW argument.
                return uuid;
            }

        };

        // Preference backend for the SDK. Missing strings read as "" and missing longs as 0.
        EwPrefs.PrefsBackend prefsBackendImp = new EwPrefs.PrefsBackend() {
            @Override
            public void putString(String key, String value) {
                PreferenceStore.setString(application.getApplicationContext(), key, value);
            }

            @Override
            public String getString(String key) {
                // All preference calls use the application context, so the backend stays valid
                // beyond any single activity.
                return PreferenceStore.getInstance(application.getApplicationContext())
                        .getString(key, "");
            }

            @Override
            public void remove(String key) {
                PreferenceStore.remove(application.getApplicationContext(), key);
            }

            @Override
            public void putLong(String key, long value) {
                PreferenceStore.setLong(application.getApplicationContext(), key, value);
            }

            @Override
            public long getLong(String key) {
                return PreferenceStore.getInstance(application.getApplicationContext()).getLong(key,0L);
            }
        };

        ImagePreloader imagePreloader = new ImagePreloader() {

            // Does nothing, so SDK image preload requests have no effect.
            @Override
            public void loadImages(List<String> list) {
            }
        };
        ActionRouter router = new ActionRouter() {

            @Override
            public void actRouter(Context context, String url) {
                // In the YiXing configuration, SDK-driven navigation only shows a failure toast.
                // Elsewhere the URL goes to the router as it is.
                if(BusinessConfigHolder.isYiXing()){
                    ToastManager.getInstance().showCommonToast(application,"跳转失败,请联系开发者");
                }else{
                    RouterLauncher.goActivityByRouter(url);
                }
            }

        };

        // Order matters: the caller's module comes first, then EwJsBridgeModule unless in YiXing.
        // YiXing with a null clazz yields an empty list.
        List<Class<? extends BaseModule>> jsModules = new ArrayList<>();
        if(clazz!=null){
            jsModules.add(clazz);
        }
        if(!BusinessConfigHolder.isYiXing()){
            jsModules.add(EwJsBridgeModule.class);
        }


        // Building this config has a side effect. checkAppVersionChanged runs here and writes the
        // stored version, so calling initEW twice in one run reports the update only the first
        // time. The version used is the config's app version, or AppConfig.versionName when that
        // is empty.
        EwSdkConfig.Builder configBuilder = new EwSdkConfig.Builder()
                .setTracker(tracker)
                .setFolderManager(initFolderManger(application))
                .setSharePreUitlImpIF(prefsBackendImp)
                .setImageLoader(imagePreloader)
                .setEwRouter(router)
                .setHybridDataPreLoader(new BizDataProvider())
                .setConfigGateway(TextUtils.isEmpty(url)?AppConfig.getShopGateWayHost():url)
                .setConfigUrl(application.getString(R.string.get_ew_config))
                .setJsBridgeProtocol("THBridge")
                .setJsModules(jsModules)
                .setAppVersionUpdate(checkAppVersionChanged(application, TextUtils.isEmpty(BusinessConfigHolder.config.getAppVersion())? AppConfig.versionName:BusinessConfigHolder.config.getAppVersion()))
                .setMaxWebViewCount(0);
        if (!BusinessConfigHolder.isZhuQueYUN() && !BusinessConfigHolder.isYiXing()) {
            // In the default configuration the suffix is a fixed prefix, then versionName, then a
            // fixed tail. ZhuQueYUN and YiXing take their suffix from the business config instead.
            configBuilder.setUaSuffix("tuhuAndroid /android/lanhu/" + AppConfig.versionName
                    + "_Plus/release/ew/fromShop");
        } else {
            configBuilder.setUaSuffix(BusinessConfigHolder.config.getEwUserAgentSuffix());
        }
        // The SDK's own web view is used in every configuration except YiXing.
        boolean isUseSdkXWebView = !BusinessConfigHolder.isYiXing();
        // The same OkHttpClient is passed for both client parameters.
        EwSdk.getInstance()
                .initSDK(application, client, client, configBuilder
                        .builder(),isUseSdkXWebView);

        // Only debug apps also initialise scenarios, against the same gateway fallback as the
        // config.
        if (EwSdk.getInstance().isDebugApp(application)) {
            EwSdk.getInstance().initEWSenario(TextUtils.isEmpty(url)?AppConfig.getShopGateWayHost():url);
        }


    }

    public static void handleEW(Activity activity, String uriStr) {
        // When NullCheckUtils reports the URI as null, the method logs and returns without
        // navigating.
        if(NullCheckUtils.checkNull(uriStr)){
            Logger.e("routerUrl 为null,请查看业务线问题");
            return;
        }
        // YiXing delegates to IBusinessEwService with request code 0. If no service is registered,
        // nothing happens.
        if(BusinessConfigHolder.isYiXing()){
            IBusinessEwService iBusinessEwService = THServiceManager.get(IBusinessEwService.class);
            if (iBusinessEwService!=null){
                iBusinessEwService.handleEWIntent(activity,uriStr,0);
            }
        }else{
            if (uriStr.startsWith("http")) {
                // The same URL serves as release, work and UT URL, and the title bar is shown.
                H5Config h5Config = new H5Config();
                h5Config.setNeedBar(true);
                h5Config.setReleaseUrl(uriStr);
                h5Config.setWorkUrl(uriStr);
                h5Config.setUtUrl(uriStr);
                RouterLauncher.goActivityByRouterWithH5Config(activity,
                        Uri.parse("/h5/commonOrigin"), h5Config);
            }else if(uriStr.contains("/web/ew")){
                // Only the query parameters reach the enhanced web view, as string extras. The
                // path and any other part of the URI are not passed.
                RouterUri routerUri = new RouterUriParser(uriStr);
                Bundle bundle = new Bundle();
                if(NullCheckUtils.checkNotNull(routerUri.getQueryParams())){
                    for(Map.Entry<String, String> entry:routerUri.getQueryParams().entrySet() ){
                        try {
                            bundle.putString(entry.getKey(),entry.getValue());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                RouterLauncher.goActivityByRouterWithBundle("/common/enhancedWebView",bundle);
            }else{
                // Any other URI goes to the router as it is.
                RouterLauncher.goActivityByRouter(uriStr);
            }
        }
    }

    /**
     * Mirrors handleEW but carries requestCode so the caller can receive a result. It has no null
     * check before the URI is used.
     */
    public static void handleEWForResult(Activity activity, String uriStr, int requestCode) {
        if(BusinessConfigHolder.isYiXing()){
            IBusinessEwService iBusinessEwService = THServiceManager.get(IBusinessEwService.class);
            if (iBusinessEwService!=null){
                iBusinessEwService.handleEWIntent(activity,uriStr,requestCode);
            }
        }else{
            if (uriStr.startsWith("http")) {
                H5Config h5Config = new H5Config();
                h5Config.setNeedBar(true);
                h5Config.setReleaseUrl(uriStr);
                h5Config.setWorkUrl(uriStr);
                h5Config.setUtUrl(uriStr);
                RouterLauncher.goActivityByRouterWithH5Config(activity,
                        Uri.parse("/h5/commonOrigin"), h5Config,requestCode);
            }else if(uriStr.contains("/web/ew")){
                RouterUri routerUri = new RouterUriParser(uriStr);
                Intent intent = new Intent(activity,CommonEWActivity.class);
                if(NullCheckUtils.checkNotNull(routerUri.getQueryParams())){
                    for(Map.Entry<String, String> entry:routerUri.getQueryParams().entrySet() ){
                        try {
                            intent.putExtra(entry.getKey(),entry.getValue());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                // The "/web/ew" case starts CommonEWActivity directly with the query parameters as
                // extras. The result then returns to the calling activity's onActivityResult with
                // requestCode.
                activity.startActivityForResult(intent,requestCode);
            }else {
                // Other URIs go through the router with a null bundle and the same request code.
                RouterLauncher.goActivityByRouterWithBundle(activity,uriStr,null,requestCode);
            }
        }


    }



    /**
     * 判断上次记录的app版本号是否与当前版本号不同
     */
    private static boolean checkAppVersionChanged(Application context, String appVersionCode) {
        // 强制更新的场景，
        if (PreferenceStore.getBoolean(context, "need_force_update_ew", false)) {
            // The forced flag is cleared before returning, so it triggers one update.
            // last_app_version is not written on this path, so the next call still compares
            // against the older stored value.
            PreferenceStore.setBoolean(context, "need_force_update_ew", false);
            return true;
        }
        //普通更新场景
        boolean result = !TextUtils.equals(
                PreferenceStore.getString(context, "last_app_version", ""), appVersionCode);
        // Written on every normal call. On first run the stored value is "", so any non-empty
        // version reports true. For example, stored "1.0" and current "1.1" give true and store
        // "1.1", and the next launch gives false.
        PreferenceStore.setString(context, "last_app_version", appVersionCode);
        return result;
    }
    /**
     * 组织文件系统到manager中
     */
    public static CacheConfig initFolderManger(Application application) {
        // Every directory lives under the app's internal files directory. ewDir and rnDir join
        // with "/" while the others use File.separator, and all of them end in a separator.
        String cacheDir = application.getFilesDir().getAbsolutePath();
        String ewDir = application.getFilesDir().getAbsolutePath() + "/www" + File.separator;
        // Each directory is created before the config is built, so the SDK receives existing
        // paths.
        makeFileDir(ewDir);

        //下载包路径
        String downLoadDir = cacheDir + File.separator + "download" + File.separator;
        makeFileDir(downLoadDir);

        //离线web页缓存路径
        String assetsWebDir = cacheDir + File.separator + "astweb" + File.separator;
        makeFileDir(assetsWebDir);

        //可视化弹窗H5存放路径
        String popupGameWebDir = cacheDir + File.separator + "popupWeb" + File.separator;
        makeFileDir(popupGameWebDir);

        //web 打包路径
        String webDir = cacheDir + File.separator + "web" + File.separator;
        makeFileDir(webDir);

        //RN 打包路径
        String rnDir = application.getFilesDir().getAbsolutePath() + "/rn" + File.separator;
        makeFileDir(rnDir);

        // downLoadDir is passed both as the download directory and as the download web directory.
        return new CacheConfig.Builder()
                .setCacheDir(cacheDir)
                // ew路径
                .setEwDir(ewDir)
                // 下载包路径
                .setDownLoadDir(downLoadDir)
                // 离线web页缓存路径
                .setAssetsWebDir(assetsWebDir)
                // 下载web缓存路径，和下载包路径一样
                .setDownLoadWebDir(downLoadDir)
                // 可视化弹窗游戏数据下载路径
                .setPopupGameWebDir(popupGameWebDir)
                // web 打包路径
                .setWebDir(webDir)
                // RN 打包路径
                .setRnDir(rnDir)
                .builder();
    }

    /**
     * 创建文件夹
     * @param path  路径
     */
    public static void makeFileDir(String path) {
        File file = new File(path);
        // The result of mkdirs is ignored. A path that already exists, even as a plain file, is
        // left untouched.
        if (!file.exists()) {
            file.mkdirs();
        }
    }
    /**
     * Flattens extras like BizDataProvider.getIntentData, with one difference: other types are
     * kept as raw objects instead of being dropped. For example, Integer 7 becomes "7" while a
     * Bundle stays a Bundle.
     */
    public static com.alibaba.fastjson.JSONObject getIntentData(Intent intent) {
        com.alibaba.fastjson.JSONObject intentData = new com.alibaba.fastjson.JSONObject();
        if(intent!=null) {
            try {
                if(intent.getExtras()!=null&&!intent.getExtras().isEmpty()) {
                    for (String key : intent.getExtras().keySet()) {
                        Object value = intent.getExtras().get(key);
                        if (value == null) {
                            continue;
                        }
                        if (value instanceof String || value instanceof Integer || value instanceof Float || value instanceof Double || value instanceof Long || value instanceof Boolean) {
                            intentData.put(key, String.valueOf(value));
                        } else {
                            intentData.put(key, value);
                        }

                    }
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        return intentData;
    }


}
