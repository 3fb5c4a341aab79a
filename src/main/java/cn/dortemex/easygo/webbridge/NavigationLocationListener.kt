package cn.dortemex.easygo.webbridge

import cn.DorteMex.bridge.jsbridge.handler.JBCallback
import cn.dortemex.easygo.ew.EasyGoWebModule
import com.dortemex.android.lib.location.LocationModel
import com.dortemex.android.platform.web.navigation.NavigationHelper

/**
 * Once a fix comes, starts navigation to destination. The page is then told success without
 * waiting on navigation.
 */
class NavigationLocationListener(
    private val webModule: EasyGoWebModule,
    private val destination: String,
    private val callback: JBCallback
) : LocationModel.LocationFinishListener {

    override fun onLocationOK(
        city: String?,
        locationProvince: String?,
        district: String?,
        lat: String?,
        lng: String?
    ) {
        // The fix starts the route; the map app starts it from the device's last known position.
        NavigationHelper.startNavigation(webModule.context, destination)
        callback.apply(webModule.defaultCallBackJson(true, "", Any()))
    }

    override fun onLocationError() {
        callback.apply(
            webModule.defaultCallBackJson(
                false,
                "无法获取定位，请给示例APP开启定位权限",
                Any()
            )
        )
    }
}
