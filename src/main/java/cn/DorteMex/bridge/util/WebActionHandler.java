/*
 * Handles requests coming from a web page: opening a URL in another app, routing to an in-app
 * link, checking whether a package is installed, and calling the page's onVideoPlay function. Each
 * request method URL-decodes its info string, parses it as JSON and reports the outcome as a
 * string through JSCallback. One lazily created instance serves all callers.
 */
package cn.DorteMex.bridge.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import cn.DorteMex.bridge.JSCallback;
import cn.DorteMex.ew.core.EwSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActionHandler {
    private static WebActionHandler instance;

    private WebActionHandler() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static WebActionHandler getsInstance() {
        if (instance == null) {
            synchronized (WebActionHandler.class) {
                if (instance == null) instance = new WebActionHandler();
            }
        }
        return instance;
    }

    public void openThirdApplication(Context context, String info, JSCallback jsCallback) {
        try {
            // URLDecoder turns '+' into a space as well as decoding %XX sequences. No callback is
            // made on success. A missing Url key or a failed startActivity reports the exception
            // message instead.
            String decode = URLDecoder.decode(info, "UTF-8");//url 解码
            JSONObject jsonObject = new JSONObject(decode);
            String urlCode = jsonObject.getString("Url");
            if (TextUtils.isEmpty(urlCode)) {
                jsCallback.onCallBack("url is empty");
                return;
            }
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlCode)));
        } catch (Exception e) {
            jsCallback.onCallBack(e.getMessage());
        }
    }

    public void openAppLink(Activity activity, String info, JSCallback jsCallback) {
        try {
            String decode = URLDecoder.decode(info, "UTF-8");//url 解码
            JSONObject jsonObject = new JSONObject(decode);
            String name = jsonObject.getString("router");
            int requestCode = -1;
            if (jsonObject.has("requestCode")) {//是否需要回调
                requestCode = jsonObject.getInt("requestCode");
            }
            // Only names with the router's scheme prefix are routed and answered with "success".
            // Any other name, empty or not, is answered with "name is empty".
            if (!TextUtils.isEmpty(name)&&name.startsWith("tuhu://")) {
                EwSdk.getInstance().getRouter().actRouter(activity,name);
                jsCallback.onCallBack("success");
            } else {
                String str = "name is empty";
                jsCallback.onCallBack(str);
            }
        } catch (Exception e) {
            jsCallback.onCallBack(e.getMessage());
        }
    }

    public void checkThirdApp(Activity activity, String info, JSCallback jsCallback) {
        try {
            String decode = URLDecoder.decode(info, "UTF-8");//url 解码
            // Answers "1" when the package is installed, "0" when it is not, and "3" for an empty
            // payload, invalid JSON or a missing package key. Other runtime exceptions are not
            // caught here.
            if (TextUtils.isEmpty(decode)) {
                jsCallback.onCallBack("3");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(decode);
                String packageName = jsonObject.getString("package");
                boolean isCheck = AppUtils.isPkgInstalled(activity.getPackageManager(), packageName);
                if (isCheck) {
                    jsCallback.onCallBack("1");//1-已安装该app
                } else {
                    jsCallback.onCallBack("0");//0-未安装该app
                }
            } catch (JSONException e) {
                jsCallback.onCallBack("3");//3-其他异常
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            jsCallback.onCallBack("3");//3-其他异常
            e.printStackTrace();
        }
    }

    public void videoPlay(WebView webView) {
        // The javascript: URL runs onVideoPlay() in the page currently loaded in webView.
        webView.loadUrl(CHECK_ON_VIDEO_PLAY);
    }

    private static final String CHECK_ON_VIDEO_PLAY = "javascript:onVideoPlay();";

}
