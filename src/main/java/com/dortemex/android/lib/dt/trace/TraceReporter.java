/*
 * Starts Matrix's trace plugin, with FPS and slow-method tracing switched on or off by DtConfig,
 * and reports each issue it raises to the fps/slow-function endpoint. init stores the app id,
 * channel, build code and callback in static fields before the plugin starts, and reportIssue
 * reads them later on an executor thread. FPS issues are sent as a form parameter only.
 * Slow-method issues also write a text file with action steps and running info, then zip it and
 * attach it. The temporary files are deleted after either reply, so a failed report is not
 * retried.
 */
package com.dortemex.android.lib.dt.trace;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.tencent.matrix.Matrix;
import com.tencent.matrix.plugin.DefaultPluginListener;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.trace.TracePlugin;
import com.tencent.matrix.trace.config.TraceConfig;
import com.dortemex.android.lib.dt.core.ActivityTracker;
import com.dortemex.android.lib.dt.core.ContextHolder;
import com.dortemex.android.lib.dt.core.DtConfig;
import com.dortemex.android.lib.dt.core.SdkInfo;
import com.dortemex.android.lib.dt.core.log.Logger;
import com.dortemex.android.lib.dt.core.util.AppInfoUtils;
import com.dortemex.android.lib.dt.core.util.DeviceInfo;
import com.dortemex.android.lib.dt.core.util.FileUtils2;
import com.dortemex.android.lib.dt.core.util.NetworkUtils;
import com.dortemex.android.lib.dt.core.util.SignUtils;
import com.dortemex.android.lib.dt.core.model.DtCallback;
import com.dortemex.android.lib.dt.core.network.ExecutorHelper;
import com.dortemex.android.lib.dt.core.network.HttpMethod;
import com.dortemex.android.lib.dt.core.network.HttpRequest2;
import com.dortemex.android.lib.dt.core.network.ResponseCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import xcrash.a_2;

public class TraceReporter {

    /**
     * Set once when the class loads, so executeDuration is whole seconds since then; for example,
     * 61999 ms gives 61.
     */
    private static final long startTime = System.currentTimeMillis();

    private static DtCallback callBack;
    public static String appId;
    private static String channel;
    private static String buildCode;

    public static void init(
            Application context, DtConfig config, TraceSettings traceOptions) {
        // 初始化基本属性
        appId = config.getAppId();
        channel = config.getChannel();
        buildCode = config.getBuildCode();
        // Stored before the context check, so the getters work even when tracing is not started;
        // config must not be null.
        callBack = config.getdTHandleCallBack();
        if (context != null) {
            // 开启
            startTrace(context, config, traceOptions);
        } else {
            Logger.i("ThTrace init ,context is null");
        }
    }

    private static void startTrace(Application context, DtConfig config, TraceSettings traceOptions) {
        // Only FPS and slow-method tracing can be on; the ANR, startup, idle handler, main thread
        // priority and signal ANR traces are always off. Thresholds and the sample rate reach the
        // plugin only through the DynamicConfigImpl lookup.
        TraceConfig traceConfig = new TraceConfig.Builder()
                .dynamicConfig(new DynamicConfigImpl(traceOptions))
                .enableFPS(config.isEnableFPS())
                // 检测卡顿
                .enableEvilMethodTrace(config.isEnableSlowFunction())
                .enableAnrTrace(false)
                .enableStartup(false)
                .enableIdleHandlerTrace(false)
                .enableMainThreadPriorityTrace(false)
                .enableSignalAnrTrace(false)
                .isDebug(config.isDebug())
                .isDevEnv(config.isDebug())
                .build();

        TracePlugin tracePlugin = new TracePlugin(traceConfig);
        Matrix.init(new Matrix.Builder(context)
                .pluginListener(new DefaultPluginListener(context) {
                    @Override
                    public void onReportIssue(Issue issue) {
                        super.onReportIssue(issue);
                        Log.i("ThTrace", "onReportIssue " + issue.toString());
                        Logger.i("*******"+issue.toString());
                        // The report is built and sent on the executor, not on the thread that
                        // delivers the issue.
                        ExecutorHelper.execute(new Runnable() {
                            @Override
                            public void run() {
                                reportIssue(context, issue);
                            }
                        });

                    }
                })
                .plugin(tracePlugin)
                .build());
        // The plugin is started only after Matrix.init has registered it along with the listener.
        tracePlugin.start();
    }

    public static String getUserId() {
        if (callBack != null) {
            return callBack.getUserId();
        }
        return null;
    }

    public static DtCallback getDtHandleCallBack() {
        return callBack;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getBuildCode() {
        return buildCode;
    }

    /**
     * 上报 fps 和 slow function
     */
    private static void reportIssue(Application context, Issue issue) {
        // Returns without sending when either argument is null; every later exception is swallowed
        // by the outer catch and nothing is logged.
        if (context == null || issue == null) return;
        try {
            final String appVersion = AppInfoUtils.getAppVersion(ContextHolder.getContext());
            // Reads the static fields directly; before init they are null, which drops the key
            // from the JSON and writes null into the sign string.
            final String buildCode = TraceReporter.buildCode;
            final String channel = TraceReporter.channel;

            JSONObject appInfoJson = new JSONObject();
            appInfoJson.put("userId", getUserId());
            appInfoJson.put("channels", channel);
            appInfoJson.put("sdkVersion", SdkInfo.VERSION);
            appInfoJson.put("executeDuration", (System.currentTimeMillis() - startTime) / 1000L);
            appInfoJson.put("foreground", ActivityTracker.getInstance().isApplicationForeground() ? "true" : "false");
            appInfoJson.put("appBuildCode", buildCode);
            appInfoJson.put("appVersion", appVersion);
            appInfoJson.put("appId", TraceReporter.appId);
            // appName comes from the passed context, while the other lookups use ContextHolder.
            appInfoJson.put("appName", context.getPackageName());


            JSONObject deviceInfoJson = new JSONObject();
            final String androidId = DeviceInfo.getAndroidId(ContextHolder.getContext());
            deviceInfoJson.put("diskSize", DeviceInfo.getTotalDiskSize());
            deviceInfoJson.put("diskFree", DeviceInfo.getAvailableDiskSize());
            deviceInfoJson.put("ramFree", DeviceInfo.getMemUnused());
            deviceInfoJson.put("ramSize", DeviceInfo.getTotalMemory());
            deviceInfoJson.put("network", NetworkUtils.networkType(ContextHolder.getContext()));
            deviceInfoJson.put("root", DeviceInfo.isRoot() ? "true" : "false");
            deviceInfoJson.put("uuid", androidId);
            deviceInfoJson.put("architecture", DeviceInfo.getAbi());

            deviceInfoJson.put("osVersion", Build.VERSION.RELEASE);
            deviceInfoJson.put("osType", "Android");
            deviceInfoJson.put("model", DeviceInfo.getMobileModel());
            deviceInfoJson.put("brand", Build.BRAND);

            // The report id joins the android id, the current millis and a 1 to 99 suffix: id abc
            // at 1234567 ms with suffix 42 gives abc123456742. The id is also the first field of
            // the sign string.
            String id = DeviceInfo.getAndroidId(context) + System.currentTimeMillis() + randomSuffix();

            // 上传文件请求参数
            Map<String, Object> params = new HashMap<>();
            params.put("appInfo", appInfoJson.toString());
            params.put("deviceInfo", deviceInfoJson.toString());
            params.put("reportId", id);
            // Fields are joined with &, in the same order as the memory report's sign, but led by
            // the report id instead of a file MD5.
            String signStr = id + "&" + TraceReporter.appId + "&" + appVersion + "&" + buildCode + "&" + channel + "&" + SdkInfo.VERSION + "&" + androidId;
            String sign = SignUtils.sign(signStr);
            params.put("sign", sign);

            File txtFile = null;
            File zipFile1 = null;
            Map<String, File> fileMap = null;
            // With no content, or with a tag other than Trace_FPS or Trace_EvilMethod, only
            // appInfo, deviceInfo, reportId and sign are posted, and fileMap stays null.
            if (issue.getContent() != null) {

                if ("Trace_FPS".equals(issue.getTag())) {
                    // fps 直接传递 json
                    params.put("fpsInfo", issue.getContent().toString());
                }  else if ("Trace_EvilMethod".equals(issue.getTag())) {
                    // slow function 复杂文件格式
                    params.put("slowFunctionInfo", issue.getContent().toString());


                    // The text file is named by the current millis, as in 1234567.txt, and sits in
                    // the app's external files dir.
                    txtFile = new File(ContextHolder.getContext().getExternalFilesDir("")
                            , System.currentTimeMillis() + ".txt");

                    if (!txtFile.exists()) {
                        txtFile.createNewFile();
                    }

                    // If this JSON cannot be built or written, the file created above is still
                    // zipped and sent as it is.
                    try {
                        JSONObject contentJson = new JSONObject();
                        contentJson.put("actionSteps", a_2.getInstance().readData());
                        contentJson.put("runningInfo", appInfoJson);
                        FileUtils2.writeFile(txtFile, contentJson.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String zipFile = txtFile.getName();
                    // For 1234567.txt the zip is 1234567.txt.zip beside it; an existing zip of
                    // that name is reused rather than rebuilt.
                    String zipPath = txtFile.getParent() + "/" + zipFile + ".zip";
                     zipFile1 = new File(zipPath);
                    if (!zipFile1.exists()) {
                        SignUtils.zip(zipPath, txtFile);
                    }
                     fileMap = new HashMap<>();
                    fileMap.put("file", zipFile1);

                }


            }


            // 请求结束后删除临时文件
            File finalTxtFile = txtFile;
            // Copied into effectively final locals so the callbacks can delete the files; both
            // stay null for FPS and other issues.
            File finalZipFile = zipFile1;
            new HttpRequest2
                    .Builder(HttpMethod.POST, TraceReportUrls.traceUrl())
                    .uploadfile(fileMap)
                    .params(params)
                    .callback(new ResponseCallback.JsonCallback() {
                        @Override
                        public void onFailure(int code, String message) {
                            Logger.v("onFailure :" + message);
                            try {
                                if (finalZipFile != null && finalZipFile.exists()) {
                                    // Both the failure and the success path delete the zip and the
                                    // text file, so nothing is kept for a retry; delete errors are
                                    // ignored.
                                    finalZipFile.delete();
                                }
                                if (finalTxtFile != null && finalTxtFile.exists()) {
                                    finalTxtFile.delete();
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onResponse(JSONObject retValue) {
                            Logger.v("onResponse :" + (retValue != null ? retValue.toString() : ""));
                            try {
                                if (finalZipFile != null && finalZipFile.exists()) {
                                    finalZipFile.delete();
                                }
                                if (finalTxtFile != null && finalTxtFile.exists()) {
                                    finalTxtFile.delete();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }).execute();

        } catch (Exception e) {
        }

    }

    private static int randomSuffix() {
        // Math.random() lies in [0, 1), so the product lies in [1, 100) and the cast gives 1 to
        // 99.
        return (int) (Math.random() * 99 + 1);
    }

}
