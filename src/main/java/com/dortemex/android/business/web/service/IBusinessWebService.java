/*
 * Declares what the web module needs from the host app: login and employee state, shop and
 * operator details, token retrieval, scanning, payment and cashier entry, report sending, and a
 * set of screens to open with a bundle. Queries return their value directly. Asynchronous work
 * reports back through one- or two-result dispatch callbacks, and the cashier entry uses a
 * DefaultCallback instead. Methods that open a screen take the calling Activity, often with a
 * Bundle of arguments, and some take a request code so the caller can match the result. The whole
 * contract is marked with the THServiceInterfaceDeclare annotation.
 */
package com.dortemex.android.business.web.service;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.dortemex.android.business.web.main.listener.DefaultCallback;
import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;

import java.util.ArrayList;

@THServiceInterfaceDeclare
public interface IBusinessWebService {

    boolean getAppCanChangeHost();

    boolean currentIsTHEmployee();

    boolean isEmployeeLogin();

    boolean getIsLogin();


    void doQplPay(Activity activity, ArrayList<String> policyIdArray);

    /**
     * getQplToken and getQplTokenV2 have identical signatures, and both deliver the token string
     * through the one-result callback, so a caller tells them apart only by name.
     */
    void getQplToken(Activity activity, IDispatchOneResultCallback<String> callback);

    void getQplTokenV2(Activity activity, IDispatchOneResultCallback<String> callback);

    void getCarWithVINCodeScan(Activity activity);

    void openScanner(Activity activity, int type, String title, String code, String q);

    /**
     * The isForceRefresh and onlyToken flags are passed to the implementation as given, and the
     * token string comes back through the one-result callback.
     */
    void getQiPeiLongToken(Activity activity, boolean isForceRefresh, boolean onlyToken, IDispatchOneResultCallback<String> callback);


    void goNewCarMaintenance(Activity activity, Bundle bundle);

    void goOnlineCheckAbnormalPicPreviewActivity(Activity activity, Bundle bundle, int requestCode);

    /**
     * Reports back through a two-result callback carrying a Boolean and a String; shopStatus,
     * shopId and posBillNo identify the shop and bill being queried.
     */
    void getShopPromotionCount(int shopStatus, String shopId, String posBillNo, Activity activity, boolean needHint, boolean tunroverPromotion, IDispatchTwoResultCallback<Boolean, String> callback);

    void makeSureReadNotice(String id, int positon, Activity activity, boolean needDo, boolean needNotice, IDispatchTwoResultCallback<Boolean, String> callback);

    void goQuotationPurchaseListActivity(Activity activity, Bundle bundle);


    void sendCard(Activity activity, String phone, String sendCard, String batchId, String remark, String name, String plateNo, String brandName, String seriesName, String modelName, boolean isSharedPile, boolean isSharedCoupon);



    void preCheckHelperCloseMainPage();

    /**
     * This overload takes a quality image and a callback; the overload below takes neither, so its
     * caller gets no completion signal.
     */
    void carCheckHelperSendReportToCustomer(Activity context, String orderid, String phone, String qualityImg, IDispatchTwoResultCallback<Boolean, String> callback);

    void carCheckHelperSendReportToCustomer(Activity context, String orderid, String phone);

    void getAccounts(Activity activity, boolean needStop, boolean top,  IDispatchTwoResultCallback<Boolean, String> callback);

    int getFirstCheckConfirmNum();



    /**
     * Unlike the other two-result callbacks in this contract, this one carries two Booleans.
     */
    void showSelectCheckItemDialog(Activity activity, String title, String tips, IDispatchTwoResultCallback<Boolean, Boolean> callback);

    void displayImage(ImageView imageView, String url);

    void logout(Activity activity);

    boolean isNormalVerifyShop();


    boolean isShopOwner();


    //获取接待单位code
    String getShopId();
    //获取接待单位名称
    String getShopName();

    String getShopAddress();

    String getShopObtainLongitude();

    String getShopObtainLatitude();


    //获取合同身份
    int getShopOrgType();


    int getShopTypeValue();

    String getMobile();

    String getLoginName();

    String getUserName();

    /**
     * Identifiers for the technician, employee and account are ints, while the shop identifier
     * above is a String.
     */
    int getTechId();
    int getEmployeeId();
    int getAccountId();
    String getCurrentOperator();

    /**
     * Returns a class rather than opening the screen, which leaves building and starting the
     * Intent to the caller.
     */
    Class<?> getOnlineCheckRoutineCheckActivityClass();


    String getPreCheckCode();
    String getOnlineCheckCode();

    String getOnlineCheckV2Code();

    void goCarCheckCustomerAggConfirmActivity(Activity activity, Bundle bundle, int requestCode);

    void goCarCheckCustomerConfirmActivity(Activity activity, Bundle bundle, int requestCode);

    void goConstructionSignActivity(Activity activity,Bundle bundle, int requestCode);

    void goArriveRecordActivity(Activity activity, int requestCode);

    void clickCash(Activity activity);

    /**
     * routerUrlMark is passed through to the cashier entry, and completion is reported through a
     * DefaultCallback rather than a dispatch callback.
     */
    void goCashier(Activity activity, String routerUrlMark, DefaultCallback defaultCallback);
}
