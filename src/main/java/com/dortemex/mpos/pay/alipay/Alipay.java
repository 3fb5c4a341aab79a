/*
 * Checks for the Alipay app by its package name, and runs PayTask.payV2 off the UI thread. The
 * verdict is handed back on the UI thread to the response that was held when paying began.
 */
package com.dortemex.mpos.pay.alipay;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.alipay.sdk.app.PayTask;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.model.PayInfo;
import com.dortemex.mpos.pay.PayImpl;
import com.dortemex.mpos.pay.PayType;
import com.dortemex.mpos.pay.callback.PayResponse;

import java.util.Map;

/** Pays the order string with the Alipay SDK on a worker thread; resultStatus 9000 is paid. */
public class Alipay extends PayImpl {
    public Alipay(PayType payType, PayResponse response) {
        super(payType, response);
    }

    /** Whether the Alipay app is on the phone. */
    public static boolean checkAliPayInstalled() {
        try {
            PayInit.getContext().getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void pay(final Activity activity, PayInfo payInfo, boolean isH5) {
        super.pay(activity, payInfo, isH5);
        // The response is read before the thread starts, so a clear() during payment still lets
        // the outcome be reported. A null response at this point means nothing is reported.
        final PayResponse r = response;
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(payInfo.orderInfo, true);
            // Any other resultStatus, including a missing one, counts as a failure.
            boolean paid = "9000".equals(result.get("resultStatus"));
            activity.runOnUiThread(() -> {
                if (r == null) return;
                if (paid) r.onSuccess(payType, isH5);
                else r.onFailure(payType, isH5);
            });
        }, "alipay").start();
    }
}
