/*
 * Keeps the user access token fresh around each OkHttp request and retries once after a 401.
 * Requests to the refresh, login, token, ew-config and sms-code endpoints, and any .zip URL, pass
 * straight through. For the rest, an expired user token (or, on qpl hosts, an expired qpl token)
 * triggers a blocking refresh through doSyncToken before the request is sent with rebuilt auth
 * headers. A 401 on a non-qpl host triggers a second refresh, and reDoRequest resends with the new
 * tokens; on qpl hosts a 401 only shows a toast. doSyncToken is synchronized on the interceptor
 * instance, so concurrent requests through it wait for one refresh at a time.
 */
package cn.dortemex.easygo.auth;

import android.text.TextUtils;

import cn.dortemex.easygo.ApiUrlsKt;
import cn.dortemex.easygo.R;
import cn.dortemex.easygo.THEasyGoApp;
import cn.dortemex.easygo.platform.tools.ContextHolder;
import cn.dortemex.easygo.platform.user.UserManager;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.lib.http.HttpClient;
import com.dortemex.android.lib.util.ThreadUtils2;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.platform.network.PostBodyApi;
import com.dortemex.android.platform.network.token.TokenManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import retrofit2.Call;

public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String url = chain.request().url().toString();
        // Excluded endpoints are matched by substring against paths held in string resources, so
        // the token endpoints themselves never trigger an expiry check or a 401 retry here.
        if (!url.contains(THEasyGoApp.getContext().getResources().getString(R.string.refresh_user_token))
                && !url.contains(THEasyGoApp.getContext().getResources().getString(R.string.login_app))
                && !url.contains(THEasyGoApp.getContext().getResources().getString(R.string.get_user_token))
                && !url.contains(THEasyGoApp.getContext().getResources().getString(R.string.get_ew_config))
                && !url.contains(".zip")
                && !url.contains(THEasyGoApp.getContext().getResources().getString(R.string.login_shop_app_send_sms_code))) {

            // 判断token是否过期
            long tokenExpires = UserManager.getInstance().getUserTokenExpiresIn();
            long qplTokenExpires = UserManager.getInstance().getQPLUserTokenExpiresIn();
            Request.Builder newRequestBuilder = null;
            // An expiry counts as expired when it is non-positive or already past (see
            // isTokenExpired); the qpl expiry is considered only for qpl hosts.
            if (isTokenExpired(tokenExpires) || (isQplHost(chain.request().url().host()) && isTokenExpired(qplTokenExpires))) {
                LogUtil2.i("token", "过期");
                // A qpl host with no qpl token at all is not refreshed: a toast is posted on the
                // main thread and the request goes out unchanged.
                if (isQplHost(chain.request().url().host()) && TextUtils.isEmpty(UserManager.getInstance().getQPLUserAccessToken())) {
                    LogUtil2.i("token", "没有汽配龙的token,提示没权限");
                    new ThreadUtils2.MainThreadExecutor().execute(() -> showNoStorePermissionToast());
                    return chain.proceed(chain.request());
                }

                LogUtil2.i("token", "过期");
                // 如果正在刷新那么阻塞等待
                String token = doSyncToken(1);
                // A null result means the refresh HTTP call threw an IOException; throwing here
                // fails this request instead of sending it with a stale token.
                if (token == null) {
                    throw new IOException("token refresh request failed");
                }
                LogUtil2.i("token", "获得新token");
                // An empty string means the server rejected the refresh or returned nothing
                // usable: the stored token is cleared, the listener is told the login has expired,
                // and the original request still goes out.
                if (TextUtils.isEmpty(token)) {
                    LogUtil2.e("token", "用户刷新token失败1");
                    UserManager.getInstance().clearUserToken();
                    TokenManager.getInstance().getTokenDataListener().refreshTokenFailure(1, "您的登录信息已经失效,请重新登录");
                    return chain.proceed(chain.request());
                }

                // Auth headers are rebuilt from the tokens doSyncToken just saved, using the same
                // per-host scheme as HeaderInterceptor; removeHeader drops any stale value already
                // on the request.
                newRequestBuilder = chain.request().newBuilder();
                if (isQplHost(chain.request().url().host())) {
                    newRequestBuilder.addHeader("authType", "qpl_merchant");

                    if (!TextUtils.isEmpty(UserManager.getInstance().getQPLUserAccessToken())) {
                        newRequestBuilder.removeHeader("authorization");
                        newRequestBuilder.addHeader("authorization", UserManager.getInstance().getQPLUserAccessToken());
                        newRequestBuilder.removeHeader("auth.token");
                        newRequestBuilder.addHeader("auth.token", UserManager.getInstance().getQPLUserAccessToken());
                    }
                } else {
                    newRequestBuilder.addHeader("authType", "boss");

                    if (!TextUtils.isEmpty(UserManager.getInstance().getUserAccessToken())) {
                        newRequestBuilder.removeHeader("authorization");
                        newRequestBuilder.addHeader("authorization", String.format("Bearer %s", UserManager.getInstance().getUserAccessToken()));
                    }

                    if (!TextUtils.isEmpty(UserManager.getInstance().getQPLUserAccessToken())) {
                        newRequestBuilder.removeHeader("qpl-authorization");
                        newRequestBuilder.addHeader("qpl-authorization", UserManager.getInstance().getQPLUserAccessToken());

                    }

                }
            }

            LogUtil2.i("token", "token有效");

            // No refresh was needed, so the request is forwarded as a plain copy of the original.
            if(newRequestBuilder == null) {
                newRequestBuilder = chain.request().newBuilder();
            }

            LogUtil2.i("token", "发起请求");
            Response originalResponse = chain.proceed(newRequestBuilder.build());
            // A 401 is handled once here: qpl hosts get a toast and the 401 response back, while
            // other hosts refresh and retry.
            if (originalResponse.code() == 401) {
                LogUtil2.i("token", "token401");
                String grandType = "shop";
                if (isQplHost(chain.request().url().host())) {
                    grandType = "qpl";
                }

                if (TextUtils.equals("qpl", grandType)) {
                    new ThreadUtils2.MainThreadExecutor().execute(() -> showQplPermissionToast());
                    return originalResponse;
                }

                // Grant type 2 bypasses the expiry shortcut in doSyncToken, so a refresh call is
                // made even when the stored expiry is still in the future.
                String token = doSyncToken(2);
                if (token == null) {
                    // The 401 response is closed before throwing so that its connection is
                    // released.
                    originalResponse.close();
                    throw new IOException("token refresh request failed");
                }
                if (TextUtils.isEmpty(token)) {
                    LogUtil2.e("token", "用户刷新token失败2");
                    UserManager.getInstance().clearUserToken();
                    TokenManager.getInstance().getTokenDataListener().refreshTokenFailure(1, "您的登录信息已经失效,请重新登录");
                    return originalResponse;
                }
                LogUtil2.i("token", "重新发起请求");
                // The first response is closed before the chain proceeds again, so its body and
                // connection are not left open during the retry.
                originalResponse.close();
                return reDoRequest(chain, grandType);
            }
            return originalResponse;
        }
        return chain.proceed(chain.request());
    }

    private static void showNoStorePermissionToast() {
        ToastManager.getInstance()
                .showShort(ContextHolder.getContext(), "无汽配龙门店范围权限，请联系部门管理员设置");
    }

    private static void showQplPermissionToast() {
        ToastManager.getInstance()
                .showShort(ContextHolder.getContext(), "无汽配龙门店范围权限，请联系部门管理员设置");
    }

    /**
     * The stored value is compared with System.currentTimeMillis() as an absolute time in
     * milliseconds: with currentTime 5000, an expiry of 5000 is still valid, while 4999 or 0 is
     * expired.
     */
    private boolean isTokenExpired(long tokenExpires) {
        long currentTime = System.currentTimeMillis();
        if (tokenExpires <= 0 || (currentTime > tokenExpires)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 同步刷新Token
     */
    public synchronized String doSyncToken(int grantType) {
        // Returns the new access token on success. It returns "" when the response code is not
        // 10000, the data object is missing, or the body fails to parse, and it returns null only
        // when the HTTP call throws IOException; intercept treats null as abort and "" as forced
        // re-login.
        LogUtil2.i("token","刷新token");
        if (grantType == 1) {
            long tokenExpires = UserManager.getInstance().getUserTokenExpiresIn();
            long qplTokenExpires = UserManager.getInstance().getQPLUserTokenExpiresIn();
            // For grant type 1, both expiries must be in the future for the already-saved user
            // token to be returned without calling the server.
            if (!isTokenExpired(tokenExpires) && !isTokenExpired(qplTokenExpires)) {
                return UserManager.getInstance().getUserAccessToken();
            }
        }

        Call<String> call = buildRefreshCall();
        try {
            // execute runs the call synchronously on the current thread; a null body becomes "",
            // which makes the JSONObject constructor throw, and the general catch below then leads
            // to the final return of "".
            String body = call.execute().body();
            if (body == null) {
                body = "";
            }
            JSONObject jsonObject = new JSONObject(body);
            int code = jsonObject.optInt("code");
            // 刷新token成功
            if (code == 10000) {
                JSONObject dataJson = jsonObject.optJSONObject("data");

                if (dataJson != null) {
                    String accessToken = dataJson.optString("accessToken");
                    int exp = dataJson.optInt("expiresIn");
                    String refreshToken = dataJson.optString("refreshToken");
                    // The user token is saved before the qpl fields are read, so a response
                    // without qplToken still updates the user credentials.
                    UserManager.getInstance().saveUserAccessToken(accessToken, refreshToken, exp);

                    String qplAccessToken = dataJson.optString("qplToken");
                    // optString turns a JSON null into the text "null", so that text is treated
                    // like a missing qpl token and the stored qpl token, expiry and traderId are
                    // left as they were.
                    if (!TextUtils.isEmpty(qplAccessToken) && !TextUtils.equals("null", qplAccessToken)) {
                        int qplExp = dataJson.optInt("qplExpiresIn");
                        String qplRefreshToken = dataJson.optString("qplRefreshToken");
                        UserManager.getInstance().saveQPLUserAccessToken(qplAccessToken, qplRefreshToken, qplExp);
                        String traderId = dataJson.optString("traderId");
                        UserManager.getInstance().setTraderId(traderId);
                    }

                    return accessToken;
                }
            } else {
                return "";
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    // 构建刷新token请求
    private synchronized Call<String> buildRefreshCall() {
        // The refresh is a standalone POST built on HttpClient.custom(), not sent through the
        // intercepted chain; its body looks like
        // {"apiVersion":"1","channel":"Android","postData":{"refreshToken":...}}.
        Map<String, String> mHttpHeaderParams = new HashMap<String, String>();
        mHttpHeaderParams.put("Content-Type", "application/json; charset=utf-8");
        mHttpHeaderParams.put("apiVersion", "1");
        mHttpHeaderParams.put("channel", "Android");

        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        params.put("apiVersion", "1");
        params.put("channel", "Android");

        com.alibaba.fastjson.JSONObject postData = new com.alibaba.fastjson.JSONObject();
        postData.put("refreshToken", UserManager.getInstance().getUserRefreshToken());

        // The qpl refresh token and traderId are added only when a qpl refresh token is stored, so
        // accounts without one refresh only the user token.
        if (!TextUtils.isEmpty(UserManager.getInstance().getQPLUserRefreshToken())) {
            postData.put("qplRefreshToken", UserManager.getInstance().getQPLUserRefreshToken());
            postData.put("traderId", UserManager.getInstance().getTraderId());
        }

        params.put("postData", postData);

        return HttpClient.custom().build().create(PostBodyApi.class)
                .postBody(ApiUrlsKt.getShopApi( R.string.refresh_user_token), JSON.toJSONString(params), mHttpHeaderParams);
    }


    /**
     * 重新发起请求
     */
    public Response reDoRequest(Chain chain, String grandType) throws IOException {
        // The retry is built from chain.request(), the request as it entered this interceptor, and
        // every auth header is replaced with the tokens doSyncToken just saved.
        Request newRequest;
        if (grandType.equals("qpl")) {
            newRequest = chain.request()
                    .newBuilder()
                    .removeHeader("authorization")
                    .addHeader("authorization",
                            UserManager.getInstance().getQPLUserAccessToken())
                    .removeHeader("auth.token")
                    .addHeader("auth.token",
                            UserManager.getInstance().getQPLUserAccessToken())
                    .build();
        } else {
            // The non-qpl retry sends the Bearer user token and the current qpl token, replacing
            // earlier values of both headers.
            newRequest = chain.request()
                    .newBuilder()
                    .removeHeader("authorization")
                    .addHeader("authorization",
                            "Bearer " + UserManager.getInstance().getUserAccessToken())
                    .removeHeader("qpl-authorization")
                    .addHeader("qpl-authorization",
                            UserManager.getInstance().getQPLUserAccessToken())
                    .build();
        }
        return chain.proceed(newRequest);
    }

    /**
     * This is the same host test as in HeaderInterceptor, so both interceptors agree on which
     * requests use the qpl scheme.
     */
    private boolean isQplHost(String host) {
        return !TextUtils.isEmpty(host) && (host.contains("qpl") || host.contains("qipeilong"));
    }

}
