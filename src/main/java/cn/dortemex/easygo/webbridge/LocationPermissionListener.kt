/*
 * Carries a page's location request from permission check to answer. When the permission library
 * reports the permission held, it starts a location client whose results go to the nested
 * listener, which replies with latitude and longitude or with an error. Denial and location
 * failure are each recorded through SensorBury under "user_location" and "/app/h5" before the page
 * gets a failure reply. The one JBCallback given at construction is passed into the nested
 * listener, so every path answers the same page callback.
 */
package cn.dortemex.easygo.webbridge

import androidx.fragment.app.FragmentActivity
import cn.DorteMex.bridge.jsbridge.handler.JBCallback
import cn.dortemex.easygo.ew.EasyGoWebModule
import com.alibaba.fastjson.JSONObject
import com.dortemex.android.lib.location.LocationModel
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack
import com.dortemex.android.platform.sensor.bury.SensorBury

class LocationPermissionListener(
    private val activity: FragmentActivity,
    private val callback: JBCallback,
    private val webModule: EasyGoWebModule
) : IPermissionCallBack {

    override fun onHasPermission() {
        // The client is built with the nested listener, so its result reaches the page only
        // through onLocationOK or onLocationError below.
        val locationClient = LocationModel.getOneShotClient(
            activity,
            LocationResultListener(callback, webModule)
        )
        locationClient.getLocation()
    }

    /**
     * The denied permission names are not read; any denial gets the same tracking event and
     * failure reply.
     */
    override fun onUserCancelPermission(vararg permission: String?) {
        SensorBury.trackClickElement(
            "user_location",
            "/app/h5",
            "定位失败,无权限",
            ""
        )
        callback.apply(
            webModule.defaultCallBackJson(
                false,
                "无法获取定位，请给示例APP开启定位权限",
                Any()
            )
        )
    }

    class LocationResultListener(
        private val callback: JBCallback,
        private val webModule: EasyGoWebModule
    ) : LocationModel.LocationFinishListener {

        /**
         * City, province and district arrive but are not sent; only the coordinates reach the
         * page.
         */
        override fun onLocationOK(
            city: String?,
            locationProvince: String?,
            district: String?,
            lat: String?,
            lng: String?
        ) {
            SensorBury.trackClickElement(
                "user_location", "/app/h5",
                "lat:$lat,lng:$lng", ""
            )
            // The coordinates stay strings as delivered, and a null lat or lng is stored as null
            // under its key.
            val obj = JSONObject().apply {
                put("latitude", lat)
                put("longitude", lng)
            }
            callback.apply(
                webModule.defaultCallBackJson(
                    true,
                    "",
                    obj
                )
            )
        }

        /**
         * This message differs from the denial one because here the permission was granted and
         * only the fix failed.
         */
        override fun onLocationError() {
            SensorBury.trackClickElement(
                "user_location", "/app/h5",
                "定位失败", ""
            )
            callback.apply(
                webModule.defaultCallBackJson(
                    false,
                    "无法获取定位，请切换网络重试",
                    Any()
                )
            )
        }
    }
}
