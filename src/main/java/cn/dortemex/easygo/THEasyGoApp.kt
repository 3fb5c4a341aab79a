package cn.dortemex.easygo

import android.app.Activity
import cn.dortemex.easygo.basicinfo.AppConfig
import cn.dortemex.easygo.kefu.KeFuHelper
import cn.dortemex.easygo.platform.tools.ContextHolder
import com.alibaba.android.arouter.launcher.ARouter
import com.dortemex.android.business.base.BaseApplication
import com.dortemex.android.lib.dialog.base.DialogActGetter
import com.dortemex.android.lib.dialog.base.DialogInit
import com.dortemex.android.lib.util.DeviceUuidUtil
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.platform.sensor.bury.SensorBury
import java.lang.ref.WeakReference

/**
 * 易行 Application: the set-up that the libraries expect before any screen opens.
 */
class THEasyGoApp : BaseApplication() {

    companion object {
        @JvmStatic
        lateinit var context: THEasyGoApp
            private set
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        ContextHolder.init(this)
        com.dortemex.android.lib.util.app.ContextHolder.init(this)
        THServiceManager.init()
        AppConfig.setDeviceId(DeviceUuidUtil.getDeviceUuid())
        BusinessBaseManager.getInstance().initBusinessBase {
            SensorBury.trackClickElement("screen_shot", "/app/screenShot", topActivity?.javaClass?.simpleName ?: "", "")
        }
        DialogInit.dialogInit.setActGetter(object : DialogActGetter {
            override fun getAct(): WeakReference<Activity>? = topActivity?.let { WeakReference(it) }
        })
        ARouter.init(this)
        KeFuHelper.getInstance().initSDK()
    }
}
