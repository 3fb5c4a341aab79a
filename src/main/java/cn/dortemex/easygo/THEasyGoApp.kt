/*
 * Runs the app-wide start-up when the Application is created. It keeps the instance in a static
 * field and binds service interfaces to their implementations before starting the service manager.
 * It stores the device id, then sets up telemetry, file logging, analytics, networking, dialogs,
 * routing, customer service and the web containers in that order. Several callbacks read the
 * signed-in login name or the top activity when they fire, not at start-up.
 */
package cn.dortemex.easygo

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import cn.dortemex.easygo.basicinfo.AppConfig
import cn.dortemex.easygo.ew.EasyGoWebModule
import cn.dortemex.easygo.impl.IBusinessWebServiceImpl
import cn.dortemex.easygo.impl.IPlatformToolServiceImpl
import cn.dortemex.easygo.impl.IQplCustomerServiceDispatchImpl
import cn.dortemex.easygo.impl.IDebugToolServiceImpl
import cn.dortemex.easygo.impl.ILoginDispatchImpl
import cn.dortemex.easygo.impl.ITakePhotoServiceImpl
import cn.dortemex.easygo.impl.ITrackUsabilityDispatchImpl
import cn.dortemex.easygo.impl.ITuHuShareInterfaceImpl
import cn.dortemex.easygo.kefu.KeFuHelper
import cn.dortemex.easygo.platform.tools.ContextHolder
import cn.dortemex.easygo.platform.user.UserManager
import cn.dortemex.easygo.webbridge.WebPageNavigator
import com.alibaba.android.arouter.launcher.ARouter
import com.dortemex.android.business.base.BaseApplication
import com.dortemex.android.business.base.debug.service.IDebugToolService
import com.dortemex.android.business.web.config.BusinessConfig
import com.dortemex.android.business.web.config.BusinessConfigHolder
import com.dortemex.android.business.web.main.ew.EwInitializer
import com.dortemex.android.lib.dialog.base.BaseDialog
import com.dortemex.android.lib.dialog.base.DialogActGetter
import com.dortemex.android.lib.dialog.base.DialogInit
import com.dortemex.android.lib.dt.DtSdk
import com.dortemex.android.lib.dt.core.DtConfig
import com.dortemex.android.lib.dt.core.model.DtCallback
import com.dortemex.android.lib.logbest.Ziya
import com.dortemex.android.lib.logbest.ZiyaScheduler
import com.dortemex.android.lib.logbest.b.LogConfig
import com.dortemex.android.lib.mvvm.DialogManager
import com.dortemex.android.lib.mvvm.dialog.processor.DialogShower
import com.dortemex.android.lib.mvvm.model.DialogParams
import com.dortemex.android.lib.mvvm.ui.callback.DialogButtonListener
import com.dortemex.android.business.web.service.IBusinessWebService
import com.dortemex.android.lib.share.ITuHuShareInterface
import com.dortemex.android.lib.http.HttpClient
import com.dortemex.android.lib.util.DeviceUuidUtil
import com.dortemex.android.lib.util.app.ProcessUtils
import com.dortemex.android.lib.toast.ToastHelper
import com.dortemex.android.lib.util.ThreadUtils2
import com.dortemex.android.platform.NetworkBootstrap
import com.dortemex.android.platform.dialog.ThDialog
import com.dortemex.android.platform.dispatch.login.ILoginDispatch
import com.dortemex.android.platform.dispatch.qpl.IQplCustomerServiceDispatch
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch
import com.dortemex.android.platform.network.NetworkConfig
import com.dortemex.android.platform.network.token.listener.TokenDataListener
import com.dortemex.android.platform.upload.ui.UploadStarter
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.platform.sensor.bury.SensorBury
import com.dortemex.android.platform.tool.service.IPlatformToolService
import com.dortemex.android.platform.takephoto.service.ITakePhotoService
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * 易行 Application: the set-up that the libraries expect before any screen opens.
 */
class THEasyGoApp : BaseApplication() {

    /**
     * Since this is lateinit, reading context before onCreate has run throws; the private setter
     * means only this class assigns it.
     */
    companion object {
        @JvmStatic
        lateinit var context: THEasyGoApp
            private set
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before any library is set up, so everything that follows can already read it.
        context = this
        ContextHolder.init(this)
        com.dortemex.android.lib.util.app.ContextHolder.init(this)
        // Every add call comes before THServiceManager.init below, so a new binding belongs above
        // that call.
        THServiceManager.add(IPlatformToolService::class.java, IPlatformToolServiceImpl::class.java)
        THServiceManager.add(ITuHuShareInterface::class.java, ITuHuShareInterfaceImpl::class.java)
        THServiceManager.add(ITrackUsabilityDispatch::class.java, ITrackUsabilityDispatchImpl::class.java)
        THServiceManager.add(ITakePhotoService::class.java, ITakePhotoServiceImpl::class.java)
        THServiceManager.add(IDebugToolService::class.java, IDebugToolServiceImpl::class.java)
        THServiceManager.add(IBusinessWebService::class.java, IBusinessWebServiceImpl::class.java)
        THServiceManager.add(IQplCustomerServiceDispatch::class.java, IQplCustomerServiceDispatchImpl::class.java)
        THServiceManager.add(ILoginDispatch::class.java, ILoginDispatchImpl::class.java)
        THServiceManager.init()
        // Stored here because the network config and the web initialiser below both read it back
        // through getDeviceId.
        AppConfig.setDeviceId(DeviceUuidUtil.getDeviceUuid())
        // telemetry (light-house) and the file log (Ziya), with the app's ids and the signed-in user as their user
        DtSdk.init(this, DtConfig(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
            ?.getString(AppConfig.getBugSDKKey()), "ANDROID-YIXING").setDebug(AppConfig.isDebug).setWork(AppConfig.isDebug)
            .setdTHandleCallBack(object : DtCallback {
                // The login name is read each time the SDK asks, so reports name whoever is signed
                // in at that moment rather than at start-up.
                override fun getUserId(): String? = UserManager.getInstance().loginName
                override fun onExtraMessageInfo(): JSONObject? = null
                override fun onCrash(crash: MutableMap<String, String>?) {}
            }))
        // The singleton config is filled in before Ziya.init receives it, with the shop host as
        // its base URL and debug following AppConfig.
        LogConfig.getInstance().apply {
            appId = "easygo"
            baseUrl = AppConfig.getShopHost()
            debugEnabled = AppConfig.isDebug
            encryptKey = "ZIYA_KEY_16BYTES".toByteArray()
            encryptIv = "ZIYA_IV_16_BYTES".toByteArray()
        }
        // The lambda supplies the current login name on demand, like the telemetry callback above.
        Ziya.init(this, LogConfig.getInstance()) { UserManager.getInstance().loginName }
        ZiyaScheduler.getInstance().start() // asks the log server for the days it wants uploaded
        SensorBury.init(this, AppConfig.isDebug, AppConfig.getShopHost() + "/sa?project=easygo")
        // The device id passed in is the one stored above. The version "1.9.13" is fixed here and
        // again in the business config below, including the web user-agent suffix, so all of these
        // must change together.
        NetworkBootstrap.init(this, object : TokenDataListener {
            override fun getContext(): Context = this@THEasyGoApp

            // The toast and the quit are posted to the main thread because they touch the UI; the
            // message shown is the one passed in with the failure.
            override fun refreshTokenFailure(code: Int, message: String?) {
                ThreadUtils2.MainThreadExecutor().execute {
                    ToastHelper.showInfo(this@THEasyGoApp, message)
                    quitApp(topActivity)
                }
            }
        }, null, NetworkConfig.NetworkConfigBuilder().setApiVersion("1").setAppVersion("1.9.13")
            .setUmengChannel("ANDROID-YIXING").setDeviceId(AppConfig.getDeviceId()).setDebug(AppConfig.isDebug)
            .setUserAgent(System.getProperty("http.agent")).builder())
        // The callback tracks a screen_shot click that carries the top activity's simple class
        // name, or an empty string when no activity is on top.
        BusinessBaseManager.getInstance().initBusinessBase {
            SensorBury.trackClickElement("screen_shot", "/app/screenShot", topActivity?.javaClass?.simpleName ?: "", "")
        }
        DialogInit.dialogInit.setActGetter(object : DialogActGetter {
            // The getter wraps the current top activity in a weak reference, or returns null when
            // there is none, so it holds no strong reference to the activity.
            override fun getAct(): WeakReference<Activity>? = topActivity?.let { WeakReference(it) }
        })
        UploadStarter.init(this, "1", "ANDROID-YIXING")
        // Dialog requests from the MVVM library are shown as ThDialog; button texts fall back to
        // 取消 and 确定 when the params carry none.
        DialogManager.getInstance().setDialogProcessor(object : DialogShower {
            override fun showDialog(params: DialogParams) {
                ThDialog.newInstance().setTitle(params.dialogTitle).setMsg(params.dialogMsg).setCancel(params.isCancelAble)
                    .setNegativeButton(params.navBtnText ?: "取消") { onButton(params.navAction, it) }
                    .setPositiveButton(params.posBtnText ?: "确定") { onButton(params.posAction, it) }
                    .show()
            }

            override fun showOneButtonDialog(params: DialogParams) {
                ThDialog.newInstance().setTitle(params.dialogTitle).setMsg(params.dialogMsg).setCancel(params.isCancelAble)
                    .setPositiveButton(params.posBtnText ?: "确定") { onButton(params.posAction, it) }
                    .show()
            }

            // A button with no action just closes the dialog. With an action, the action receives
            // the dialog and nothing here dismisses it.
            private fun onButton(action: DialogButtonListener?, dialog: BaseDialog) {
                if (action != null) action.onClick(dialog) else dialog.dismiss()
            }
        })
        ARouter.init(this)
        KeFuHelper.getInstance().initSDK()
        // web pages: H5 links open H5ContainerActivity, EW links (YiXing flavour) EwContainerActivity, whose pages
        // get the "native" module from the app (the flavour leaves the SDK's out): its methods and the app's own
        ContextHolder.initApp(WebPageNavigator(this))
        // The business library gets the version name read from the installed package, while the
        // business config below carries the fixed version string.
        com.dortemex.android.business.base.AppConfig.versionName = ProcessUtils.getVersionName(this)
        // The channel here matches the one given to the telemetry, network and upload set-up
        // above.
        BusinessConfigHolder.init(BusinessConfig.Builder().setBusinessApplicationType(2).setAppVersion("1.9.13")
            .setChannel("ANDROID-YIXING").setEwUserAgentSuffix(" exampleAndroid EW 1.9.13 fromYiXing").builder())
        // Web container set-up comes after the business config and is given the shared OkHttp
        // client, the web module class, the shop host and the stored device id.
        EwInitializer.initEW(this, HttpClient.getOkHttpClient(), EasyGoWebModule::class.java, AppConfig.getShopHost(), AppConfig.getDeviceId())
    }
}
