package com.dortemex.android.platform.tool.service;

import android.content.Context;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;
import com.dortemex.android.platform.tool.checkupdate.listener.AppUpdateListener;

import org.json.JSONObject;

/**
 * HidePhoneView obtains this through THServiceManager.get to call callPhone.
 */
@THServiceInterfaceDeclare
public interface IPlatformToolService {
    /**
     * 检查更新
     *
     * @param listener 检查更新回调 listener 接口
     */
    public void appCheckUpdate(final AppUpdateListener listener);

    /**
     * 给手机打电话
     *
     * @param context          context
     * @param pageName         pageName
     * @param cusUserId        cusUserId
     * @param phoneNumber      电话号码
     */
    public void callPhone(Context context,String pageName, String cusUserId, String phoneNumber);

    /**
     * 埋点数据上报
     * @param mData mData{}
     */
    public void sensorTack(JSONObject mData);

    /**
     * 设置是否显示更新弹窗
     *
     * @param isShow 是否显示
     */
    public void setIsShowUpdateDialog(boolean isShow);
}
