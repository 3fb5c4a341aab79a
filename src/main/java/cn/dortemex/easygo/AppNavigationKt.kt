/*
 * Holds two app-wide helpers. One logs out by opening the login screen, signing out of customer
 * service and clearing the stored user token. The other sends a URL to the H5 page, to the
 * enhanced web view for a result, or to a toast.
 */
@file:JvmName("AppNavigationKt")

package cn.dortemex.easygo

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import cn.dortemex.easygo.kefu.KeFuHelper
import cn.dortemex.easygo.platform.tools.ContextHolder
import cn.dortemex.easygo.platform.user.UserManager
import com.dortemex.android.business.web.main.ew.EwInitializer
import com.dortemex.android.lib.toast.ToastHelper

fun quitApp(activity: Activity?) { 

    //退出登录
    activity?.startActivity(Intent(activity, LoginActivity::class.java))
    // A LoginActivity caller is not finished, so it stays open under the newly started login
    // screen.
    if(activity !is LoginActivity){
        activity?.finish()
    }

    //登出客服
    KeFuHelper.getInstance().logoutKF(activity)

    //Data Clear
    UserManager.getInstance().clearUserToken()
}

fun openH5OrEwActivity(activity: Activity?, url: String?, requestCode: Int) {
    if (TextUtils.isEmpty(url)) {
        return
    }
    when {
        // The "http" check runs first, so an http or https URL containing /web/ew still goes to
        // openH5.
        url!!.startsWith("http") -> {
            ContextHolder.getApp().openH5(url)
        }
        url.contains("/web/ew") || url.contains("/common/enhancedWebView") -> {
            EwInitializer.handleEWForResult(activity, url, requestCode)
        }
        else -> {
            // 其他链接只提示地址
            ToastHelper.showInfo(ContextHolder.getContext(), url)
        }
    }
}
