package com.dortemex.android.platform.dispatch.quotation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;

/**
 * Quotation (offer sheet) features shared with other modules.
 */
public interface IQuotationDispatch {

    /**
     * Source-type codes come from the implementation instead of being constants here. Callers
     * should read them rather than hard-code the numbers. These are ints, the same type as the
     * sourceType argument of the create methods.
     */
    int getOfferSheetPurchaseSourceType();
    int getOfferSheetQuotationSourceType();
    int getOfferSheetAdapterSourceType();
    int getOfferSheetManualEntrySourceType();
    /**
     * Tells callers whether the V2 quotation flow is enabled.
     */
    boolean getIsOpenQuotationV2();
    /**
     * @param act
     * @param bundle
     */
    void  goQuotationDetailActivity(Activity act, Bundle bundle);

    /**
     * 打开报价单
     * @param act
     * @param planId 报价单id
     */
    void openQuotationDetailView(Activity act, int planId);

    /**
     * 创建门店用户报价单
     * @param act
     * @param callback
     */
    void createOfferSheetWithHour(Activity act, int customerId, int vehicleId, String plateNo, String carFrameNo,
                                  String hourCode, boolean canUseInsureFormat, int sourceType, String sourceName,
                                  IDispatchOneResultCallback<Integer> callback);

    /**
     * Same inputs as createOfferSheetWithHour, except an install type takes the place of the hour
     * code and a different flag is passed. The result is delivered as an Integer through the
     * callback.
     */
    void createOfferSheetWithInstallType(Activity act, int customerId, int vehicleId, String plateNo, String carFrameNo,
                                         String installType, boolean isInsureUseCarPole, int sourceType,
                                         String sourceName, IDispatchOneResultCallback<Integer> callback);

    /**
     * 查询工时单价车型类别
     * @param act
     * @param hourCode
     * @param productType
     * @param carSeries
     * @param callback
     */
    void getOfferProductWithHourlyWadge(Activity act, String hourCode, int productType, String carSeries,
                                        String offerId, IDispatchOneResultCallback<String> callback);

    /**
     * 手动选择工时单价车型类别
     * @param act
     * @param hourCode
     * @param productType
     * @param carSeries
     * @param callback
     */
    void selectHourlyWadge(Activity act, String hourCode, int productType, String carSeries,
                                        String offerId, IDispatchOneResultCallback<String> callback);

    /**
     * 根据 报价单ID 和 商品ID 获取 最新的 报价单详情ID
     * @param act
     * @param offerId
     * @param callback
     */
    void selectOffer(Activity act, String offerId, String productId, IDispatchOneResultCallback<String> callback);

    /**
     * Ids are ints here, while selectOffer and getOfferProductWithHourlyWadge take offerId as a
     * String. Callers convert between the two, for example 123 and "123". Completion comes through
     * a value-less callback.
     */
    void addOfferProduct(Activity act, int offerId, int offerItemId, int productType, String carSeries,
                         String hourCode, String vinCode, IDispatchNotResultCallback callback);

    /**
     * Same parameters as addOfferProduct. Which one to call is left to the caller.
     */
    void addOfferSheetWithHour(Activity act, int offerId, int offerItemId, int productType, String carSeries,
                               String hourCode, String vinCode, IDispatchNotResultCallback callback);

    /**
     * 创建门店用户报价单 - 兼容车辆档案没有数据的情况
     * @param act
     * @param callback
     */
    void createOfferSheet(Activity act, int customerId, int vehicleId, String mobilePhone, String remark,
                          IDispatchOneResultCallback<Integer> callback);

    /**
     * 获取单据列表
     * @param app
     * @param checkoutDate
     * @param successCallback
     * @param failCallback
     */
    void getOfferSheetList(Application app, String checkoutDate,
                           IDispatchOneResultCallback<String> successCallback,
                           IDispatchOneResultCallback<String> failCallback);

    /**
     * Takes no arguments, so it cannot say which sheet to refresh. The implementation decides what
     * to refresh.
     */
    void quotationNotifyRefreshOfferSheetDetail();
}
