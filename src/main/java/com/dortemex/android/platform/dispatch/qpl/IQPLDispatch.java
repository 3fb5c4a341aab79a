/*
 * Declares the QPL module's entry points for other modules: tokens, page navigation from an
 * Activity with a Bundle or id, a battery statistics request and a pay call. Token and statistics
 * results arrive through IDispatchOneResultCallback, so callers must handle them asynchronously.
 * getQiPeiLongToken adds flags for the production environment and for a forced token update, which
 * getQplToken and getQplTokenV2 don't take.
 */
package com.dortemex.android.platform.dispatch.qpl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public interface IQPLDispatch {

    /**
     * The token is handed back through the callback rather than returned.
     */
    void getQplToken(Activity activity , IDispatchOneResultCallback<String> callback);

    /**
     * 获取 token
     * @param activity
     * @param callback
     */
    void getQiPeiLongToken(Activity activity , boolean isProduction , boolean isForceUpdateToken , IDispatchOneResultCallback<String> callback);

    /**
     * The account id is passed as a String here, while ILoginDispatch.getAccountId returns an int,
     * so callers must convert it.
     */
    void goCreateDemand(Activity activity, String accountId);

    void goQuotationInquiryListActivity(Activity activity, Bundle bundle);

    void goInquiryOrderDetailActivityV4(Activity activity, Bundle bundle);

    void goQuotationPurchaseListActivity(Activity activity, Bundle bundle);

    void goPurchaseOrderDetailActivity(Activity activity, Bundle bundle);

    /**
     * 跳转报价批量生成采购单页面
     * @param activity
     * @param offerIds
     */
    void goQuotationBatchCreatePurchaseView(Activity activity, String offerIds);

    void getQplTokenV2(Activity activity , IDispatchOneResultCallback<String> callback);

    /**
     * 投诉详情页面
     *
     * @param activity
     * @param bundle
     */
    void goQPLComplaintDetailActivity(Activity activity, Bundle bundle);

    /**
     * 请求电池统计的
     * @param application
     * @param endTime
     * @param successCallback 带接口返回数据的jsonObject
     * @param failCallback 失败返回数据
     */
    void getBatteryPurchaseToday(Application application, String endTime, IDispatchOneResultCallback<String> successCallback, IDispatchOneResultCallback<JSONObject> failCallback);

    /**
     * Takes any Activity despite the parameter name, and passes the Bundle as the other go methods
     * do.
     */
    void goBatteryDetailActivity(Activity saleChannelActivity, Bundle bundle);

    /**
     * 扫码订单列表
     *  @param activity
     * @param bundle
     */
    void goQPLScanOrderListActivity(Activity activity, Bundle bundle);

    /**
     * Requires an ArrayList rather than any List, so callers holding another List type must copy
     * it first.
     */
    void doQplPay(Activity act, ArrayList<String> pnList);
}
