/*
 * Turns a raw JSON response string into either a typed success call or an error call, and reports
 * each outcome to IThNetworkService. onSuccess reads the envelope's code and message under several
 * key spellings, treats code 10000 or 1 as success and can narrow the body to its data field. It
 * then hands the body to deliverResult, which converts it to the T given on the subclass's generic
 * declaration. Transport failures arrive through onError, which sets a display message by status
 * range. A request id is captured from the response headers only after
 * setNeedResponseHeader(true).
 */
package com.dortemex.android.platform.network.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.lib.http.callback.HttpCallback;
import com.dortemex.android.lib.http.exception.ThApiException;
import com.dortemex.android.lib.logbest.Ziya;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.util.JsonUtils2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 网络响应回调
 *     对于直接继承该类，需要注意在页面销毁时，将其取消
 */
public abstract class ResponseCallback<T> extends HttpCallback<String> {
    /**
     * When true, only the data (or Data) field of a successful envelope reaches success; otherwise
     * the whole body does.
     */
    private final boolean extractData;
    private String apiTag;

    public ResponseCallback() {
        this(true, null);
    }

    public ResponseCallback(boolean extractData, String apiTag) {
        this.extractData = extractData;
        this.apiTag = apiTag;
    }

    /**
     * Milliseconds from the start of onSuccess to just before the result or error is handed on.
     */
    private long firstHandleResponseDuration;

    /**
     * 当网络响应完成时，返回对应对象
     */
    public abstract void success(T entity) throws JSONException;

    /**
     * 当服务器返回结果不正确时，返回对应信息
     */
    public abstract void error(ThApiException e, String responseJson);

    @Override
    public void onStart() {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(ThApiException e) {
        if (e != null) {
            // Codes of 500 and up get a server message and 400 to 499 a parameter message, while
            // lower codes keep the exception's own message. For example, 404 gets the parameter
            // message.
            if (e.getCode() >= 500) {
                e.setDisplayMessage("服务出错了，请稍后重试哟～");
            } else if (e.getCode() >= 400) {
                e.setDisplayMessage("参数出错");
            } else {
                e.setDisplayMessage(e.getMessage());
            }
            THServiceManager.get(IThNetworkService.class).trackPlatformNetwork(getResponseRequestId(), apiTag, e.getMessage(), e.getCode() + "");

        }
        // error is called even when e is null, and always with the marker string error_net.
        error(e, "error_net");
    }

    @Override
    public void onSuccess(String response) {
        // Set just before success or error is reached, so an exception thrown inside them or in
        // tracking does not lead to a second error call.
        boolean delivered = false;
        try {
            long startHandle = System.currentTimeMillis();
            Ziya.writeInfo("th_platform_network", apiTag + "  requestId：" + requestId + " onSuccess：" + response, 4);

            JSONObject object = new JSONObject(response);
            // optString returns an empty string for a missing key, and that is what drives these
            // fallbacks.
            String code = object.optString("code");
            if (TextUtils.isEmpty(code)) {
                code = object.optString("Code");
            }
            String msg = object.optString("message");
            if (TextUtils.isEmpty(msg)) {
                msg = object.optString("Msg");
            }
            if (TextUtils.isEmpty(msg)) {
                msg = object.optString("hd_msg");
            }
            // A body whose only key is success set to false gets code 19999 and ends in error. A
            // body with neither code nor success gets 10000.
            if (TextUtils.isEmpty(code)) {
                // 没有 code 时，根据 success 字段判断；没有 success 字段视为成功
                boolean hasSuccessKey = object.has("success") || object.has("Success");
                if (!hasSuccessKey || object.optBoolean("success") || object.optBoolean("Success")) {
                    code = "10000";
                } else {
                    code = "19999";
                }
            }

            if ("10000".equals(code) || "1".equals(code)) {
                if (extractData) {
                    response = object.optString("data");
                    if (TextUtils.isEmpty(response)) {
                        response = object.optString("Data");
                    }
                }
                firstHandleResponseDuration = System.currentTimeMillis() - startHandle;
                delivered = true;
                deliverResult(response);
                THServiceManager.get(IThNetworkService.class).trackPlatformNetwork(getResponseRequestId(), apiTag, "", code);

            } else {
                firstHandleResponseDuration = System.currentTimeMillis() - startHandle;
                // A code that is not an integer, such as abc, makes parseInt throw before
                // delivered is set, so the catch reports it as UNKNOWN_ERROR.
                ThApiException e = new ThApiException(new Throwable(msg), TextUtils.isEmpty(code) ? -1 : Integer.parseInt(code));
                e.setDisplayMessage(msg);
                // The failing envelope's data string becomes the second argument of error.
                String data = object.optString("data");
                delivered = true;
                error(e, data);
                THServiceManager.get(IThNetworkService.class).trackPlatformNetwork(getResponseRequestId(), apiTag, msg, code);
            }
        } catch (Exception e) {
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
            e.printStackTrace();
            if (!delivered) {
                // response is the value at the moment of failure, which may already be the
                // extracted data.
                error(new ThApiException(e, ThApiException.UNKNOWN_ERROR), response);
            }
        }
    }

    private String requestId;
    private boolean needResponseHeader;

    @Override
    public void onResponseHeader(Headers headers) {
        super.onResponseHeader(headers);
        // requestId stays null unless header capture was turned on before the response arrived.
        if (!needResponseHeader || headers == null) return;
        requestId = headers.get("requestid");
    }

    /**
     * 将data中的数据类型，自动转换
     */
    private void deliverResult(String response) {
        boolean delivered = false;
        try {
            // T is taken from the directly extended class, so it must be given there as a concrete
            // type, e.g. new LoadingCallback<Foo>(...){}. Otherwise the cast or lookup fails and
            // the exception is reported and passed to error.
            Type genType = getClass().getGenericSuperclass();
            Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            Class clx = JsonUtils2.getClass(type, 0);
            // When T is String, the text is passed through unchanged.
            if (clx.equals(String.class)) {
                delivered = true;
                success((T) response);
            } else {
                // Any other type is parsed with fastjson into the class resolved from T.
                T entity = (T) JSON.parseObject(response, clx);
                delivered = true;
                success(entity);
            }
        } catch (Exception e) {
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
            e.printStackTrace();
            // Exceptions thrown by success itself are reported but not turned into an error call.
            if (!delivered) {
                error(new ThApiException(e, ThApiException.UNKNOWN_ERROR), response);
            }
        }

    }

    /**
     * Returns this so the call can be chained onto construction.
     */
    public ResponseCallback<T> setNeedResponseHeader(boolean needResponseHeader) {
        this.needResponseHeader = needResponseHeader;
        return this;
    }

    public String getResponseRequestId() {
        return requestId;
    }

    public long getFirstHandleResponseDuration() {
        return firstHandleResponseDuration;
    }
}
