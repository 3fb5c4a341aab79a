/*
 * Declares the checkcar module's entry points for other modules. It offers page openers that take
 * an Activity, a Bundle and a request code, Class lookups and code strings, and calls that report
 * back through two-value callbacks.
 */
package com.dortemex.android.platform.dispatch.checkcar;

import android.app.Activity;
import android.os.Bundle;

import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;

public interface ICheckCarDispatch {

    void preCheckHelperCloseMainPage();

    void queryHasCrossInspectTask(boolean isNeedShowResultIfCross);

    /**
     * The outcome comes back through the Boolean and String callback rather than a return value,
     * so it may arrive after this call returns.
     */
    void onlineCheckSaveSignature(String orderId, String savePath, Activity act, IDispatchTwoResultCallback<Boolean, String> callback);

    void showSelectCheckItemDialog(Activity act, String onLineCheckCode, IDispatchTwoResultCallback<Boolean, Boolean> callback);

    /**
     * Returns a Class instead of opening a page, so a caller can build and start its own Intent
     * for it.
     */
    Class<?> getPreCheckMainClass();

    Class<?> getOnlineCheckRoutineCheckActivityClass();

    void goCarCheckCustomerConfirmActivity(Activity activity, Bundle bundle, int requestCode);

    void carCheckHelperSendReportToCustomer(Activity activity, String customerId, String customerPhone);

    int getFirstCheckConfirmNum();

    String getPreCheckCode();

    String getOnlineCheckCode();

    String getOnlineCheckV2Code();

    void goCarCheckCustomerAggConfirmActivity(Activity activity, Bundle bundle, int requestCode);

    void goXDCDetailActivity(Activity activity, Bundle bundle, int requestCode);

    void goConstructionSignActivity(Activity activity, Bundle bundle, int requestCode);

}
