/*
 * Holds the measurements of one WebView page-load step and turns them into a JSON tracking
 * payload. getTrackJsonObj builds a fresh object on every call. It adds the URL with its query
 * removed, the WebView instance id with a device-id suffix, and the resource list. When the
 * attached config has a matching product, it also adds that product's zip URL, modification time
 * and MD5.
 */
package cn.DorteMex.ew.track;

import android.text.TextUtils;

import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.bridge.util.StringUtils2;
import cn.DorteMex.ew.util.Logger;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceMonitorBean implements Serializable {
    private String               pageUrl;
    private long                 duration;
    private String               step;
    /**
     * The only source of the h5Zip* fields in the payload.
     */
    private WebViewPlusConfigEntity config;
    private boolean              h5ResIsDefault;
    private String               h5Url;
    private String               tType;
    private JSONObject           trackJsonObj;
    private List<String>         resList;
    private String               instanceId;
    private String               webviewType;
    private String               webViewInstant;
    private String               webviewUA;
    /**
     * Defaults to true, so the payload reports a valid load unless setValid(false) is called.
     */
    private boolean              isValid = true;
    private String               reason;
    private String               scene;
    private long                 beforeStartUpGap;
    private long                 loadTime;

    public JSONObject getTrackJsonObj() {
        // Rebuilt on each call, so an object returned earlier is not updated by later setter
        // calls.
        trackJsonObj = new JSONObject();
        try {
            trackJsonObj.put("category","加载时间");
            trackJsonObj.put("step", StringUtils2.getStrNotNull(step));
            trackJsonObj.put("duration", duration);
            trackJsonObj.put("url", StringUtils2.getStrNotNull(pageUrl));
            String localPathUrl = StringUtils2.getStrNotNull(pageUrl);
            if (StringUtils2.getStrNotNull(pageUrl).contains("?")) {
                localPathUrl = StringUtils2.getStrNotNull(pageUrl).split("\\?")[0];
            }
            trackJsonObj.put("pageUrl", StringUtils2.getStrNotNull(localPathUrl));
            trackJsonObj.put("h5ResIsDefault", h5ResIsDefault);
            // Android's JSONObject.put removes the key when the value is null, so h5Url, t0_Type,
            // reason and scene are absent when unset.
            trackJsonObj.put("h5Url", h5Url);
            trackJsonObj.put("t0_Type",tType);
            trackJsonObj.put("isValid",isValid);
            trackJsonObj.put("reason",reason);
            trackJsonObj.put("beforeStartUpGap",beforeStartUpGap);
            trackJsonObj.put("loadTime",loadTime);
            trackJsonObj.put("scene",scene);
            // 添加WebView实例
            if (!TextUtils.isEmpty(instanceId)) {
                String fullDeviceId = WebTracker.getInstance().getDeviceId();
                // The suffix goes into the payload only, so tracking the bean again adds it once.
                String trackedId = instanceId;
                // Example: instanceId "w3" and device id "0123456789ab" give "w3456789ab", using
                // the last 8 characters. An id of 8 characters or fewer is appended whole.
                if (!TextUtils.isEmpty(fullDeviceId) && fullDeviceId.length() > 8) {
                    trackedId += fullDeviceId.substring(fullDeviceId.length() - 8, fullDeviceId.length());
                }
                else {
                    trackedId += StringUtils2.getStrNotNull(fullDeviceId);
                }
                trackJsonObj.put("instanceId", trackedId);
            }
            Logger.info("JsBridgeDebug step trackForWeb instanceId = " + instanceId);
            trackJsonObj.put("webviewType", webviewType);
            trackJsonObj.put("webViewInstant", webViewInstant);
            // A null or empty list adds no resList key at all, instead of an empty array.
            if (resList != null && !resList.isEmpty()) {
                JSONArray resArray = new JSONArray(resList);
                trackJsonObj.put("resList",resArray);
            }
            // Unlike the fields above, webViewUA is always present, with "" standing in for a null
            // or empty UA.
            trackJsonObj.put("webViewUA", TextUtils.isEmpty(webviewUA) ? "" : webviewUA);
            if (config != null) {
                Map<String,EwProduct> configureMap = config.getConfigureMap();
                // The product is looked up by the config's h5Url used as a key. The three zip
                // fields are added only when that key exists and maps to a non-null product.
                if (configureMap != null && configureMap.containsKey(config.getH5Url())) {
                    EwProduct product = configureMap.get(config.getH5Url());
                    if (product != null) {
                        trackJsonObj.put("h5ZipRemoteUrl", product.getUrl());
                        trackJsonObj.put("h5ZipLastModified", product.getZipLastModified());
                        trackJsonObj.put("h5ZipMD5", product.getZipMd5());
                    }
                }
            }
        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned, holding only the keys
            // put before the failure.
            e.printStackTrace();
        }
        return trackJsonObj;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public WebViewPlusConfigEntity getConfig() {
        return config;
    }

    public void setConfig(WebViewPlusConfigEntity config) {
        this.config = config;
    }

    public boolean isH5ResIsDefault() {
        return h5ResIsDefault;
    }

    public void setH5ResIsDefault(boolean h5ResIsDefault) {
        this.h5ResIsDefault = h5ResIsDefault;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String gettType() {
        return tType;
    }

    public void settType(String tType) {
        this.tType = tType;
    }

    public List<String> getResList() {
        return resList;
    }

    public void setResList(List<String> resList) {
        this.resList = resList;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getWebviewType() {
        return webviewType;
    }

    public void setWebviewType(String webviewType) {
        this.webviewType = webviewType;
    }

    public String getWebViewInstant() {
        return webViewInstant;
    }

    public void setWebViewInstant(String webViewInstant) {
        this.webViewInstant = webViewInstant;
    }

    public String getWebviewUA() {
        return webviewUA;
    }

    public void setWebviewUA(String webviewUA) {
        this.webviewUA = webviewUA;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public long getBeforeStartUpGap() {
        return beforeStartUpGap;
    }

    public void setBeforeStartUpGap(long beforeStartUpGap) {
        this.beforeStartUpGap = beforeStartUpGap;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }
}
