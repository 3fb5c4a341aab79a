/*
 * Reports each tracked network request to the monitor endpoint as a signed JSON record carrying
 * app, device and request details. init copies the identity values out of DtConfig and keeps the
 * NetworkConfig. trackNetwork checks that config and hands the work to ExecutorHelper, which runs
 * doReport to build the payload and POST it. Reports are dropped while no config is set or it is
 * disabled, so init must run before trackNetwork.
 */
package com.dortemex.android.lib.dt.network;

import android.os.Build;

import com.dortemex.android.lib.dt.core.ActivityTracker;
import com.dortemex.android.lib.dt.core.DtConfig;
import com.dortemex.android.lib.dt.core.SdkInfo;
import com.dortemex.android.lib.dt.core.model.DtCallback;
import com.dortemex.android.lib.dt.core.ContextHolder;
import com.dortemex.android.lib.dt.core.util.AppInfoUtils;
import com.dortemex.android.lib.dt.core.util.DeviceInfo;
import com.dortemex.android.lib.dt.core.util.NetworkUtils;
import com.dortemex.android.lib.dt.core.util.SignUtils;
import com.dortemex.android.lib.dt.core.log.Logger;
import com.dortemex.android.lib.dt.core.network.ExecutorHelper;
import com.dortemex.android.lib.dt.core.network.HttpMethod;
import com.dortemex.android.lib.dt.core.network.HttpRequest2;
import com.dortemex.android.lib.dt.core.network.ResponseCallback;
import com.dortemex.android.lib.util.TimeUtils;

import org.json.JSONObject;

public class NetworkReporter {
    /**
     * app id
     */
    public static String appId;
    /**
     * app channel
     */
    private static String channel;
    /**
     * app build code
     */
    private static String buildCode;
    /**
     * 回调
     */
    private static DtCallback dtHandleCallBack;

    /**
     * This is null until init, and trackNetwork treats null the same as disabled.
     */
    private static NetworkConfig networkConfig;

    /**
     * DtSdk.init calls this after filling in a missing build code, so buildCode holds that
     * fallback value when none was configured.
     */
    public static void init(DtConfig dtConfig, NetworkConfig config) {
        appId = dtConfig.getAppId();
        channel = dtConfig.getChannel();
        buildCode = dtConfig.getBuildCode();
        dtHandleCallBack = dtConfig.getdTHandleCallBack();
        networkConfig = config;
    }

    public static NetworkConfig getNetworkConfig() {
        return networkConfig;
    }

    /**
     * The enabled check runs on the caller's thread; statusCode and costTime are sent unchanged as
     * "repsoneCode" and "takeTime".
     */
    public static void trackNetwork(String url, String statusCode, long costTime) {
        if(networkConfig == null || !networkConfig.enabled) {
            return;
        }
        ExecutorHelper.execute(() -> reportAsync(url, statusCode, costTime));
    }

    private static void reportAsync(String url, String statusCode, long costTime) {
        doReport(url, statusCode, costTime);
    }

    private static void doReport(String url, String statusCode, long costTime) {
        try {
            String appVersion = AppInfoUtils.getAppVersion(ContextHolder.getContext());
            String appBuldCode = NetworkReporter.buildCode;
            String appChannel = NetworkReporter.channel;
            JSONObject appInfo = new JSONObject();
            // With no callback, currentUserId returns null, and org.json's put with a null value
            // leaves the userId key out of appInfo.
            appInfo.put("userId", currentUserId());
            appInfo.put("channels", appChannel);
            appInfo.put("sdkVersion", SdkInfo.VERSION);
            // foreground is sent as the string "true" or "false", not as a JSON boolean, and root
            // below is sent the same way.
            appInfo.put("foreground", ActivityTracker.getInstance().isApplicationForeground() ? "true" : "false");
            appInfo.put("appBuildCode", appBuldCode);
            appInfo.put("appVersion", appVersion);
            appInfo.put("appId", appId);
            appInfo.put("appName", ContextHolder.getContext().getPackageName());

            JSONObject deviceInfo = new JSONObject();
            // deviceId is reused for "uuid" and for the sign key, while the reportId below reads
            // the Android id again.
            String deviceId = DeviceInfo.getAndroidId(ContextHolder.getContext());
            deviceInfo.put("diskSize", DeviceInfo.getTotalDiskSize());
            deviceInfo.put("diskFree", DeviceInfo.getAvailableDiskSize());
            deviceInfo.put("ramFree", DeviceInfo.getMemUnused());
            deviceInfo.put("ramSize", DeviceInfo.getTotalMemory());
            deviceInfo.put("network", NetworkUtils.networkType(ContextHolder.getContext()));
            deviceInfo.put("root", DeviceInfo.isRoot() ? "true" : "false");
            deviceInfo.put("uuid", deviceId);
            deviceInfo.put("architecture", DeviceInfo.getAbi());
            deviceInfo.put("osVersion", Build.VERSION.RELEASE);
            deviceInfo.put("osType", "Android");
            deviceInfo.put("model", DeviceInfo.getMobileModel());
            deviceInfo.put("brand", Build.BRAND);

            JSONObject param = new JSONObject();
            param.put("appInfo", appInfo);
            param.put("deviceInfo", deviceInfo);


            long mTimeStamp = System.currentTimeMillis();
            // Math.random() is in [0,1), so this gives 1 to 99. With Android id "ab", timestamp
            // 1234 and random 7, the reportId is "ab12347": plain concatenation with no separator.
            int random = (int) (Math.random() * 99 + 1);
            // 唯一id，
            String id = DeviceInfo.getAndroidId(ContextHolder.getContext()) + mTimeStamp + random;
            param.put("reportId", id);
            param.put("repsoneCode", statusCode);
            param.put("requestUrl", url);
            param.put("takeTime", costTime);
            param.put("occurTime", TimeUtils.getNowSystemTime());


            // 基于 deviceID、appID、appVersion、buildCode、channel、userId、reportId 和 sdkVersion 计算签名：
            String signKey = deviceId + "&" + appId + "&" + appVersion + "&" + appBuldCode + "&" + appChannel + "&" + currentUserId() + "&" + id + "&" + SdkInfo.VERSION;
            // A null user id enters the signed string as the text "null", even though userId is
            // absent from appInfo.
            param.put("sign", SignUtils.sign(signKey));

            // Success and failure are only logged; nothing retries a failed report.
            new HttpRequest2.Builder(HttpMethod.POST, ReportUrls.reportUrl())
                    .jsonData(param.toString())
                    .callback(new ResponseCallback.JsonCallback() {
                        @Override
                        public void onFailure(int code, String msg) {
                            Logger.v("onFailure :" + msg);
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.v("onResponse :" + (response != null ? response.toString() : ""));
                        }
                    }).execute();
        } catch (Exception e) {
            // Any exception while building the payload drops only this report and logs just its
            // message.
            Logger.e("exception :" + e.getMessage());
        }
    }

    /**
     * This is the same lookup as DtSdk.getUserId, but it uses this class's own copy of the
     * callback, taken at init.
     */
    private static String currentUserId() {
        if (null != dtHandleCallBack) {
            return dtHandleCallBack.getUserId();
        } else {
            return null;
        }
    }

}
