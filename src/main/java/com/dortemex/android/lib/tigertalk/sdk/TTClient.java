/*
 * Process-wide SDK entry point that holds the session state (context, SDK key, device id, user
 * name, access token, options) and drives the HTTP and socket layers. init must run first: it
 * stores the configuration, installs the global EasyConfig HTTP setup and registers a
 * network-change observer. login signs its parameters and posts them. On success it keeps the
 * access token, adds it as the authorization header and opens the socket. getLoseMsg and logout
 * sign their requests the same way from the stored user name, device id and key.
 */
package com.dortemex.android.lib.tigertalk.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.gson.JsonSyntaxException;
import com.dortemex.android.lib.tigertalk.api.LogoutApi;
import com.dortemex.android.lib.tigertalk.chat.ChatMessageManager;
import com.dortemex.android.lib.tigertalk.config.ApiConfig;
import com.dortemex.android.lib.tigertalk.config.SignConfig;
import com.dortemex.android.lib.tigertalk.http.EasyConfig;
import com.dortemex.android.lib.tigertalk.http.EasyHttp;
import com.dortemex.android.lib.tigertalk.http.config.IRequestHandler;
import com.dortemex.android.lib.tigertalk.http.exception.DataException;
import com.dortemex.android.lib.tigertalk.http.exception.HttpException;
import com.dortemex.android.lib.tigertalk.http.listener.OnHttpListener;
import com.dortemex.android.lib.tigertalk.http.request.GetRequest;
import com.dortemex.android.lib.tigertalk.http.request.HttpRequest;
import com.dortemex.android.lib.tigertalk.http.request.PostRequest;
import com.dortemex.android.lib.tigertalk.sdk.model.TTApiRes;
import com.dortemex.android.lib.tigertalk.sdk.model.TTLoginResult;
import com.dortemex.android.lib.tigertalk.socket.SocketManager;
import com.dortemex.android.lib.tigertalk.socket.TTNetworkChangeReceiver;
import com.dortemex.android.lib.tigertalk.util.CryptoUtils;
import com.dortemex.android.lib.tigertalk.util.JsonUtils;
import com.dortemex.android.lib.tigertalk.util.Logger;
import com.dortemex.android.lib.tigertalk.util.QueryUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class TTClient implements LifecycleOwner {

    private static final String TAG = "TigerTalk";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile TTClient instance;

    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Starts as RELEASE and is changed only through setHost.
     */
    private HOST host = HOST.RELEASE;
    private String sdkKey;
    private Context context;
    // 当前用户账号（登录以后才有）
    private String username;
    // 当前用户设备标识
    private String deviceId;
    /**
     * Null until a successful login stores one; a non-empty value is what lets the network
     * observer reconnect the socket.
     */
    private String accessToken;
    /**
     * In this class it is read only to decide whether HTTP logging is enabled.
     */
    private TTSDKOptions options;
    private ChatMessageManager chatManager;

    /**
     * Selected by name in setHost; RELEASE is both the initial value and the fallback for
     * unrecognised names.
     */
    public enum HOST {
        /**
         * 发布环境
         */
        RELEASE,
        /**
         * 工作环境
         */
        WORK,
        MASTER,
        /**
         * 测试环境
         */
        TEST
    }


    private TTClient() {
    }

    /**
     * Rebuilds the global HTTP configuration around a new OkHttpClient each time it runs. The
     * authorization header takes whatever accessToken holds at that moment, so a call after login
     * keeps the token.
     */
    private void configureHttp() {
        // 配置网络组件
        EasyConfig.with(new OkHttpClient())
                // 是否打印日志
                .setLogEnabled(options != null && options.isDebug())
                // 设置全局请求日志的 Tag
                .setLogTag(TAG)
                // 设置请求服务器
                .setServer(ApiConfig.BASE_URL)
                // 设置全局请求头
                .addHeader("auth-type", "im_tigertalk")
                .addHeader("authorization", accessToken)
                .addHeader("orion_swimlane", "tigertalk")
                // 设置请求处理策略
                .setHandler(new IRequestHandler() {

                    @Override
                    public Object requestSucceed(HttpRequest<?> request, Response response, Type type) throws Exception {
                        // Callers that ask for Response receive the raw response, without this
                        // handler reading its body.
                        if (Response.class == type) {
                            // 返回 Response 对象
                            return response;
                        }
                        Object result = null;
                        try {
                            // 解析 JSON 数据
                            if (response.body() != null) {
                                // 获取String值
                                if (String.class == type) {
                                    result = response.body().string();
                                } else {
                                    result = JsonUtils.deserialize(response.body().string(), type);
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            // 数据解析异常
                            throw new DataException("数据解析异常，请重试", e);
                        }
                        // 如果解析的结果为空，则抛出异常
                        if (result == null) {
                            // 数据为空
                            throw new DataException("解析数据为空，请重试");
                        }

                        return result;
                    }

                    @Override
                    public Exception requestFail(HttpRequest<?> request, Exception e) {
                        // Every failure is wrapped in HttpException, keeping the original message
                        // and cause.
                        return new HttpException(e.getMessage(), e);
                    }
                })
                .into();
    }

    /**
     * The unsynchronized check avoids locking once the instance exists, and the second check stops
     * two threads that both saw null from creating two clients.
     */
    public static TTClient getInstance() {
        if (instance == null) {
            synchronized (TTClient.class) {
                if (instance == null) {
                    instance = new TTClient();
                }

            }
        }

        return instance;
    }

    public void init(Context ctx, String sdkKey, String deviceId) {
        // Uses a fresh TTSDKOptions, so HTTP logging follows whatever its isDebug reports.
        init(ctx, sdkKey, deviceId, new TTSDKOptions());
    }

    /**
     * The imei argument is stored as the device id used in every signed request. options is
     * assigned before configureHttp runs so that the debug flag is seen.
     */
    public void init(Context ctx, String sdkKey, String imei, TTSDKOptions options) {
        this.context = ctx;
        this.sdkKey = sdkKey;
        this.deviceId = imei;
        this.options = options;
        configureHttp();

        TTNetworkChangeReceiver.registerReceiver(context);
        TTNetworkChangeReceiver.registerObserver(new TTNetworkChangeReceiver.NetworkChangeObserver() {
            @Override
            public void onDisconnect() {
                Logger.i(TAG, "onDisconnect");
            }

            @Override
            public void onMobileConnect() {
                Logger.i(TAG, "onMobileConnect");
                // Reconnects only once login has produced a token, since the socket is configured
                // only by a successful login.
                if (!TextUtils.isEmpty(accessToken)) {
                    SocketManager.getInstance().getSocket().connect();
                }
            }

            @Override
            public void onWifiConnect() {
                Logger.i(TAG, "onWifiConnect");
                if (!TextUtils.isEmpty(accessToken)) {
                    SocketManager.getInstance().getSocket().connect();
                }
            }
        });
    }

    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    /**
     * Requests the messages between startMsgId and endMsgId for the current user. The TreeMap
     * orders keys alphabetically (appKey, deviceNo, endMsgId, imAccNo, startMsgId, timestamp), so
     * the string that is signed has a fixed order. The URL below lists the same values in its own
     * order.
     */
    public void getLoseMsg(FragmentActivity owner, long startMsgId, long endMsgId, final OnHttpListener callback) {

        Map<String, Object> params = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return s.compareTo(t1);
            }
        });

        // One timestamp feeds both the signed string and the URL, so the request carries exactly
        // the value that was signed.
        long mTimestamp = System.currentTimeMillis();

        params.put("imAccNo", username);
        params.put("deviceNo", deviceId);
        params.put("appKey", sdkKey);
        params.put("timestamp", mTimestamp);
        params.put("startMsgId", startMsgId);
        params.put("endMsgId", endMsgId);

        String mapStr = QueryUtils.mapToQuery(params);
        Log.i(TAG, "decrypt signEncryptBefore：" + mapStr);

        String signEncrypt = CryptoUtils.encryptToBase64String(mapStr, SignConfig.getSIGN_KEY());
        Log.i(TAG, "decrypt signEncryptAfter：" + signEncrypt);

        if (signEncrypt != null) {
            params.put("sign", signEncrypt);
        }

        StringBuilder stringBuilder = new StringBuilder("/crm-tigertalk-core-api/api/message/loseMsg");
        try {
            // User name, device id and sign are URL-encoded. The sign is Base64 and can contain
            // '+', '/' and '=', which would otherwise be altered in a query string.
            stringBuilder
                    .append("?")
                    .append("imAccNo=").append(URLEncoder.encode(username, "UTF-8"))
                    .append("&")
                    .append("deviceNo=").append(URLEncoder.encode(deviceId, "UTF-8"))
                    .append("&")
                    .append("appKey=").append(sdkKey)
                    .append("&")
                    .append("timestamp=").append(mTimestamp)
                    .append("&")
                    .append("startMsgId=").append(startMsgId)
                    .append("&")
                    .append("endMsgId=").append(endMsgId)
                    .append("&")
                    .append("sign=").append(URLEncoder.encode(String.valueOf(signEncrypt), "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this only converts the checked exception.
            throw new RuntimeException(e);
        }


        GetRequest getRequest = (GetRequest) EasyHttp.get(owner).api(stringBuilder.toString());
        getRequest.request(callback);
    }

    /**
     * The user name is stored before the request is sent, so getUsername returns it even if login
     * then fails. callback may be null. It gets error 10001 when the socket address cannot be
     * built, 10002 when the response is unsuccessful or lacks a token, and 10003 when the request
     * itself fails.
     */
    public void login(FragmentActivity owner, String username, String password, final StatusCallback callback) {

        this.username = username;

        Map<String, Object> params = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return s.compareTo(t1);
            }
        });

        params.put("appKey", sdkKey);
        params.put("deviceNo", deviceId);
        params.put("imAccNo", this.username);
        params.put("password", password);
        params.put("timestamp", System.currentTimeMillis());

        // 签名前的参数串含有密码，不写入日志
        String mapStr = QueryUtils.mapToQuery(params);
        // socket 连接参数不带密码
        Map<String, Object> socketParams = new TreeMap<>(params);
        // The copy is made before sign is added and then has password removed, so it holds appKey,
        // deviceNo, imAccNo and timestamp in alphabetical order.
        socketParams.remove("password");
        String socketStr = QueryUtils.mapToQuery(socketParams);

        String signEncrypt = CryptoUtils.encryptToBase64String(mapStr, SignConfig.getSIGN_KEY());
        Log.i(TAG, "decrypt signEncryptAfter：" + signEncrypt);

        // If signing yields null, the request is sent without a sign field.
        if (signEncrypt != null) {
            params.put("sign", signEncrypt);
        }

        // json 请求
        PostRequest postJson = (PostRequest) EasyHttp.post(owner)
                .api("/crm-tigertalk-core-api/api/user/login")
                // 传入 Map 对象自动转成 Json
                .json(params);
        postJson.request(new OnHttpListener<TTApiRes<TTLoginResult>>() {
            @Override
            public void onSucceed(TTApiRes<TTLoginResult> result) {
                // 返回结果含有 accessToken，不写入日志
                Log.i(TAG, "onSucceed");
                // 判断是否有返回值
                if (result != null && result.isSuccessful() && result.getData() != null && !TextUtils.isEmpty(result.getData().getAccessToken())) {
                    // The token is stored first and then added to the global headers, so later
                    // requests carry it.
                    accessToken = result.getData().getAccessToken();
                    // 配置网络组件
                    EasyConfig.getInstance().addHeader("authorization", accessToken);
                    try {
                        // The socket query is the unsigned parameter string followed by the new
                        // token and a fixed userAgent of android.
                        SocketManager.getInstance().socket(socketStr + "&accessToken=" + accessToken + "&userAgent=android");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        Log.i(TAG, "URISyntaxException：" + e);
                        if (callback != null) {
                            callback.onError(10001, e.getMessage());
                        }
                    }

                } else {
                    if (callback != null) {
                        callback.onError(10002, "");
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                Log.i(TAG, "onFail：" + e);
                if (callback != null) {
                    callback.onError(10003, e.getMessage());
                }
            }
        });
    }

    /**
     * Signs appKey, deviceNo, imAccNo and timestamp as the other requests do, and sends them with
     * the current access token through LogoutApi; the response is only logged.
     */
    public void logout(FragmentActivity owner) {

        Map<String, Object> params = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return s.compareTo(t1);
            }
        });

        params.put("appKey", sdkKey);
        params.put("deviceNo", deviceId);
        params.put("imAccNo", username);
        params.put("timestamp", System.currentTimeMillis());


        String mapStr = QueryUtils.mapToQuery(params);
        Log.i(TAG, "decrypt signEncryptBefore：" + mapStr);

        String signEncrypt = CryptoUtils.encryptToBase64String(mapStr, SignConfig.getSIGN_KEY());
        Log.i(TAG, "decrypt signEncryptAfter：" + signEncrypt);

        params.put("sign", signEncrypt);

        // json 请求
        PostRequest postJson = (PostRequest) EasyHttp.post(owner)
                .api(new LogoutApi(accessToken))
                // 传入 Map 对象自动转成 Json
                .json(params);
        postJson.request(new OnHttpListener<TTApiRes<String>>() {
            @Override
            public void onSucceed(TTApiRes<String> result) {
                Log.i(TAG, "onSucceed：" + JsonUtils.serialize(result));
                // 判断是否有返回值
                if (result != null && result.isSuccessful()) {

                }

            }

            @Override
            public void onFail(Exception e) {
                Log.i(TAG, "onFail：" + e);
            }
        });
    }

    /**
     * 消息管理
     */
    public ChatMessageManager chatManager() {
        // Created lazily on first use, guarded by the same class lock that getInstance uses.
        if (chatManager == null) {
            synchronized (TTClient.class) {
                if (chatManager == null) {
                    chatManager = new ChatMessageManager();
                }
            }
        }

        return chatManager;
    }

    /**
     * Matching is exact and case-sensitive: any other name selects RELEASE, and a null name throws
     * NullPointerException from the string switch. configureHttp then rebuilds the HTTP setup.
     */
    public void setHost(String host) {
        HOST temp;
        switch (host) {
            case "RELEASE":
                temp = HOST.RELEASE;
                break;
            case "WORK":
                temp = HOST.WORK;
                break;
            case "MASTER":
                temp = HOST.MASTER;
                break;
            case "TEST":
                temp = HOST.TEST;
                break;
            default:
                temp = HOST.RELEASE;
        }
        this.host = temp;
        configureHttp();
    }

    public HOST getHost() {
        return host;
    }

    public String getUsername() {
        return username;
    }

    public String getmDeviceId() {
        return deviceId;
    }

    public String getmSdkKey() {
        return sdkKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Exposes the client's own LifecycleRegistry so the client can be used wherever a
     * LifecycleOwner is expected.
     */
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * Returns the same value as getUsername.
     */
    public String getCurrentUser() {
        return username;
    }

    public Context getContext() {
        return context;
    }


}
