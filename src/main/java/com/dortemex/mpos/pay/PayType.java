/*
 * Holds one payment attempt's method name, result code, message and server state code, alongside
 * string keys for the payment channels and the three integer result codes that the code field
 * takes.
 */
package com.dortemex.mpos.pay;

/**
 * 支付参数类
 **/
public class PayType {

    public static final String DETAIL = "DETAIL";
    public static final String AL_SR = "ALIPAY_BARCODE";
    public static final String WX_SR = "WX_BARCODE";
    public static final String TL_SWIPE = "TL_POS";
    public static final String YI_SWIPE = "YI_POS";
    public static final String SY_SWIPE = "SY_POS";
    public static final String KPAY = "ACCOUNT_CARD";
    public static final String CASHPAY = "CASHPAY";
    public static final String WxPay = "WX_APP";
    public static final String AilPay = "ALIPAY_APP";
    public static final String BYLPay = "CHINAPAY_WAP";
    public static final String BYLPay2 = "UNION_APP";
    public static final String BEST_SR = "BESTPAY_BARCODE";
    public static final String YiPay = "BESTPAY_APP";
    public static final String AilPayInstalment = "ALIPAY_HUABEI";
    public static final String LIMITPAY = "LOAN_CREDIT";
    public static final String MIPAY = "MIPAY";
    public static final String HUAWEIPAY = "HUAWEIPAY";
    public static final String HMSPay = "HUAWEI_APP";
    public static final String LEPAY = "LEPAY";
    public static final String MEIZUPAI = "MEIZUPAI";
    public static final String SMARTISANPAY = "SMARTISANPAY";
    public static final String SAMSUNGPAY = "SAMSUNGPAY";
    public static final String VIVOPAY = "VIVOPAY";
    public static final String ZTEPAY = "ZTEPAY";
    public static final String ALIPAY_APP_SHEBEI = "ALIPAY_APP_SHEBEI";
    /*********************************************************************
     ******************                                    *****************
     ******************          支付返回结果code          *****************
     ******************                                    *****************
     *********************************************************************/
    public static final int CODE_SUCCESS = 1;
    /**
     * CODE_FAILURE is also the initial value of code, so an object built with the one-argument
     * constructor reports failure until setCode or the two-argument constructor sets another
     * value.
     */
    public static final int CODE_FAILURE = -1;
    public static final int CODE_CANCEL = -2;
    /**
     * Order number and instruction id are public and never set by either constructor, so they stay
     * null until a caller assigns them.
     */
    public String orderNum;
    public String payInstructionId;


    /**
     * Sets both name and result code; the other constructor leaves code at CODE_FAILURE.
     */
    public PayType(String name, int code) {
        this.name = name;
        this.code = code;
    }
    public PayType(String name) {
        this.name = name;

    }

    /**
     * 支付-支付方式-名字
     */
    public String name;

    /**
     * 服务器返回的状态
     */
    public String stateCode;

    /**
     * 支付-所返回的结果
     */
    public int code = CODE_FAILURE;

    public String msg;

    /**
     * Any int is accepted, not only the three CODE_ constants, and nothing else on the object
     * changes.
     */
    public void setCode(int code) {
        this.code = code;
    }
}
