/*
 * Holds the app id, channel, build code and callback from DtConfig in static fields that
 * OomReporter reads when it builds a report. It also sets up KOOM's MonitorManager and then passes
 * MonitorConfig to OomReporter. init has to run first, because until then every getter returns
 * null.
 */
package com.dortemex.android.lib.dt.oom;

import android.app.Application;

import com.kwai.koom.base.CommonConfig;
import com.kwai.koom.base.MonitorManager;
import com.dortemex.android.lib.dt.core.DtConfig;
import com.dortemex.android.lib.dt.core.log.Logger;
import com.dortemex.android.lib.dt.core.util.AppInfoUtils;
import com.dortemex.android.lib.dt.core.model.DtCallback;

/**
 * <p>描述: dt监控sdk </p>
 */
public class DtSdk {

    private static DtCallback callBack;
    public static String appId;
    private static String channel;
    private static String buildCode;

    public static void init(
            Application context, DtConfig config, MonitorConfig monitorConfig) {
        // 初始化基本属性
        appId = config.getAppId();
        channel = config.getChannel();
        buildCode = config.getBuildCode();
        // These four fields are set before the context check, so the getters still work when
        // context is null and monitoring is skipped; config itself is read without a check and
        // must not be null.
        callBack = config.getdTHandleCallBack();

        if (context != null) {
            // 初始化 oom
            final String version = AppInfoUtils.getAppVersion(context);
            MonitorManager.initCommonConfig(
                    new CommonConfig.Builder()
                            .setDebugMode(config.isDebug())
                            .setApplication(context)
                            .setVersionNameInvoker(() -> version)
                            .build()
            );
            MonitorManager.onApplicationCreate();
            // 初始化上传策略
            OomReporter.getInstance().init(monitorConfig);
        } else {
            Logger.i("oom init ,context is null");
        }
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

}
