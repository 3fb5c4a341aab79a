package cn.dortemex.easygo.webbridge

import cn.DorteMex.bridge.jsbridge.handler.JBCallback
import cn.dortemex.easygo.platform.tools.NavigationUtils
import com.dortemex.android.lib.location.LocationModel

/**
 * Starts navigation from the fixed position to destination. The page is then told success without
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
        // lat and lng may be null and are passed on unchecked.
        NavigationUtils.startNavigation(
            webModule.context,
            lat,
            lng, destination
        )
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
