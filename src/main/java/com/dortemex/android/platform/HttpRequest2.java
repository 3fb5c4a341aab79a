/*
 * Wraps one HTTP call for the platform layer. RequestBuilder2 collects the URL, params, headers
 * and flags, and build() fixes them into an HttpRequest2. One verb method then sends the request
 * through HttpClient. The JSON verbs first pass checkLogin, then give the request a
 * LoadingCallback from buildCallback. That callback routes results into handleSuccess or
 * handleErrorWithId and reports timings to IThNetworkService. The RequestCallback field is shared
 * mutable state: result handlers and cancel clear it, so the JSON verbs deliver at most one result
 * per instance.
 */
package com.dortemex.android.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.dortemex.android.lib.http.HttpClient;
import com.dortemex.android.lib.http.callback.DownloadListener2;
import com.dortemex.android.lib.http.exception.ThApiException;
import com.dortemex.android.lib.http.model.ThHttpHeaders;
import com.dortemex.android.lib.http.request.DeleteRequest;
import com.dortemex.android.lib.http.request.GetRequest2;
import com.dortemex.android.lib.http.request.PostRequest2;
import com.dortemex.android.lib.http.request.PutRequest;
import com.dortemex.android.lib.logbest.Ziya;
import com.dortemex.android.lib.util.MapUtils;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.network.RefreshTokenFilter;
import com.dortemex.android.platform.network.callback.LoadingCallback;
import com.dortemex.android.platform.network.callback.ResponseCallback;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.util.JsonUtils2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * T is the type each response is parsed into; every cast to T here is unchecked.
 */
public class HttpRequest2<T> {
    /**
     * Held weakly so a pending request does not by itself keep the Activity reachable; it is
     * handed to every LoadingCallback built here.
     */
    private final WeakReference<Activity> activityRef;

    private final String url;
    private final Map<String, String> params;
    /**
     * Not final: handleSuccess, handleError, handleErrorWithId and the cancel override set it to
     * null, after which later results reach no one.
     */
    private RequestCallback<T> callback;

    private final boolean loadingEnabled;
    private final boolean signEnabled;
    private final ThHttpHeaders headers;
    private final boolean dynamicParamEnabled;
    private final boolean needOnlyData;
    private final boolean needResponseHeader;
    /**
     * 控制loading是否可以取消的标记
     */
    private final boolean loadingCanCancel;

    /**
     * 请求开始时间
     */
    private final long startTime;

    /**
     * Wall-clock time taken just after execute() returns; buildCallback reports requestTime minus
     * startTime as the before-request time.
     */
    private long requestTime;

    /**
     * Milliseconds spent in JsonUtils2.parseClazz inside handleSuccess, reported as its own
     * metric.
     */
    private long responseDuration;

    /**
     * JSON text of the request: postBody sends it and buildCallback logs it; verbs that never set
     * it log whatever it held before.
     */
    private String body = "";

    private HttpRequest2(String url, Map<String, String> params, RequestCallback<T> callback,
                         boolean loadingEnabled, boolean loadingCanCancel, ThHttpHeaders headers,
                         boolean signEnabled, boolean dynamicParamEnabled, boolean needOnlyData,
                         boolean needResponseHeader, WeakReference<Activity> activityRef, long startTime) {
        this.url = url;
        this.params = params;
        this.callback = callback;
        this.loadingEnabled = loadingEnabled;
        this.loadingCanCancel = loadingCanCancel;
        this.headers = headers;
        this.signEnabled = signEnabled;
        this.dynamicParamEnabled = dynamicParamEnabled;
        this.needOnlyData = needOnlyData;
        this.needResponseHeader = needResponseHeader;
        this.activityRef = activityRef;
        this.startTime = startTime;
    }

    /**
     * The Activity is wrapped weakly at once, and the builder's creation time later becomes
     * startTime.
     */
    public static RequestBuilder2 builder(Activity activity, String url) {
        return new RequestBuilder2(new WeakReference<>(activity), url);
    }

    /**
     * Any object is serialized with fastjson, with circular-reference detection off so repeated
     * references are written out in full rather than as $ref markers; a null argument leaves body
     * unchanged, and that prior value is what upJson sends.
     */
    public <E> void postBody(E params) {
        if (!checkLogin()) {
            return;
        }

        if (params != null) {
            body = JSON.toJSONString(params, SerializerFeature.DisableCircularReferenceDetect);
        }

        PostRequest2 request = HttpClient.post(url).sign(signEnabled).headers(headers)
                .dynamicParam(dynamicParamEnabled).needResponseHeader(needResponseHeader)
                .upJson(body);
        request.execute(buildCallback());

        // Stamped after execute() so the before-request metric covers build-to-dispatch time, e.g.
        // builder created at 1000 and stamp at 1040 gives 40.
        requestTime = System.currentTimeMillis();
    }

    /**
     * The string is sent as the JSON body exactly as given, with no parsing or re-encoding here.
     */
    public void postBody(String params) {
        if (!checkLogin()) {
            return;
        }

        body = params;

        PostRequest2 request = HttpClient.post(url)
                .sign(signEnabled).headers(headers).dynamicParam(dynamicParamEnabled).needResponseHeader(needResponseHeader).upJson(params);
        request.execute(buildCallback());

        requestTime = System.currentTimeMillis();
    }

    /**
     * The params field is a Map, not a String, so this resolves to the generic postBody(E) and the
     * map goes out as a JSON object.
     */
    public void postBody() {
        postBody(params);
    }

    /**
     * Unlike postBody, the map is sent as form fields through params(...); the JSON string built
     * here only feeds the log line.
     */
    public void postFormBody(Map<String, String> params) {
        if (!checkLogin()) {
            return;
        }

        // Runs before serialization, so the logged body and the sent fields both come from the
        // same processed map.
        MapUtils.removeNullEntry(params);

        if (params != null) {
            body = JSON.toJSONString(params, SerializerFeature.DisableCircularReferenceDetect);
        }

        PostRequest2 request = HttpClient.post(url)
                .sign(signEnabled)
                .headers(headers).params(params)
                .dynamicParam(dynamicParamEnabled).needResponseHeader(needResponseHeader);
        request.execute(buildCallback());

        requestTime = System.currentTimeMillis();
    }

    /**
     * The argument is used instead of the builder's params for this call; body is set only for
     * logging.
     */
    public void get(Map<String, String> params) {
        if (!checkLogin()) {
            return;
        }

        MapUtils.removeNullEntry(params);

        if (params != null) {
            body = JSON.toJSONString(params, SerializerFeature.DisableCircularReferenceDetect);
        }

        GetRequest2 request = HttpClient.get(url)
                .sign(signEnabled).headers(headers).params(params).dynamicParam(dynamicParamEnabled).needResponseHeader(needResponseHeader);
        request.execute(buildCallback());

        requestTime = System.currentTimeMillis();
    }

    /**
     * Uses the builder's params and never sets body, so the request log shows the previous body
     * value.
     */
    public void get() {
        if (!checkLogin()) {
            return;
        }

        MapUtils.removeNullEntry(params);
        GetRequest2 request = HttpClient.get(url)
                .sign(signEnabled).headers(headers).params(params).dynamicParam(dynamicParamEnabled).needResponseHeader(needResponseHeader);
        request.execute(buildCallback());

        requestTime = System.currentTimeMillis();
    }

    /**
     * needResponseHeader is not set on the PutRequest itself, though buildCallback still applies
     * it to the response handler.
     */
    public void put(String params) {
        if (!checkLogin()) {
            return;
        }

        body = params;
        PutRequest request = HttpClient.put(url)
                .sign(signEnabled).headers(headers).dynamicParam(dynamicParamEnabled)
                .upJson(params);

        request.execute(buildCallback());

        requestTime = System.currentTimeMillis();
    }

    /**
     * Unlike get, the DeleteRequest is built without dynamicParam or needResponseHeader.
     */
    public void delete() {
        if (!checkLogin()) {
            return;
        }

        MapUtils.removeNullEntry(params);

        if (params != null) {
            body = JSON.toJSONString(params, SerializerFeature.DisableCircularReferenceDetect);
        }

        DeleteRequest request = HttpClient.delete(url).sign(signEnabled).headers(headers)
                .params(params);
        request.execute(buildCallback());

        requestTime = System.currentTimeMillis();
    }

    /**
     * 未登录且接口需要token时, 直接回调失败(10020)
     */
    private boolean checkLogin() {
        // Blocks only when all three hold: a login dispatch is registered, it reports logged out,
        // and RefreshTokenFilter does not exempt the URL; with no dispatch registered every
        // request passes.
        boolean checkPass = true;
        boolean isNeedToken = !RefreshTokenFilter.notNeedRefreshToken(url);
        ILoginDispatch dispatch = THServiceManager.get(ILoginDispatch.class);
        if (dispatch != null && !THServiceManager.get(ILoginDispatch.class).getIsLogin() && isNeedToken) {
            checkPass = false;
        }
        // Failure is reported as code 10020 with empty message and URL, and every caller returns
        // before building a request, so nothing goes on the network.
        if (!checkPass && callback != null) {
            callback.failed(10020, "", "");
        }
        return checkPass;
    }

    /**
     * 单文件上传
     *
     * @param key  filename
     * @param file 要上传的文件
     */
    public void uploadFile(String key, File file) {

        // Uploads skip checkLogin and buildCallback, so there is no request log, no timing metric,
        // and success does not clear the callback.
        PostRequest2 request = HttpClient.post(url)
                .sign(signEnabled).params(key, file, null);

        request.execute(new LoadingCallback<String>(activityRef, url) {
            @Override
            public void success(String response) throws JSONException {
                if (callback != null) {
                    // The callback's runtime class is what JsonUtils2 receives to decide how to
                    // parse the response.
                    T result = (T) JsonUtils2.parseClazz(callback.getClass(), response);
                    callback.success(result);
                }
            }

            @Override
            public void error(ThApiException exception, String requestUrl) {
                handleError(exception, requestUrl);
            }
        });

        requestTime = System.currentTimeMillis();
    }

    /**
     * 文件批量上传
     */
    public void uploadFiles(String key, List<String> files) {
        // Each path becomes a File with no existence check; a null list throws in this loop before
        // any request is built.
        List<File> fileList = new ArrayList<>();
        for (String filePath : files) {
            fileList.add(new File(filePath));
        }
        PostRequest2 request = HttpClient.post(url).sign(signEnabled).addFileParams(key, fileList, null);

        request.execute(new LoadingCallback<String>(activityRef, url) {
            @Override
            public void success(String response) throws JSONException {
                if (callback != null) {
                    T result = (T) JsonUtils2.parseClazz(callback.getClass(), response);
                    callback.success(result);
                }
            }

            @Override
            public void error(ThApiException exception, String requestUrl) {
                handleError(exception, requestUrl);
            }
        });

        requestTime = System.currentTimeMillis();
    }


    /**
     * 文件下载
     *
     * @param savePath 文件存储路径
     * @param saveName 文件存储名字
     */
    public void downFile(String savePath, String saveName) {
        // Downloads also skip checkLogin, and only a DownloadCallback2 receives progress and
        // completion; any other callback only hears errors.
        Ziya.writeInfo("th_platform_network", "downFile:" + savePath + " fileName:" + saveName, 4);
        HttpClient.downLoad(url)
                .savePath(savePath)
                .saveName(saveName)
                .execute(new DownloadListener2<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(ThApiException error) {
                        // The download path has no request URL to report, so failed() gets an
                        // empty string.
                        handleError(error, "");
                    }

                    @Override
                    public void update(long totalSize, long readSize, boolean done) {
                        if (callback != null && callback instanceof DownloadCallback2) {
                            ((DownloadCallback2) callback).update(totalSize, readSize, done);
                        }
                    }

                    @Override
                    public void onComplete(String filePath) {
                        if (callback != null && callback instanceof DownloadCallback2) {
                            ((DownloadCallback2) callback).onComplete(filePath);
                        }
                    }
                });

        requestTime = System.currentTimeMillis();
    }

    /**
     * 构建请求回调
     */
    private ResponseCallback<String> buildCallback() {
        // Headers are null only if the builder was given headers(null); the log then prints the
        // literal text null.
        String headersIntl = headers != null ? headers.toJSONString() : "null";
        Ziya.writeInfo("th_platform_network", "requestUrl:" + url + " headers:" + headersIntl + " params:" + body, 4);
        // A new handler is built for each send, carrying the loading, cancel and data-only flags
        // into LoadingCallback.
        return new LoadingCallback<String>(activityRef, needOnlyData, loadingCanCancel, loadingEnabled, url) {

            @Override
            public void success(String response) throws JSONException {
                // Example: builder at 1000, dispatch at 1040, success entered at 1300 and left at
                // 1320 gives processTime 20 (parse plus the caller's handler), beforeTime 40 and
                // totalTime 320.
                final long processStartTime = System.currentTimeMillis();
                handleSuccess(response, getResponseRequestId());

                final long processTime = System.currentTimeMillis() - processStartTime;

                final long totalTime = System.currentTimeMillis() - startTime;

                final long beforeTime = requestTime - startTime;

                final IThNetworkService service = THServiceManager.get(IThNetworkService.class);
                // If parsing failed, handleSuccess has already reported an error, yet this
                // tracking still runs with responseDuration unchanged.
                service.trackPlatformNetworkOperate(getResponseRequestId(), HttpRequest2.this.url, beforeTime, getFirstHandleResponseDuration(), responseDuration, processTime, totalTime);
            }

            @Override
            public void error(ThApiException exception, String url) {
                handleErrorWithId(exception, url, getResponseRequestId());
                Ziya.writeError("th_platform_network", url, 4);
            }

            // Clearing the callback means a response arriving after cancel reaches the handlers
            // with no one to notify.
            @Override
            public void cancel() {
                super.cancel();
                if (HttpRequest2.this.callback != null) {
                    HttpRequest2.this.callback = null;
                }
            }
        }.setNeedResponseHeader(needResponseHeader);
    }

    /**
     * 请求成功处理
     *
     * @param response 成功返回
     */
    private void handleSuccess(String response, String requestId) throws JSONException {
        // Null when the request was cancelled or already answered; the method then only clears the
        // field again.
        if (callback != null) {
            long startTime = System.currentTimeMillis();
            T result;
            try {
                result = (T) JsonUtils2.parseClazz(callback.getClass(), response);
            } catch (RuntimeException e) {
                // Data that does not fit T fails the request instead of being dropped.
                handleErrorWithId(new ThApiException(e, ThApiException.UNKNOWN_ERROR), url, requestId);
                return;
            }
            // Measured before callback.success, so the caller's own work is not counted in this
            // metric.
            responseDuration = System.currentTimeMillis() - startTime;
            callback.success(result);
            // The request id follows the result, so callers see success first and the id second.
            if (needResponseHeader) {
                callback.responseRequestId(requestId);
            }
        }
        // Cleared on every path, so a second result for this instance is dropped.
        callback = null;
    }

    /**
     * Same as handleError, but it also forwards the response request id when needResponseHeader is
     * set.
     */
    private void handleErrorWithId(ThApiException exception, String requestUrl, String requestId) {
        if (callback != null) {
            callback.failed(exception.getCode(), exception.getDisplayMessage(), requestUrl);
            if (needResponseHeader) {
                callback.responseRequestId(requestId);
            }
        }
        callback = null;
    }

    /**
     * Used by uploads and downloads, which have no response request id to forward.
     */
    private void handleError(ThApiException exception, String requestUrl) {
        if (callback != null) {
            callback.failed(exception.getCode(), exception.getDisplayMessage(), requestUrl);
        }
        callback = null;
    }

    /**
     * Defaults: loading shown, signing off, dynamic params on, data-only responses on, response
     * headers on, loading not cancellable.
     */
    public static class RequestBuilder2 {
        private WeakReference<Activity> activityRef;

        private String url;
        private Map<String, String> params;
        /**
         * Held strongly, so an inline callback cannot be collected before build(). After build,
         * HttpRequest2 holds it.
         */
        private RequestCallback<?> callback;

        private boolean loadingEnabled = true;
        private boolean signEnabled;

        private ThHttpHeaders headers;
        /**
         * 控制loading是否可以取消的标记
         */
        private boolean loadingCanCancel = false;
        private boolean dynamicParamEnabled = true;
        private boolean needOnlyData = true;
        private boolean needResponseHeader = true;
        /**
         * Captured when the builder is created, not at build() or send, so configuration time
         * counts toward both the before-request and total metrics.
         */
        private long createTime = System.currentTimeMillis();

        private RequestBuilder2(WeakReference<Activity> ref, String url) {
            this.activityRef = ref;
            this.url = url;
            // Each builder gets a fresh header set, so addHeader works without calling headers()
            // first.
            headers = new ThHttpHeaders();
        }

        public RequestBuilder2 activity(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
            return this;
        }

        public RequestBuilder2 url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder2 params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * Writes into the current header object; calling headers(...) afterwards replaces it and
         * drops headers added here.
         */
        public RequestBuilder2 addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public RequestBuilder2 headers(ThHttpHeaders headers) {
            this.headers = headers;
            return this;
        }

        public RequestBuilder2 sign(boolean sign) {
            this.signEnabled = sign;
            return this;
        }

        public RequestBuilder2 loading(boolean loading) {
            this.loadingEnabled = loading;
            return this;
        }

        /**
         * 控制loading是否可以取消的标记
         */
        public RequestBuilder2 loadingCanCancel(boolean loadingCanCancel) {
            this.loadingCanCancel = loadingCanCancel;
            return this;
        }

        /**
         * 是否要动态参数
         */
        public RequestBuilder2 dynamicParam(boolean dynamicParam) {
            this.dynamicParamEnabled = dynamicParam;
            return this;
        }

        /**
         * 是否只需要data
         */
        public RequestBuilder2 needOnlyData(boolean needOnlyData) {
            this.needOnlyData = needOnlyData;
            return this;
        }

        /**
         * 是否需要返回header中的值, 如requestId
         */
        public RequestBuilder2 needResponseHeader(boolean needResponseHeader) {
            this.needResponseHeader = needResponseHeader;
            return this;
        }

        /**
         * Accepts RequestCallback<?> because build() returns a raw HttpRequest2 that does not tie
         * the callback to T.
         */
        public RequestBuilder2 response(RequestCallback<?> callback) {
            this.callback = callback;
            return this;
        }

        public HttpRequest2 build() {
            final HttpRequest2 request;

            // TextUtils.isEmpty treats null and empty alike, so either one throws instead of
            // building.
            if (!TextUtils.isEmpty(url)) {
                request = new HttpRequest2(url, params, callback, loadingEnabled,
                        loadingCanCancel, headers, signEnabled, dynamicParamEnabled, needOnlyData, needResponseHeader, activityRef, createTime);
            } else {
                throw new RuntimeException("网路请求地址为空");
            }
            return request;
        }


    }
}
