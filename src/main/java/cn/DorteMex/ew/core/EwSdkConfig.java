/*
 * Groups the SDK's collaborators, endpoint pieces, JsBridge protocol and modules, user-agent
 * strings, WebView pool size, startup flags and finish callback. Builder holds the same fields
 * with the same defaults, and builder() copies each one through the matching setter, so a new
 * field must be added in all three places.
 */
package cn.DorteMex.ew.core;

import cn.DorteMex.bridge.jsbridge.handler.BaseModule;
import cn.DorteMex.bridge.preload.PreloadDataProvider;
import cn.DorteMex.ew.api.ActionRouter;
import cn.DorteMex.ew.api.ImagePreloader;
import cn.DorteMex.ew.manage.EwPrefs;
import cn.DorteMex.ew.track.WebTracker;

import java.util.List;

/**
 * Values handed to EwSdk.initSDK, which reads the package-private fields directly. Build it with
 * Builder or the setters.
 */
public class EwSdkConfig {
    /**
     * Stored by initSDK and returned unchanged from EwSdk.getTracker.
     */
    WebTracker tracker;
    /**
     * initSDK reads it right away through getEwDir and getRnDir, so it must be set; an empty rnDir
     * is filled in as cacheDir + "/rn" + separator.
     */
    CacheConfig pathConfig;
    /**
     * initSDK writes it to the static EwPrefs.backend, replacing any backend set earlier in the
     * process.
     */
    EwPrefs.PrefsBackend sharePreferences;
    ImagePreloader imageLoader;
    ActionRouter router;
    /**
     * Returned as is by EwSdk.getDataPreLoader; initSDK does not call it.
     */
    PreloadDataProvider dataPreLoader;
    String configUrl;
    String configGateway;
    /**
     * Passed unchanged to JsBridge as the protocol.
     */
    String jsBridgeProtocol;
    /**
     * Registered after NativeJsModule when isAddNative is true; null adds no modules.
     */
    List<Class<? extends BaseModule>> jsModules;
    /**
     * Copied to EwSettings.ua, where EwSdk.setUA can later overwrite it; getUA turns an empty
     * value into null.
     */
    String ua;
    /**
     * Copied to EwSettings.uaSuffix; getUaSuffix returns null when it is null or empty.
     */
    String uaSuffix;
    /**
     * Any negative value, including the default -1, makes initSDK call WebViewCachePool.init
     * without a count; 0 and above are passed as the count.
     */
    int maxWebViewCount = -1;
    /**
     * Receives (false, "ewcash", "") on a failed request or empty data, and (true, "ewcash", data)
     * before that data is parsed; may be null.
     */
    FinishCallback onFinishListener;
    /**
     * Stored without conversion and exposed by EwSdk.getAppStartupTime.
     */
    long appStartupTime;
    /**
     * Forwarded to the startup preparing step, which runs only in non-debuggable apps.
     */
    boolean appVersionUpdate = false;
    boolean needClearCache = false;

    /**
     * These setters let callers fill a config without the Builder; builder() routes every value
     * through them.
     */
    public void setTracker(WebTracker tracker) {
        this.tracker = tracker;
    }

    public void setFolderManager(CacheConfig pathConfig) {
        this.pathConfig = pathConfig;
    }

    public void setSharePreUitlImpIF(EwPrefs.PrefsBackend sharePreferences) {
        this.sharePreferences = sharePreferences;
    }

    public void setImageLoader(ImagePreloader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setEwRouter(ActionRouter router) {
        this.router = router;
    }

    public void setHybridDataPreLoader(PreloadDataProvider dataPreLoader) {
        this.dataPreLoader = dataPreLoader;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public void setConfigGateway(String configGateway) {
        this.configGateway = configGateway;
    }

    public void setJsBridgeProtocol(String jsBridgeProtocol) {
        this.jsBridgeProtocol = jsBridgeProtocol;
    }

    public void setJsModules(List<Class<? extends BaseModule>> jsModules) {
        this.jsModules = jsModules;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setUaSuffix(String uaSuffix) {
        this.uaSuffix = uaSuffix;
    }

    public void setMaxWebViewCount(int count) {
        this.maxWebViewCount = count;
    }

    public void setOnEwConfigFinishListener(FinishCallback finishCallback) {
        onFinishListener = finishCallback;
    }

    public void setAppVersionUpdate(boolean update) {
        appVersionUpdate = update;
    }

    /**
     * The only getter; EwSdk reads the other fields directly from the same package.
     */
    public long getAppStartupTime() {
        return appStartupTime;
    }

    public void setAppStartupTime(long appStartupTime) {
        this.appStartupTime = appStartupTime;
    }

    public void setNeedClearCache(boolean needClearCache) {
        this.needClearCache = needClearCache;
    }

    /**
     * Same fields and defaults as the outer class (maxWebViewCount -1, both flags false); each
     * setter returns this for chaining.
     */
    public static final class Builder {
        WebTracker tracker;
        CacheConfig pathConfig;
        EwPrefs.PrefsBackend sharePreferences;
        ImagePreloader imageLoader;
        ActionRouter router;
        PreloadDataProvider dataPreLoader;
        String configUrl;
        String configGateway;
        String jsBridgeProtocol;
        List<Class<? extends BaseModule>> jsModules;
        String ua;
        String uaSuffix;
        int maxWebViewCount = -1;
        FinishCallback onFinishListener;
        long appStartupTime;
        boolean appVersionUpdate = false;
        boolean needClearCache = false;

        public Builder() {
        }

        public Builder setTracker(WebTracker tracker) {
            this.tracker = tracker;
            return this;
        }

        public Builder setFolderManager(CacheConfig pathConfig) {
            this.pathConfig = pathConfig;
            return this;
        }

        public Builder setSharePreUitlImpIF(EwPrefs.PrefsBackend sharePreferences) {
            this.sharePreferences = sharePreferences;
            return this;
        }

        public Builder setImageLoader(ImagePreloader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder setEwRouter(ActionRouter router) {
            this.router = router;
            return this;
        }

        public Builder setHybridDataPreLoader(PreloadDataProvider dataPreLoader) {
            this.dataPreLoader = dataPreLoader;
            return this;
        }

        public Builder setConfigUrl(String configUrl) {
            this.configUrl = configUrl;
            return this;
        }

        public Builder setConfigGateway(String configGateway) {
            this.configGateway = configGateway;
            return this;
        }

        public Builder setJsBridgeProtocol(String jsBridgeProtocol) {
            this.jsBridgeProtocol = jsBridgeProtocol;
            return this;
        }

        public Builder setJsModules(List<Class<? extends BaseModule>> jsModules) {
            this.jsModules = jsModules;
            return this;
        }

        /**
         * Named setUA here but setUa on the outer class; both store the ua value.
         */
        public Builder setUA(String ua) {
            this.ua = ua;
            return this;
        }

        public Builder setUaSuffix(String uaSuffix) {
            this.uaSuffix = uaSuffix;
            return this;
        }

        public Builder setMaxWebViewCount(int count) {
            this.maxWebViewCount = count;
            return this;
        }

        public Builder setOnEwConfigFinishListener(FinishCallback finishCallback) {
            this.onFinishListener = finishCallback;
            return this;
        }

        public Builder setAppVersionUpdate(boolean update) {
            this.appVersionUpdate = update;
            return this;
        }


        public Builder setAppStartupTime(long appStartupTime) {
            this.appStartupTime = appStartupTime;
            return this;
        }

        public Builder setNeedClearCache(boolean needClearCache) {
            this.needClearCache = needClearCache;
            return this;
        }

        /**
         * Builds a fresh config on each call, so one Builder can yield several; lists, callbacks
         * and other objects are shared by reference, not copied.
         */
        public EwSdkConfig builder() {
            EwSdkConfig config = new EwSdkConfig();
            config.setTracker(tracker);
            config.setFolderManager(pathConfig);
            config.setSharePreUitlImpIF(sharePreferences);
            config.setImageLoader(imageLoader);
            config.setEwRouter(router);
            config.setHybridDataPreLoader(dataPreLoader);
            config.setConfigUrl(configUrl);
            config.setConfigGateway(configGateway);
            config.setJsBridgeProtocol(jsBridgeProtocol);
            config.setJsModules(jsModules);
            config.setUa(ua);
            config.setUaSuffix(uaSuffix);
            config.setMaxWebViewCount(maxWebViewCount);
            config.setOnEwConfigFinishListener(onFinishListener);
            config.setAppVersionUpdate(appVersionUpdate);
            config.setNeedClearCache(needClearCache);

            config.setAppStartupTime(appStartupTime);
            return config;
        }
    }
}
