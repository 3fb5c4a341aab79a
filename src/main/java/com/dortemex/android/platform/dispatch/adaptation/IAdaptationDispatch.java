package com.dortemex.android.platform.dispatch.adaptation;

import android.app.Activity;
import android.os.Bundle;

/**
 * Entry points for adaptation pages; each takes the calling Activity and a Bundle of extras.
 */
public interface IAdaptationDispatch {

    /**
     * 整车件适配页面
     * @param mActivity 上下文
     */
    void goFullCarPartsAdaptationActivity(Activity mActivity, Bundle bundle);

    /**
     * 套餐配件清单页面
     * @param mContext 上下文
     * @param requestCode  requestCode
     * @param resultCode   resultCode
     */
    void goOrderConfirmActivity(Activity mContext, Bundle bundle, int requestCode, int resultCode);
    /**
     * 车辆汽车列表页面
     * @param mActivity 上下文
     */
    void goFitCarListActivity(Activity mActivity, Bundle bundle);

    /**
     * 换油页面入口
     * @param mContext 上下文
     */
    void goOilChangeMainView(Activity mContext, Bundle bundle);

    /**
     * 获取新车保养电池code
     */
     String getNewCarMaintenanceBatteryTypeCode();

}
