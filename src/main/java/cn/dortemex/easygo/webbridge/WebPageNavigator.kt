package cn.dortemex.easygo.webbridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.dortemex.easygo.H5ContainerActivity
import cn.dortemex.easygo.platform.PlatformNavigator
import com.dortemex.android.business.web.main.ew.EwInitializer

/**
 * The app's [PlatformNavigator] (ContextHolder.getApp()): web pages open in [H5ContainerActivity],
 * offline-package pages through EwInitializer, which hands them to [EwContainerActivity].
 */
class WebPageNavigator(private val context: Context) : PlatformNavigator {

    override fun openH5(url: String?) {
        val intent = Intent(context, H5ContainerActivity::class.java)
        intent.putExtra("url", url)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    override fun openEw(mActivity: Activity?, url: String?, tag: Int) {
        EwInitializer.handleEWForResult(mActivity, url, tag)
    }
}
