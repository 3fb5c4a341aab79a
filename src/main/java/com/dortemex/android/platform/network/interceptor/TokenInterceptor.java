/*
 * Keeps OkHttp requests authorized using the shared TokenManager and TokenLoader. Before sending,
 * it reads under TokenManager's read lock whether the stored token has passed its local expiry.
 * For a logged-in user and a URL that RefreshTokenFilter does not exempt, an expired token hands
 * the request to TokenLoader.doSyncToken instead of sending it. Otherwise the request proceeds,
 * and a 401 reply either ends in a TokenDataListener failure callback for two server codes or
 * triggers a synchronous refresh. Timings go to IThNetworkService on the two non-401 paths.
 */
package com.dortemex.android.platform.network.interceptor;

import android.text.TextUtils;

import com.dortemex.android.lib.http.interceptor.BaseDynamicInterceptor;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.network.RefreshTokenFilter;
import com.dortemex.android.platform.network.TokenLoader;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.network.token.TokenCallerType;
import com.dortemex.android.platform.network.token.TokenManager;

import java.io.IOException;
import java.util.TreeMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenInterceptor extends BaseDynamicInterceptor<TokenInterceptor> {

    @Override
    public TreeMap<String, String> dynamic(TreeMap<String, String> dynamicMap) {
        return null;
    }

    @Override
    public Request dynamicRequest(Request request) {
        return null;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        long startTime = System.currentTimeMillis();//拦截器开始拦截时间
        Request request = chain.request();
        // isTokenLocalExpiredWithLock returns with the read lock still held, so the next line
        // releases it on this same thread. Releasing it before any network call keeps a setToken
        // waiting for the write lock from stalling behind this request.
        boolean tokenExpired = TokenManager.getInstance().isTokenLocalExpiredWithLock();
        TokenManager.getInstance().unLockToken();
        String url = request.url().toString();
        boolean isInWhiteList = RefreshTokenFilter.notNeedRefreshToken(url);
        LogUtil2.i(String.format("url:%s是否为白名单(不需要刷新Token)%s", request.url(), isInWhiteList));

        if (!isInWhiteList && THServiceManager.get(ILoginDispatch.class).getIsLogin()) { // 登录才去刷Token
            if (tokenExpired) {
                long requestStartTime = System.currentTimeMillis();//请求开始时间
                // The loader receives the chain and the original request, and its response is
                // returned unchanged, so this path does no 401 check of its own.
                Response response = TokenLoader.getInstance().doSyncToken(chain, request, TokenCallerType.TOKEN_CALLER_NATIVE_EXPIRED);
                long requestEndTime = System.currentTimeMillis();//请求结束时间
                THServiceManager.get(IThNetworkService.class).trackPlatformNetworkInterceptor(this.getClass().getSimpleName(), request.url().toString(), true, startTime, requestStartTime, requestEndTime);
                return response;
            }
        }
        long requestStartTime = System.currentTimeMillis();//请求开始时间
        Response response = chain.proceed(request);
        // Only status 401 leads to inspection or refresh; every other status is tracked and
        // returned as received.
        if (response.code() == 401) {
            LogUtil2.i(request.url() + "返回401，需要刷token：");
            ResponseBody responseBody = response.body();
            String errorMsg = null;
            if (null != responseBody) {
                // string() reads the body to the end, so the response is rebuilt with a fresh body
                // holding the same text.
                errorMsg = responseBody.string();
                response = response.newBuilder().body(ResponseBody.create(responseBody.contentType(), errorMsg)).build();
            }
            if (NullCheckUtils.checkNotNull(errorMsg)) {
                try {
                    JSONObject jsonObj = new JSONObject(errorMsg);
                    // The lowercase "code" key is read first, then "Code"; optString yields an
                    // empty string for a missing key, which TextUtils.isEmpty catches.
                    String code = jsonObj.optString("code");
                    if (TextUtils.isEmpty(code)) {
                        code = jsonObj.optString("Code");
                    }
                    // Code 10200 is reported as failure 10001, and code 20020 under its own
                    // number. Both return the 401 response with no refresh, and the callback is
                    // skipped if TokenManager.init never set a listener.
                    if (TextUtils.equals("10200", code)) {
                        if (TokenManager.getInstance().getTokenDataListener() != null) {
                            TokenManager.getInstance().getTokenDataListener().refreshTokenFailure(10001, "10200接口主动剔出登录");
                        }
                        return response;
                    } else if (TextUtils.equals(String.valueOf(20020), code)) {
                        //被拉黑
                        if (TokenManager.getInstance().getTokenDataListener() != null) {
                            TokenManager.getInstance().getTokenDataListener().refreshTokenFailure(20020, "20200被拉黑剔出登录");
                        }
                        return response;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Refresh for an unauthorized reply: a second 401 afterwards is reported as failure
            // 10001, while a null result skips the callback and is returned itself. This path
            // makes no tracking call.
            Response refreshedResponse = TokenLoader.getInstance().doSyncToken(chain, request, TokenCallerType.TOKEN_CALLER_NATIVE_UNAUTHORIZED);
            if (null != refreshedResponse && refreshedResponse.code() == 401) {
                LogUtil2.i(request.url() + "TokenInterceptor：刷新Token后接口还是返回踢出登录");
                if (TokenManager.getInstance().getTokenDataListener() != null) {
                    TokenManager.getInstance().getTokenDataListener().refreshTokenFailure(10001, "10200接口主动剔出登录");
                }
            }
            return refreshedResponse;
        } else {
            long requestEndTime = System.currentTimeMillis();//请求结束时间
            THServiceManager.get(IThNetworkService.class).trackPlatformNetworkInterceptor(this.getClass().getSimpleName(), request.url().toString(), false, startTime, requestStartTime, requestEndTime);
            return response;
        }
    }

}
