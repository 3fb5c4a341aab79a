// Stand-in for the UnionPay payment SDK (not served; its jar is obfuscated and the app names these classes a_2/b_2):
// the UnionPay app and phone wallets are not on this device, so a payment is never made (unpaid) and the wallet
// query answers with an error.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a_2 {
    public static final String ERROR_NOT_SUPPORT = "01";

    /** Returns the result code of the start: -1, no UnionPay payment app to hand the order to. */
    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        return -1;
    }

    public static int startSEPay(Context context, String spId, String sysProvider, String orderInfo, String mode, String seType) {
        return -1;
    }

    public static void getSEPayInfo(Context context, b_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(null, null, ERROR_NOT_SUPPORT, "不支持手机支付"));
    }
}
