/*
 * Registers this device's stored push token with the shop API. sendPushToken reads the token from
 * push prefs and bundles it with the device id, login name and push vendor. It then posts them
 * without waiting on the outcome: success is only logged and failures are ignored.
 */
package cn.dortemex.easygo.push

import android.content.Context
import android.text.TextUtils

import cn.dortemex.easygo.R
import cn.dortemex.easygo.getShopApi
import cn.dortemex.easygo.basicinfo.AppConfig
import cn.dortemex.easygo.platform.user.UserManager

import com.dortemex.android.lib.push.core.PushPlatform
import com.dortemex.android.lib.push.core.prefs.PushPrefs
import com.dortemex.android.lib.util.NullCheckUtils
import com.dortemex.android.lib.util.log.LogUtil2
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback

import java.util.HashMap
import java.util.Locale

class PushTokenUpload {

    companion object {

        fun sendPushToken(c: Context) {
            val pushToken = PushPrefs.getToken(c)
            // With no token stored yet there is nothing to register, so no request is made.
            if (NullCheckUtils.checkNull(pushToken)) {
                return
            }

            val url =
                getShopApi(R.string.push_token_upload)
            LogUtil2.i("PushTokenUpload   sendPushToken url$url")
            val params = HashMap<String, String>()
            params["platform"] = "android"
            params["userChannel"] = "EASY_TIGER"
            params["userDeviceId"] = AppConfig.getDeviceId()
            params["userToken"] = pushToken
            params["userid"] = UserManager.getInstance().getLoginName()
            // The vendor name is uppercased with the default locale only when non-empty, for
            // example abc is sent as ABC; an empty value is passed through unchanged.
            var vendor = PushPlatform.getPushPlatFormName()
            if (!TextUtils.isEmpty(vendor)) {
                vendor = vendor.uppercase(Locale.getDefault())
            }
            params["vendor"] = vendor

            // The params map goes out as the POST body; the callback runs whenever the request
            // completes, after sendPushToken has already returned.
            HttpRequest2.builder(null, url)
                .params(params)
                .response(object : RequestCallback<String>() {
                    override fun success(data: String?) {
                        LogUtil2.i("PushTokenUploadApi isSuccessful")
                    }

                    override fun failed(code: Int, messages: String?, data: String?) {
                    }

                })
                .build()
                .postBody()
        }
    }
}
