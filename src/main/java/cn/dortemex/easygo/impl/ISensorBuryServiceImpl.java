/*
 * Supplies the property sets the sensor tracking service asks for, read fresh on each call. Super
 * properties hold a fixed app id and channel plus the device UUID and login name; user properties
 * hold the login name and account id.
 */
package cn.dortemex.easygo.impl;

import cn.dortemex.easygo.platform.user.UserManager;

import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.platform.sensor.bury.service.ISensorBuryService;

import org.json.JSONObject;

public class ISensorBuryServiceImpl implements ISensorBuryService {

    @Override
    public JSONObject getSuperProperties() {
        JSONObject jsonObject = new JSONObject();
        // A failing put is caught and logged, so the object comes back with whatever keys were
        // added before the failure.
        try {
            jsonObject.put("th_app_id", "android_app");
            jsonObject.put("th_device_id", DeviceUtils.getDeviceUuid());
            jsonObject.put("app_channel", "ANDROID-YIXING");
            jsonObject.put("login_name", UserManager.getInstance().getLoginName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public JSONObject getUserProperties() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("login_name", UserManager.getInstance().getLoginName());
            jsonObject.put("accountId", UserManager.getInstance().getAccountId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
