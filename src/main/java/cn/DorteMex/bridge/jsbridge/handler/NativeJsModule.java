/*
 * Implements the bridge module named "native", whose JsMethod-marked handlers take the page's raw
 * JSON params string and mostly reply through a JBCallback. Most handlers first resolve the
 * current page URL, falling back to a fixed text when there is no WebView, so that failures can be
 * reported through WebModuleHelper.setCallback with a JSBridgeErrorEntity naming the method,
 * params and URL. The handlers read launch Intent extras, mark a preloaded WebView as ready,
 * report network status and run requests, track analytics and page-load steps, close the host,
 * open external URLs or apps, and manage a key-value store in LocalDataStore. Where a handler
 * wraps its work in try/catch, an exception becomes a failed JSApiResEntity instead of
 * propagating.
 */
package cn.DorteMex.bridge.jsbridge.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.DorteMex.bridge.JSCallback;
import cn.DorteMex.bridge.container.CommonWebViewFragment;
import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.jsbridge.entity.JSApiNetReqEntity;
import cn.DorteMex.bridge.jsbridge.entity.JSApiResEntity;
import cn.DorteMex.bridge.jsbridge.entity.JSBridgeErrorEntity;
import cn.DorteMex.bridge.preload.WebViewCachePool;
import cn.DorteMex.bridge.util.NetworkUtil;
import cn.DorteMex.bridge.util.WebActionHandler;
import cn.DorteMex.ew.util.Logger;
import cn.DorteMex.ew.manage.FolderRenameManager;
import cn.DorteMex.ew.core.EwSdk;
import cn.DorteMex.ew.storage.LocalDataStore;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeJsModule extends BaseModule {
    @Override
    public String getModuleName() {
        return "native";
    }


    /**
     * Replies with the host activity's launch Intent extras; an absent or empty extras bundle gets
     * a default JSApiResEntity, and a context that is not a FragmentActivity gets a failure with
     * an error entity.
     */
    @JsMethod
    public void getIntentExtras(String params, JBCallback callback) {
        // The URL serves only the error reports; without a WebView a fixed text is recorded in its
        // place.
        String webUrl;
        if (getWebView() != null) {
            webUrl = getWebView().getUrl();
        } else {
            webUrl = "webView为空";
        }
        try {
            Map<String, Object> params_map = new HashMap<>();
            if (getContext() instanceof FragmentActivity) {
                Intent intent = ((FragmentActivity) getContext()).getIntent();
                if (intent == null || intent.getExtras() == null || intent.getExtras().isEmpty()) {
                    WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity());
                } else {
                    Map<String, Object> extrasMap = new HashMap<>();
                    for (String key : intent.getExtras().keySet()) {
                        Object value = intent.getExtras().get(key);
                        // Null-valued extras are dropped, so a key set only to null does not
                        // appear in the reply.
                        if (value == null) {
                            continue;
                        }
                        extrasMap.put(key, value);
                    }
                    params_map.put("ext", extrasMap);
                    // Success carries a map with a single "ext" entry, e.g. extras a=1 and b=null
                    // produce ext {a=1}.
                    WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity(true, "", params_map));
                }
            } else {
                WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity(false, "上下文异常"),
                        new JSBridgeErrorEntity("getIntentExtras", params, webUrl));
            }
        } catch (Exception e) {
            e.printStackTrace();
            WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity(false, e.getMessage()),
                    new JSBridgeErrorEntity("getIntentExtras", params, webUrl));
        }
    }


    /**
     * Marks the calling THWebview as preloaded, stores its params and hands it to
     * WebViewCachePool.onPreloadFinish; the page gets a reply only when an exception occurs, never
     * on success.
     */
    @JsMethod
    public void onH5Load(String params, JBCallback callback) {
        Logger.i("JsBridgeDebug Module JSBridgeMethod: onH5Load params: " + params);
        String webUrl = "";
        if (getWebView() != null) {
            webUrl = getWebView().getUrl();
        } else {
            webUrl = "webView为空";
        }
        if (getWebView() != null) {
            // The WebView's hashCode is passed to FolderRenameManager.releaseWebView before any
            // preload state is changed, and this happens even if the WebView is not a THWebview.
            FolderRenameManager.getInstance().releaseWebView(getWebView().hashCode());
        }

        try {
            if (getWebView() != null && getWebView() instanceof THWebview) {
                THWebview webView = (THWebview) getWebView();
                webView.setHasPreloaded(true);
                // The preloaded flag, STATUS_PRELOAD type and stored params are all set before the
                // pool is notified, so onPreloadFinish receives a fully marked WebView.
                webView.setWebviewType(THWebview.STATUS_PRELOAD);
                webView.setOnH5LoadParams(params);
                WebViewCachePool.getInstance(getContext()).onPreloadFinish(webView);
                Logger.i("JsBridgeDebug Module WebView预热完成");
            }
        } catch (Exception e) {
            e.printStackTrace();
            WebModuleHelper.getInstance().setCallback(callback,
                    new JSApiResEntity(false, e.getMessage()),
                    new JSBridgeErrorEntity("onH5Load", params, webUrl));
        }

    }


    /**
     * Applies the result of NetworkUtil.getNetInfo directly to the callback, without the
     * JSApiResEntity wrapper other handlers use, and does nothing when callback is null.
     */
    @JsMethod
    public void getNetWorkStatus(String params, JBCallback callback) {
        Logger.i("JsBridgeDebug JSBridgeMethod: getNetWorkStatus params: " + params);
        Logger.d("WebModule JSBridgeMethod: getNetWorkStatus params:" + params);
        if (callback != null) {
            callback.apply(NetworkUtil.getNetInfo(getContext()));
        }
    }

    /**
     * Forwards an analytics event named by eventName to the SDK tracker; with neither metadata nor
     * data in params nothing is tracked, yet success is still reported.
     */
    @JsMethod
    public void trackSA(String params, JBCallback callback) {
        Logger.i("JsBridgeDebug JSBridgeMethod: trackSA params: " + params + " time:" + System.currentTimeMillis());
        String webUrl;
        if (getWebView() != null) {
            webUrl = getWebView().getUrl();
        } else {
            webUrl = "webView为空";
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            // A true result from checkParamsIsEmpty ends the handler without a success reply; the
            // helper is given the callback and error details for that case.
            boolean treu = WebModuleHelper.getInstance().checkParamsIsEmpty("trackSA", params, webUrl, callback, jsonObject, "eventName");
            if (treu) return;
            String eventName = jsonObject.optString("eventName");
            // metadata is checked before data, so params carrying both are tracked only in the
            // metadata form, with metadata, refer and url as strings and any missing one as "".
            if (jsonObject.has("metadata")) {
                String refer, url, metadata;
                metadata = jsonObject.optString("metadata");
                refer = jsonObject.optString("refer");
                url = jsonObject.optString("url");
                EwSdk.getInstance().getTracker().track(eventName,
                        new JSONObject().put("metadata", metadata).put("refer", refer).put("url", url));
            } else if (jsonObject.has("data")) {
                // If data is present but not a JSON object, optJSONObject yields null and track
                // receives null.
                JSONObject data = jsonObject.optJSONObject("data");
                EwSdk.getInstance().getTracker().track(eventName, data);
            }
            WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity());
        } catch (Exception e) {
            e.printStackTrace();
            WebModuleHelper.getInstance().setCallback(callback,
                    new JSApiResEntity(false, e.getMessage()),
                    new JSBridgeErrorEntity("trackSA", params, webUrl));
        }
    }


    /**
     * Records a named page-load step on the first CommonWebViewFragment of the host activity, then
     * replies success even when no such fragment exists.
     */
    @JsMethod
    public void trackKeyLoadStepDuration(String params, JBCallback callback) {
        Logger.i("JsBridgeDebug JSBridgeMethod: trackKeyLoadStepDuration params: " + params + " time:" + System.currentTimeMillis());
        String webUrl;
        if (getWebView() != null) {
            webUrl = getWebView().getUrl();
        } else {
            webUrl = "webView为空";
        }
        // Checked before parsing because the fragment lookup below needs the FragmentActivity.
        if (getFragmentActivity() == null) {
            WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity(false, "上下文异常"),
                    new JSBridgeErrorEntity("trackKeyLoadStepDuration", params, webUrl));
            return;
        }
        try {
            JSONObject jsonObject_param = new JSONObject(params);
            String name = jsonObject_param.optString("name");
            Logger.i("JsBridgeDebug step trackForWeb pageUrl name: " + name);
            String loadDataSource = jsonObject_param.optString("loadDataSource");
            Logger.i("JsBridgeDebug step trackForWeb pageUrl loadDataSource: " + loadDataSource);
            long timestamp = jsonObject_param.optLong("timestamp", 0L);
            // a missing timestamp is filled from the native uptime clock
            if (timestamp == 0L) {
                timestamp = SystemClock.uptimeMillis();
            }
            List<Fragment> fragments = getFragmentActivity().getSupportFragmentManager().getFragments();
            // The break after the first match means only one CommonWebViewFragment is updated;
            // fragments of other types are skipped.
            for (Fragment fragment : fragments) {
                if (!(fragment instanceof CommonWebViewFragment)) {
                    continue;
                }
                CommonWebViewFragment baseWebViewFragment = (CommonWebViewFragment) fragment;
                // An h5_loadCacheEnd step stamps the fragment's end time, which a later
                // cache-sourced h5_loadEnd reuses.
                if (TextUtils.equals(name, "h5_loadCacheEnd")) {
                    baseWebViewFragment.setEndTime();
                }
                // For h5_loadEnd with loadDataSource "cache" and a positive stored end time, that
                // time replaces the timestamp, e.g. end time 5000 and timestamp 6200 records 5000,
                // while any other step records 6200.
                baseWebViewFragment.trackForWebPerformanceMonitor(name,
                        TextUtils.equals(name, "h5_loadEnd") && TextUtils.equals(loadDataSource, "cache") && baseWebViewFragment.getEndTime() > 0
                                ? baseWebViewFragment.getEndTime()
                                : timestamp);
                break;
            }
            WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity(true, ""));
        } catch (Exception e) {
            e.printStackTrace();
            WebModuleHelper.getInstance().setCallback(callback,
                    new JSApiResEntity(false, e.getMessage()),
                    new JSBridgeErrorEntity("trackKeyLoadStepDuration", params, webUrl));
        }
    }


    /**
     * Finishes the context directly when it is an Activity, whereas close resolves it through
     * getFragmentActivity; neither method replies to JavaScript.
     */
    @JsMethod
    public void closeWebView() {
        if (getContext() != null && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @JsMethod
    public void close() {
        if (getFragmentActivity() != null) {
            getFragmentActivity().finish();
        }
    }

    /**
     * URL-decodes the whole params string as UTF-8 before parsing it as JSON, then starts an
     * ACTION_VIEW intent for its url field; this method takes no callback.
     */
    @JsMethod
    public void openSystemBrowser(String params) {
        if (getFragmentActivity() != null) {
            try {
                // URLDecoder also turns "+" into a space, so a literal plus sign in the JSON text
                // reaches the parser as a space.
                String url = URLDecoder.decode(params, "UTF-8");
                JSONObject jsonObject = new JSONObject(url);
                // getString throws JSONException when url is missing, which is caught and printed
                // like decoding errors and a missing activity to handle the intent.
                url = jsonObject.getString("url");
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                getFragmentActivity().startActivity(intent);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Uses the raw context rather than a FragmentActivity and relays WebActionHandler's string
     * result to the page unwrapped.
     */
    @JsMethod
    public void openThirdApplication(String params, final JBCallback callback) {
        WebActionHandler.getsInstance().openThirdApplication(getContext(), params, new JSCallback() {
            @Override
            public void onCallBack(String value) {
                callback.apply(value);
            }
        });
    }

    /**
     * Runs only when a FragmentActivity can be resolved; otherwise the call is dropped and the
     * page gets no reply.
     */
    @JsMethod
    public void openAppLink(String params, final JBCallback callback) {
        if (getFragmentActivity() != null) {
            WebActionHandler.getsInstance().openAppLink(getFragmentActivity(), params, new JSCallback() {
                @Override
                public void onCallBack(String value) {
                    callback.apply(value);
                }
            });
        }
    }

    /**
     * Same FragmentActivity guard and unwrapped string relay as openAppLink.
     */
    @JsMethod
    public void checkThirdApp(String params, final JBCallback callback) {
        if (getFragmentActivity() != null) {
            WebActionHandler.getsInstance().checkThirdApp(getFragmentActivity(), params, new JSCallback() {
                @Override
                public void onCallBack(String value) {
                    callback.apply(value);
                }
            });
        }
    }

    /**
     * Replies with a failure whose message says native code does not define the method, plus an
     * error entity carrying the given methodName, params and URL.
     */
    @JsMethod
    public void nativeUndefined(String params, JBCallback callback, String methodName) {
        Logger.i("JsBridgeDebug JSBridgeMethod: " + methodName + " params: " + params);
        Logger.i("JsBridgeDebug JSBridgeMethod: " + methodName + " params: " + params);
        String webUrl = "";
        if (getWebView() != null) {
            webUrl = getWebView().getUrl();
        } else {
            webUrl = "webView为空";
        }
        WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity(false, "原生没有定义该方法"), new JSBridgeErrorEntity(methodName, params, webUrl));
    }

    /**
     * Parses params into a JSApiNetReqEntity and routes it by flag: 0 to resNetworkRequest, 1 to
     * apiNetworkRequest, 2 to apiNetworkRequestFormJson.
     */
    @JsMethod
    public void networkRequest(String params, JBCallback callback) {
        Logger.i("JsBridgeDebug JSBridgeMethod: networkRequest params: " + params);
        Logger.d("WebModule JSBridgeMethod: networkRequest params:" + params);
        String webUrl;
        if (getWebView() != null) {
            webUrl = getWebView().getUrl();
        } else {
            webUrl = "webView为空";
        }
        // The same res object goes to whichever helper runs, and to the error replies with a null
        // entity.
        JSApiResEntity res = new JSApiResEntity();
        try {
            JSApiNetReqEntity jsApiNetReqEntity = WebModuleHelper.getInstance().parseData(params);
            // A null entity, an empty url or flag -1 is rejected with an error reply before the
            // switch.
            if (jsApiNetReqEntity == null || TextUtils.isEmpty(jsApiNetReqEntity.url) || jsApiNetReqEntity.flag == -1) {
                res.errorMessage = "参数异常";
                WebModuleHelper.getInstance().setNetworkRequestCallback(params, webUrl, null, res, callback);
                return;
            }
            switch (jsApiNetReqEntity.flag) {
                case 0:
                    WebModuleHelper.getInstance().resNetworkRequest(params, webUrl, jsApiNetReqEntity, res, callback);
                    break;
                case 1:
                    WebModuleHelper.getInstance().apiNetworkRequest(params, webUrl, jsApiNetReqEntity, res, callback);
                    break;
                case 2:
                    WebModuleHelper.getInstance().apiNetworkRequestFormJson(params, webUrl, jsApiNetReqEntity, res, callback);
                    break;
                // Any other flag value sends nothing from this method, so the page gets no reply.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            res.errorMessage = e.getMessage();
            WebModuleHelper.getInstance().setNetworkRequestCallback(params, webUrl, null, res, callback);
        }
    }

    /**
     * Stores the value under data for key in LocalDataStore after both keys pass
     * checkParamsIsEmpty.
     */
    @JsMethod
    public void setAppData(String params, JBCallback callback) {
        Logger.i("JsBridgeDebug JSBridgeMethod: setAppData params: " + params + " time:" + System.currentTimeMillis());
        String webUrl;
        if (getWebView() != null) {
            webUrl = getWebView().getUrl();
        } else {
            webUrl = "webView为空";
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            boolean treu = WebModuleHelper.getInstance().checkParamsIsEmpty("setAppData", params, webUrl, callback, jsonObject, "key", "data");
            if (treu) return;
            String key = jsonObject.optString("key");
            // optString converts non-string values to text, so a nested object or number is saved
            // as its JSON form, e.g. {"a":1} or 3.
            String data = jsonObject.optString("data");
            LocalDataStore.getInstance().setAppData(key, data);
            WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity());
        } catch (Exception e) {
            e.printStackTrace();
            WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity(false, e.getMessage()), new JSBridgeErrorEntity("setAppData", params, webUrl));
        }
    }

    /**
     * Reads the value stored for key and replies with it.
     */
    @JsMethod
    public void getAppData(String params, JBCallback callback) {
        Logger.i("JsBridgeDebug JSBridgeMethod: getAppData params: " + params + " time:" + System.currentTimeMillis());
        String webUrl;
        if (getWebView() != null) {
            webUrl = getWebView().getUrl();
        } else {
            webUrl = "webView为空";
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            boolean treu = WebModuleHelper.getInstance().checkParamsIsEmpty("getAppData", params, webUrl, callback, jsonObject, "key");
            if (treu) return;
            String key = jsonObject.optString("key");
            String s = LocalDataStore.getInstance().getAppData(key);
            // Null and empty results both become "", so a successful reply always carries a
            // string.
            WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity(true, "", TextUtils.isEmpty(s) ? "" : s));
        } catch (Exception e) {
            e.printStackTrace();
            WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity(false, e.getMessage()), new JSBridgeErrorEntity("getAppData", params, webUrl));
        }
    }

    /**
     * Replies with whatever LocalDataStore.getDataKeys returns; params is used only in the error
     * report.
     */
    @JsMethod
    public void getDataKeys(String params, JBCallback callback) {
        Logger.i("JsBridgeDebug JSBridgeMethod: getDataKeys params: " + params + " time:" + System.currentTimeMillis());
        String webUrl = "";
        if (getWebView() != null) {
            webUrl = getWebView().getUrl();
        } else {
            webUrl = "webView为空";
        }
        try {
            WebModuleHelper.getInstance().setCallback(callback,
                    new JSApiResEntity(true, "", LocalDataStore.getInstance().getDataKeys()));
        } catch (Exception e) {
            e.printStackTrace();
            WebModuleHelper.getInstance().setCallback(callback,
                    new JSApiResEntity(false, e.getMessage()), new JSBridgeErrorEntity("getDataKeys", params, webUrl));
        }
    }

    /**
     * Removes key after the presence check and replies success; the result of removeAppData is not
     * checked, so removing a key that was never set also reports success.
     */
    @JsMethod
    public void removeAppData(String params, JBCallback callback) {
        Logger.i("JsBridgeDebug JSBridgeMethod: removeAppData params: " + params + " time:" + System.currentTimeMillis());
        String webUrl;
        if (getWebView() != null) {
            webUrl = getWebView().getUrl();
        } else {
            webUrl = "webView为空";
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            boolean treu = WebModuleHelper.getInstance().checkParamsIsEmpty("removeAppData", params, webUrl, callback, jsonObject, "key");
            if (treu) return;
            String key = jsonObject.optString("key");
            LocalDataStore.getInstance().removeAppData(key);
            WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity());
        } catch (Exception e) {
            e.printStackTrace();
            WebModuleHelper.getInstance().setCallback(callback,
                    new JSApiResEntity(false, e.getMessage()), new JSBridgeErrorEntity("removeAppData", params, webUrl));
        }
    }

    /**
     * Replies with LocalDataStore.getDataCount; like getDataKeys it needs no parameters.
     */
    @JsMethod
    public void getDataCount(String params, JBCallback callback) {
        Logger.i("JsBridgeDebug JSBridgeMethod: getDataCount params: " + params + " time:" + System.currentTimeMillis());
        String webUrl = "";
        if (getWebView() != null) {
            webUrl = getWebView().getUrl();
        } else {
            webUrl = "webView为空";
        }
        try {
            WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity(true, "", LocalDataStore.getInstance().getDataCount()));
        } catch (Exception e) {
            e.printStackTrace();
            WebModuleHelper.getInstance().setCallback(callback,
                    new JSApiResEntity(false, e.getMessage()), new JSBridgeErrorEntity("getDataCount", params, webUrl));
        }
    }

    /**
     * Resolves the FragmentActivity for this module's context through WebModuleHelper; callers
     * treat a null result as having no usable host.
     */
    private FragmentActivity getFragmentActivity() {
        return WebModuleHelper.getInstance().getWebContext(getContext());
    }
}
