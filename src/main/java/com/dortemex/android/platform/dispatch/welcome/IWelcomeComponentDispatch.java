/*
 * Declares the welcome module's entry points for other modules. It opens arrival, phone search,
 * arrival record and customer edit pages, and looks up vehicle info by plate number. It also
 * returns type constants and a page class, and runs checks before cancelling or receiving
 * dispatch. Async outcomes come through IDispatchOneResultCallback or IDispatchNotResultCallback.
 */
package com.dortemex.android.platform.dispatch.welcome;

import android.app.Activity;
import android.os.Bundle;

import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;

public interface IWelcomeComponentDispatch {

    /**
     * The dialog is tied to the given activity and request code. argsCompareStrings and
     * isMustInput shape what the dialog accepts, and leftButtonText labels its button.
     */
    void showCompletionInfoDialog(String title, String message, String leftButtonText, String[] argsCompareStrings, boolean isMustInput,
                                  Activity activity, int requestCode);

    void goCreateArriveShopActivity(Activity activity, Bundle bundle);

    void goSearchPhoneActivity(Activity activity, Bundle bundle, int requestCode);

    void goArriveRecordActivity(Activity activity, int id);


    /**
     * 跳转客户编辑界面
     *
     * @param activity
     * @param bundle
     * @param requestCode
     */
    void goCustomerInfoEditOrAddActivity(Activity activity, Bundle bundle, int requestCode);

    /**
     * 根据车牌号获取车辆信息
     *
     * @param plateNo
     * @param act
     * @param callback
     */
    void getVehicleInfo(String plateNo, Activity act, IDispatchOneResultCallback<String> callback);

    /**
     * 客户信息编辑和添加时顶部切换类型
     */
    int getCustomerInfoEditOrAddAdaptionType();

    /**
     * One of three target strings, with getTargetShangCheck and getTargetZhiCheck.
     */
    String getTargetYuCheck();


    String getTargetShangCheck();


    String getTargetZhiCheck();

    String getCustomerAddOrEditCarPageType();

    String getCustomerAddOrEditCarCreateType();

    /**
     * Returns a Class so callers can start that page with their own Intent.
     */
    Class<?> getArriveShopInfoClass();

    /**
     *  点击取消派工按钮
     **/
    void checkBeforeCancelBayNumber(int num,String orderId,boolean isCancelBay,Activity act, int resultCode, IDispatchNotResultCallback callback);

    /**
     * Takes a request code but no callback, so nothing is reported back through a listener.
     */
    void getCommonButtonList(String orderId,String status,boolean isShowCheckSuccess,Activity activity, int requestCode);

    /**
     *  点击接待派工
     **/
    void checkBeforeReceiveDispatch(int num,String codeList,boolean isAddQty,Activity act, int resultCode, IDispatchOneResultCallback<Boolean> callback);

}
