/*
 * Gives the upload service two endpoints under the AppConfig shop host, one for the upload
 * authorization and one for the result report. Upload tracking events are forwarded to
 * SensorBury.track. setRequestUrl and the other two tracking methods have empty bodies.
 */
package cn.dortemex.easygo.impl;

import cn.dortemex.easygo.basicinfo.AppConfig;

import com.dortemex.android.platform.sensor.bury.SensorBury;
import com.dortemex.android.platform.upload.service.IUploadService;

import org.json.JSONObject;

public class IUploadServiceImpl implements IUploadService {

    @Override
    public String getAuthorizationUrl() {
        return AppConfig.getShopHost() + "/shop-common/upload/getUploadAuthorization";
    }

    @Override
    public void setRequestUrl(String url) {

    }

    @Override
    public String getResultUrl() {
        return AppConfig.getShopHost() + "/shop-common/upload/getReportUploadResult";
    }

    @Override
    public void trackResult(String eventId, String url, String content, String type) {

    }

    @Override
    public void trackUploadResult(String type, JSONObject jsonObject) {

    }

    @Override
    public void trackUploadEvent(String eventId, JSONObject eventParams) {
        SensorBury.track(eventId, eventParams);
    }
}
