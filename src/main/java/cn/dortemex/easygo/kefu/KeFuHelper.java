/*
 * Sets up the customer-service chat SDK and opens chat sessions for the signed-in user. initSDK
 * registers the device id and a token listener that supplies the current Bearer user token. It
 * also registers an unauthorized listener that, when an SDK screen is on top, asks the user to
 * confirm and then swaps in a refreshed token. startCommonChart and startQplChart lazily
 * initialise the SDK, build KeFuParams from UserManager data through buildParams, and pass them to
 * startChat with the matching sdk key. Instances come from a lazily created singleton.
 */
package cn.dortemex.easygo.kefu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.dortemex.easygo.THEasyGoApp;
import cn.dortemex.easygo.basicinfo.AppConfig;
import cn.dortemex.easygo.platform.user.UserManager;

import com.alibaba.fastjson.JSONObject;
import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.UnAuthListener;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.callback.RequestLocationCallback;
import com.android.tuhukefu.callback.UrlMessageClickCallback;
import com.android.tuhukefu.listener.RequestLocationListener;
import com.android.tuhukefu.listener.TokenListener;
import com.android.tuhukefu.ui.KeFuShowVideoActivity;
import com.android.tuhukefu.ui.ShowBigImageActivity;
import com.android.tuhukefu.ui.TuHuKeFuActivity;
import com.android.tuhukefu.ui.TuHuKeFuLoginActivity;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.location.LocationHelper;
import com.dortemex.android.lib.util.ThreadUtils2;
import com.dortemex.android.platform.dialog.DialogHelper;
import com.dortemex.android.platform.network.token.TokenManager;
import cn.dortemex.webview.log.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * 商户版app的客服功能
 */
public class KeFuHelper {

    private static KeFuHelper instance;

    private KeFuHelper() {
    }

    public static KeFuHelper getInstance() {
        if (instance == null) {
            instance = new KeFuHelper();
        }
        return instance;
    }

    /**
     * 初始化客服sdk
     */
    public void initSDK() {
        // Any exception during setup is caught and printed, so a failed init does not stop the
        // caller; each chat start also calls lazyInitSDK.
        try {
            KeFuClient
                    .getInstance()
                    .initSDKOptions(THEasyGoApp.getContext(), getCommonKefuKey(), AppConfig.getDeviceId());

            // 向客服系统传递token
            // authType为调用客服接口的类型
            // authorization 为调用客服接口的凭证信息
            KeFuClient.getInstance()
                    .initTokenListener(new TokenListener() {

                        @Override
                        public String getAuthorization() {
                            // Reads UserManager on each call instead of capturing the token at
                            // init, so a token saved later is the one returned.
                            return "Bearer " + UserManager.getInstance().getUserAccessToken();
                        }

                        @Override
                        public String getAuthType() {
                            return "boss";
                        }

                    });

            KeFuClient.getInstance()
                    .setUnAuthListener(new UnAuthListener() {
                        @Override
                        public void onUnAuth(String code, Response response) {
                            Logger.i("onUnAuth: " + code, null);
                            ThreadUtils2.MainThreadExecutor main = new ThreadUtils2.MainThreadExecutor();
                            // The dialog appears only when one of these four SDK activities is on
                            // top; otherwise the event is only logged.
                            if (BaseApplication.getInstance()
                                    .getTopActivity() instanceof TuHuKeFuActivity
                                    || BaseApplication.getInstance().getTopActivity() instanceof TuHuKeFuLoginActivity
                                    || BaseApplication.getInstance()
                                    .getTopActivity() instanceof KeFuShowVideoActivity
                                    || BaseApplication.getInstance()
                                    .getTopActivity() instanceof ShowBigImageActivity) {
                                // 客服会话已经过期，请重新进入。
                                main.execute(() -> DialogHelper.showOneButtonDialog(
                                        THEasyGoApp.getContext().getTopActivity(),
                                        "",
                                        "客服会话已经过期，请重新进入。",
                                        "确定",
                                        false, dialog -> refreshSession(dialog)));
                            }
                        }

                        // Dismisses the dialog first, then takes a token from
                        // getRefreshTokenWithLock and hands it to the SDK with the oidc auth type,
                        // unlike the boss type that the token listener reports. unLockToken is
                        // called only after the SDK has been updated.
                        private void refreshSession(BaseDialog dialog) {
                            dialog.dismiss();
                            String token =
                                    TokenManager.getInstance().getRefreshTokenWithLock();
                            // 这里拿刷新后的token进行更换
                            KeFuClient.getInstance().setAuthType("oidc");
                            KeFuClient.getInstance().setAuthorization("Bearer " + token);
                            TokenManager.getInstance().unLockToken();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null or empty skillGroupId falls back to the default group. sourceText and titles become
     * the params' source text and source URL, and the URL click callback is set on KeFuManager
     * after startChat returns.
     */
    public void startCommonChart(Activity ac, String skillGroupId, String sourceText, String titles, UrlMessageClickCallback callback) {
        KeFuClient.getInstance().lazyInitSDK(THEasyGoApp.getContext());
        if (TextUtils.isEmpty(skillGroupId)) {
            //default skillGroupId
            skillGroupId = "tuhu_mendian01_android";
        }
        KeFuParams params = buildParams(skillGroupId, sourceText, titles, "", false);
        startChat(ac, getCommonKefuKey(), params);
        KeFuManager.getInstance().setUrlMessageClickCallback(callback);
    }

    /** The QPL (parts) customer service: the price-inquiry key, the account in the chat's ext. */
    public void startQplChart(Activity ac) {
        KeFuClient.getInstance().lazyInitSDK(THEasyGoApp.getContext());
        // Uses the default skill group and the price-inquiry key, with empty source text and URL.
        startChat(ac, getQueryPriceKey(), buildParams("tuhu_mendian01_android", "", "", "", true));
    }


    /**
     * 实际启动客服聊天页面
     *
     * @param activity 上下文句柄
     * @param sdkKey   对应的sdkKey
     */
    private void startChat(Activity activity, String sdkKey, KeFuParams params) {
        //实时获取位置信息
        KeFuManager.getInstance().requestLocation(new RequestLocationListener() {
            @Override
            public void getLocation(final RequestLocationCallback callback) {
                // Answers with whatever LocationHelper.address holds at the moment the SDK asks.
                callback.setLocation(LocationHelper.address);
            }
        }).startChatBySdkKey(activity, sdkKey, params);
    }


    /**
     * chatinfoId carries a JSON string built alongside the params, for example
     * {"sourceType":"YIXING","uidtype":"Employee","uid":login,"shopId":0,"accId":login}; isQpl
     * decides whether ext is set and which chat info type is used.
     */
    private KeFuParams buildParams(String skillGroupId, String eventCa, String eventCtrl, String qpl, boolean isQpl) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sourceType", "YIXING");
        jsonObject.put("uidtype", "Employee");
        jsonObject.put("uid", UserManager.getInstance().getLoginName());
        jsonObject.put("shopId", 0);
        jsonObject.put("accId", UserManager.getInstance().getLoginName());
        KeFuParams params = new KeFuParams();
        params.setChannel("EASY");
        params.setAuthorization("Bearer " + UserManager.getInstance().getUserAccessToken());
        params.setAuthType("boss");
        params.setSkillsGroupId(skillGroupId);
        params.setUserId(String.valueOf(UserManager.getInstance().getAccountId()));
        params.setUserName(buildUserName(isQpl));
        params.setChatinfoType("shop_android");
        params.setSourceText(eventCa);
        params.setSourceUrl(eventCtrl);

        // For qpl chats the account id goes into both ext and the chatinfoId JSON; it has to be
        // put into jsonObject before toJSONString below to be included.
        if (isQpl) {
            Map<String, Object> ext = new HashMap<>();
            ext.put("accountId", UserManager.getInstance().getAccountId());
            jsonObject.put("accountId", UserManager.getInstance().getAccountId());
            params.setExt(ext);
            params.setChatinfoType("EASY-QPL-Android");
        } else {
            params.setChatinfoType("EASY-SHOP-Android");
        }
        // Serialized last, so it contains every field put into jsonObject above.
        params.setChatinfoId(jsonObject.toJSONString());
        params.setNeedFinishContext(false);
        return params;
    }

    /**
     * Formats the name as th-login-chineseName, so login u1 with name N gives th-u1-N.
     */
    private String buildUserName(boolean qpl) {
        return "th-" + UserManager.getInstance().getLoginName() + "-" + UserManager.getInstance().getUserChineseName();
    }

    public void logoutKF(Context context) {
        KeFuManager.getInstance().logout(context);
    }

    /**
     * 商户服务的sdkKey
     */
    public String getCommonKefuKey() {
        // The same key is passed to initSDKOptions in initSDK and to startChat in
        // startCommonChart.
        return "YOUR_COMMON_KEFU_SDK_KEY";
    }

    /**
     * 在线询价用的sdkKey。
     */
    public String getQueryPriceKey() {
        // Only startQplChart uses this key.
        return "YOUR_QUERY_PRICE_SDK_KEY";
    }

}
