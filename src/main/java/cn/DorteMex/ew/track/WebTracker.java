/*
 * Defines the tracking hook that the host app implements: it sends events, shows or hides an X5
 * WebView and supplies a device id. The performance, error and workflow methods do not go through
 * the subclass; they forward their arguments to the static EwTracker methods. The single instance
 * is taken from EwSdk on first use.
 */
package cn.DorteMex.ew.track;

import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.ew.core.EwSdk;

import com.tencent.smtt.sdk.WebView;

import java.util.List;

import org.json.JSONObject;

public abstract class WebTracker {
    static WebTracker instance = null;

    /**
     * If EwSdk has no tracker yet, instance stays null and the next call asks EwSdk again.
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

    public void trackForWebPerformanceMonitor(String pageUrl, long duration, String step, WebViewPlusConfigEntity config, boolean h5ResIsDefault, String h5Url, String t0Type, List<String> resList, String instanceId, String webviewType, String webViewInstant, String webviewUA) {
        EwTracker.trackForWebPerformanceMonitor(pageUrl, duration, step, config, h5ResIsDefault, h5Url, t0Type, resList, instanceId, webviewType, webViewInstant, webviewUA);
    }

    public void trackForWebPerformanceMonitor(PerformanceMonitorBean bean) {
        EwTracker.trackForWebPerformanceMonitor(bean);
    }

    public abstract void showUpX5WebView(WebView webView, boolean show);

    /**
     * PerformanceMonitorBean appends the last 8 characters of this id to the tracked instance id.
     */
    public abstract String getDeviceId();

    public void actErrorTrack(String reason, String funcName, String funcParam, String errorMessage, String webUrl) {
        EwTracker.actErrorTrack(reason, funcName, funcParam, errorMessage, webUrl);
    }

    public void actReceivedErrorTrack(String error, String url) {
        EwTracker.actReceivedErrorTrack(error, url);
    }

    public void actWorkFlowTrack(String step, String result, String errorContent, String errorCode, double costTime, String h5Url, String h5ResList, String resCategory, String h5CommonVersion, String h5VersionName) {
        EwTracker.trackEwWorkFlow(step, result, errorContent, errorCode, costTime, h5Url, h5ResList, resCategory, h5CommonVersion, h5VersionName);
    }
}
