package com.dortemex.mpos.charge.pos.utils;

import java.util.regex.Pattern;

/**
 * Settings of the card-payment part: the merchant's trade-platform account, the servers it talks to and how reader
 * names tell the vendors apart. The host app writes the account and servers with PreferenceUtil
 * (allinpay_member_no, allinpay_member_pwd, reception_host, shangying_port, trade_orin, trade_orin_key).
 */
public class MposConfig {
    /** Debug build: the test amounts and the test firmware address. */
    public static boolean isDebug = false;
    public static String APP_CHANNEL = "mpos";
    /** The Shangying acquirer's server. */
    public static String SHANGYING_HOST = "shangying.payments.example";
    /** Whether the Shangying reader has signed in today. */
    public static boolean SY_HAS_LOGIN = false;

    /** AllinPay (Tonglian) readers, Landi M35. */
    public static final Pattern pattern_tonglian = Pattern.compile("^M35[-_]?\\w*$");
    /** Shangying readers, Landi M18. */
    public static final Pattern pattern_shangying = Pattern.compile("^M18[-_]?\\w*$");
    /** UnionPay Yi POS readers (no longer accepted). */
    public static final Pattern pattern_yipos = Pattern.compile("^YPOS[-_]?\\w*$");
    public static final Pattern pattern_yipos2 = Pattern.compile("^EPOS[-_]?\\w*$");

    public static String getMemberNo() {
        return PreferenceUtil.getInstance().getString("allinpay_member_no", "");
    }

    public static String getMemberPwd() {
        return PreferenceUtil.getInstance().getString("allinpay_member_pwd", "");
    }

    public static String getTradeOrin() {
        return PreferenceUtil.getInstance().getString("trade_orin", "");
    }

    public static String getTradeOrinKey() {
        return PreferenceUtil.getInstance().getString("trade_orin_key", "");
    }

    /** The reception (order and log) service, ending with "/". */
    public static String getReceptionHost() {
        return PreferenceUtil.getInstance().getString("reception_host", "https://reception.shop.example/");
    }

    public static int getSYPort() {
        return Integer.parseInt(PreferenceUtil.getInstance().getString("shangying_port", "10010"));
    }

    /** The page of a sales slip by trade time and reference number. */
    public static String makeSalesSlipUrl(String tradeTime, String refNo) {
        return getReceptionHost() + "salesSlip?tradeTime=" + tradeTime + "&refNo=" + refNo;
    }
}
