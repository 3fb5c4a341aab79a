/*
 * Holds the customer-service SDK's settings as one shared instance and sends each KeFu server
 * request. setHost switches the KeFu base URL and the TigerTalk environment together.
 * initSDKOptions stores the context, key and device id, and lazyInitSDK starts both IM helpers
 * once. Each server call builds a string map with body(), which post serializes to JSON and sends
 * to SERVER_HOST plus the path, with headers rebuilt per request from the stored fields and, when
 * credentials are missing, the token listener.
 */
package com.android.tuhukefu;

import android.content.Context;
import android.text.TextUtils;

import com.android.tuhukefu.bean.ApiResponseBean;
import com.android.tuhukefu.bean.ApiResponseBean2;
import com.android.tuhukefu.bean.DynamicOrderBean;
import com.android.tuhukefu.bean.DynamicOrderBtnBean;
import com.android.tuhukefu.bean.InputTipsBean;
import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.bean.KeFuSDKChatType;
import com.android.tuhukefu.bean.LoginInfo;
import com.android.tuhukefu.callback.ResultCallback;
import com.android.tuhukefu.common.KeFuURLConstant;
import com.android.tuhukefu.listener.TokenListener;
import com.android.tuhukefu.utils.JsonUtils;
import com.android.tuhukefu.utils.OkHttpUtils;
import com.dortemex.android.lib.tigertalk.sdk.TTClient;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The customer-service SDK's client: which server it talks to, the host's settings, and the KeFu server's
 * services.
 */
public class KeFuClient {

    /** The customer-service servers, one per environment of the host app. */
    public enum HOST {
        /**
         * setHost passes the constant's name to TTClient; for example, TEST goes as "TEST", so
         * renaming a constant changes what TigerTalk receives.
         */
        WORK, TEST, RELEASE, MASTER
    }

    private static volatile KeFuClient instance;

    /**
     * Starts as RELEASE, but only setHost also updates KeFuURLConstant and TTClient to match.
     */
    private HOST host = HOST.RELEASE;
    /**
     * Always an application context, so this long-lived instance holds on to no activity.
     */
    private Context context;
    /**
     * This value, PC_ID, channel and appVersionName are sent as headers on every request.
     */
    private String SDK_KEY;
    private String SDK_TYPE;
    private String PC_ID;
    private String authorization;
    private String authType;
    private String channel;
    private String appVersionName;
    private String location;
    /**
     * Consulted on each request, so a token it refreshes is picked up without setting it again.
     */
    private TokenListener tokenListener;
    /**
     * Guarded by the synchronized lazyInitSDK.
     */
    private boolean imInitialized;

    public static KeFuClient getInstance() {
        if (instance == null) {
            synchronized (KeFuClient.class) {
                if (instance == null) {
                    instance = new KeFuClient();
                }
            }
        }
        return instance;
    }

    /** The KeFu server and the TigerTalk IM follow the host's environment. */
    public void setHost(HOST host) {
        this.host = host;
        // The base URL is read when each request is built, so only requests made after this call
        // go to the new host.
        KeFuURLConstant.SERVER_HOST = KeFuURLConstant.serverHost(host);
        TTClient.getInstance().setHost(host.name());
    }

    public HOST getHost() {
        return host;
    }

    /**
     * Keeps the app context, the SDK key and the device id; the IM SDKs start later, in lazyInitSDK.
     */
    public void initSDKOptions(Context context, String sdkKey, String deviceId) {
        // Stores settings only; this does not touch imInitialized, and starting the SDKs waits for
        // lazyInitSDK.
        this.context = context.getApplicationContext();
        this.SDK_KEY = sdkKey;
        this.PC_ID = deviceId;
    }

    /** Starts both IM SDKs once, before the first chat. */
    public synchronized void lazyInitSDK(Context context) {
        // A context passed to initSDKOptions is kept; this one fills the field only when it is
        // still null.
        if (this.context == null)
            this.context = context.getApplicationContext();
        if (imInitialized)
            return;
        // The flag is raised before the two starts, so any later call returns at the check above.
        imInitialized = true;
        HuanXinKeFuHelper.getInstance().initSDK(this.context);
        TTKeFuHelper.getInstance().initSDK(this.context, TTKeFuHelper.getInstance().getAPP_KEY());
    }

    public void initTokenListener(TokenListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    public void setUnAuthListener(UnAuthListener unAuthListener) {
        OkHttpUtils.getInstance().setUnAuthListener(unAuthListener);
    }

    public Context getContext() {
        return context;
    }

    public String getSDK_KEY() {
        return SDK_KEY;
    }

    public void setSDK_KEY(String SDK_KEY) {
        this.SDK_KEY = SDK_KEY;
    }

    public String getSDK_TYPE() {
        return SDK_TYPE;
    }

    public void setSDK_TYPE(String SDK_TYPE) {
        this.SDK_TYPE = SDK_TYPE;
    }

    public String getPC_ID() {
        return PC_ID;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    // ================================ KeFu server

    public void getSDKChatType(String userId, String groupId, ResultCallback<ApiResponseBean<KeFuSDKChatType>> callback) {
        post(KeFuURLConstant.GET_SDK_CHAT_TYPE, body("userId", userId, "skillGroupNo", groupId),
                new TypeToken<ApiResponseBean<KeFuSDKChatType>>() {
                }.getType(), callback);
    }

    /** The server's cached channel of a skill group, asked when the live answer is late or fails. */
    public void getSDKChatTypeByCatch(String groupId, ResultCallback<ApiResponseBean<KeFuSDKChatType>> callback) {
        post(KeFuURLConstant.GET_SDK_CHAT_TYPE_BY_CACHE, body("skillGroupNo", groupId),
                new TypeToken<ApiResponseBean<KeFuSDKChatType>>() {
                }.getType(), callback);
    }

    public void getLoginInfo(String userId, String userName, String phoneNo, ResultCallback<ApiResponseBean<LoginInfo>> callback) {
        post(KeFuURLConstant.GET_LOGIN_INFO, body("userId", userId, "userName", userName, "phoneNo", phoneNo),
                new TypeToken<ApiResponseBean<LoginInfo>>() {
                }.getType(), callback);
    }

    public void getKeFuInfo(KeFuParams params, String imUsername, ResultCallback<ApiResponseBean<KeFuInfo>> callback) {
        // The shared four fields plus the extra chat fields; location stays null until setLocation
        // is called.
        Map<String, Object> body = chatBody(params, imUsername);
        body.put("userLevel", params.getUserLevel());
        body.put("sourceUrl", params.getSourceUrl());
        body.put("sourceText", params.getSourceText());
        body.put("chatinfoType", params.getChatinfoType());
        body.put("chatinfoId", params.getChatinfoId());
        body.put("ext", params.getExt());
        body.put("location", location);
        post(KeFuURLConstant.GET_KEFU_INFO, body, new TypeToken<ApiResponseBean<KeFuInfo>>() {
        }.getType(), callback);
    }

    /** The H5 chat page of a degraded skill group. */
    public void getDegradationUrl(KeFuParams params, String imUsername, ResultCallback<ApiResponseBean<String>> callback) {
        post(KeFuURLConstant.GET_DEGRADATION_URL, chatBody(params, imUsername), new TypeToken<ApiResponseBean<String>>() {
        }.getType(), callback);
    }

    /** The skill group's questions that hold the typed text (the chat's input tips). */
    public void getInputTips(String groupId, String keyWord, ResultCallback<ApiResponseBean<List<InputTipsBean>>> callback) {
        post(KeFuURLConstant.GET_INPUT_TIPS, body("skillGroupNo", groupId, "keyWord", keyWord),
                new TypeToken<ApiResponseBean<List<InputTipsBean>>>() {
                }.getType(), callback);
    }

    /** Answers the server's JSON as it is. */
    public void getServiceManByPids(String pids, ResultCallback<String> callback) {
        post(KeFuURLConstant.GET_SERVICE_MAN_BY_PIDS, body("pids", pids), String.class, callback);
    }

    /** Posts a form button's parameters to the server path the button names; answers the form's new JSON. */
    public void postDynamicForm(String url, String param, String msgId, ResultCallback<ApiResponseBean<String>> callback) {
        // The per-request headers gain msgId, and param is posted as given, without passing
        // through body().
        Map<String, String> headers = headers();
        headers.put("msgId", msgId);
        OkHttpUtils.getInstance().postJson(KeFuURLConstant.SERVER_HOST + url, param, headers, new TypeToken<ApiResponseBean<String>>() {
        }.getType(), callback);
    }

    public void getDynamicOrderList(String sceneType, String userId, ResultCallback<ApiResponseBean2<DynamicOrderBean>> callback) {
        post(KeFuURLConstant.GET_DYNAMIC_ORDER_LIST, body("sceneType", sceneType, "userId", userId),
                new TypeToken<ApiResponseBean2<DynamicOrderBean>>() {
                }.getType(), callback);
    }

    /** The self-help button of an order. */
    public void getJumpUrl(String sceneType, String userId, String orderId, ResultCallback<ApiResponseBean2<DynamicOrderBtnBean>> callback) {
        post(KeFuURLConstant.GET_JUMP_URL, body("sceneType", sceneType, "userId", userId, "orderId", orderId),
                new TypeToken<ApiResponseBean2<DynamicOrderBtnBean>>() {
                }.getType(), callback);
    }

    /**
     * The fields shared by getKeFuInfo and getDegradationUrl.
     */
    private Map<String, Object> chatBody(KeFuParams params, String imUsername) {
        return body("userId", params.getUserId(), "userName", params.getUserName(), "imUsername", imUsername,
                "skillGroupNo", params.getSkillsGroupId());
    }

    /**
     * Takes its arguments in key-value pairs; for example, body("a","1","b","2") gives {a=1, b=2}.
     */
    private static Map<String, Object> body(String... keysAndValues) {
        Map<String, Object> body = new HashMap<>();
        // Stopping at i + 1 < length drops an unpaired trailing key, so body("a","1","b") gives
        // just {a=1}.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2)
            body.put(keysAndValues[i], keysAndValues[i + 1]);
        return body;
    }

    /** Each request is tagged with its URL, so KeFuManager can cancel a late one. */
    private <T> void post(String path, Map<String, Object> body, Type type, ResultCallback<T> callback) {
        // The path is appended to SERVER_HOST as it stands at call time.
        OkHttpUtils.getInstance().postJson(KeFuURLConstant.SERVER_HOST + path, JsonUtils.serialize(body), headers(), type, callback);
    }

    /** Credentials set by the host win; without them the token listener is asked. */
    private Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        // A set value wins even without a listener; for example, with authorization null and a
        // listener set, the listener's token is sent, and with no listener the header holds null.
        headers.put("authorization", TextUtils.isEmpty(authorization) && tokenListener != null ? tokenListener.getAuthorization() : authorization);
        headers.put("authType", TextUtils.isEmpty(authType) && tokenListener != null ? tokenListener.getAuthType() : authType);
        headers.put("sdkKey", SDK_KEY);
        headers.put("channel", channel);
        headers.put("appVersion", appVersionName);
        headers.put("pcId", PC_ID);
        headers.put("platform", "Android");
        return headers;
    }
}
