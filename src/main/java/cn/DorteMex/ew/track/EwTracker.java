/*
 * Builds analytics events for the embedded web container and hands each one to the WebTracker
 * singleton. There are two paths. The performance, bridge-error, resource-error and work-flow
 * methods fill a JSONObject and call track with a fixed event name. The remaining methods call
 * actWorkFlowTrack with a fixed step label, a result string and nine further positional arguments.
 * Every method is static and no state is kept here, except that trackAssetConfigure fills the
 * caller's map on a background thread. JSONException is caught inside each JSON-building method,
 * so a failed put drops that event instead of reaching the caller.
 */
package cn.DorteMex.ew.track;

import android.text.TextUtils;

import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.bridge.util.StringUtils2;
import cn.DorteMex.ew.EwSettings;
import cn.DorteMex.ew.util.Logger;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static helpers; the Chinese strings passed as step labels and results are
 * the values the receiving side sees, so changing them changes the reported data.
 */
public class EwTracker {

    //----------------------------------------------------------------------------------------------------
    // 1 ： 【EW用户体验日志】
    //----------------------------------------------------------------------------------------------------

    public static void trackForWebPerformanceMonitor(PerformanceMonitorBean performanceMonitorBean) {
        // Sends a payload the bean has already built, under the same performance_monitor event as
        // the overload below; a null bean throws NullPointerException here rather than being
        // skipped.
        WebTracker.getInstance().track("performance_monitor", performanceMonitorBean.getTrackJsonObj());
    }

    public static void trackForWebPerformanceMonitor(String pageUrl,
                                                     long duration,
                                                     String step,
                                                     WebViewPlusConfigEntity details,
                                                     boolean h5ResIsDefault,
                                                     String h5Url,
                                                     String t0Type, List<String> resList,
                                                     String instanceId, String webviewType, String webViewInstant,
                                                     String webViewUA) {
        try {
            JSONObject obj = new JSONObject();
            // Only step and pageUrl are passed through getStrNotNull; h5Url and t0Type are put as
            // given, and JSONObject.put with a null value leaves that key out of the payload.
            obj.put("category", "加载时间");
            obj.put("step", StringUtils2.getStrNotNull(step));
            obj.put("duration", duration);
            obj.put("pageUrl", StringUtils2.getStrNotNull(pageUrl));// WebView的URL地址
            obj.put("h5ResIsDefault", h5ResIsDefault);
            obj.put("h5Url", h5Url);
            obj.put("t0_Type", t0Type);
            // The device suffix is added only when instanceId is non-empty; e.g. instanceId "abc"
            // and deviceId "1234567890AB" give substring(4, 12) = "567890AB", so "abc567890AB" is
            // sent.
            if (!TextUtils.isEmpty(instanceId)) {
                String deviceId = WebTracker.getInstance().getDeviceId();
                if (!TextUtils.isEmpty(deviceId) && deviceId.length() > 8) {
                    // Keeps only the last 8 characters; a deviceId of 8 characters or fewer is
                    // appended whole.
                    deviceId = deviceId.substring(deviceId.length() - 8, deviceId.length());
                }
                instanceId = instanceId + StringUtils2.getStrNotNull(deviceId);
                obj.put("instanceId", instanceId);
            }
            Logger.i("JsBridgeDebug step trackForWeb instanceId = " + instanceId);
            obj.put("webviewType", webviewType);
            obj.put("webViewInstant", webViewInstant);
            // A null or empty resList leaves the resList key out rather than sending an empty
            // array.
            if (resList != null && !resList.isEmpty()) {
                obj.put("resList", new JSONArray(resList));
            }
            // webViewUA is always present, as an empty string when none was given.
            obj.put("webViewUA", TextUtils.isEmpty(webViewUA) ? "" : webViewUA);
            if (details != null) {
                Map<String, EwProduct> map = details.getConfigureMap();
                if (map != null) {
                    // The product is looked up by details.getH5Url(), not by the h5Url parameter,
                    // and the three zip fields are added only when that key maps to a non-null
                    // product.
                    String url = details.getH5Url();
                    if (map.containsKey(url)) {
                        EwProduct product = map.get(url);
                        if (product != null) {
                            obj.put("h5ZipRemoteUrl", product.getUrl());
                            obj.put("h5ZipLastModified", product.getZipLastModified());
                            obj.put("h5ZipMD5", product.getZipMd5());
                        }
                    }
                }
            }
            // Reached only if every put succeeded; a JSONException skips sending and only prints
            // the stack trace.
            WebTracker.getInstance().track("performance_monitor", obj);
            Logger.i("JsBridgeDebug step trackForWeb pageUrl：" + pageUrl + " step：" + step + " duration：" + duration + " t0Type " + t0Type + "  " + resList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void actErrorTrack(String reason, String module, String function, String errorMsg, String jsonRequest) {
        try {
            JSONObject object = new JSONObject();
            object.put("reason", reason);
            // Keys do not follow parameter names: module is sent as funcName, function as
            // funcParam and jsonRequest as webUrl, so receivers read them under those keys.
            object.put("funcName", module);
            object.put("funcParam", function);
            object.put("errorMessage", errorMsg);
            object.put("webUrl", jsonRequest);
            WebTracker.getInstance().track("jsBridgeError", object);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    public static void actReceivedErrorTrack(String error, String url) {
        try {
            JSONObject object = new JSONObject();
            // The reason is fixed, so every webError event from here carries the same text and
            // differs only in message and URL.
            object.put("reason", "web resource load error");
            object.put("errorMessage", error);
            object.put("resourceUrl", url);
            WebTracker.getInstance().track("webError", object);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * EW工作日志埋点
     */
    public static void trackEwWorkFlow(String activityName, final String requestResult, final String errorMsg, final String page, final double duration, final String h5Url,
                                final String h5Version, final String type, String fixH5Version, String h5ProductName) {
        try {
            JSONObject obj = new JSONObject();
            // Several keys differ from parameter names (errorMsg goes to content, page to
            // errorMessage, h5Version to loadResList, type to category); x5IsReady is read from
            // EwSettings.ewSwitch at call time.
            obj.put("step", activityName);
            obj.put("result", requestResult);
            obj.put("content", errorMsg);
            obj.put("errorMessage", page);
            // JSONObject.put(String, double) throws JSONException for NaN or infinite values; that
            // is caught below, so the event is dropped and only the message is logged.
            obj.put("duration", duration);
            obj.put("h5ZipRemoteUrl", h5Url);
            obj.put("loadResList", h5Version);
            obj.put("x5IsReady", EwSettings.ewSwitch);
            obj.put("category", type);
            obj.put("publicPackageVersion", fixH5Version);
            obj.put("businessPackageInfo", h5ProductName);
            WebTracker.getInstance().track("ewWorkFlow", obj);
            Logger.i("JsBridgeDebug trackewWorkFlow：" + obj);
        } catch (JSONException e) {
            Logger.e(e.getMessage());
        }
    }

    public static void trackAssetConfigure(String config, EwConfigure localAssetConfigure, Map<String, Boolean> ewConfigMap) {
        // Each call starts a new thread and returns at once, so ewConfigMap is not yet filled when
        // the caller continues.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (localAssetConfigure != null) {
                    // getPubProduct() is dereferenced without a check, so a configuration without
                    // a public product throws inside the thread.
                    String pubPackageVersion = localAssetConfigure.getPubProduct().getName();
                    // The first event describes the public package: its name in the third slot,
                    // its version in the ninth and "name_version" in the last.
                    WebTracker.getInstance().actWorkFlowTrack("兜底包生效",
                            "成功",
                            pubPackageVersion,
                            "",
                            0.0,
                            localAssetConfigure.getPubProduct().getUrl(),
                            "",
                            config,
                            localAssetConfigure.getPubProduct().getVersion(),
                            localAssetConfigure.getPubProduct().getName() + "_" + localAssetConfigure.getPubProduct().getVersion());
                    for (EwProduct ewProduct : localAssetConfigure.getProducts()) {
                        // Enabled means getEnable() == 1 exactly, and any other value stores
                        // false; a repeated product name overwrites the earlier entry.
                        ewConfigMap.put(ewProduct.getName(), ewProduct.getEnable() == 1);
                        String h5ProductName = ewProduct.getName();
                        // Per-product events still pass the public package's version in the ninth
                        // slot, while the last slot carries the product's own "name_version".
                        WebTracker.getInstance().actWorkFlowTrack("兜底包生效",
                                "成功",
                                h5ProductName,
                                "",
                                0.0,
                                ewProduct.getUrl(),
                                "",
                                config,
                                localAssetConfigure.getPubProduct().getVersion(),
                                ewProduct.getName() + "_" + ewProduct.getVersion());
                    }
                } else {
                    // With no local configuration, a single failure event with all other fields
                    // empty is sent and ewConfigMap is left untouched.
                    WebTracker.getInstance().actWorkFlowTrack("兜底包生效", "失败", "", "", 0.0, "", "", "", "", "");
                }
            }
        }).start();
    }

    public static void TrackCacheValid(String type, String pubVersion, String localH5Api, String h5ApiPackageName, boolean cacheValid) {
        // Both branches send identical arguments except the result string, with "package_version"
        // built from localH5Api in the last slot.
        if (cacheValid) {
            WebTracker.getInstance().actWorkFlowTrack("缓存有效性",
                    "是",
                    h5ApiPackageName,
                    "",
                    0.0,
                    "",
                    "",
                    type,
                    pubVersion,
                    h5ApiPackageName + "_" + localH5Api);
        } else {
            WebTracker.getInstance().actWorkFlowTrack("缓存有效性",
                    "否",
                    h5ApiPackageName,
                    "",
                    0.0,
                    "",
                    "",
                    type,
                    pubVersion,
                    h5ApiPackageName + "_" + localH5Api);
        }
    }

    public static void trackCachedJson(String type, String h5ProductName, int actJsonCount) {
        // Only a count of exactly zero reports "not cached" with a fixed message and no product
        // name; any other value, including a negative one, takes the cached branch.
        if (actJsonCount == 0) {
            WebTracker.getInstance().actWorkFlowTrack("是否缓存过",
                    "否",
                    "",
                    "无前次请求的json",
                    0.0,
                    "",
                    "",
                    type,
                    "",
                    "");
        } else {
            WebTracker.getInstance().actWorkFlowTrack("是否缓存过",
                    "是",
                    h5ProductName,
                    "",
                    0.0,
                    "",
                    "",
                    type,
                    "",
                    "");
        }
    }

    public static void TrackRequestConfig(String configUrl, boolean success, String errorMsg) {
        // errorMsg is sent only on failure; a success event carries an empty fourth field.
        if (success) {
            WebTracker.getInstance().actWorkFlowTrack("请求EW配置", "成功", configUrl, "", 0.0, "", "", "", "", "");
        } else {
            WebTracker.getInstance().actWorkFlowTrack("请求EW配置", "失败", configUrl, errorMsg, 0.0, "", "", "", "", "");
        }
    }

    public static void TrackUpdate(String type, String pubVersion, EwProduct targetH5ApiPackage, boolean isUpdate) {
        // targetH5ApiPackage is dereferenced in both branches, so it must be non-null; a package
        // "shop" at version 12 yields "shop|12" and "shop_12".
        if (isUpdate) {
            WebTracker.getInstance().actWorkFlowTrack("比较是否更新",
                    "是",
                    targetH5ApiPackage.getName() + "|" + targetH5ApiPackage.getVersion(),
                    "",
                    0.0,
                    targetH5ApiPackage.getUrl(),
                    "",
                    type,
                    pubVersion,
                    targetH5ApiPackage.getName() + "_" + targetH5ApiPackage.getVersion());
        } else {
            WebTracker.getInstance().actWorkFlowTrack("比较是否更新",
                    "否",
                    targetH5ApiPackage.getName() + "|" + targetH5ApiPackage.getVersion(),
                    "",
                    0.0,
                    targetH5ApiPackage.getUrl(),
                    "",
                    type,
                    pubVersion,
                    targetH5ApiPackage.getName() + "_" + targetH5ApiPackage.getVersion());
        }
    }

    public static void trackSyncAsset(boolean success, long duration) {
        Logger.d("JsBridgeDebug EWSDK 同步兜底 " + (success ? "成功" : "失败") + " 耗时=" + duration);
        // The long duration is widened to double for the fifth argument; the other calls here pass
        // 0.0.
        WebTracker.getInstance().actWorkFlowTrack("同步兜底",
                success ? "成功" : "失败",
                "",
                "",
                duration,
                "",
                "",
                "",
                "",
                "");
    }

    public static void trackCacheDataCheckResult(boolean cacheCheckSuccess) {
        // Only the result varies; every other field is empty or zero.
        WebTracker.getInstance().actWorkFlowTrack("缓存检查",
                cacheCheckSuccess ? "成功" : "失败",
                "",
                "",
                0D,
                "",
                "",
                "",
                "",
                "");
    }

}
