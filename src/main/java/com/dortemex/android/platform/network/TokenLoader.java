/*
 * Supplies the current access token and refreshes it through a refresh-token request, in two
 * modes: asynchronously with callbacks, and blocking inside an OkHttp interceptor chain. A static
 * AtomicBoolean picks one thread per round to run the refresh. A ConditionVariable stays closed
 * for the whole round, so blocking callers can wait on it, while asynchronous callers that arrive
 * mid-round queue their callbacks in a shared list. Success and failure paths notify and then drop
 * every queued callback. Token reads and writes go through TokenManager, where each WithLock
 * getter must be followed by unLockToken.
 */
package com.dortemex.android.platform.network;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.lib.http.HttpClient;
import com.dortemex.android.lib.util.PreferenceStore;
import com.dortemex.android.lib.util.app.ContextHolder;
import com.dortemex.android.platform.NetworkBootstrap;
import com.dortemex.android.platform.network.token.TokenCallerType;
import com.dortemex.android.platform.network.token.TokenInfoModel;
import com.dortemex.android.platform.network.token.TokenManager;
import com.dortemex.android.platform.network.token.listener.RefreshCallback;

import java.io.IOException;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Singleton; one shared callback list pairs with the static flag and lock, so every refresh round
 * coordinates across the whole process.
 */
public class TokenLoader {
    private String authorization;
    /**
     * Copy-on-write, so callers adding callbacks while a notification loop runs do not cause
     * ConcurrentModificationException; each loop walks a snapshot taken when it starts.
     */
    private List<RefreshCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * compareAndSet(false, true) lets exactly one caller win the right to refresh; every
     * completion path must set it back to false, or no later refresh can start.
     */
    private static AtomicBoolean refreshing = new AtomicBoolean(false);//刷新标志位
    /**
     * Constructed open, so block() returns at once when no refresh is running; the winning caller
     * closes it, and each finishing path reopens it.
     */
    private static final ConditionVariable refreshLock = new ConditionVariable(true);

    /**
     * Lazy holder: the JVM creates the instance on the first getInstance call, and class
     * initialization is thread-safe.
     */
    private static class InstanceHolder {
        public static TokenLoader instance = new TokenLoader();
    }

    private TokenLoader() {
    }

    public static TokenLoader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Same as the three-argument form with isForceRefresh false, so it refreshes only when the
     * local token has expired.
     */
    public void getToken(TokenCallerType refreshTokenType, final RefreshCallback callback) {
        getToken(false, refreshTokenType, callback);
    }

    public void getToken(boolean isForceRefresh, TokenCallerType refreshTokenType, final RefreshCallback callback) {
        // The expiry check takes TokenManager's lock, and the next line releases it before any
        // refresh starts.
        boolean isExpired = TokenManager.getInstance().isTokenLocalExpiredWithLock();
        TokenManager.getInstance().unLockToken();
        if (isForceRefresh || isExpired) {
            // Returns at once; the result arrives later through the callback, or not at all when
            // no token listener is registered.
            doAsyncRefreshToken(refreshTokenType, callback);
        } else {
            if (callback != null) {
                // The callback runs on the calling thread while the token lock is still held; the
                // lock is released only after onSuccess returns. With a null callback and a valid
                // token, nothing happens.
                callback.onSuccess(TokenManager.getInstance().getTokenValueWithLock());
                TokenManager.getInstance().unLockToken();
            }
        }
    }


    /**
     * Keeps the value in memory and also persists it in preferences under "saasAuthorization".
     */
    public void setAuthorization(String authorization) {
        this.authorization = authorization;
        PreferenceStore.setString(ContextHolder.getContext(), "saasAuthorization", authorization);
    }

    /**
     * Starts one network refresh per round; later callers only join the waiting list and share
     * that round's result.
     */
    public void doAsyncRefreshToken(TokenCallerType refreshTokenType, final RefreshCallback callback) {
        if (refreshing.compareAndSet(false, true)) {//第一刷新Token的人进来初始化
            refreshLock.close();//等待其他线程的获取新的Token
        } else {//非第一刷新Token的人等待刷新完毕，直接返回服务最新token
            // A caller arriving mid-round is answered by whichever notify method the winning round
            // runs; a null callback is stored too and skipped there.
            callbacks.add(callback);
            return;
        }
        // The starter registers its own callback before the request, so the same notification loop
        // answers it along with the waiters.
        callbacks.add(callback);
        final String subTag = callerTypeLabel(refreshTokenType);

        Call<String> call = buildRefreshCall();
        // The flag and lock are reset so later callers are not stuck; queued callbacks get no
        // result here and stay listed until a later round notifies them.
        if (call == null) {//listener没有实现
            refreshing.set(false);
            refreshLock.open();
            return;
        }
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                // Only HTTP 200 is parsed; any other status goes to the failure branch with its
                // status code in the message.
                if (response.code() == 200) {//接口成功请求
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.optInt("code") == 10000) {
                            // tokenInfo is a JSON string nested under data and parsed with
                            // fastjson. A missing data object throws inside the try and is handled
                            // by the catch as a failure.
                            TokenInfoModel tokenInfo = JSON.parseObject(jsonObject.optJSONObject("data").optString("tokenInfo"), TokenInfoModel.class);
                            TokenManager.getInstance().setToken(tokenInfo);
                            // The flag is cleared and the lock opened before waiters are notified,
                            // so a caller arriving in between joins no list that has already been
                            // drained.
                            TokenLoader.refreshing.set(false);
                            TokenLoader.refreshLock.open();
                            notifyWaitersSuccess(callback);
                        } else {
                            // On this and every other failure path, waiters are notified first and
                            // failRefresh runs last; failRefresh reports to the listener and
                            // clears the flag and lock.
                            String errorMsg = "TokenLoader_doAsyncRefreshToken logType=" + subTag + ",刷token失败，code=" + jsonObject.optInt("code") + ",Msg=" + jsonObject.optString("message");
                            errorMsg += describeRequest(call.request());
                            notifyWaitersFailure(callback, 0, "TokenLoader_doAsyncRefreshToken 刷token失败");
                            failRefresh(errorMsg);
                        }
                    } catch (Exception e) {
                        String errorMsg = "======== TokenLoader_doAsyncRefreshToken logType=" + subTag + ",刷token失败 Exception " + e.getClass().getSimpleName() + e.getMessage();
                        errorMsg += describeRequest(call.request());
                        e.printStackTrace();
                        notifyWaitersFailure(callback, 0, e.getMessage());
                        failRefresh(errorMsg);
                    }
                } else {
                    notifyWaitersFailure(callback, 0, "TokenLoader_doAsyncRefreshToken 刷token失败 response.code() =" + response.code());
                    String errorMsg = "======== TokenLoader_doAsyncRefreshToken logType=" + subTag + ",刷token失败 response.code() = " + response.code();
                    errorMsg += describeRequest(call.request());
                    failRefresh(errorMsg);
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport-level failures where no response arrived; the throwable's message is
                // passed to every waiter with code 0.
                notifyWaitersFailure(callback, 0, t.getMessage());
                String errorMsg = "======== TokenLoader_doAsyncRefreshToken logType=" + subTag + ",刷token失败" + t.getClass().getSimpleName() + t.getMessage();
                errorMsg += describeRequest(call.request());
                failRefresh(errorMsg);
            }
        });
    }

    /**
     * Reads the token once, so every waiter receives the same value for this round.
     */
    private void notifyWaitersSuccess(final RefreshCallback callback) {
        String token = TokenManager.getInstance().getTokenValueWithLock();
        TokenManager.getInstance().unLockToken();
        if (callbacks != null && callbacks.size() > 0) {
            // The copy-on-write list iterates over a snapshot, so removing entries inside the loop
            // is allowed; each callback is held until it has been called, then dropped.
            for (RefreshCallback cb : callbacks) {
                if (cb != null) {
                    cb.onSuccess(token);
                }
                callbacks.remove(cb);
            }
        }

    }

    /**
     * Every waiter receives the same code and message; asynchronous paths pass 0, and the blocking
     * path passes the server code it parsed, or 0 when parsing never got that far.
     */
    private void notifyWaitersFailure(final RefreshCallback callback, int code, String msg) {
        if (callbacks != null && callbacks.size() > 0) {
            for (RefreshCallback cb : callbacks) {
                if (cb != null) {
                    cb.onFailure(code, msg);
                }
                callbacks.remove(cb);
            }
        }
    }

    /**
     * 阻塞方式等待Token获取
     *
     * @param chain            拦截器链
     * @param request          请求
     * @param refreshTokenType 刷新token来源标记
     */
    public Response doSyncToken(Interceptor.Chain chain, Request request, TokenCallerType refreshTokenType) throws IOException {
        // The winning caller refreshes inline on the interceptor thread; any other caller blocks
        // until that round ends and then retries with the new token.
        if (refreshing.compareAndSet(false, true)) {//第一刷新Token的人进来初始化
            refreshLock.close();//等待其他线程的获取新的Token
        } else {//非第一刷新Token的人等待刷新完毕，直接返回服务最新token
            // Waits at most 60000 ms; it returns true once the lock is opened and false on
            // timeout.
            boolean isSuccess = refreshLock.block(60000);//防止死程锁
            String subTag = callerTypeLabel(refreshTokenType);
            if (isSuccess) {
                String token = TokenManager.getInstance().getTokenValueWithLock();
                TokenManager.getInstance().unLockToken();
                // Replaces any existing Authorization header with the freshly stored bearer token.
                Request newRequest = request.newBuilder().header("Authorization", "Bearer " + token).build();
                return chain.proceed(newRequest);
            } else {//等待超时
                // On timeout the original request goes ahead unchanged, with whatever header it
                // already carried.
                return chain.proceed(request);
            }
        }
        //判断token是否过期
        if (refreshTokenType == TokenCallerType.TOKEN_CALLER_NATIVE_EXPIRED) {
            // For expiry-triggered callers, expiry is checked again after winning the flag; if the
            // token is already valid, the network refresh is skipped.
            TokenManager tokenManager = com.dortemex.android.platform.network.token.TokenManager.getInstance();
            boolean isExpired = tokenManager.isTokenLocalExpiredWithLock();
            tokenManager.unLockToken();
            if (!isExpired) {

                Request newRequest = request.newBuilder().header("Authorization", "Bearer "
                        + com.dortemex.android.platform.network.token.TokenManager.getInstance().getTokenDetailWithLock().getAccessToken()).build();
                com.dortemex.android.platform.network.token.TokenManager.getInstance().unLockToken();
                // The flag is cleared, queued callbacks are posted to the main looper, and the
                // lock is opened, all before this request proceeds.
                refreshing.set(false);
                new Handler(Looper.getMainLooper()).post(() -> {
                    resumeWaitersSuccess();
                });
                refreshLock.open();
                return chain.proceed(newRequest);
            }
        }
        final String subTag = callerTypeLabel(refreshTokenType);
        //进行阻塞式刷新

        Call<String> call = buildRefreshCall();
        if (call != null) {
            // Stays 0 when an exception is thrown before the body's code field is read.
            int code = 0;
            String errorMsg;
            try {
                //this line need synchronous
                retrofit2.Response<String> response = call.execute();///阻塞式请求
                String body = response.body();
                String msg;
                JSONObject jsonObject = new JSONObject(body);
                code = jsonObject.optInt("code");
                msg = jsonObject.optString("message");
                if (code == 10000) {//10000刷新token成功
                    TokenInfoModel newTokenInfo = JSON.parseObject(jsonObject.optJSONObject("data").optString("tokenInfo"), TokenInfoModel.class);
                    // After storing the new token, it is read back under the lock to build the
                    // retried request's header.
                    TokenManager.getInstance().setToken(newTokenInfo);
                    Request newRequest = request.newBuilder().header("Authorization", "Bearer " + TokenManager.getInstance().getTokenDetailWithLock().getAccessToken()).build();
                    TokenManager.getInstance().unLockToken();
                    refreshing.set(false);
                    // Queued callbacks run later on the main thread, while blocked threads are
                    // released at once by opening the lock.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        resumeWaitersSuccessOnMain();
                    });
                    refreshLock.open();
                    return chain.proceed(newRequest);
                }
                // Reached when the body parsed but its code is not the success value; the method
                // then falls through to the failure block with this message.
                errorMsg = "======== TokenLoader_doSyncToken logType=" + subTag + ",刷token失败，code=" + code + ",Msg=" + msg;
                errorMsg += describeRequest(call.request());
            } catch (JSONException e) {
                errorMsg = "======== TokenLoader_doSyncToken logType=" + subTag + ",刷token失败，返回报文解析失败" + e.getClass().getSimpleName() + e.getMessage();
                errorMsg += describeRequest(call.request());
                e.printStackTrace();
            } catch (UnknownHostException | ConnectException e) {
                errorMsg = "======== TokenLoader_doSyncToken logType= " + subTag + ",刷token失败，" + " UnknownHostException|ConnectException " + e.getClass().getSimpleName() + e.getMessage();
                errorMsg += describeRequest(call.request());
                // Network-unreachable failures clear the flag and release the waiters here, so the
                // failure block below is skipped for them and no listener report is made; queued
                // callbacks are still told of the failure.
                refreshing.set(false);
                refreshLock.open();
                // Effectively-final copies, which the posted lambda needs.
                final int netFailCode = code;
                final String netErrMsg = errorMsg;
                new Handler(Looper.getMainLooper()).post(() -> {
                    notifyFailure(netFailCode, netErrMsg);
                });
            } catch (Exception e) {
                errorMsg = "======== TokenLoader_doSyncToken logType=" + subTag + ",刷token失败，Exception  " + e.getClass().getSimpleName() + e.getMessage();
                errorMsg += describeRequest(call.request());
            }
            //仍处于刷新状态时按失败处理
            if (refreshing.get()) {
                // The flag is still true only when no branch above released it: a non-success
                // code, a JSON error, or a general exception.
                final int failCode = code;
                final String errMsg = errorMsg;
                new Handler(Looper.getMainLooper()).post(() -> {
                    notifyFailure(failCode, errMsg);
                });
                // Reports to the token listener, clears the flag and opens the lock, releasing any
                // threads blocked in block().
                failRefresh(errorMsg);
                refreshing.set(false);
            }
        }
        //Token刷新失败，则继续执行原始请求
        return chain.proceed(request);
    }

    /**
     * Delegates to the success notifier; callers post it to the main looper, so callbacks run on
     * the main thread.
     */
    private void resumeWaitersSuccess() {
        notifyWaitersSuccess(null);
    }

    /**
     * Behaves the same as resumeWaitersSuccess.
     */
    private void resumeWaitersSuccessOnMain() {
        notifyWaitersSuccess(null);
    }

    /**
     * Notifies all queued callbacks of the failure; it is posted to the main looper by the
     * blocking path.
     */
    private void notifyFailure(int code, String errMsg) {
        notifyWaitersFailure(null, code, errMsg);
    }

    /**
     * Builds the request part of a failure log. A null request gives an empty string.
     */
    private String describeRequest(Request request) {
        if (request != null) {
            String params = "";

            // For a POST form body, the encoded pairs are joined as name=value with commas, and
            // the trailing comma is then deleted; for fields a=1 and b=2, "a=1,b=2," becomes
            // "\nRequestParams:{a=1,b=2}".
            if ("POST".equalsIgnoreCase(request.method())) {
                StringBuilder stringBuilder = new StringBuilder();
                if (request.body() instanceof FormBody) {
                    FormBody formBody = (FormBody) request.body();
                    for (int i = 0; i < formBody.size(); i++) {
                        stringBuilder.append(formBody.encodedName(i) + "=" + formBody.encodedValue(i) + ",");
                    }
                    stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
                    params = "\nRequestParams:{" + stringBuilder.toString() + "}";
                    return params;
                }
            }
            // Any other request is described by its body's toString.
            return request.body().toString();
        }
        return "";
    }

    /**
     * Maps the caller type to a label used only in log messages; any type not listed here,
     * including TOKEN_CALLER_NATIVE_EXPIRED, gets the final label.
     */
    private String callerTypeLabel(TokenCallerType refreshTokenType) {
        if (refreshTokenType == TokenCallerType.TOKEN_CALLER_NATIVE_UNAUTHORIZED) {
            return "(401刷Token)";
        } else if (refreshTokenType == TokenCallerType.TOKEN_CALLER_H5) {
            return "(H5刷Token)";
        } else if (refreshTokenType == TokenCallerType.TOKEN_CALLER_H5_FORCE) {
            return "(H5强制刷Token)";
        } else if (refreshTokenType == TokenCallerType.TOKEN_CALLER_RN) {
            return "(RN刷Token)";
        } else if (refreshTokenType == TokenCallerType.TOKEN_CALLER_Flutter) {
            return "(Flutter刷Token)";
        } else {
            return "(超时刷Token)";
        }
    }

    /**
     * 构建刷新token的请求，未设置token监听时返回null
     */
    private Call<String> buildRefreshCall() {
        // Both refresh paths treat null as "no refresh possible" and release the lock themselves.
        if (TokenManager.getInstance().getTokenDataListener() == null) {//未注册token监听，不刷新
            return null;
        }
        Map<String, String> requestHeadMap = new HashMap<>();
        Map<String, String> requestBodyMap = new HashMap<>();
        // The token lock is held from here until unLockToken below, while the headers and body are
        // built.
        TokenInfoModel mTokenInfo = TokenManager.getInstance().getTokenDetailWithLock();
        String currentRequestTime = String.valueOf(System.currentTimeMillis());
        requestHeadMap.put("user-agent", NetworkBootstrap.networkConfig.userAgent);
        requestHeadMap.put("Content-Type", "application/json; charset=utf-8");
        requestHeadMap.put("apiVersion", NetworkBootstrap.networkConfig.apiVersion);
        requestHeadMap.put("umengChannel", NetworkBootstrap.networkConfig.umengChannel);
        // The current time in epoch milliseconds, sent as a string.
        requestHeadMap.put("requesttime", currentRequestTime);
        try {
            // The channel value is URL-encoded for the header; if encoding throws, the header is
            // left out and the refresh still proceeds.
            requestHeadMap.put("Channel", URLEncoder.encode(NetworkBootstrap.networkConfig.currentOperatorInfoWithVersion, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestHeadMap.put("deviceId", NetworkBootstrap.networkConfig.deviceId);
        // The refresh token is the only body field, and it is serialized to a JSON string when the
        // call is built.
        requestBodyMap.put("refreshToken", mTokenInfo.getRefreshToken());
        TokenManager.getInstance().unLockToken();
        // The request goes to the refresh URI stored with the current token, through a Retrofit
        // service built from HttpClient.
        return HttpClient.custom().build().create(PostBodyApi.class)
                .postBody(mTokenInfo.getRefreshUri(), JSON.toJSONString(requestBodyMap), requestHeadMap);
    }

    /**
     * Ends a failed round: the listener gets the code 10002 and the message, then the flag is
     * cleared and the lock opened so a new round can start.
     */
    private void failRefresh(String errorMsg) {
        if (TokenManager.getInstance().getTokenDataListener() != null) {
            TokenManager.getInstance().getTokenDataListener().refreshTokenFailure(10002, errorMsg);
        }
        refreshing.set(false);
        refreshLock.open();
    }

    /**
     * token刷新白名单
     */
    public synchronized static void addTokenWhiteList(String uri) {
        // Adds the URI to RefreshTokenFilter's static whitelist; synchronized on the class, so
        // concurrent calls to this method add one at a time.
        RefreshTokenFilter.uriWhiteList.add(uri);
    }
}
