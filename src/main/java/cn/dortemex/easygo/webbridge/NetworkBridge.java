/*
 * Bridges web-page API calls to native HTTP requests and sends each outcome back to the page as a
 * JSON string through a JBCallback. The request methods copy the caller's headers and pick the
 * HTTP verb from the request entity. Success and failure both funnel into
 * setNetworkRequestCallback, which fills the shared response entity and hands it to
 * sendResultWithError for serialization. Error paths attach a JSBridgeErrorEntity, which prefixes
 * the message with the function name before it is sent. A lazily created singleton holds the only
 * mutable state, a page-open timestamp.
 */
package cn.dortemex.easygo.webbridge;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.reflect.TypeToken;
import com.dortemex.android.lib.http.model.ThHttpHeaders;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;

import cn.DorteMex.bridge.jsbridge.handler.JBCallback;
import cn.DorteMex.ew.util.JsonUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class NetworkBridge {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile NetworkBridge instance = null;
    /**
     * Only read and written through its accessors; it is shared by every caller of the singleton.
     */
    private long openPageTime = 0L;

    private NetworkBridge() {
    }

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two
     * threads that both passed the first check from each creating one.
     */
    public static NetworkBridge getInstance() {
        if (instance == null) {
            synchronized (NetworkBridge.class) {
                if (instance == null) {
                    instance = new NetworkBridge();
                }
            }
        }
        return instance;
    }

    /**
     * Sends a form-style request and never reports an error synchronously. Any method other than
     * POST, PUT or DELETE, including null or lowercase "post", falls through to GET, because
     * TextUtils.equals is case-sensitive and null-safe.
     */
    public void apiNetworkRequest(final String funcName, final String funcParam, final JSApiNetReqEntity reqEntity, final JSApiResEntity resEntity, final JBCallback callBack) {
        ThHttpHeaders headers = new ThHttpHeaders();
        if (reqEntity.getHeaders() != null) {
            for (Map.Entry<String, String> entry : reqEntity.getHeaders().entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }
        HttpRequest2 httpRequest2 = HttpRequest2.builder(null, reqEntity.getUrl()).params(reqEntity.getRequestParams()).headers(headers).response(new RequestCallback<String>() {
            @Override
            public void success(String s) {
                setNetworkRequestCallback(funcName, funcParam, s, resEntity, callBack);
            }

            @Override
            public void failed(int code, String msg, String data) {
                // Setting errorMessage first is what makes setNetworkRequestCallback mark the
                // result as failed, since it derives success from an empty message.
                resEntity.errorMessage = msg;
                setNetworkRequestCallback(funcName, funcParam, buildErrorJson(code, msg), resEntity, callBack);
            }
        }).needOnlyData(false).build();
        if (TextUtils.equals(reqEntity.getMethod(), "POST")) {
            LogUtil2.e("走的新网络请求POST:" + reqEntity.getUrl());
            // The params go to both the builder and the form body. PUT below sends the raw request
            // body instead.
            httpRequest2.postFormBody(reqEntity.getRequestParams());
        } else if (TextUtils.equals(reqEntity.getMethod(), "PUT")) {
            LogUtil2.e("走的新网络请求PUT:" + reqEntity.getUrl());
            httpRequest2.put(reqEntity.getRequestBody());
        } else if (TextUtils.equals(reqEntity.getMethod(), "DELETE")) {
            LogUtil2.e("走的新网络请求DELETE:" + reqEntity.getUrl());
            httpRequest2.delete();
        } else {
            LogUtil2.e("走的新网络请求GET:" + reqEntity.getUrl());
            httpRequest2.get();
        }
    }

    /**
     * Builds the failure payload, for example code 404 with message "Not Found" gives
     * {"code":404,"message":"Not Found"}, which setNetworkRequestCallback later parses back into
     * an object.
     */
    private String buildErrorJson(int code, String msg) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", code);
        jsonObject.put("message", msg);
        return jsonObject.toJSONString();
    }


    /**
     * JSON-body variant: an empty body is rejected before any request for every method, including
     * GET and DELETE. The caller's header map is changed in place, and any existing Content-Type
     * or Accept values are overwritten.
     */
    public void apiNetworkRequestFormJson(final String funcName, final String funcParam, final JSApiNetReqEntity reqEntity, final JSApiResEntity resEntity, final JBCallback callBack) {
        if (!TextUtils.isEmpty(reqEntity.getRequestBody())) {
            if (reqEntity.getHeaders() == null) reqEntity.setHeaders(new HashMap<>(0));
            reqEntity.getHeaders().put("Content-Type", "application/json");
            reqEntity.getHeaders().put("Accept", "application/json");
            try {
                ThHttpHeaders headers = new ThHttpHeaders();
                for (Map.Entry<String, String> entry : reqEntity.getHeaders().entrySet()) {
                    headers.put(entry.getKey(), entry.getValue());
                }
                HttpRequest2 httpRequest2 = HttpRequest2.builder(null, reqEntity.getUrl()).headers(headers).needOnlyData(false).response(new RequestCallback<String>() {
                    @Override
                    public void success(String s) {
                        setNetworkRequestCallback(funcName, funcParam, s, resEntity, callBack);
                    }

                    @Override
                    public void failed(int code, String msg, String data) {
                        resEntity.errorMessage = msg;
                        setNetworkRequestCallback(funcName, funcParam, buildErrorJson(code, msg), resEntity, callBack);
                    }
                }).build();
                //请求方式
                if (TextUtils.equals(reqEntity.getMethod(), "PUT")) {
                    LogUtil2.e("走的新网络请求PUT:" + reqEntity.getUrl());
                    httpRequest2.put(reqEntity.getRequestBody());
                } else if (TextUtils.equals(reqEntity.getMethod(), "POST")) {
                    LogUtil2.e("走的新网络请求POST:" + reqEntity.getUrl());
                    httpRequest2.postBody(reqEntity.getRequestBody());
                } else if (TextUtils.equals(reqEntity.getMethod(), "GET")) {
                    httpRequest2.get();
                } else if (TextUtils.equals(reqEntity.getMethod(), "DELETE")) {
                    LogUtil2.e("走的新网络请求DELETE:" + reqEntity.getUrl());
                    httpRequest2.delete();
                } else {
                    resEntity.errorMessage = "参数异常";
                    setNetworkRequestCallback(funcName, funcParam, null, resEntity, callBack);
                }
            } catch (Exception e) {
                resEntity.errorMessage = "参数异常";
                setNetworkRequestCallback(funcName, funcParam, null, resEntity, callBack);
            }
        } else {
            resEntity.errorMessage = "参数异常";
            setNetworkRequestCallback(funcName, funcParam, null, resEntity, callBack);
        }


    }

    /**
     * 资源请求：直接以图片加载失败回调
     */
    public void resNetworkRequest(final String funcName, final String funcParam, final JSApiNetReqEntity reqEntity, final JSApiResEntity resEntity, final JBCallback callBack) {
        // Never issues a request; every resource request reports a fixed image-load failure with
        // an error entity, so the message reaches the page prefixed with funcName.
        resEntity.success = false;
        resEntity.errorMessage = "图片加载失败";
        sendResultWithError(callBack, resEntity, new JSBridgeErrorEntity("networkRequest", funcName, funcParam));

    }

    public JSApiNetReqEntity parseData(String funcParam) {
        return (JSApiNetReqEntity) JsonUtils2.deserialize(funcParam, new TypeToken<JSApiNetReqEntity>() {
        }.getType());

    }

    /**
     * 处理返回值
     *
     * @param funcName  方法名
     * @param funcParam 方法参数
     * @param result    处理结果
     * @param returnVal 返回值
     * @param callBack  H5回调方法
     */
    public void setNetworkRequestCallback(String funcName, String funcParam, String result, JSApiResEntity returnVal, JBCallback callBack) {
        // A null entity is replaced so that a result is still delivered to the page.
        if (returnVal == null) {
            returnVal = new JSApiResEntity();
        }
        try {
            // Success depends only on errorMessage, not on the HTTP outcome or the result content.
            returnVal.success = TextUtils.isEmpty(returnVal.errorMessage);
            // JSON text is parsed into an object so it serializes as nested JSON rather than an
            // escaped string. Any other text, including null, is passed through unchanged.
            if (!TextUtils.isEmpty(result) && JsonUtils2.checkStrIsJson(result)) {
                returnVal.result = JSON.parseObject(result);
            } else {
                returnVal.result = result;
            }
            sendResult(callBack, returnVal);
        } catch (Exception e) {
            e.printStackTrace();
            returnVal.success = false;
            returnVal.result = result;
            returnVal.errorMessage = e.getMessage();
            sendResultWithError(callBack, returnVal, new JSBridgeErrorEntity("networkRequest", funcName, funcParam));
        }
    }


    void sendResult(JBCallback callBack, JSApiResEntity returnVal) {
        sendResultWithError(callBack, returnVal, null);
    }

    /**
     * Does nothing when the callback or entity is null. With an error entity, a non-empty message
     * such as "timeout" for funcName "upload" becomes "方法：upload 调用出现异常；异常信息：timeout".
     */
    void sendResultWithError(JBCallback callBack, JSApiResEntity returnVal, JSBridgeErrorEntity errorEntity) {
        if (callBack != null && returnVal != null) {
            if (errorEntity != null) {
                errorEntity.setErrorMessage(returnVal.errorMessage);
                reportBridgeError(errorEntity);
                if (!TextUtils.isEmpty(returnVal.errorMessage) && !TextUtils.isEmpty(errorEntity.getFuncName())) {
                    returnVal.errorMessage = "方法：" + errorEntity.getFuncName() + " 调用出现异常；异常信息：" + returnVal.errorMessage;
                }
            }
            // WriteMapNullValue keeps null fields as explicit nulls, so the page always sees keys
            // such as result even when they are empty.
            String result = JSON.toJSONString(returnVal, SerializerFeature.WriteMapNullValue);
            LogUtil2.i("JsBridgeDebug WebModule callback " + result);
            callBack.apply(result);
        }
    }

    private void reportBridgeError(JSBridgeErrorEntity errorEntity) {
        if (errorEntity == null) {
            return;
        }
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("reason", errorEntity.getReason());
            jsonObject.put("funcName", errorEntity.getFuncName());
            jsonObject.put("funcParam", errorEntity.getFuncParam());
            jsonObject.put("errorMessage", errorEntity.getErrorMessage());
            jsonObject.put("webUrl", errorEntity.getWebUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 参数校验
     *
     * @param funcName    jsb方法命名
     * @param params      原始参数
     * @param mustParam   jsb参数配置 不能为空的参数
     * @param responseCBK 回传
     * @return true 代表不通过，参数为空 false代表参数都不为空
     */
    public boolean checkParamsIsEmpty(String reason, String funcName, String funcParam, JBCallback responseCBK, org.json.JSONObject params, String... mustParam) {
        if (mustParam == null || params == null)
            return false;

        for (String s : mustParam) {
            if (TextUtils.isEmpty(params.optString(s))) {
                NetworkBridge.getInstance().sendResultWithError(responseCBK, new JSApiResEntity(false, "参数：" + s + " 不能为空"),
                        new JSBridgeErrorEntity(reason, funcName, funcParam));
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for any context that is not a FragmentActivity, so callers must handle null.
     */
    public FragmentActivity getWebContext(Context context) {
        FragmentActivity webContext = null;
        if (context instanceof FragmentActivity) {
            webContext = (FragmentActivity) context;
        }
        return webContext;
    }

    public long getOpenPageTime() {
        return openPageTime;
    }

    public void setOpenPageTime(long openPageTime) {
        this.openPageTime = openPageTime;
    }
}
