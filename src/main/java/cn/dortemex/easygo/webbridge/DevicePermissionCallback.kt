/*
 * Relays a permission request's outcome to the page through the JBCallback. Success sends an empty
 * payload with no message; failure sends the location-permission message. The request code is
 * ignored on both paths.
 */
package cn.dortemex.easygo.webbridge

import cn.DorteMex.bridge.container.lifecycle.PermissionResultCallback
import cn.DorteMex.bridge.jsbridge.handler.JBCallback
import cn.dortemex.easygo.ew.EasyGoWebModule

class DevicePermissionCallback(
    private val callback: JBCallback,
    private val webModule: EasyGoWebModule
) : PermissionResultCallback() {

    override fun onSucceed(requestCode: Int) {
        callback.apply(webModule.defaultCallBackJson(true, "", Any()))
    }

    /**
     * The reply carries an empty object as data, so the page can read only the status and the
     * message.
     */
    override fun onFailed(requestCode: Int) {
        callback.apply(
            webModule.defaultCallBackJson(
                false,
                "无法获取定位，请给示例APP开启定位权限",
                Any()
            )
        )
    }
}
