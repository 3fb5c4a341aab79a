/*
 * Runs network and image requests for JavaScript bridge calls and sends their outcomes back to the
 * page. The request methods build a Retrofit call or an image download from a parsed
 * JSApiNetReqEntity. They fill the caller's JSApiResEntity with status, result, headers or error
 * text, then pass it to setCallback, which serialises it to JSON for a JBCallback or JSCallback.
 * Failures that come with a JSBridgeErrorEntity are also tracked as a jsBridgeError event before
 * the page sees them. The only shared state is the lazily created singleton; each request changes
 * the entity it is given.
 */
package cn.DorteMex.bridge.jsbridge.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import cn.DorteMex.bridge.JSCallback;
import cn.DorteMex.bridge.JSMakeUICallback;
import cn.DorteMex.bridge.JSShareCallback;
import cn.DorteMex.bridge.jsbridge.entity.JSApiNetReqEntity;
import cn.DorteMex.bridge.jsbridge.entity.JSApiResEntity;
import cn.DorteMex.bridge.jsbridge.entity.JSBridgeErrorEntity;
import cn.DorteMex.bridge.util.ImagePreloader;
import cn.DorteMex.ew.EwSettings;
import cn.DorteMex.ew.core.EwSdk;
import cn.DorteMex.ew.download.RetrofitClient;
import cn.DorteMex.ew.track.WebTracker;
import cn.DorteMex.ew.util.JsonUtils2;
import cn.DorteMex.http.RequestService;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class WebModuleHelper {

    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile WebModuleHelper instance;

    /*
    单利工具类
    */
    private WebModuleHelper() {

    }

    /**
     * Double-checked locking: the unlocked null check avoids synchronising once the instance
     * exists, and the second check inside the lock stops two racing threads from each creating
     * one.
     */
    public static WebModuleHelper getInstance() {
        if (instance == null) {
            synchronized (WebModuleHelper.class) {
                if (instance == null) {
                    instance = new WebModuleHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 发起网络请求
     *
     * @param funcName  方法名
     * @param funcParam 方法参数
     * @param netData   网络请求参数
     * @param resEntity 网络返回的数据
     * @param callback  接口返回 block
     */
    public void apiNetworkRequest(String funcName, String funcParam, JSApiNetReqEntity netData, JSApiResEntity resEntity, JBCallback callback) {
        // netData must be non-null; the client is built from EwSettings.configUrl, while
        // netData.url is passed separately to each call.
        RequestService apiService = RetrofitClient.getInstance(EwSettings.configUrl)
                .create(RequestService.class);
        Observable<Response<ResponseBody>> observable;
        // The match is exact and case-sensitive: only "POST" posts, while "post", null or any
        // other method falls through to a GET.
        if (TextUtils.equals(netData.method, "POST")) {
            // Null and empty maps are treated alike, which selects one of four RequestService
            // overloads for each method; for example, a POST with headers but no params calls
            // post(headers, url).
            if (netData.requestParams != null && !netData.requestParams.isEmpty()) {
                if (netData.headers != null && !netData.headers.isEmpty()) {
                    observable = apiService.post(netData.headers, netData.url, netData.requestParams);
                } else {
                    observable = apiService.post(netData.url, netData.requestParams);
                }
            } else if (netData.headers != null && !netData.headers.isEmpty()) {
                observable = apiService.post(netData.headers, netData.url);
            } else {
                observable = apiService.post(netData.url);
            }
        } else {
            if (netData.headers != null && !netData.headers.isEmpty()) {
                if (netData.requestParams != null && !netData.requestParams.isEmpty()) {
                    observable = apiService.get(netData.headers, netData.url, netData.requestParams);
                } else {
                    observable = apiService.get(netData.headers, netData.url);
                }
            } else {
                if (netData.requestParams != null && !netData.requestParams.isEmpty()) {
                    observable = apiService.get(netData.url, netData.requestParams);
                } else {
                    observable = apiService.get(netData.url);
                }
            }
        }
        // The request runs on the IO scheduler and results arrive on the Android main thread, so
        // page callbacks start on the UI thread; onNext and onError each report once, while
        // onSubscribe and onComplete do nothing.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        setNetworkRequestCallback(funcName, funcParam, response, resEntity, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The transport error text is stored first so that
                        // setNetworkRequestCallback, which receives a null response here, keeps it
                        // instead of its default message.
                        resEntity.errorMessage = e.getMessage();
                        setNetworkRequestCallback(funcName, funcParam, null, resEntity, callback);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 发起 Request Payload 网络请求
     *
     * @param funcName  方法名
     * @param funcParam 方法参数
     * @param netData   网络请求参数
     * @param resEntity 网络返回的数据
     * @param callback  接口返回 block
     */
    public void apiNetworkRequestFormJson(String funcName, String funcParam, JSApiNetReqEntity netData, JSApiResEntity resEntity, JBCallback callback) {
        RequestService apiService = RetrofitClient.getInstance(EwSettings.configUrl)
                .create(RequestService.class);
        // Only a POST with a non-empty JSON body string is sent; anything else fails at once with
        // "参数异常" and is tracked as a bridge error.
        if (TextUtils.equals(netData.method, "POST") && !TextUtils.isEmpty(netData.requestBody)) {
            // The headers map is created if absent and otherwise changed in place, and the two
            // JSON headers replace any values the page sent under the same names.
            if (netData.headers == null) {
                netData.headers = new HashMap<>();
            }
            netData.headers.put("Content-Type", "application/json");
            netData.headers.put("Accept", "application/json");
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                    , netData.requestBody);
            Observable<Response<ResponseBody>> observable = apiService.postJson(netData.headers, netData.url, requestBody);

            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<Response<ResponseBody>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(Response<ResponseBody> response) {
                            setNetworkRequestCallback(funcName, funcParam, response, resEntity, callback);
                        }

                        @Override
                        public void onError(Throwable e) {
                            resEntity.errorMessage = e.getMessage();
                            setNetworkRequestCallback(funcName, funcParam, null, resEntity, callback);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            resEntity.errorMessage = "参数异常";
            setNetworkRequestCallback(funcName, funcParam, null, resEntity, callback);
        }
    }

    /**
     * 加载资源
     *
     * @param funcName  方法名
     * @param funcParam 方法参数
     * @param netData   网络请求参数
     * @param resEntity 网络返回的数据
     * @param callback  接口返回 block
     */
    public void resNetworkRequest(String funcName, String funcParam, JSApiNetReqEntity netData, JSApiResEntity resEntity, JBCallback callback) {
        // Downloads the file at netData.url at full size using the SDK's own context rather than a
        // page context; on success the page receives the local absolute path as the result.
        ImagePreloader.create(EwSdk.getInstance().getContext()).setFullSize(true).downloadWithTarget(netData.url, new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                resEntity.success = false;
                resEntity.errorMessage = "图片加载失败";
                setCallback(callback, resEntity, new JSBridgeErrorEntity("networkRequest", funcName, funcParam));
                // Returning false lets Glide go on to notify its target instead of treating the
                // event as consumed.
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {

                // A ready event with a null or missing file is still reported as a failure,
                // "文件不存在", and tracked.
                if (resource != null && resource.exists()) {
                    try {
                        resEntity.success = true;
                        resEntity.result = resource.getAbsolutePath();
                        setCallback(callback, resEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                        resEntity.success = false;
                        resEntity.errorMessage = e.getMessage();
                        setCallback(callback, resEntity, new JSBridgeErrorEntity("networkRequest", funcName, funcParam));
                    }
                } else {
                    resEntity.success = false;
                    resEntity.errorMessage = "文件不存在";
                    setCallback(callback, resEntity, new JSBridgeErrorEntity("networkRequest", funcName, funcParam));
                }
                return false;
            }
        });
    }

    /**
     * 解析 js 传递过来的参数
     *
     * @param data jsData
     * @return JSApiNetReqEntity
     */
    public JSApiNetReqEntity parseData(String data) {
        // Deserialises the page's JSON argument into a JSApiNetReqEntity through a Gson type
        // token.
        return JsonUtils2.deserialize(data, new TypeToken<JSApiNetReqEntity>() {
        }.getType());
    }

    /**
     * 网络请求 回调
     *
     * @param funcName  方法名
     * @param funcParam 方法参数
     * @param response  response
     * @param callback  接口返回 block
     */
    public void setNetworkRequestCallback(String funcName, String funcParam, Response<ResponseBody> response, JSApiResEntity resEntity, JBCallback callback) {
        // A null entity is replaced so the outcome can still be reported.
        if (resEntity == null) {
            resEntity = new JSApiResEntity();
        }
        // Declared outside the try so the catch can return whatever body text was read before a
        // failure; it stays empty if reading the body itself threw.
        String responseBodyStr = "";
        try {
            if (response != null) {
                resEntity.status = response.code();
                Log.i("WebModuleHelper", " resEntity.status = " + resEntity.status);
                // Success needs a 2xx code and a body. The body stream is read once into a string;
                // text that JsonUtils2 accepts as JSON is sent as a nested object, and anything
                // else, such as plain text or an empty body, is sent as a string.
                if (response.isSuccessful() && response.body() != null) {
                    resEntity.success = true;
                    responseBodyStr = response.body().string();
                    if (!TextUtils.isEmpty(responseBodyStr) && JsonUtils2.checkStrIsJson(responseBodyStr)) {
                        resEntity.result = JsonUtils2.GsonToBean(responseBodyStr, JsonObject.class);
                    } else {
                        resEntity.result = responseBodyStr;
                    }
                    if (response.headers() != null) {
                        resEntity.headers = response.headers();
                    }
                    setCallback(callback, resEntity);
                } else {
                    // An HTTP error such as 404 sets success to false with the status message but
                    // passes no error entity, so it is not tracked as a bridge error.
                    resEntity.success = false;
                    resEntity.errorMessage = response.message();
                    if (response.headers() != null) {
                        resEntity.headers = response.headers();
                    }
                    setCallback(callback, resEntity);
                }
            } else {
                // No response means a transport failure or a caller passing null; an earlier
                // message, such as one set in onError, is kept, otherwise a default is used, and
                // the failure is tracked.
                resEntity.success = false;
                resEntity.errorMessage = TextUtils.isEmpty(resEntity.errorMessage) ? "接口返回的response 为空" : resEntity.errorMessage;
                setCallback(callback, resEntity, new JSBridgeErrorEntity("networkRequest", funcName, funcParam));
            }
        } catch (Exception e) {
            e.printStackTrace();
            resEntity.success = false;
            resEntity.result = responseBodyStr;
            resEntity.errorMessage = e.getMessage();
            setCallback(callback, resEntity, new JSBridgeErrorEntity("networkRequest", funcName, funcParam));
        }
    }

    /**
     * 接口回调
     *
     * @param callback  回调
     * @param resEntity 网络返回的数据
     */
    public void setCallback(JsCallback callback, JSApiResEntity resEntity) {
        // Passes no error entity, so nothing is tracked and the message is not prefixed.
        setCallback(callback, resEntity, null);
    }

    /**
     * 接口回调
     *
     * @param callback      回调
     * @param resEntity     返回给H5的对象
     * @param error         JBError
     */
    public void setCallback(JsCallback callback, JSApiResEntity resEntity, JSBridgeErrorEntity error) {
        // A missing callback or entity drops the result without notice.
        if (callback == null || resEntity == null) {
            return;
        }
        // The error record receives the raw message and is tracked before the message the page
        // sees is prefixed; for funcName "load" and message "timeout" the page receives "方法：load
        // 调用出现异常；异常信息：timeout".
        if (error != null) {
            error.errorMessage = resEntity.errorMessage;
            reportBridgeError(error);
            if (!TextUtils.isEmpty(resEntity.errorMessage) && !TextUtils.isEmpty(error.funcName)) {
                resEntity.errorMessage = "方法：" + error.funcName + " 调用出现异常；异常信息：" + resEntity.errorMessage;
            }
        }
        // The entity is serialised to JSON and dispatched by runtime type; a JsCallback that is
        // neither a JBCallback nor a JSCallback receives nothing.
        if (callback instanceof JBCallback) {
            ((JBCallback) callback).apply(JsonUtils2.GsonString(resEntity));
        } else if (callback instanceof JSCallback) {
            ((JSCallback) callback).onCallBack(JsonUtils2.GsonString(resEntity));
        }
    }

    /**
     * 接口回调
     *
     * @param callback  回调
     * @param resEntity 网络返回的数据
     */
    public void setCallback(JSCallback callback, JSApiResEntity resEntity) {
        // This overload is chosen at compile time when the argument is statically a JSCallback; it
        // skips error tracking and prefixing and sends the entity as JSON directly.
        if (callback == null || resEntity == null) {
            return;
        }
        callback.onCallBack(JsonUtils2.GsonString(resEntity));
    }


    /*=================================错误统计===========================*/
    private void reportBridgeError(JSBridgeErrorEntity error) {
        if (error == null) {
            return;
        }
        try {
            // Builds the event properties from the five error fields, and org.json leaves out any
            // key whose value is null; a JSONException is only logged, so tracking never
            // interrupts the callback that follows.
            JSONObject propertiesEntity = new JSONObject();
            propertiesEntity.put("reason", error.reason);
            propertiesEntity.put("funcName", error.funcName);
            propertiesEntity.put("funcParam", error.funcParam);
            propertiesEntity.put("errorMessage", error.errorMessage);
            propertiesEntity.put("webUrl", error.webUrl);

            WebTracker.getInstance().track("jsBridgeError", propertiesEntity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards an action and its parameter to the host UI callback; a null callback makes this do
     * nothing.
     */
    public void setUICallback(JSMakeUICallback uiCallback, JSMakeUICallback.Action action, String param, JSShareCallback shareCallback) {
        if (uiCallback != null) {
            uiCallback.updateUI(action, param, shareCallback);
        }
    }

    /**
     * Returns true when a required parameter is empty and the failure has already been sent to the
     * page, so the caller should stop. Checking stops at the first empty key: with params url and
     * method and JSON {"url":"a"}, the page receives "参数：method 不能为空". Null params or JSON return
     * false, so nothing is reported missing.
     */
    public boolean checkParamsIsEmpty(String reason, String funcName, String funcParam, JsCallback callback, JSONObject jsonParams, String... params) {
        if (params == null || jsonParams == null) {
            return false;
        }
        for (String param : params) {
            if (TextUtils.isEmpty(jsonParams.optString(param))) {
                WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity(false, "参数：" + param + " 不能为空"), new JSBridgeErrorEntity(reason, funcName, funcParam));
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the context only when it is a FragmentActivity; an Application or plain Activity
     * context yields null.
     */
    public FragmentActivity getWebContext(Context context) {
        if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        }
        return null;
    }

}
