/*
 * Adds common headers to each outgoing OkHttp request and picks credentials by target host. Every
 * call copies the request into a builder and attaches fixed version, device and channel headers.
 * It then adds URL-dependent extras: a marker for the ew-content path, the blackBox value for
 * login or token URLs, and a timestamp, nonce and HMAC signature for shop-user-auth URLs. The host
 * decides the auth scheme: qpl hosts send the raw qpl token under two header names, and all others
 * send a Bearer user token plus the qpl token in its own header. Tokens are read from the
 * UserManager singleton on every request, so a newly saved token applies from the next call.
 */
package cn.dortemex.easygo.auth;

import android.text.TextUtils;

import cn.dortemex.easygo.THEasyGoApp;
import cn.dortemex.easygo.basicinfo.AppConfig;
import cn.dortemex.easygo.platform.user.UserManager;

import com.dortemex.android.lib.util.sign.SignUtil;
import com.dortemex.android.lib.util.app.ProcessUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {



    @Override
    public Response intercept(Chain chain) throws IOException {
        // newBuilder copies the original request, so the headers added here go only on the
        // forwarded request; addHeader appends, so a name the caller already set ends up with two
        // values.
        Request.Builder builder = chain.request().newBuilder();
        builder.addHeader("apiVersion", "100");
        builder.addHeader("appVersion", ProcessUtils.getVersionName(THEasyGoApp.getContext()));
        builder.addHeader("deviceId", AppConfig.getDeviceId());
        builder.addHeader("channel", "ANDROID-YIXING");

        // This is a substring match on the full URL string, so the query part can match as well as
        // the path.
        if (!TextUtils.isEmpty(chain.request().url().toString()) && chain.request()
                .url()
                .toString()
                .contains("shop/openapi/get-ew-content")) {
            builder.addHeader("appChannel", "EASYGO");
        }


        // isLoginUrl matches loginApp or getToken anywhere in the URL.
        if (isLoginUrl(chain.request().url().toString())) {
            builder.addHeader("blackBox", AppConfig.getBlackBox());
        }

        if (isShopAuthUrl(chain.request().url().toString())) {
            //依据deviceId signature签名
            String deviceId = AppConfig.getDeviceId();
            // The exact timeStamp and nonceStr strings that go into the signature are also sent as
            // headers below, so the header values always equal the signed input; deviceId is
            // already sent above.
            Map<String, String> timeMap = new HashMap<>(3);
            timeMap.put("deviceId", deviceId);
            String timeStamp = String.valueOf(System.currentTimeMillis());
            timeMap.put("timeStamp", timeStamp);
            // A fresh UUID for each request keeps the nonce different even when two calls share
            // the same millisecond timestamp.
            String nonceStr = SignUtil.generateVer3UUID().toString();
            timeMap.put("nonceStr", nonceStr);
            String sign = SignUtil.getHMACSHA256Signature(timeMap,"");
            //头里带上去
            builder.addHeader("timeStamp",timeStamp);
            builder.addHeader("nonceStr",nonceStr);
            builder.addHeader("sign",sign);
        }

        // 根据请求的host区分是不是汽配龙
        if (isQplHost(chain.request().url().host())) {
            builder.addHeader("authType", "qpl_merchant");
            if (!TextUtils.isEmpty(UserManager.getInstance()
                    .getQPLUserAccessToken())) {
                // removeHeader before addHeader replaces any value the caller set instead of
                // adding a second one; with no stored qpl token, the request keeps whatever the
                // caller supplied.
                builder.removeHeader("authorization");
                builder.addHeader("authorization",
                        UserManager.getInstance().getQPLUserAccessToken());
                builder.removeHeader("auth.token");
                builder.addHeader("auth.token",
                        UserManager.getInstance().getQPLUserAccessToken());
            }
        } else {
            // Non-qpl hosts get the Bearer form of the user token (token abc becomes "Bearer abc")
            // and, if present, the raw qpl token in qpl-authorization.
            builder.addHeader("authType", "boss");
            if (!TextUtils.isEmpty(UserManager.getInstance()
                    .getUserAccessToken())) {
                builder.removeHeader("authorization");
                builder.addHeader("authorization",
                        String.format("Bearer %s",
                                UserManager.getInstance().getUserAccessToken()));
            }
            if (!TextUtils.isEmpty(UserManager.getInstance()
                    .getQPLUserAccessToken())) {
                builder.removeHeader("qpl-authorization");
                builder.addHeader("qpl-authorization",
                        UserManager.getInstance().getQPLUserAccessToken());
            }
        }

        return chain.proceed(builder.build());
    }


    /**
     * This is a case-sensitive substring test, so a host such as api-qpl-test matches; an empty or
     * null host counts as not qpl.
     */
    private boolean isQplHost(String host) {
        return !TextUtils.isEmpty(host) && (host.contains("qpl") || host.contains("qipeilong"));
    }

    private boolean isLoginUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.contains("loginApp") || url.contains("getToken"));
    }

    private boolean isShopAuthUrl(String url) {
        return !TextUtils.isEmpty(url) && url.contains("/shop-user-auth");
    }
}
