/*
 * Answers the platform's business-web requests from three sources: the login delegate for user and
 * shop facts, two gateway calls through HttpRequest2 (the QPL token and notice reads), and fixed
 * values or empty bodies for the features the app lacks. The token path first checks the expiry
 * kept in UserManager and posts the trader id only when that check fails. A successful answer is
 * written back to UserManager, so later calls can reuse it without a request. Stubs that take a
 * callback still answer through notSupported, so a waiting page always gets a reply. Besides that
 * delegate, the class keeps no state of its own.
 */
package cn.dortemex.easygo.impl;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.dortemex.easygo.ApiUrlsKt;
import cn.dortemex.easygo.AppNavigationKt;
import cn.dortemex.easygo.R;
import cn.dortemex.easygo.auth.TokenManager;
import cn.dortemex.easygo.basicinfo.AppConfig;
import cn.dortemex.easygo.platform.user.UserManager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dortemex.android.business.web.main.listener.DefaultCallback;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;
import com.dortemex.android.platform.util.ParamsUtils;

import java.util.ArrayList;

/**
 * What business web pages ask of the app: the signed-in user (ILoginDispatchImpl's facts), sign-out, the QPL
 * (parts platform) token of the user's trader, notices read, and images. The app has none of the shop pages, payments or
 * checks of the shop app: those do nothing, and those with a callback answer that they are not supported.
 */
public class IBusinessWebServiceImpl implements IBusinessWebService {

    /**
     * The text a page receives as the message part of a false result from notSupported and
     * goCashier.
     */
    private static final String NOT_SUPPORTED = "不支持";

    /**
     * One delegate per service instance; ILoginDispatchImpl holds no fields, so every read goes
     * through to UserManager at call time.
     */
    private final ILoginDispatchImpl login = new ILoginDispatchImpl();

    @Override
    public boolean getAppCanChangeHost() {
        // Host switching is offered only while AppConfig reports a debug run.
        return AppConfig.isDebug();
    }

    @Override
    public boolean currentIsTHEmployee() {
        // The delegate answers false here, so pages always see a user who is not such an employee.
        return login.currentIsTHEmployee();
    }

    @Override
    public boolean isEmployeeLogin() {
        return login.isEmployeeLogin();
    }

    @Override
    public boolean getIsLogin() {
        return login.getIsLogin();
    }

    @Override
    public void doQplPay(Activity activity, ArrayList<String> policyIdArray) {
    }

    @Override
    public void getQplToken(Activity activity, IDispatchOneResultCallback<String> callback) {
        // Both token versions take the same path with no forced refresh, so a stored token that is
        // still valid is reused.
        qplToken(activity, false, callback);
    }

    @Override
    public void getQplTokenV2(Activity activity, IDispatchOneResultCallback<String> callback) {
        qplToken(activity, false, callback);
    }

    @Override
    public void getCarWithVINCodeScan(Activity activity) {
    }

    @Override
    public void openScanner(Activity activity, int type, String title, String code, String q) {
    }

    @Override
    public void getQiPeiLongToken(Activity activity, boolean isForceRefresh, boolean onlyToken, IDispatchOneResultCallback<String> callback) {
        // Only isForceRefresh changes the path; true skips the stored token and always asks the
        // gateway.
        qplToken(activity, isForceRefresh, callback);
    }

    /**
     * The QPL token of the user's trader: the one kept while it is valid (unless a new one is asked for), else
     * a new one from the gateway, kept as the My tab keeps it. An empty token when the gateway refuses.
     */
    private void qplToken(Activity activity, boolean refresh, IDispatchOneResultCallback<String> callback) {
        UserManager user = UserManager.getInstance();
        // The stored token is returned at once only when no refresh is asked for and TokenManager
        // judges the stored expiry still valid.
        if (!refresh && TokenManager.getInstance().isTokenExpiresIn(user.getQPLUserTokenExpiresIn())) {
            callback.callback(user.getQPLUserAccessToken());
            return;
        }
        JSONObject body = new JSONObject();
        // The trader id is the only field sent in the request body.
        body.put("traderId", user.getTraderId());
        HttpRequest2.builder(activity, ApiUrlsKt.getShopApi(R.string.get_qpl_token))
                .response(new RequestCallback<String>() {
                    @Override
                    public void success(String data) throws org.json.JSONException {
                        // A null body is read as an empty object, so optString yields "" and the
                        // empty-token branch below answers.
                        org.json.JSONObject ret = data == null ? new org.json.JSONObject() : new org.json.JSONObject(data);
                        String token = ret.optString("qplToken");
                        // A token given as the text "null" counts as missing too, so such a value
                        // is never stored.
                        if (TextUtils.isEmpty(token) || TextUtils.equals("null", token)) {
                            callback.callback("");
                            return;
                        }
                        // The token, refresh token and expiry are saved before the caller is
                        // answered, so the caller can read UserManager as soon as the callback
                        // runs.
                        user.saveQPLUserAccessToken(token, ret.optString("qplRefreshToken"), ret.optInt("qplExpiresIn"));
                        user.setTraderId(ret.optString("traderId"));
                        callback.callback(token);
                    }

                    @Override
                    public void failed(int code, String message, String requestId) {
                        // Failures answer "" rather than leaving the callback uncalled, so the
                        // page's wait ends either way.
                        callback.callback("");
                    }
                })
                .build()
                .postBody(ParamsUtils.getExpandedParams(body, false));
    }

    @Override
    public void goNewCarMaintenance(Activity activity, Bundle bundle) {
    }

    @Override
    public void goOnlineCheckAbnormalPicPreviewActivity(Activity activity, Bundle bundle, int requestCode) {
    }

    @Override
    public void getShopPromotionCount(int shopStatus, String shopId, String posBillNo, Activity activity, boolean needHint, boolean tunroverPromotion, IDispatchTwoResultCallback<Boolean, String> callback) {
        notSupported(callback);
    }

    /** Marks the notice read at the gateway, as the home tab's notice dialog does. */
    @Override
    public void makeSureReadNotice(String id, int positon, Activity activity, boolean needDo, boolean needNotice, IDispatchTwoResultCallback<Boolean, String> callback) {
        JSONObject params = new JSONObject();
        params.put("id", id);
        // The notice id is the only field in the request body.
        HttpRequest2.builder(activity, ApiUrlsKt.getShopApi(R.string.read_notice))
                .loading(false)
                .response(new RequestCallback<String>() {
                    @Override
                    public void success(String data) {
                        // A null callback is allowed: the read is still posted, and only its
                        // answer is dropped.
                        if (callback != null) {
                            callback.callback(true, "");
                        }
                    }

                    @Override
                    public void failed(int code, String message, String requestId) {
                        if (callback != null) {
                            // The gateway's own failure message is passed through to the page.
                            callback.callback(false, message);
                        }
                    }
                })
                .build()
                .postBody(ParamsUtils.getExpandedParams(params, false));
    }

    @Override
    public void goQuotationPurchaseListActivity(Activity activity, Bundle bundle) {
    }

    @Override
    public void sendCard(Activity activity, String phone, String sendCard, String batchId, String remark, String name, String plateNo, String brandName, String seriesName, String modelName, boolean isSharedPile, boolean isSharedCoupon) {
    }

    @Override
    public void preCheckHelperCloseMainPage() {
    }

    @Override
    public void carCheckHelperSendReportToCustomer(Activity context, String orderid, String phone, String qualityImg, IDispatchTwoResultCallback<Boolean, String> callback) {
        notSupported(callback);
    }

    @Override
    public void carCheckHelperSendReportToCustomer(Activity context, String orderid, String phone) {
    }

    @Override
    public void getAccounts(Activity activity, boolean needStop, boolean top, IDispatchTwoResultCallback<Boolean, String> callback) {
        notSupported(callback);
    }

    @Override
    public int getFirstCheckConfirmNum() {
        // No first-check confirmations are ever pending.
        return 0;
    }

    @Override
    public void showSelectCheckItemDialog(Activity activity, String title, String tips, IDispatchTwoResultCallback<Boolean, Boolean> callback) {
        // Answers (false, false) instead of showing a dialog, so the caller carries on without a
        // selection.
        if (callback != null) {
            callback.callback(false, false);
        }
    }

    /**
     * Shared by the callback-taking stubs; a null callback is ignored, so nothing is answered in
     * that case.
     */
    private static void notSupported(IDispatchTwoResultCallback<Boolean, String> callback) {
        if (callback != null) {
            callback.callback(false, NOT_SUPPORTED);
        }
    }

    @Override
    public void displayImage(ImageView imageView, String url) {
        // Glide.with(imageView) ties the load to the view's host, so a load still running can be
        // dropped when that host goes away.
        Glide.with(imageView).load(url).into(imageView);
    }

    @Override
    public void logout(Activity activity) {
        // Sign-out quits through the same navigation call the delegate's logout uses.
        AppNavigationKt.quitApp(activity);
    }

    @Override
    public boolean isNormalVerifyShop() {
        return login.isNormalVerifyShop();
    }

    @Override
    public boolean isShopOwner() {
        return login.isShopOwner();
    }

    @Override
    public String getShopId() {
        return login.getShopId();
    }

    @Override
    public String getShopName() {
        return login.getShopName();
    }

    @Override
    public String getShopAddress() {
        // The app keeps no shop location, so the address, longitude and latitude are all empty
        // strings.
        return "";
    }

    @Override
    public String getShopObtainLongitude() {
        return "";
    }

    @Override
    public String getShopObtainLatitude() {
        return "";
    }

    @Override
    public int getShopOrgType() {
        // Zero stands for "no organisation type", since the app signs in users, not shops.
        return 0;
    }

    @Override
    public int getShopTypeValue() {
        return login.getShopTypeValue();
    }

    @Override
    public String getMobile() {
        return login.getMobile();
    }

    @Override
    public String getLoginName() {
        return login.getLoginName();
    }

    @Override
    public String getUserName() {
        return login.getUserName();
    }

    @Override
    public int getTechId() {
        // The delegate answers 0 for the tech id and the employee id alike.
        return login.getTechId();
    }

    @Override
    public int getEmployeeId() {
        return login.getEmployeeId();
    }

    @Override
    public int getAccountId() {
        // The delegate parses only ids of one to nine digits, so the value always fits in an int:
        // "123" gives 123, while "1234567890" or "" gives 0.
        return login.getAccountId();
    }

    @Override
    public String getCurrentOperator() {
        return login.getCurrentOperator();
    }

    @Override
    public Class<?> getOnlineCheckRoutineCheckActivityClass() {
        // Callers get null here and must not try to start an activity from it.
        return null;
    }

    @Override
    public String getPreCheckCode() {
        // The check codes are empty strings because the app has none of the check flows.
        return "";
    }

    @Override
    public String getOnlineCheckCode() {
        return "";
    }

    @Override
    public String getOnlineCheckV2Code() {
        return "";
    }

    @Override
    public void goCarCheckCustomerAggConfirmActivity(Activity activity, Bundle bundle, int requestCode) {
    }

    @Override
    public void goCarCheckCustomerConfirmActivity(Activity activity, Bundle bundle, int requestCode) {
    }

    @Override
    public void goConstructionSignActivity(Activity activity, Bundle bundle, int requestCode) {
    }

    @Override
    public void goArriveRecordActivity(Activity activity, int requestCode) {
    }

    @Override
    public void clickCash(Activity activity) {
    }

    @Override
    public void goCashier(Activity activity, String routerUrlMark, DefaultCallback defaultCallback) {
        if (defaultCallback != null) {
            // A null callback means the call does nothing; otherwise the page gets false, the
            // NOT_SUPPORTED text and no data object.
            defaultCallback.defaultCallBack(false, NOT_SUPPORTED, null);
        }
    }
}
