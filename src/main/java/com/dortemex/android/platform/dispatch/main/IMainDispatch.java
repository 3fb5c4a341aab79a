/*
 * Exposes navigation and shop data from the main module. Go methods open pages from an Activity
 * with a Bundle and request code; other methods return Class objects or a scan tag so callers can
 * start pages themselves.
 */
package com.dortemex.android.platform.dispatch.main;

import android.app.Activity;
import android.os.Bundle;

public interface IMainDispatch {

    void goConstructionOrderH5Activity(Activity activity, Bundle bundle, int requestCode);

    void goAdaptationMetalSprayH5Activity(Activity activity, Bundle bundle, int requestCode);

    void goArriveShopBYAdviseActivity(Activity activity, Bundle bundle, int requestCode);

    void goOnlineCheckAbnormalPicPreviewActivity(Activity activity, Bundle bundle, int requestCode);

    void goPreCheckDetailActivityV2Activity(Activity act, String orderId, String detailId, boolean isCanChange, boolean isShowKefuPhoneNum);

    String getShopAddress();

    /**
     * Longitude and latitude come back as String, so callers must parse them before any numeric
     * use.
     */
    String getShopObtainLongitude();

    String getShopObtainLatitude();

    /**
     * 员工管理 界面
     **/
    Class<?> getEmployeeDispatchActivityClass();

    Class<?> getMipcaActivityCaptureClass();

    int getMipcaActivityCaptureScanXDCTag();


    /**
     * 更新门店数据
     **/
    void updateShopData();

    Class<?> getFakeMethodRouterActivityClass();

}
