/*
 * Starts customer-service chats through the chat SDK for the current shop account, and lists that
 * account's existing chat sessions. A chat starts either from a skills group id fetched over HTTP,
 * falling back to a fixed default, or from an id passed in. Both paths call the SDK's lazy init,
 * build KeFuParams from the shop, login and account data of IBusinessBaseService, and start the
 * chat under an SDK key with a location provider. They then register a handler that opens tapped
 * links in an in-app H5 page. The lazily created singleton holds no state of its own; session
 * state lives in the SDK managers.
 */
package com.dortemex.android.business.base.toolkit.kefu.manager;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.KeFuSessionManager;
import com.android.tuhukefu.bean.DynamicForm;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.bean.KeFuSession;
import com.android.tuhukefu.callback.RequestLocationCallback;
import com.android.tuhukefu.callback.UrlMessageClickCallback;
import com.android.tuhukefu.listener.KeFuSessionListener;
import com.android.tuhukefu.listener.RequestLocationListener;
import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.RouterLauncher;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.business.base.toolkit.kefu.callback.KeFuSessionListListener;
import com.dortemex.android.business.base.toolkit.kefu.model.THKeFuSession;
import com.dortemex.android.lib.location.LocationHelper;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.util.sign.SignUtil;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客服SDK工具类
 */

public class KeFuChatManager {
    private static KeFuChatManager instance;

    private KeFuChatManager() {

    }

    public static KeFuChatManager getInstance() {
        if (instance == null) {
            instance = new KeFuChatManager();
        }
        return instance;
    }

    /*
     * 初始化SDK
     * */
    public void initSDK() {
        try {
            // Registers the application context with the common key and a newly generated UUID;
            // any exception is printed and swallowed, so a failed init does not propagate to the
            // caller.
            KeFuClient.getInstance().initSDKOptions(
                    BaseApplication.getInstance(), getCommonKefuKey(), SignUtil.generateVer3UUID().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the skills group id from the shop gateway, then starts a common chat with it; the
     * response body string is used as the id as is.
     */
    public void startCommonChart(final Activity activity, final String entranceName, final String finalUrl) {
        // The endpoint path comes from a string resource appended to the gateway host.
        final String skillsUrl = AppConfig.getShopGateWayHost() + activity.getResources().getString(R.string.find_customer_service_skillId);

        HttpRequest2
                .builder(activity, skillsUrl)
                .response(new RequestCallback<String>() {

                    @Override
                    public void success(String s) {
                        startChartWithRoute(activity, s, entranceName, finalUrl);
                    }

                    @Override
                    public void failed(int errCode, String message, String originJson) {
                        ToastManager.getInstance().showCenterToast(activity, message);
                        // The chat still starts after a failed lookup: the empty id makes the
                        // five-argument startCommonChart fall back to its fixed default group.
                        startChartWithRoute(activity, "", entranceName, finalUrl);
                    }
                })
                .build()
                .get(new HashMap<>(0));
    }

    /**
     * 走客服聊天通过查技能组Id方法的路由
     *
     * @param activity
     * @param skillsGroupId
     * @param entranceName  哪个入口进入
     * @param finalUrl
     */
    private void startChartWithRoute(Activity activity, String skillsGroupId, String entranceName, String finalUrl) {
        // Every chat started through this route opens tapped URL messages in an in-app H5 page via
        // openH5Chart.
        startCommonChart(activity, skillsGroupId, entranceName, finalUrl, new UrlMessageClickCallback() {
            @Override
            public void onUrlClick(String url) {
                openH5Chart(activity, url);
            }
        });
    }

    private static void openH5Chart(Activity activity, String url) {
        String decode = Uri.decode(url);
        String urlKey = "url=";
        String titleKey = "title=";
        String title = "";

        boolean containAGIDUrl = decode.contains(urlKey);
        if (containAGIDUrl) {
            String[] split = decode.split(urlKey);
            if (split.length > 1) {
                // Only the text between the first and any second "url=" is kept; when "url=" ends
                // the link, split drops the empty tail, so the link stays whole.
                decode = split[1];
            }

            String[] titleSplit = decode.split(titleKey);
            if (titleSplit.length > 1) {
                title = titleSplit[1];
                decode = titleSplit[0];
                if (decode.endsWith("&")) {
                    decode = decode.substring(0, decode.length() - 1);
                }
            }
        }

        H5Config h5Config = new H5Config();
        h5Config.setNeedBar(true);
        h5Config.setReleaseUrl(decode);
        // The same decoded URL fills all three URL fields of the config.
        h5Config.setWorkUrl(decode);
        h5Config.setUtUrl(decode);
        h5Config.setTitle(title);
        RouterLauncher.goActivityByRouterWithH5Config(activity, Uri.parse("/h5/commonOrigin"), h5Config);
    }

    /**
     * Entry point for a common chat with a known skills group id. An empty or null id falls back
     * to the fixed default group, and no enquiry number or order extras are sent.
     */
    public void startCommonChart(final Activity activity, final String skillsGroupId, final String entranceName, String finalUrl, UrlMessageClickCallback urlMessageClickCallback) {
        KeFuClient.getInstance().lazyInitSDK(BaseApplication.getInstance());
        final String tmpSkillsGroupId = TextUtils.isEmpty(skillsGroupId) ? "tuhu_mendian01_android" : skillsGroupId;
        KeFuParams keFuParams = buildChatParams(tmpSkillsGroupId, entranceName, finalUrl, "", false);

        startChat(activity, getCommonKefuKey(), keFuParams);

        // The link handler is registered on the SDK manager after startChat has returned.
        KeFuManager.getInstance().setUrlMessageClickCallback(urlMessageClickCallback);
    }


    /**
     * Unlike the common chat, the skills group id is used exactly as passed, with no default.
     * isCallByOrder selects the query-price SDK key and adds the order extras carrying eqNo.
     * isShow and isDirect become the auto-show and auto-send flags, and dynamicForm is attached to
     * the params.
     */
    public void startQueryPriceChart(final Activity activity, final String skillsGroupId, final String entranceName, String finalUrl, Boolean isShow, Boolean isDirect, DynamicForm dynamicForm, String eqNo, UrlMessageClickCallback urlMessageClickCallback, boolean isCallByOrder) {
        KeFuClient.getInstance().lazyInitSDK(BaseApplication.getInstance());
        final String tmpSkillsGroupId = skillsGroupId;
        KeFuParams keFuParams = buildChatParams(tmpSkillsGroupId, entranceName, finalUrl, eqNo, isCallByOrder);
        keFuParams.setDynamicForm(dynamicForm);
        keFuParams.setAutoSend(isDirect);
        keFuParams.setAutoShow(isShow);

        String keFuKey = isCallByOrder ? getQueryPriceKey() : getCommonKefuKey();
        startChat(activity, keFuKey, keFuParams);
        KeFuManager.getInstance().setUrlMessageClickCallback(urlMessageClickCallback);
    }

    /**
     * The location listener hands the SDK LocationHelper.address as it is when the SDK asks, not
     * as it was when the chat was requested.
     */
    private void startChat(final Activity activity, String sdkKey, KeFuParams keFuParams) {
        KeFuManager.getInstance().requestLocation(new RequestLocationListener() {
            @Override
            public void getLocation(RequestLocationCallback requestLocationCallback) {
                requestLocationCallback.setLocation(LocationHelper.address);
            }
        }).startChatBySdkKey(activity, sdkKey, keFuParams);
    }

    public void setSessionListener(KeFuSessionListener keFuSessionListener) {
        KeFuManager.getInstance().setKeFuSessionListener(keFuSessionListener);
    }

    /**
     * Builds params from the current session. Example: shop id 123 and account id 45 give user id
     * "s123-45"; with an account id of 0 or less, the user id is just "s123". The chat info id is
     * a JSON string holding the shop id, the device id, and either the technician id (employee
     * login) or the login name (shop login).
     */
    private KeFuParams buildChatParams(String skillsGroupId, String entranceName, String finalUrl, String eqNo, boolean isCallByOrder) {
        IBusinessBaseService thServiceManager = THServiceManager.get(IBusinessBaseService.class);

        JSONObject chatInfoId = new JSONObject();
        chatInfoId.put("shopid", thServiceManager.getShopId());
        chatInfoId.put("deviceId", AppConfig.deviceUuid);
        if (thServiceManager.isEmployeeLogin()) {
            chatInfoId.put("uidtype", "Technician");
            chatInfoId.put("uid", thServiceManager.getTechId());
        } else {
            chatInfoId.put("uidtype", "Shop");
            chatInfoId.put("uid", thServiceManager.getLoginName());
        }

        String userId = "s" + thServiceManager.getShopId() + "";

        if (thServiceManager.getAccountId() > 0)
            userId += "-" + thServiceManager.getAccountId();
        LogUtil2.i("userID = " + userId);
        KeFuParams keFuParams = new KeFuParams();
        keFuParams.setSkillsGroupId(skillsGroupId);
        keFuParams.setUserId(userId);
        keFuParams.setUserName(buildUserName(isCallByOrder));
        keFuParams.setUserLevel(thServiceManager.shopIsFactory() ? 1 : 0);  //厂家门店为1，其他为0

        keFuParams.setChatinfoType("shop_android");
        keFuParams.setChatinfoId(chatInfoId.toJSONString());
        keFuParams.setSourceText(entranceName);//根据需要传递进入入口参数
        keFuParams.setSourceUrl(finalUrl);//根据需要传递进入入口参数
        // Only order-based chats carry the ext map of shop, account, technician and enquiry
        // numbers.
        if (isCallByOrder) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("shopId", thServiceManager.getShopId());
            map.put("accountId", thServiceManager.getAccountId());
            map.put("techId", thServiceManager.getTechId());
            map.put("enquiryNo", eqNo);
            keFuParams.setExt(map);
        }
        keFuParams.setNeedFinishContext(false);
        return keFuParams;
    }

    /**
     * Order chats use the shorter shop user name. Otherwise the name is
     * user-shop-shopId-A-version, with "th" in front when the user is flagged as an employee; for
     * example user "ops", shop "East", id 123 and version 5.0 give "ops-East-123-A-5.0".
     */
    private String buildUserName(boolean isCallByOrder) {
        if (isCallByOrder) {
            return buildShopUserName();
        } else {
            IBusinessBaseService thServiceManager = THServiceManager.get(IBusinessBaseService.class);
            return thServiceManager.currentIsTHEmployee()
                    ? "th" + thServiceManager.getUserName() + "-" + thServiceManager.getShopName() + "-" + thServiceManager.getShopId() + "-A-" + AppConfig.versionName
                    : thServiceManager.getUserName() + "-" + thServiceManager.getShopName() + "-" + thServiceManager.getShopId() + "-A-" + AppConfig.versionName;
        }
    }

    /**
     * Builds "[th]user-shop" with no shop id or version. When the shop name contains the fixed
     * marker text, that text and every "(" and ")" are removed; a name without the marker keeps
     * its parentheses.
     */
    private String buildShopUserName() {
        StringBuilder stringBuilder = new StringBuilder();
        IBusinessBaseService thServiceManager = THServiceManager.get(IBusinessBaseService.class);

        if (thServiceManager.currentIsTHEmployee()) {
            stringBuilder.append("th");
        }
        stringBuilder.append(thServiceManager.getUserName()).append("-");

        String shopName = thServiceManager.getShopName();
        if (thServiceManager.getShopName().contains("途虎养车工场店")) {
            shopName = shopName.replace("途虎养车工场店", "").replace("(", "").replace(")", "");
        }

        stringBuilder.append(shopName);

        return stringBuilder.toString();
    }

    /**
     * Always builds order-style params for the snackbar, so the ext map with eqNo is included
     * whatever the session is.
     */
    public void showSnackBarByKeFuSession(Activity activity, KeFuSession session, String skillsGroupId, String entranceName, String eqNo, String finalUrl) {
        KeFuParams keFuParams = buildChatParams(skillsGroupId, entranceName, finalUrl, eqNo, true);
        KeFuSessionManager.getInstance().showSnackbarByKeFuSession(activity, session, keFuParams, true);
    }

    /**
     * Looks up sessions under the same account id that buildChatParams uses as user id ("s" + shop
     * id, plus "-" + account id when positive) and hands them to consumer as THKeFuSession copies.
     */
    public void getTHKeFuSessionList(final KeFuSessionListListener consumer) {
        String myAccount = "s";
        IBusinessBaseService thServiceManager = THServiceManager.get(IBusinessBaseService.class);
        // When the service is not available, the account stays the bare "s".
        if (thServiceManager != null) {
            myAccount = "s" + thServiceManager.getShopId();
            if (thServiceManager.getAccountId() > 0)
                myAccount += "-" + thServiceManager.getAccountId();
        }

        KeFuSessionManager.getInstance().getKeFuSessionList(myAccount, keFuSessionList -> {
                    // A null or empty list reaches consumer as null, not as an empty list, so
                    // consumers must handle null.
                    if (keFuSessionList != null && keFuSessionList.size() > 0) {
                        List<THKeFuSession> thKeFuSessions = new ArrayList<>();
                        for (KeFuSession keFuSession : keFuSessionList) {
                            THKeFuSession thKeFuSession = new THKeFuSession();
                            thKeFuSession.setSkillGroupId(keFuSession.getSkillGroupId());
                            thKeFuSession.setMessageContent(keFuSession.getMessageContent());
                            thKeFuSession.setUnreadCount(keFuSession.getUnreadCount());
                            thKeFuSession.setTime(keFuSession.getTime());
                            thKeFuSession.setSdkKey(keFuSession.getSdkKey());
                            thKeFuSessions.add(thKeFuSession);
                        }
                        consumer.getTHKeFuSessionList(thKeFuSessions);
                    } else {
                        consumer.getTHKeFuSessionList(null);
                    }
                }
        );
        // Logged right after the session request is issued, whatever its outcome.
        LogUtil2.i("userID = " + myAccount);
    }

    public void logoutKF() {

        KeFuManager.getInstance().logout();
    }

    /**
     * 获取公共key
     *
     * @return string
     */
    public String getCommonKefuKey() {
        // The same key initSDK registers with and that common chats start under.
        return "YOUR_COMMON_KEFU_SDK_KEY";
    }

    /**
     * 获取查询价格key
     *
     * @return string
     */
    public String getQueryPriceKey() {
        // Used only when startQueryPriceChart is called with isCallByOrder set to true.
        return "YOUR_QUERY_PRICE_KEFU_SDK_KEY";
    }
}
