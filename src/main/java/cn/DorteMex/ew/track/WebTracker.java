package cn.DorteMex.ew.track;

import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.ew.core.EwSdk;

import com.tencent.smtt.sdk.WebView;

import java.util.List;

import org.json.JSONObject;

/**
 * Tracking hook supplied by EwSdk. The concrete methods forward to EwTracker's static methods.
 */
public abstract class WebTracker {
    static WebTracker instance = null;

    /**
     * Caches the tracker from EwSdk on first use. If EwSdk returns null, nothing is cached and the
     * next call asks again.
     */
    public static WebTracker getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized ( WebTracker.class ) {
            if (instance == null) {
                instance = EwSdk.getInstance().getTracker();
            }
        }
        return instance;
    }

    public abstract void track(String evtLbl, JSONObject properties);

    public void trackForWebPerformanceMonitor(String pageUrl, long duration, String step, WebViewPlusConfigEntity config, boolean h5ResIsDefault, String tType, String apkVer, List<String> resList, String instanceId, String webviewType, String webViewInstant, String webviewUA) {
        EwTracker.trackForWebPerformanceMonitor(pageUrl, duration, step, config, h5ResIsDefault, tType, apkVer, resList, instanceId, webviewType, webViewInstant, webviewUA);
    }

    public void trackForWebPerformanceMonitor(PerformanceMonitorBean bean) {
        EwTracker.trackForWebPerformanceMonitor(bean);
    }

    public abstract void showUpX5WebView(WebView webView, boolean show);

    /**
     * PerformanceMonitorBean appends the last 8 characters of this value to instance ids.
     */
    public abstract String getDeviceId();

    public void actErrorTrack(String url, String scene, String errorCode, String type, String des) {
        EwTracker.actErrorTrack(url, scene, errorCode, type, des);
    }

    public void actReceivedErrorTrack(String url, String ruleType) {
        EwTracker.actReceivedErrorTrack(url, ruleType);
    }

    public void actWorkFlowTrack(String url, String learnerError, String action, String category, double value, String trialError, String formalRs, String trialRs, String trialRatio, String instanceId) {
        EwTracker.trackEwWorkFlow(url, learnerError, action, category, value, trialError, formalRs, trialRs, trialRatio, instanceId);
    }
}
