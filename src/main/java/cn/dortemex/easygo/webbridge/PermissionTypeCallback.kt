/*
 * Answers a check on one named permission type. Both outcomes send true as the outer status;
 * whether the permission is held travels in the payload that webModule.callBackJson builds from
 * permissionType and a flag.
 */
package cn.dortemex.easygo.webbridge

import cn.DorteMex.bridge.jsbridge.handler.JBCallback
import cn.dortemex.easygo.ew.EasyGoWebModule
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack

class PermissionTypeCallback(
    private val callback: JBCallback,
    private val webModule: EasyGoWebModule,
    private val permissionType: String
) : IPermissionCallBack {

    override fun onHasPermission() {
        callback.apply(
            webModule.defaultCallBackJson(
                true,
                "",
                webModule.callBackJson(permissionType, true)
            )
        )
    }

    /**
     * Denial still sends true as the outer status, so the page must read the inner false flag; the
     * location message is attached whatever permissionType is.
     */
    override fun onUserCancelPermission(vararg permission: String?) {
        callback.apply(
            webModule.defaultCallBackJson(
                true,
                "无法获取定位，请给示例APP开启定位权限",
                webModule.callBackJson(permissionType, false)
            )
        )
    }
}
