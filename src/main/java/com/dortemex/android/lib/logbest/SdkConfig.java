/*
 * Holds process-wide app and device facts that init captures once: the application context, app
 * id, user id provider, package name, version name and code, and Android ID. The getters for
 * context, package, versions and device id return null until init has run with a non-null context.
 */
package com.dortemex.android.lib.logbest;

import android.content.Context;
import android.text.TextUtils;

public final class SdkConfig {

    private static Context appContext;
    static UserIdProvider userIdProvider;
    private static String packageName;
    private static String appChannel;
    private static String appVersion;
    private static String deviceId;
    private static String appVersionCode;
    private static String appId;
    private static boolean initialized;

    public static String sdkVersion;

    public static synchronized void init(Context context, String appId, UserIdProvider provider) {
        if (initialized) {
            return;
        }
        // The flag is set before the context check. A first call with a null context therefore
        // still counts as the only init: appId and the provider are kept, but the device fields
        // stay null.
        initialized = true;
        SdkConfig.appId = appId;
        SdkConfig.userIdProvider = provider;
        if (context == null) {
            return;
        }
        // When getApplicationContext returns null, the given context is still used for the
        // lookups, but getContext will return null.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            appContext = applicationContext;
            context = applicationContext;
        }
        //初始化
        deviceId = AppUtils.getAndroidId(context);
        packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            packageName = "unknown";
        }
        appVersion = AppUtils.getAppVersion(context);
        appVersionCode = AppUtils.getAppVersionCode(context);
    }

    public static String getUserId(){
        if (userIdProvider != null) {
            return userIdProvider.getUserId();
        }
        // Without a provider, a fixed placeholder id is returned.
        return "default-ziya-unionid";
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getBuildCode() {
        return appVersionCode;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getAppId(){
        return appId;
    }
}
