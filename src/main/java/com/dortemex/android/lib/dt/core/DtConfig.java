/*
 * Holds the SDK settings: appId and channel fixed at construction, the rest set through setters
 * that return this so calls can chain. Unset fields keep false or null, except enableException,
 * which starts true.
 */
package com.dortemex.android.lib.dt.core;

import com.dortemex.android.lib.dt.core.model.DtCallback;

/**
 * 缺陷平台配置, filled by the host before DtSdk.init.
 */
public class DtConfig {
    private final String appId;
    private final String channel;
    private String buildCode;
    private DtCallback callBack;
    private boolean debug;
    private boolean work;
    /**
     * The only switch that is on by default; the FPS and slow-function switches start off.
     */
    private boolean enableException = true;
    private boolean enableFPS;
    private boolean enableSlowFunction;

    public DtConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getBuildCode() {
        return buildCode;
    }

    /**
     * Example chain: new DtConfig(id, channel).setBuildCode(code).setDebug(true) returns the same
     * config.
     */
    public DtConfig setBuildCode(String buildCode) {
        this.buildCode = buildCode;
        return this;
    }

    /**
     * The accessor names differ from the field name callBack; the type is the model DtCallback,
     * which adds the crash hooks to getUserId.
     */
    public DtCallback getdTHandleCallBack() {
        return callBack;
    }

    public DtConfig setdTHandleCallBack(DtCallback callBack) {
        this.callBack = callBack;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public DtConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** Work (inner) environment: reports go to the inner gateway. */
    public boolean isWork() {
        return work;
    }

    public DtConfig setWork(boolean work) {
        this.work = work;
        return this;
    }

    public boolean isEnableException() {
        return enableException;
    }

    public DtConfig setEnableException(boolean enableException) {
        this.enableException = enableException;
        return this;
    }

    public boolean isEnableFPS() {
        return enableFPS;
    }

    public DtConfig setEnableFPS(boolean enableFPS) {
        this.enableFPS = enableFPS;
        return this;
    }

    public boolean isEnableSlowFunction() {
        return enableSlowFunction;
    }

    public DtConfig setEnableSlowFunction(boolean enableSlowFunction) {
        this.enableSlowFunction = enableSlowFunction;
        return this;
    }
}
