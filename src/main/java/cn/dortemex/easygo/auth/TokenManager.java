/*
 * Keeps the user access token and the qpl token current for outgoing requests, storing both
 * through UserManager. getNewToken returns the stored token while both expiry times lie ahead;
 * otherwise it calls doSyncToken. doSyncToken executes the call from buildRefreshCall, saves the
 * returned tokens and gives back the one for the requested type. reDoRequest rebuilds the chain's
 * current request from whatever tokens UserManager holds at that moment, so it carries new values
 * only when a refresh has already run. isTokenValid treats only HTTP 401 as an expired session.
 */
package cn.dortemex.easygo.auth;

import android.text.TextUtils;

import cn.dortemex.easygo.ApiUrlsKt;
import cn.dortemex.easygo.R;
import cn.dortemex.easygo.platform.user.UserManager;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.lib.http.HttpClient;
import com.dortemex.android.platform.network.PostBodyApi;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * token管理器，在token过期后刷新token并重新请求
 */
public class TokenManager {
    /**
     * Lazily created single instance; getInstance takes the class lock on every call, so it is
     * created once even across threads.
     */
    private static TokenManager instance = null;
    private TokenManager() {
    }

    public static TokenManager getInstance() {
        synchronized (TokenManager.class) {
            if (instance == null) {
                instance = new TokenManager();
            }
        }
        return instance;
    }

    /**
     * token是否仍在有效期内
     */
    public boolean isTokenExpiresIn(long tokenExpiresIn) {
        // The argument is an absolute time in epoch milliseconds, not a duration. With now at
        // 5000, an expiry of 8000 is valid and 5000 is not; 0 or any negative value always counts
        // as expired.
        return tokenExpiresIn > 0 && System.currentTimeMillis() < tokenExpiresIn;
    }

    /**
     * token是否有效（非401）
     */
    public boolean isTokenValid(Response response) {
        // Only status 401 marks the token as bad; any other code, such as 403 or 500, counts as
        // valid here.
        return response.code() != 401;
    }

    /**
     * @param token 当前token，为空时直接返回空串
     * @param type  0：用户token，其他：qpl token
     */
    public synchronized String getNewToken(String token, int type) {
        // The method is synchronized on the singleton, so concurrent callers queue and each
        // re-reads both expiry times once it gets in. doSyncToken itself takes no lock. An empty
        // or null token returns "" without any network call.
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        long userTokenExpiresIn = UserManager.getInstance().getUserTokenExpiresIn();
        long qplUserTokenExpiresIn = UserManager.getInstance().getQPLUserTokenExpiresIn();

        // Both expiries must be in the future. If either has lapsed, one refresh call renews both
        // tokens, since the same response carries both.
        if (getInstance().isTokenExpiresIn(userTokenExpiresIn) && getInstance().isTokenExpiresIn(qplUserTokenExpiresIn)) {
            // token没有过期，则直接使用原token进行请求
            return type != 0 ? UserManager.getInstance().getQPLUserAccessToken() : UserManager.getInstance().getUserAccessToken();
        } else {
            // token已经过期，重新获取token
            return doSyncToken(type);
        }
    }

    /**
     * 调用同步获取token方法
     */
    public String doSyncToken(int type) {
        // Stays empty when the server refuses: unparseable body, a code other than 10000, or no data
        // object. A network error gives null, as the session may still be good.
        String newToken = "";
        retrofit2.Call<String> call = buildRefreshCall();

        try {
            retrofit2.Response<String> response = call.execute();

            // A null body becomes "", and new JSONObject("") throws a JSONException. That is not
            // an IOException, so it falls to the second catch and the result stays "".
            JSONObject jsonObject = new JSONObject(response.body() == null ? "" : response.body());

            // optInt defaults to 0, so a missing or non-numeric code is handled like a refusal.
            if (jsonObject.optInt("code", 0) == 10000) {

                JSONObject data = jsonObject.optJSONObject("data");

                if (data != null) {
                    String userAccessToken = data.optString("accessToken");
                    int userTokenExpiresIn = data.optInt("expiresIn");
                    String userRefreshToken = data.optString("refreshToken");

                    UserManager.getInstance().saveUserAccessToken(userAccessToken, userRefreshToken, userTokenExpiresIn);
                    String qplUserAccessToken = data.optString("qplToken");
                    // Android's optString turns a JSON null into the text "null", so both checks
                    // are needed. Without them an absent qpl token would overwrite the stored qpl
                    // token, its refresh token and traderId.
                    if (!TextUtils.isEmpty(qplUserAccessToken) && !TextUtils.equals("null", qplUserAccessToken)) {
                        int qplUserTokenExpiresIn = data.optInt("qplExpiresIn");
                        String qplUserRefreshToken = data.optString("qplRefreshToken");
                        UserManager.getInstance().saveQPLUserAccessToken(qplUserAccessToken, qplUserRefreshToken, qplUserTokenExpiresIn);
                        String tradeId = data.optString("traderId");
                        UserManager.getInstance().setTraderId(tradeId);
                    }
                    // For any non-zero type the qplToken text is returned as read, even when the
                    // check above kept it from being saved.
                    newToken = type != 0 ? qplUserAccessToken : userAccessToken;
                    return newToken;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newToken;
    }

    /**
     * 同步token的请求
     */
    private retrofit2.Call<String> buildRefreshCall() {
        String url = ApiUrlsKt.getShopApi(R.string.refresh_user_token);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("apiVersion", "1");
        headers.put("channel", "Android");

        // The body sent has the form
        // {"apiVersion":"1","channel":"Android","postData":{"refreshToken":...}}. apiVersion and
        // channel also go out as headers.
        com.alibaba.fastjson.JSONObject requestBody = new com.alibaba.fastjson.JSONObject();
        requestBody.put("apiVersion", "1");
        requestBody.put("channel", "Android");

        com.alibaba.fastjson.JSONObject postObject = new com.alibaba.fastjson.JSONObject();
        postObject.put("refreshToken", UserManager.getInstance().getUserRefreshToken());

        // The qpl refresh token and traderId are sent only when a qpl refresh token is stored, so
        // a user-only session refreshes just the user token.
        if (!TextUtils.isEmpty(UserManager.getInstance().getQPLUserRefreshToken())) {
            postObject.put("qplRefreshToken", UserManager.getInstance().getQPLUserRefreshToken());
            postObject.put("traderId", UserManager.getInstance().getTraderId());
        }

        requestBody.put("postData", postObject);
        // A client is built on each call and the Call is returned unexecuted; doSyncToken runs it
        // synchronously on the calling thread.
        return HttpClient.custom().build().create(PostBodyApi.class)
                .postBody(url, JSON.toJSONString(requestBody), headers);
    }

    /**
     * 重新请求
     */
    public Response reDoRequest(Interceptor.Chain chain, String authorization) throws IOException {

        // 将当前保存的token替换到request里，并重新请求
        Request request;
        // authorization must be non-null, since equals is called on it. In "qpl" mode the raw qpl
        // token, with no Bearer prefix, goes into both authorization and auth.token.
        if (authorization.equals("qpl")) {
            request = chain.request()
                    .newBuilder()
                    .removeHeader("authorization")
                    .addHeader("authorization", UserManager.getInstance().getQPLUserAccessToken())
                    .removeHeader("auth.token")
                    .addHeader("auth.token", UserManager.getInstance().getQPLUserAccessToken())
                    .build();
        } else {
            // Any other value sends the user token as "Bearer <token>" and the qpl token in
            // qpl-authorization. Each removeHeader precedes addHeader because addHeader appends
            // and would leave the old token beside the new one.
            request = chain.request()
                    .newBuilder()
                    .removeHeader("authorization")
                    .addHeader("authorization", "Bearer " + UserManager.getInstance().getUserAccessToken())
                    .removeHeader("qpl-authorization")
                    .addHeader("qpl-authorization", UserManager.getInstance().getQPLUserAccessToken())
                    .build();
        }


        // The retried response goes back to the caller as is; nothing here checks it for another
        // 401.
        return chain.proceed(request);
    }

}
