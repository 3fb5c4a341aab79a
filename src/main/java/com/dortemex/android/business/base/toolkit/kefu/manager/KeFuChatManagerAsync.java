/*
 * Starts customer-service chats through the chat SDK and lists the account's sessions, taking the
 * chat user id from the shop gateway's IM account endpoint rather than composing it locally. Each
 * chat start, snackbar and session-list call first issues that account request and continues only
 * inside its success callback. The filled KeFuParams are handed on through KeFuParamsCallback, and
 * a failed account request ends the flow with no chat or callback. The SDK lazy init and the link
 * handler registration run right away, before the params arrive. The lazily created singleton
 * holds no state of its own.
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
import com.dortemex.android.business.base.toolkit.kefu.callback.KeFuParamsCallback;
import com.dortemex.android.business.base.toolkit.kefu.callback.KeFuSessionListListener;
import com.dortemex.android.business.base.toolkit.kefu.model.QplImNumberModel;
import com.dortemex.android.business.base.toolkit.kefu.model.THKeFuSession;
import com.dortemex.android.lib.location.LocationHelper;
import com.dortemex.android.lib.util.ToastManager;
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

public class KeFuChatManagerAsync {
    private static KeFuChatManagerAsync instance;

    private KeFuChatManagerAsync() {

    }

    public static KeFuChatManagerAsync getInstance() {
        if (instance == null) {
            instance = new KeFuChatManagerAsync();
        }
        return instance;
    }

    /*
     * 初始化SDK
     * */
    public void initSDK() {
        try {
            // Registers the application context with the common key and a newly generated UUID;
            // any exception is printed and swallowed, so a failed init does not reach the caller.
            KeFuClient.getInstance().initSDKOptions(
                    BaseApplication.getInstance(), getCommonKefuKey(), SignUtil.generateVer3UUID().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the skills group id from the shop gateway and starts a common chat with the response
     * string as the id.
     */
    public void startCommonChart(final Activity activity, final String entranceName, final String finalUrl) {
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
                        // The chat is still attempted after a failed lookup: the empty id makes
                        // the five-argument startCommonChart use its fixed default group.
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
        // Tapped URL messages in chats started this way open in an in-app H5 page.
        startCommonChart(activity, skillsGroupId, entranceName, finalUrl, new UrlMessageClickCallback() {
            @Override
            public void onUrlClick(String url) {
                openH5Chart(activity, url);
            }
        });
    }

    /**
     * Same link handling as KeFuChatManager: the text after the first "url=", up to a "title="
     * parameter, becomes the page, and the text after "title=" becomes the title.
     */
    private static void openH5Chart(Activity activity, String url) {
        String decode = Uri.decode(url);
        String urlKey = "url=";
        String titleKey = "title=";
        String title = "";

        boolean containAGIDUrl = decode.contains(urlKey);
        if (containAGIDUrl) {
            String[] split = decode.split(urlKey);
            if (split.length > 1) {
                // When "url=" ends the link, split drops the empty tail, leaving one element, so
                // the whole link is kept.
                decode = split[1];
            }

            String[] titleSplit = decode.split(titleKey);
            if (titleSplit.length > 1) {
                title = titleSplit[1];
                decode = titleSplit[0];
                if (decode.endsWith("&")) {
                    // Removes the "&" that separated the url and title parameters.
                    decode = decode.substring(0, decode.length() - 1);
                }
            }
        }

        H5Config h5Config = new H5Config();
        h5Config.setNeedBar(true);
        h5Config.setReleaseUrl(decode);
        h5Config.setWorkUrl(decode);
        // The same decoded URL fills all three URL fields of the config.
        h5Config.setUtUrl(decode);
        h5Config.setTitle(title);
        RouterLauncher.goActivityByRouterWithH5Config(activity, Uri.parse("/h5/commonOrigin"), h5Config);
    }

    /**
     * An empty or null id falls back to the fixed default group. No enquiry number or order extras
     * are sent, and the common key is used.
     */
    public void startCommonChart(final Activity activity, final String skillsGroupId, final String entranceName, String finalUrl, UrlMessageClickCallback urlMessageClickCallback) {
        KeFuClient.getInstance().lazyInitSDK(BaseApplication.getInstance());
        final String tmpSkillsGroupId = TextUtils.isEmpty(skillsGroupId) ? "tuhu_mendian01_android" : skillsGroupId;

        // The chat starts only if the IM account request succeeds, and only once its response has
        // arrived.
        buildChatParamsAsync(tmpSkillsGroupId, entranceName, finalUrl, "", false, new KeFuParamsCallback() {
            @Override
            public void callback(KeFuParams keFuParams) {
                startChat(activity, getCommonKefuKey(), keFuParams);
            }
        });

        // Runs right after the request is issued, so the handler is set even when the account
        // request later fails and no chat starts.
        KeFuManager.getInstance().setUrlMessageClickCallback(urlMessageClickCallback);
    }


    /**
     * The skills group id is used as passed, with no default. isCallByOrder selects the
     * query-price key and adds order extras with eqNo; isShow and isDirect map to the auto-show
     * and auto-send flags.
     */
    public void startQueryPriceChart(final Activity activity, final String skillsGroupId, final String entranceName, String finalUrl, final Boolean isShow, final Boolean isDirect, final DynamicForm dynamicForm, String eqNo, UrlMessageClickCallback urlMessageClickCallback, final boolean isCallByOrder) {
        KeFuClient.getInstance().lazyInitSDK(BaseApplication.getInstance());
        final String tmpSkillsGroupId = skillsGroupId;
        buildChatParamsAsync(tmpSkillsGroupId, entranceName, finalUrl, eqNo, isCallByOrder, new KeFuParamsCallback() {
            @Override
            public void callback(KeFuParams keFuParams) {
                // These chat-specific fields are applied inside the callback, after
                // buildChatParamsAsync has filled the shared fields.
                keFuParams.setDynamicForm(dynamicForm);
                keFuParams.setAutoSend(isDirect);
                keFuParams.setAutoShow(isShow);
                String keFuKey = isCallByOrder ? getQueryPriceKey() : getCommonKefuKey();
                startChat(activity, keFuKey, keFuParams);
            }
        });

        KeFuManager.getInstance().setUrlMessageClickCallback(urlMessageClickCallback);
    }

    private void startChat(final Activity activity, String sdkKey, KeFuParams keFuParams) {
        // The listener hands the SDK LocationHelper.address as it is when the SDK asks for it.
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
     * Builds the chat info JSON at once, from the login state at call time, then requests the IM
     * account. User name, shop level and ext values are read only when the response arrives, so a
     * login change in between mixes old and new values.
     */
    private void buildChatParamsAsync(final String skillsGroupId, final String entranceName, final String finalUrl, final String eqNo, final boolean isCallByOrder, final KeFuParamsCallback paramsCallback) {
        final IBusinessBaseService thServiceManager = THServiceManager.get(IBusinessBaseService.class);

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

        // Created before the request and filled only in the success callback; every call builds
        // its own instance.
        final KeFuParams keFuParams = new KeFuParams();

        HttpRequest2
                .builder(null, AppConfig.getShopGateWayHost() + "/shop-useraccount/common/im/account")
                .response(new RequestCallback<QplImNumberModel>() {
                    @Override
                    public void success(QplImNumberModel qplImNumberModel) {
                        // The server-issued IM account is used as the user id exactly as returned,
                        // with no local prefix.
                        String userId = qplImNumberModel.getImAccount();
                        keFuParams.setSkillsGroupId(skillsGroupId);
                        keFuParams.setUserId(userId);
                        keFuParams.setUserName(buildUserName(isCallByOrder));
                        keFuParams.setUserLevel(thServiceManager.shopIsFactory() ? 1 : 0);  //厂家门店为1，其他为0
                        keFuParams.setChatinfoType("shop_android");
                        keFuParams.setChatinfoId(chatInfoId.toJSONString());
                        keFuParams.setSourceText(entranceName);//根据需要传递进入入口参数
                        keFuParams.setSourceUrl(finalUrl);//根据需要传递进入入口参数
                        // Only order-based params carry the ext map with shop, account, technician
                        // and enquiry numbers.
                        if (isCallByOrder) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("shopId", thServiceManager.getShopId());
                            map.put("accountId", thServiceManager.getAccountId());
                            map.put("techId", thServiceManager.getTechId());
                            map.put("enquiryNo", eqNo);
                            keFuParams.setExt(map);
                        }
                        keFuParams.setNeedFinishContext(false);
                        // Reached only after every field above is set, so the callback always
                        // receives complete params.
                        paramsCallback.callback(keFuParams);
                    }

                    @Override
                    public void failed(int errCode, String message, String originJson) {
                        //获取IM账号失败时不回调
                    }
                })
                .build()
                .get(new HashMap<>(0));

    }

    /**
     * Order chats use the shorter shop user name. Otherwise the name is
     * user-shop-shopId-A-version, prefixed by "th" for employees; for example "ops", "East", 123
     * and 5.0 give "ops-East-123-A-5.0".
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
     * Builds "[th]user-shop". When the shop name contains the fixed marker text, the marker and
     * every parenthesis are removed; other names keep their parentheses.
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
     * Builds order-style params, so the snackbar's params always include the ext map with eqNo,
     * and shows nothing if the account request fails.
     */
    public void showSnackBarByKeFuSession(final Activity activity, KeFuSession session, String skillsGroupId, String entranceName, String eqNo, String finalUrl) {
        buildChatParamsAsync(skillsGroupId, entranceName, finalUrl, eqNo, true, new KeFuParamsCallback() {
            @Override
            public void callback(KeFuParams keFuParams) {
                KeFuSessionManager.getInstance().showSnackbarByKeFuSession(activity, session, keFuParams, true);
            }
        });
    }

    /**
     * The session list is looked up under the account string returned by the gateway, so sessions
     * are keyed by the same id that chats started here use as user id.
     */
    public void getTHKeFuSessionList(final KeFuSessionListListener consumer) {
        HttpRequest2
                .builder(null, AppConfig.getShopGateWayHost() + "/shop-useraccount/common/im/account")
                .response(new RequestCallback<QplImNumberModel>() {
                    @Override
                    public void success(QplImNumberModel qplImNumberModel) {
                        String myAccount = qplImNumberModel.getImAccount();
                        KeFuSessionManager.getInstance().getKeFuSessionList(myAccount,
                                keFuSessionList -> dispatchSessions(consumer, keFuSessionList));
                    }

                    // A null or empty list reaches consumer as null rather than an empty list;
                    // otherwise each session becomes a THKeFuSession copy with its skill group,
                    // last message, unread count, time and SDK key.
                    private void dispatchSessions(KeFuSessionListListener consumer, List<KeFuSession> keFuSessionList) {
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

                    @Override
                    public void failed(int errCode, String message, String originJson) {
                        //获取IM账号失败时不回调
                    }
                })
                .build()
                .get(new HashMap<>(0));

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
        // The key initSDK registers with and that common chats start under.
        return "YOUR_COMMON_KEFU_SDK_KEY";
    }

    /**
     * 获取查询价格key
     *
     * @return string
     */
    public String getQueryPriceKey() {
        // Used only by startQueryPriceChart when isCallByOrder is true.
        return "YOUR_QUERY_PRICE_KEFU_SDK_KEY";
    }
}
