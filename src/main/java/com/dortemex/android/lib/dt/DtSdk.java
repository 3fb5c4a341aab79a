/*
 * Starts the defect-reporting SDK from a single init call and keeps the app id, channel, build
 * code and user callback that other code reads through static getters. init stores these values,
 * then sets up logging, the context, the API base and foreground tracking. It then turns on each
 * monitor whose settings allow it: crash reporting from a DtConfig flag, and memory, trace,
 * network, usability and restart monitoring from JSON strings saved locally under fixed keys. The
 * trace, network and usability monitors start only in the process that isCurrentAppProcess
 * accepts, and that process also fetches the full remote configuration and saves each section back
 * under the same keys. The load methods run only inside init, so fetched settings take effect at a
 * later init, not in the current run.
 */
package com.dortemex.android.lib.dt;

import android.app.Application;
import android.text.TextUtils;

import com.dortemex.android.lib.dt.network.NetworkConfig;
import com.dortemex.android.lib.dt.network.NetworkReporter;
import com.dortemex.android.lib.dt.core.ActivityTracker;
import com.dortemex.android.lib.dt.core.ContextHolder;
import com.dortemex.android.lib.dt.core.DtConfig;
import com.dortemex.android.lib.dt.core.SdkInfo;
import com.dortemex.android.lib.dt.core.callback.DtCallback;
import com.dortemex.android.lib.dt.core.log.AndroidLogPrinter;
import com.dortemex.android.lib.dt.core.log.Logger;
import com.dortemex.android.lib.dt.core.restart.RestartChecker;
import com.dortemex.android.lib.dt.core.restart.RestartConfig;
import com.dortemex.android.lib.dt.core.util.AppInfoUtils;
import com.dortemex.android.lib.dt.core.util.SpUtils;
import com.dortemex.android.lib.dt.core.network.ApiConfig;
import com.dortemex.android.lib.dt.core.network.ExecutorHelper;
import com.dortemex.android.lib.dt.core.network.HttpMethod;
import com.dortemex.android.lib.dt.core.network.HttpRequest2;
import com.dortemex.android.lib.dt.core.network.ResponseCallback;
import com.dortemex.android.lib.dt.crash.AppLifecycleTracker;
import com.dortemex.android.lib.dt.crash.CrashReporter2;
import com.dortemex.android.lib.dt.oom.MonitorConfig;
import com.dortemex.android.lib.dt.oom.ReportUrls;
import com.dortemex.android.lib.dt.trace.TraceReporter;
import com.dortemex.android.lib.dt.trace.TraceSettings;
import com.dortemex.android.lib.dt.usability.UsabilityConfig;
import com.dortemex.android.lib.dt.usability.UsabilityMonitor;

import xcrash.a_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 缺陷平台接口
 */
public class DtSdk {


    /**
     * app id
     */
    private static String appId;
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
     * sdk 初始化
     * @param application application
     * @param dtConfig sdk configure
     */
    public static void init(Application application, DtConfig dtConfig) {
        // A null application or config returns before any field is set, so every getter below
        // keeps returning null and no monitor starts.
        if (dtConfig == null || application == null) {
            return;
        }
        // The fallback is written back into dtConfig rather than only into the field, because the
        // same dtConfig object is later passed to the crash, memory, trace, network and usability
        // modules, which then see the filled build code.
        if (TextUtils.isEmpty(dtConfig.getBuildCode())) {
            dtConfig.setBuildCode(AppInfoUtils.getAppVersionCode(application));
        }
        // These statics are what getAppId, getChannel, getBuildCode and getUserId return; calling
        // init again overwrites them.
        appId = dtConfig.getAppId();
        channel = dtConfig.getChannel();
        buildCode = dtConfig.getBuildCode();
        dtHandleCallBack = dtConfig.getdTHandleCallBack();

        //版本
        SdkInfo.VERSION = "2.5.6";
        //log
        AndroidLogPrinter.enabled = dtConfig.isDebug();
        // context init
        ContextHolder.init(application);
        // This must run before any report is sent: the report URLs are built from ApiConfig.apiUrl()
        // when they are sent.
        ApiConfig.initApi(dtConfig.isWork());
        // activity run on foreground or background
        ActivityTracker.getInstance().initialize(application);

        //app exception
        if (dtConfig.isEnableException()) {
            // Crash reporting depends only on the DtConfig flag, not on any saved JSON, so it
            // starts before the stored settings are read.
            CrashReporter2.init(application, dtConfig);
        }

        // This must come after ContextHolder.init, because each load method reads its JSON through
        // ContextHolder.getContext(); with nothing saved, the defaults of a new MonitorConfig are
        // used.
        MonitorConfig thOOMConfig = loadMemoryConfig();

        //oom config
        String packName = AppInfoUtils.getProcessName(application);
        // The memory module also starts in a process whose name ends with ":heap_analysis", even
        // when the saved setting is off; a null process name can enable it only through the flag.
        if (thOOMConfig.enabled || (packName != null && packName.endsWith(":heap_analysis"))) {
            Logger.i("thOOMConfig.isOn = " + thOOMConfig.enabled + " processName = " + packName);
            com.dortemex.android.lib.dt.oom.DtSdk.init(application, dtConfig, thOOMConfig);
        } else {
            Logger.i("thOOMConfig is false and is not heap_analysis process");
        }

        // Everything in this block, including the remote config fetch, runs only when
        // isCurrentAppProcess accepts the process name; other processes skip trace, network and
        // usability monitoring.
        if (AppInfoUtils.isCurrentAppProcess(application, packName)) {
            TraceSettings traceSettings = loadFpsConfig();
            if (traceSettings.enabled) {
                TraceReporter.init(application, dtConfig, traceSettings);
            }
            NetworkConfig networkConfig = loadNetworkConfig();
            // This is the only place NetworkReporter.init is called, so when the saved flag is off
            // its config stays null and NetworkReporter.trackNetwork drops every call.
            if (networkConfig.enabled) {
                NetworkReporter.init(dtConfig, networkConfig);
            }

            if (loadUsabilityConfig().isOn) {
                UsabilityMonitor.init(application, dtConfig);
            }
            // app life
            application.registerActivityLifecycleCallbacks(new AppLifecycleTracker());
            a_2.getInstance().initialize(application.getFilesDir() + "/tombstoneses", 500);

            //从网络端更新配置
            fetchRemoteConfig();
        }

        // This runs in every process that gets this far, outside the process check, and reads
        // whatever appRestart setting is already saved, because the fetch above is only handed to
        // ExecutorHelper.
        RestartChecker.getInstance().init(loadRestartConfig());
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
     * Returns null when DtConfig had no callback; otherwise the callback is asked on each call, so
     * the value can change after init.
     */
    public static String getUserId() {
        return (dtHandleCallBack != null) ? dtHandleCallBack.getUserId() : null;
    }

    public static DtCallback getDtHandleCallBack() {
        return dtHandleCallBack;
    }

    /**
     * Reads the JSON saved under "memory"; if nothing is saved or the text fails to parse, the
     * defaults of a new MonitorConfig are returned unchanged. Missing keys take org.json's
     * fallbacks: for example, no "heapRatio" sets heapThreshold to NaN, and no "isOn" sets enabled
     * to false.
     */
    private static MonitorConfig loadMemoryConfig() {
        String memory = SpUtils.getString(ContextHolder.getContext(), "memory", "");
        MonitorConfig thOOMConfig = new MonitorConfig();
        if (!TextUtils.isEmpty(memory)) {
            try {
                JSONObject jsonObject = new JSONObject(memory);
                thOOMConfig.fdThreshold = jsonObject.optInt("FDThreshold");
                thOOMConfig.loopInterval = jsonObject.optLong("interval");
                thOOMConfig.enabled = jsonObject.optBoolean("isOn");
                thOOMConfig.vssSizeThreshold = jsonObject.optInt("VSSThreshold");
                thOOMConfig.threadThreshold = jsonObject.optInt("threadThreshold");
                thOOMConfig.heapThreshold = jsonObject.optDouble("heapRatio");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return thOOMConfig;
    }

    /**
     * sampleRate is copied only when the key exists, so the TraceSettings default survives when it
     * is absent, while a missing "slowFunction" sets evilMethodThreshold to 0.
     */
    private static TraceSettings loadFpsConfig() {
        String fpsAndSlowFunction = SpUtils.getString(ContextHolder.getContext(), "fpsAndSlowFunction", "");
        TraceSettings traceSettings = new TraceSettings();
        if (!TextUtils.isEmpty(fpsAndSlowFunction)) {
            try {
                JSONObject jsonObject = new JSONObject(fpsAndSlowFunction);
                traceSettings.enabled = jsonObject.optBoolean("isOn");
                traceSettings.evilMethodThreshold = jsonObject.optInt("slowFunction");
                if (jsonObject.has("sampleRate")) {
                    traceSettings.fpsSampleRate = jsonObject.optDouble("sampleRate");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return traceSettings;
    }

    /**
     * repeatOperationTime is guarded by has() to keep the default lastTime, but lengthOfStay and
     * repeatOperationCount become 0 when missing.
     */
    private static UsabilityConfig loadUsabilityConfig() {
        String usability = SpUtils.getString(ContextHolder.getContext(), "usabilityMonitor", "");
        UsabilityConfig usabilityConfig = new UsabilityConfig();
        if (!TextUtils.isEmpty(usability)) {
            try {
                JSONObject jsonObject = new JSONObject(usability);
                usabilityConfig.isOn = jsonObject.optBoolean("isOn");
                usabilityConfig.lengthOfStay = jsonObject.optLong("lengthOfStay");
                usabilityConfig.repeatCount = jsonObject.optInt("repeatOperationCount");
                if (jsonObject.has("repeatOperationTime")) {
                    usabilityConfig.lastTime = jsonObject.optLong("repeatOperationTime");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return usabilityConfig;
    }

    /**
     * optDouble returns NaN for an absent key, so a saved object without "networkMonitorRate"
     * replaces the 0.2 default with NaN.
     */
    private static NetworkConfig loadNetworkConfig() {
        String usability = SpUtils.getString(ContextHolder.getContext(), "networkPerformance", "");
        NetworkConfig networkConfig = new NetworkConfig();
        if (!TextUtils.isEmpty(usability)) {
            try {
                JSONObject jsonObject = new JSONObject(usability);
                networkConfig.enabled = jsonObject.optBoolean("isOn");
                networkConfig.sampleRate = jsonObject.optDouble("networkMonitorRate");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return networkConfig;
    }

    /**
     * enabled is false unless "isOn" says otherwise, and both minute values become 0 when absent;
     * "backGroundTime" feeds restartIntervalMinutes, and "lowMenoryAndBackGroundTime" feeds
     * backgroundTimeoutMinutes.
     */
    private static RestartConfig loadRestartConfig() {
        String restart = SpUtils.getString(ContextHolder.getContext(), "appRestart", "");
        RestartConfig restartConfig = new RestartConfig();
        if (!TextUtils.isEmpty(restart)) {
            try {
                JSONObject jsonObject = new JSONObject(restart);
                restartConfig.enabled = jsonObject.optBoolean("isOn", false);
                restartConfig.restartIntervalMinutes = jsonObject.optInt("backGroundTime");
                restartConfig.backgroundTimeoutMinutes = jsonObject.optInt("lowMenoryAndBackGroundTime");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return restartConfig;
    }

    /**
     * Requests the whole configuration (configType "all") for this app id and app version and
     * saves each section it returns; nothing is applied to monitors that are already running.
     */
    private static void fetchRemoteConfig() {
        ExecutorHelper.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> param = new HashMap<>();
                param.put("configType", "all");
                param.put("appVersion", AppInfoUtils.getAppVersion(ContextHolder.getContext()));
                // appId is read when the task runs, and init has already assigned it before this
                // method is called.
                param.put("appId", appId);
                new HttpRequest2.Builder(HttpMethod.GET, ReportUrls.infoUrl())
                        .params(param)
                        .callback(new ResponseCallback.JsonCallback() {
                            @Override
                            public void onFailure(int code, String msg) {
                                // A failed request only logs, leaving the saved settings as they
                                // were.
                                Logger.v("onFailure :" + msg);
                            }

                            @Override
                            public void onResponse(JSONObject response) {
                                Logger.v("api config onResponse = " + response.toString());
                                try {
                                    if (response != null) {
                                        // Only a reply whose code is exactly 10000 and which holds
                                        // data.config as an object is used; any other shape writes
                                        // nothing.
                                        if (response.optInt("code") == 10000) {
                                            JSONObject dataResult = response.optJSONObject("data");
                                            if (dataResult != null) {
                                                JSONObject configResult = dataResult.optJSONObject("config");
                                                if (configResult != null) {
                                                    //更新内存阈值
                                                    JSONObject memoryObject = configResult.optJSONObject("memory");
                                                    // Each section is saved only when it is present as a
                                                    // JSON object, so a section missing from the reply
                                                    // keeps its earlier saved value instead of being
                                                    // cleared.
                                                    if (memoryObject != null) {
                                                        SpUtils.setString(ContextHolder.getContext(), "memory", memoryObject.toString());
                                                    }

                                                    //更新流畅度配置
                                                    JSONObject fpsObject = configResult.optJSONObject("fpsAndSlowFunction");
                                                    if (fpsObject != null) {
                                                        SpUtils.setString(ContextHolder.getContext(), "fpsAndSlowFunction", fpsObject.toString());
                                                    }

                                                    //更新易用性
                                                    JSONObject usabilityObject = configResult.optJSONObject("usabilityMonitor");
                                                    if (usabilityObject != null) {
                                                        SpUtils.setString(ContextHolder.getContext(), "usabilityMonitor", usabilityObject.toString());
                                                    }

                                                    //更新重启策略
                                                    JSONObject appRestartObject = configResult.optJSONObject("appRestart");
                                                    if (appRestartObject != null) {
                                                        SpUtils.setString(ContextHolder.getContext(), "appRestart", appRestartObject.toString());
                                                    }
                                                    //更新网络性能
                                                    JSONObject networkObject = configResult.optJSONObject("networkPerformance");
                                                    if (networkObject != null) {
                                                        SpUtils.setString(ContextHolder.getContext(), "networkPerformance", networkObject.toString());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Errors while storing are caught here, so a bad reply does
                                    // not propagate out of the callback.
                                    e.printStackTrace();
                                }
                            }
                        }).execute();
            }
        });
    }
}
