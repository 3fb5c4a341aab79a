/*
 * Collects usability events and posts each one as a signed JSON report. init stores app settings
 * in static fields and registers a PageStayTracker whose stay times feed trackStayDuration. The
 * public track methods check their input, apply thresholds read from the stored usabilityMonitor
 * preference string, and hand sending to ExecutorHelper. Every event ends in sendUsabilityEvent,
 * which gathers app, device and event sections, adds a report id and a signature, and POSTs to
 * UsabilityUrls.usabilityUrl(). The public track methods need init to have run, because they check
 * the stored application.
 */
package com.dortemex.android.lib.dt.usability;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.dortemex.android.lib.dt.core.ActivityTracker;
import com.dortemex.android.lib.dt.core.ContextHolder;
import com.dortemex.android.lib.dt.core.DtConfig;
import com.dortemex.android.lib.dt.core.SdkInfo;
import com.dortemex.android.lib.dt.core.log.Logger;
import com.dortemex.android.lib.dt.core.model.DtCallback;
import com.dortemex.android.lib.dt.core.network.ExecutorHelper;
import com.dortemex.android.lib.dt.core.network.HttpMethod;
import com.dortemex.android.lib.dt.core.network.HttpRequest2;
import com.dortemex.android.lib.dt.core.network.ResponseCallback;
import com.dortemex.android.lib.dt.core.util.AppInfoUtils;
import com.dortemex.android.lib.dt.core.util.DeviceInfo;
import com.dortemex.android.lib.dt.core.util.NetworkUtils;
import com.dortemex.android.lib.dt.core.util.SignUtils;
import com.dortemex.android.lib.dt.core.util.SpUtils;
import com.dortemex.android.lib.dt.core.util.TimeUtils;

import org.json.JSONObject;

public class UsabilityMonitor {

    static public String appId;
    static private String channel;
    static private String buildCode;
    static private DtCallback handleCallBack;
    static private Application application;

    /**
     * Holds one round of the repeat check: pageName is the repeated item, startTime is the round's
     * first call in ms, and endTime is the count so far.
     */
    static private PageStayModel repeatRecord;

    /**
     * There is no guard against a second call: each call registers one more PageStayTracker, so
     * stays are reported once per registration.
     */
    public static void init(Application application, DtConfig appConfig) {
        UsabilityMonitor.application = application;
        UsabilityMonitor.appId = appConfig.getAppId();
        UsabilityMonitor.channel = appConfig.getChannel();
        UsabilityMonitor.buildCode = appConfig.getBuildCode();
        UsabilityMonitor.handleCallBack = appConfig.getdTHandleCallBack();
        UsabilityMonitor.application.registerActivityLifecycleCallbacks(new PageStayTracker((pageName, longstay) -> {
            trackStayDuration(pageName, longstay);
        }));
    }

    //页面停留时间
    private static void trackStayDuration(String pageName, long duration) {
        //判断页面停留时间阈值
        UsabilityConfig usabilityConfig = loadConfig();
        // With no stored config, lengthOfStay is 0 and every stay is reported; with 5000, a 3200
        // ms stay is dropped.
        if (duration < usabilityConfig.lengthOfStay) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // currentUserId may return null, and JSONObject.put with a null value leaves no userId
            // key.
            jsonObject.put("userId", currentUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ExecutorHelper.execute(() -> sendStayDurationEvent(duration, pageName, jsonObject));
    }

    private static void sendStayDurationEvent(long duration, String pageName, JSONObject jsonObject) {
        // The duration becomes eventValue, the page name eventDesc, and the user JSON text
        // eventUserInfo.
        sendUsabilityEvent(UsabilityType.lengthofstay, String.valueOf(duration), pageName, jsonObject.toString(), null);
    }

    public static void trackRepeatOperationEvent(String repeatList, String operationEvent, String userInfo, String bizInfo) {
        if (application == null) {
            Logger.error("application 不能为空");
            return;
        }

        if (TextUtils.isEmpty(repeatList)) {
            Logger.error("repeatItem 重复操作事项不能为空");
            return;
        }

        // Created lazily on the first call and then kept as a single static record shared by every
        // caller.
        if (repeatRecord == null) {
            repeatRecord = new PageStayModel();

        }
        // A new item starts a round with count 1 and start time now, and nothing is sent.
        if (!TextUtils.equals(repeatList, repeatRecord.pageName)) {
            repeatRecord.pageName = repeatList;
            repeatRecord.endTime = 1;
            repeatRecord.startTime = System.currentTimeMillis();
            return;
        }

        //判断本轮重复操作的首次操作与当前时间的时间间隔
        UsabilityConfig usabilityConfig = loadConfig();
        // loadConfig never fills lastTime, so this 10-second default always applies; it changes
        // only the fresh config object.
        if (usabilityConfig.lastTime == 0) {
            usabilityConfig.lastTime = 10 * 1000;
        }
        // The window runs from the round's first call, not from the previous call; going past it
        // restarts the round at count 1.
        if (System.currentTimeMillis() - repeatRecord.startTime > usabilityConfig.lastTime) {
            //时间间隔过大,重置重复操作数据
            repeatRecord.pageName = repeatList;
            repeatRecord.endTime = 1;
            repeatRecord.startTime = System.currentTimeMillis();
            return;
        }

        //判断重复操作的上限次数
        if (repeatRecord.endTime < usabilityConfig.repeatCount) {
            repeatRecord.endTime = repeatRecord.endTime + 1;
            return;
        }
        // Example with repeatCount 3: calls one to three raise the count to 3 without sending, the
        // fourth call within 10 s sends, and later calls in that window keep sending because the
        // count is not reset. With repeatCount 0, the second call already sends.
        ExecutorHelper.execute(() -> sendRepeatOperationEvent(repeatList, operationEvent, userInfo, bizInfo));
    }


    private static void sendRepeatOperationEvent(String repeatItem, String operationEvent, String userInfo, String bizInfo) {
        // The repeated item becomes eventValue and the operation text becomes eventDesc.
        sendUsabilityEvent(UsabilityType.repeatoperation, repeatItem, operationEvent, userInfo, bizInfo);
    }


    public static void trackTryCatchEvent(Exception ex, String userInfo, String bizInfo) {
        if (application == null) {
            Logger.error("application 不能为空");
            return;
        }
        if (ex == null) {
            Logger.error("ex 不能为空");
            return;
        }
        ExecutorHelper.execute(() -> sendCodeErrorEvent(ex, userInfo, bizInfo));
    }


    private static void sendCodeErrorEvent(Exception ex, String userInfo, String bizInfo) {
        // getMessage may return null, which leaves eventValue out of the JSON; the stack frames go
        // into eventDesc.
        sendUsabilityEvent(UsabilityType.codeerror, ex.getMessage(), getExceptionAllInfo(ex), userInfo, bizInfo);
    }


    public static void trackDataMissingEvent(String request, String responseEvent, String userInfo, String bizInfo) {
        // Type 0 selects data missing; trackRequestErrorEvent passes 1.
        trackNetWorkEvent(0, request, responseEvent, userInfo, bizInfo);
    }

    public static void trackRequestErrorEvent(String request, String responseEvent, String userInfo, String bizInfo) {
        trackNetWorkEvent(1, request, responseEvent, userInfo, bizInfo);
    }


    public static void trackNetWorkEvent(int requestType, String request, String responseEvent, String userInfo, String bizInfo) {
        if (application == null) {
            Logger.error("application 不能为空");
            return;
        }
        if (TextUtils.isEmpty(request)) {
            Logger.error("requestUrl 请求地址不能为空");
            return;
        }
        // Only 1 means request error; any other value, not just 0, is sent as data missing.
        if (requestType == 1) {
            ExecutorHelper.execute(() -> sendRequestErrorEvent(request, responseEvent, userInfo, bizInfo));
        } else {
            ExecutorHelper.execute(() -> sendDataMissingEvent(request, responseEvent, userInfo, bizInfo));
        }

    }


    private static void sendRequestErrorEvent(String request, String responseEvent, String userInfo, String bizInfo) {
        sendUsabilityEvent(UsabilityType.requesterror, request, responseEvent, userInfo, bizInfo);
    }


    private static void sendDataMissingEvent(String request, String responseEvent, String userInfo, String bizInfo) {
        sendUsabilityEvent(UsabilityType.datamissing, request, responseEvent, userInfo, bizInfo);
    }


    private static void sendUsabilityEvent(UsabilityType eventType, String eventValue, String eventDesc, String eventUserInfo, String eventExtraInfo) {
        try {
            // Any exception while gathering fields or building the request is caught at the end of
            // this method, where it is logged and the event is dropped without a retry.
            String appVersion = AppInfoUtils.getAppVersion(ContextHolder.getContext());
            String local_build = UsabilityMonitor.buildCode;
            String local_channel = UsabilityMonitor.channel;
            JSONObject appInfo = new JSONObject();
            appInfo.put("userId", currentUserId());
            appInfo.put("channels", local_channel);
            appInfo.put("sdkVersion", SdkInfo.VERSION);
            appInfo.put("foreground", ActivityTracker.getInstance().isApplicationForeground() ? "true" : "false");
            appInfo.put("appBuildCode", local_build);
            appInfo.put("appVersion", appVersion);
            appInfo.put("appId", UsabilityMonitor.appId);
            appInfo.put("appName", application.getPackageName());

            JSONObject deviceInfo = new JSONObject();
            String androidId = DeviceInfo.getAndroidId(ContextHolder.getContext());
            deviceInfo.put("diskSize", DeviceInfo.getTotalDiskSize());
            deviceInfo.put("diskFree", DeviceInfo.getAvailableDiskSize());
            deviceInfo.put("ramFree", DeviceInfo.getMemUnused());
            deviceInfo.put("ramSize", DeviceInfo.getTotalMemory());
            deviceInfo.put("network", NetworkUtils.networkType(ContextHolder.getContext()));
            deviceInfo.put("root", DeviceInfo.isRoot() ? "true" : "false");
            deviceInfo.put("uuid", androidId);
            deviceInfo.put("architecture", DeviceInfo.getAbi());
            deviceInfo.put("osVersion", Build.VERSION.RELEASE);
            deviceInfo.put("osType", "Android");
            deviceInfo.put("model", DeviceInfo.getMobileModel());
            deviceInfo.put("brand", Build.BRAND);

            JSONObject usabilityInfo = new JSONObject();
            // If the top-activity lookup throws, the catch at the end drops the event.
            String eventClassName = ActivityTracker.getInstance().getTopActivity().getLocalClassName();
            usabilityInfo.put("eventClassName", eventClassName);
            usabilityInfo.put("eventType", eventType.value);
            usabilityInfo.put("eventValue", eventValue);
            usabilityInfo.put("eventDesc", eventDesc);
            usabilityInfo.put("eventTime", TimeUtils.getCurrentDataByUTC());
            // Optional fields are added only when they are non-null.
            if (eventUserInfo != null) {
                usabilityInfo.put("eventUserInfo", eventUserInfo);
            }
            if (eventExtraInfo != null) {
                usabilityInfo.put("eventExtraInfo", eventExtraInfo);
            }

            JSONObject reportObject = new JSONObject();
            reportObject.put("appInfo", appInfo);
            reportObject.put("deviceInfo", deviceInfo);
            // The report id joins the Android id, the current time in ms and a suffix from 1 to 99
            // as text; for example, abc with 1000 and 42 gives abc100042.
            String reportId = DeviceInfo.getAndroidId(application) + System.currentTimeMillis() + randomSuffix();
            reportObject.put("reportId", reportId);
            reportObject.put("usabilityMonitorInfo", usabilityInfo);
            // The signed fields are joined with & in this fixed order, and a null value, such as a
            // missing user id, becomes the text null; reordering or adding fields changes the
            // signature.
            reportObject.put("sign", SignUtils.sign(androidId + "&" + appId + "&" + appVersion + "&" + local_build
                    + "&" + local_channel + "&" + currentUserId() + "&" + reportId + "&" + SdkInfo.VERSION
                    + "&" + eventClassName + "&" + eventValue));

            // The URL is built at send time, and both callbacks only log the outcome.
            new HttpRequest2.Builder(
                    HttpMethod.POST,
                    UsabilityUrls.usabilityUrl())
                    .jsonData(reportObject.toString())
                    .callback(new ResponseCallback.JsonCallback() {
                        @Override
                        public void onFailure(int code, String response) {
                            Logger.verbose("onFailure :" + response);
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.verbose("onResponse :" + (response != null ? response.toString() : ""));
                        }
                    }).execute();
        } catch (Exception e) {
            Logger.error("exception :" + e.getMessage());
        }

    }

    /**
     * Read on every use, so a user change after init shows up in later reports.
     */
    private static String currentUserId() {
        return handleCallBack != null ? handleCallBack.getUserId() : null;
    }

    private static int randomSuffix() {
        // Math.random() returns a value in [0,1), so multiplying by 99 and truncating gives 0 to
        // 98, and the +1 gives 1 to 99.
        return (int) (Math.random() * 99) + 1;
    }


    /**
     * Writes each frame as a tab, "at ", the frame and CRLF, without the exception's own header
     * line; an empty stack gives an empty string.
     */
    public static String getExceptionAllInfo(Exception ex) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : ex.getStackTrace()) {
            sb.append("\tat ");
            sb.append(element);
            sb.append("\r\n");
        }
        return sb.toString();

    }


    /**
     * Reads the usabilityMonitor preference string; if it is empty, every field keeps its default,
     * and if parsing fails midway, fields set before the failure keep their values. The JSON key
     * repeatOperationCount fills repeatCount, and lastTime is not read.
     */
    private static UsabilityConfig loadConfig() {
        String usabilityConfig = SpUtils.getString(ContextHolder.getContext(), "usabilityMonitor", "");
        UsabilityConfig config = new UsabilityConfig();
        if (!TextUtils.isEmpty(usabilityConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(usabilityConfig);
                config.isOn = jsonObject.optBoolean("isOn");
                config.lengthOfStay = jsonObject.optLong("lengthOfStay");
                config.repeatCount = jsonObject.optInt("repeatOperationCount");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return config;
    }


}
