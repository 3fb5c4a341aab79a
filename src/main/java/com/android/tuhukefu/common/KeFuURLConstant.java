package com.android.tuhukefu.common;

import com.android.tuhukefu.KeFuClient;

/**
 * The KeFu server: its host (per KeFuClient.HOST, set by KeFuClient.setHost) and its services.
 */
public class KeFuURLConstant {

    public static String SERVER_HOST = serverHost(KeFuClient.HOST.RELEASE);

    public static final String GET_SDK_CHAT_TYPE = "/kefuapi/sdk/getSdkChatType";
    public static final String GET_SDK_CHAT_TYPE_BY_CACHE = "/kefuapi/sdk/getSdkChatTypeByCache";
    public static final String GET_LOGIN_INFO = "/kefuapi/im/getLoginInfo";
    public static final String GET_KEFU_INFO = "/kefuapi/im/getKeFuInfo";
    public static final String GET_DEGRADATION_URL = "/kefuapi/sdk/getDegradationUrl";
    public static final String GET_DYNAMIC_ORDER_LIST = "/kefuapi/order/getDynamicOrderList";
    public static final String GET_JUMP_URL = "/kefuapi/order/getJumpUrl";
    public static final String GET_SERVICE_MAN_BY_PIDS = "/kefuapi/serviceMan/getByPids";
    public static final String GET_INPUT_TIPS = "/kefuapi/im/getInputTips";

    /**
     * A setting for runs on this machine: `-Deasygo.host=http://127.0.0.1:PORT` (the app's host setting) points
     * the SDK at the stand-in servers.
     */
    public static String serverHost(KeFuClient.HOST host) {
        String standIn = System.getProperty("easygo.host");
        if (standIn != null)
            return standIn;
        switch (host) {
            case WORK:
                return "https://kefu-api.store-work.example";
            case TEST:
                return "https://kefu-api.store-test.example";
            case MASTER:
                return "https://kefu-apiut.store.example";
            default:
                return "https://kefu-api.store.example";
        }
    }
}
