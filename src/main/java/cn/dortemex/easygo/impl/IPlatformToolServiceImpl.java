package cn.dortemex.easygo.impl;

import android.content.Context;

import cn.dortemex.easygo.ApiUrlsKt;
import cn.dortemex.easygo.R;

import com.dortemex.android.lib.util.app.UiUtils;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.sensor.bury.SensorBury;
import com.dortemex.android.platform.tool.checkupdate.listener.AppUpdateListener;
import com.dortemex.android.platform.tool.checkupdate.model.AppVersionInfoModel;
import com.dortemex.android.platform.tool.service.IPlatformToolService;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's tools for the platform: the update check that CheckUpdateHelper shows (the same request as
 * AppUpdateManager), dialling for HidePhoneView, and tracking through SensorBury.
 */
public class IPlatformToolServiceImpl implements IPlatformToolService {

    /**
     * Hands the listener the newer version the gateway answers, or null when there is none or the request
     * fails.
     */
    @Override
    public void appCheckUpdate(AppUpdateListener listener) {
        Map<String, String> params = new HashMap<>(1);
        params.put("appChannel", "TuhuYiXing-Android");
        HttpRequest2.builder(null, ApiUrlsKt.getShopApi(R.string.get_latest_app_version))
                .params(params)
                .loading(false)
                .response(new RequestCallback<AppVersionInfoModel>() {
                    @Override
                    public void success(AppVersionInfoModel model) {
                        listener.appUpdate(model);
                    }

                    @Override
                    public void failed(int code, String message, String requestId) {
                        listener.appUpdate(null);
                    }
                })
                .build()
                .get();
    }

    @Override
    public void callPhone(Context context, String pageName, String cusUserId, String phoneNumber) {
        UiUtils.doCall(context, phoneNumber);
    }

    @Override
    public void sensorTack(JSONObject mData) {
        SensorBury.track("appUpdate", mData);
    }

    /** CheckUpdateHelper keeps its own dialog state; the app has nothing that depends on it. */
    @Override
    public void setIsShowUpdateDialog(boolean isShow) {
    }
}
