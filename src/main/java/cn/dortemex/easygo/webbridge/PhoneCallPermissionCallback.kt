/*
 * Relays a phone call permission outcome to the page: success replies true with no message,
 * failure replies false with a generic message. Both send an empty payload and ignore the request
 * code.
 */
package cn.dortemex.easygo.webbridge

import cn.DorteMex.bridge.container.lifecycle.PermissionResultCallback
import cn.DorteMex.bridge.jsbridge.handler.JBCallback
import cn.dortemex.easygo.ew.EasyGoWebModule

class PhoneCallPermissionCallback(
    private val callback: JBCallback,
    private val webModule: EasyGoWebModule
) : PermissionResultCallback() {
    override fun onSucceed(requestCode: Int) {
        callback.apply(webModule.defaultCallBackJson(true, "", Any()))
    }

    override fun onFailed(requestCode: Int) {
        callback.apply(
            webModule.defaultCallBackJson(
                false, "获取权限失败",
                Any()
            )
        )
    }

}
