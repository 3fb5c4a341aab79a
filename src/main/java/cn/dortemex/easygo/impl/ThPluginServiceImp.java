/*
 * Reports the RePlugin plugins installed in the host to the backend and hands the update list it
 * returns to the caller. queryPluginInfo collects each plugin's name and version, adds device
 * details, and posts them to the plugin-list endpoint under the network service's base URL. A
 * tracking event is sent before the request and another on success or failure, each tagged with
 * the host build version read once in the constructor. The callback hears only of success: an
 * early return or a failed request leaves it uncalled.
 */
package cn.dortemex.easygo.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.util.app.ProcessUtils;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.plugin.model.AppUpdatePluginInfo;
import com.dortemex.plugin.service.IPlatformPlugin;
import com.dortemex.plugin.upgrade.AbiReader;
import com.dortemex.plugin.upgrade.PluginInfoCallback;
import com.dortemex.plugin.upgrade.PluginTracker;

import java.util.ArrayList;

public class ThPluginServiceImp implements IPlatformPlugin {
    /**
     * The host's build version code from IBusinessBaseService, or "" when that service is not
     * registered at construction time.
     */
    private final String hostVersion;

    public ThPluginServiceImp() {
        hostVersion = THServiceManager.get(IBusinessBaseService.class) != null ? THServiceManager.get(IBusinessBaseService.class).getBuildVersionCode() : "";
    }

    @Override
    public void queryPluginInfo(Activity context, PluginInfoCallback callback) {
        Log.e("PluginQuery", "queryPluginInfo");
        JSONObject postData = new JSONObject();
        JSONArray appPluginInfoList = new JSONArray();
        // Each installed plugin becomes {"pluginCode": name, "pluginBuildCode": version}. When
        // NullCheckUtils.checkNotNull rejects the list, an empty array is sent.
        ArrayList<PluginInfo> pluginInfoLists = (ArrayList<PluginInfo>) RePlugin.getPluginInfoList();
        if (NullCheckUtils.checkNotNull(pluginInfoLists)) {
            for (PluginInfo pluginInfo : pluginInfoLists) {
                JSONObject singlePlugin = new JSONObject();
                Log.e("PluginQuery", pluginInfo.getName() + "");
                Log.e("PluginQuery", pluginInfo.getPackageName() + "");
                Log.e("PluginQuery", pluginInfo.getAlias() + "");
                Log.e("PluginQuery", pluginInfo.getVersionValue() + "");
                Log.e("PluginQuery", pluginInfo.getVersion() + "");
                Log.e("PluginQuery", pluginInfo.getAlias() + "");
                singlePlugin.put("pluginCode", pluginInfo.getName());
                singlePlugin.put("pluginBuildCode", pluginInfo.getVersion());
                appPluginInfoList.add(singlePlugin);
            }
        }
        String abi = AbiReader.getAbi(context);
        // An empty ABI from AbiReader is sent as "all".
        postData.put("cpu", TextUtils.isEmpty(abi) ? "all" : abi);
        postData.put("appPluginInfoList", appPluginInfoList);
        postData.put("channel", "all");
        // appId is fixed at 1 and channel at "all". appVersion is the version name, and deviceId
        // is the same DeviceUtils UUID that the sensor properties use.
        postData.put("appId", 1);
        postData.put("appVersion", ProcessUtils.getVersionName(context));
        postData.put("deviceId", DeviceUtils.getDeviceUuid());
        IThNetworkService iThNetworkService = THServiceManager.get(IThNetworkService.class);
        IBusinessBaseService iBusinessBaseService = THServiceManager.get(IBusinessBaseService.class);
        // Both services must be registered. If either is missing, the method returns before any
        // tracking or request, and the callback is never called.
        if (iThNetworkService == null || iBusinessBaseService == null) {
            return;
        }
        String url = iThNetworkService.getBaseUrl() + "/md-lanhu-app-service/app-plugin/app-update-plugin-list-with-all-package";

        // This event goes out before the request, so a query is recorded here even when no succeed
        // or failed event follows.
        new PluginTracker.PluginTrackerBuilder()
                .pluginEventId("get_plugin_info")
                .pluginEventContent("获取后端插件信息").hostVersion(hostVersion).build().trackPlugin();

        HttpRequest2.builder(null,
                url)
                .response(new RequestCallback<AppUpdatePluginInfo>() {
                    @Override
                    public void success(AppUpdatePluginInfo data) {
                        new PluginTracker.PluginTrackerBuilder()
                                .pluginEventId("get_plugin_info_succeed")
                                .pluginEventContent("获取后端插件信息—成功").hostVersion(hostVersion).build().trackPlugin();
                        // Passes the parsed update info to the caller unchanged.
                        callback.onQueryPluginInfo(data);
                    }

                    @Override
                    public void failed(int code, String message, String response) {
                        // The code, message and raw response go unused here; only the failure
                        // event is tracked, and the plugin callback is not called.
                        new PluginTracker.PluginTrackerBuilder()
                                .pluginEventId("get_plugin_info_failed")
                                .pluginEventContent("获取后端插件信息—失败").hostVersion(hostVersion).build().trackPlugin();
                    }
                })
                .build()
                .postBody(postData);
    }
}
