/*
 * Lets the web page ask for the vehicle it was opened for. createView registers a "getCarInfo"
 * bridge handler, and showGuide reads the CarBrandModel from the launching intent. The handler
 * replies with a JSON envelope of app version, a true success flag, an empty message and that
 * model.
 */
package com.dortemex.android.business.web.main.h5;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.model.CarBrandModel;
import com.dortemex.android.lib.web.jsbridge.JsCallback;

public class AdaptationMetalSprayH5Activity extends CommonH5Activity {

    private CarBrandModel carBrandModel;

    @Override
    public void createView() {
        super.createView();
        this.mWebView.registerHandler("getCarInfo", (str, jsCallback) -> handleGetCarInfo(str, jsCallback));
    }

    private void handleGetCarInfo(String str, JsCallback jsCallback) {
        try {
            JSONObject result = new JSONObject();
            result.put("appVersion", AppConfig.versionName);
            result.put("success", true);
            result.put("msg", "");
            // Stays null until showGuide has run with a "carBrandModel" extra, so an earlier call
            // or a launch without it sends null data.
            result.put("data", this.carBrandModel);
            jsCallback.onCallBack(result.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void showGuide() {
        super.showGuide();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.carBrandModel = (CarBrandModel) extras.get("carBrandModel");
        }
    }
}
