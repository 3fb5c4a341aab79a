package com.dortemex.android.business.live.interaction

import com.dortemex.android.business.live.LiveAppManager
import com.dortemex.android.platform.RequestCallback

/**
 * Hears the IM user sign (business_live_get_user_sign) and signs the user in to the course's IM group with it.
 */
class UserSignCallback(private val groupId: String?, private val fragment: LiveInteractionFragment) : RequestCallback<String>() {

    override fun success(userSig: String?) {
        LiveAppManager.instance.loginIM(userSig, groupId, fragment)
    }

    override fun failed(code: Int, message: String?, requestId: String?) {
        LiveAppManager.instance.printLog("IM签名获取失败:$message")
        fragment.onIMEvent("userSig", message ?: "")
    }
}
