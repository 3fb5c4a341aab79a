/*
 * Turns a permission refusal into a failure reply for the page, built with the web module's
 * default callback JSON and an empty payload object.
 */
package cn.dortemex.easygo.webbridge

import cn.DorteMex.bridge.container.lifecycle.PermissionResultCallback
import cn.DorteMex.bridge.jsbridge.handler.JBCallback
import cn.dortemex.easygo.ew.EasyGoWebModule

class MapNavigationPermissionCallback(
    private val callback: JBCallback,
    private val webModule: EasyGoWebModule
) : PermissionResultCallback() {
    override fun onSucceed(requestCode: Int) {

    }

    /**
     * Only a refusal is answered from this class. A grant sends nothing back.
     */
    override fun onFailed(requestCode: Int) {
        // requestCode is never read, so every refusal gets this same reply and message.
        callback.apply(
            webModule.defaultCallBackJson(
                false,
                "请授予定位权限",
                Any()
            )
        )
    }

}
