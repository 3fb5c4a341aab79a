/*
 * Runs the app's startup screen. It initializes FMAgent first, drops a second launcher-started
 * copy of this screen, and asks the user to accept a usage notice once (the acceptance is
 * persisted). It then requests runtime permissions and picks the server environment: release after
 * a one-second delay in non-debug builds, or a menu choice in debug builds. A change of
 * environment clears the stored user token. Finally it sets the customer-service host, routes to
 * login or the main page, and finishes itself.
 */
package cn.dortemex.easygo

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import cn.zenbedex.android.shell.tuhu.FMAgent
import cn.dortemex.easygo.base.BaseActivity
import cn.dortemex.easygo.basicinfo.AppConfig
import cn.dortemex.easygo.basicinfo.RunType
import cn.dortemex.easygo.platform.tools.Preference
import cn.dortemex.easygo.platform.user.UserManager
import cn.dortemex.easygo.view.UseAppNoticeDialog
import com.android.tuhukefu.KeFuClient
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.dortemex.android.lib.permission.dialog.PermissionBuilder
import com.dortemex.android.lib.permission.dialog.PermissionRequest
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback
import com.dortemex.android.lib.permission.dialog.listener.RequestResultListener
import com.dortemex.android.lib.push.core.PushManager
import com.dortemex.android.lib.util.Logger

/**
 * App加载页Activity
 */
class LaunchActivity : BaseActivity() {

    /**
     * Persisted name of the last chosen environment. When the newly chosen name differs from it,
     * the user token is cleared before the new name is written over it.
     */
    private var environment: String by Preference("environment", "")

    /**
     * 使用须知弹窗
     */
    private var useAppDialog: UseAppNoticeDialog? = null

    /**
     * Flow: FMAgent init, duplicate-launch check, usage-notice gate, permission request, then
     * continueRun.
     */
    @Suppress("SpellCheckingInspection")
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_launch)
        // app初始化最优先的工作
        initFMAgent()
        // 原 Activity 已经存在时，会在它基础上打开新的 Activity
        if (!isTaskRoot) {
            val intent = intent
            val action = intent.action
            // Only a MAIN/LAUNCHER intent is dropped here. Any other intent that reaches a
            // non-root instance continues through the normal flow.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action == Intent.ACTION_MAIN) { // 如果是 Launcher 打开就关闭当前的 Activity
                finish()
                return
            }
        }
        /**
         * 是否已阅读并同意用户协议
         */
        var readUseAppNotice: Boolean by Preference("read_use_app_notice", false)
        // readUseAppNotice is a local property backed by Preference, so setting it true in the
        // dialog callback persists it and later launches skip the dialog.
        if (readUseAppNotice) {
            queryPermission()
        } else {
            // 显示使用权限的弹窗，点击同意后继续，点击不同意则关闭
            useAppDialog = UseAppNoticeDialog(this) { v ->
                useAppDialog?.dismissUseDialog(this)
                // The dialog is dismissed before the click is checked. A click on any other view
                // id neither continues nor finishes, which leaves the user on this screen.
                when {
                    v.id == R.id.btAgree -> {
                        readUseAppNotice = true
                        queryPermission()
                    }
                    v.id == R.id.tvDisAgree -> {
                        finish()
                    }
                }
            }
            useAppDialog?.showUseDialog(this)
        }
    }

    /**
     * 运行时请求权限
     */
    private fun queryPermission() {
        // Request code 1000. continueRun is reached either through onHasPermission here or through
        // permissionAllowed via onRequestPermissionsResult. A cancellation only logs, so startup
        // stops there.
        PermissionRequest.request(this, arrayOf(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION),
                1000, "权限申请", object : PermissionCallback {
            override fun onHasPermission() {
                Logger.e("已经有权限了")
                continueRun()
            }

            override fun onUserCancelPermission(vararg permission: String) {
                Logger.e("取消了授权")
            }
        })
    }

    @Suppress("SpellCheckingInspection")
    private fun initFMAgent() {
        // Called before the duplicate-launch check, so even an instance that finishes immediately
        // triggers this initialization. The callback stores the returned blackBox in AppConfig.
        FMAgent.initWithCallback(this, FMAgent.ENV_PRODUCTION) {
            // 将返回的 blackBox 保存到内存中
            AppConfig.setBlackBox(it)
        }
    }

    /**
     * 当同意获取权限后走这里
     */
    private fun continueRun() {
        // Non-debug builds wait 1000 ms, posted on the llBg view, and then always use release.
        // Debug builds let the user pick a server instead.
        if (!AppConfig.isDebug) {
            findViewById<FrameLayout>(R.id.llBg).postDelayed({
                afterEnvSelect()
            }, 1000L)
        } else {
            selectType()
        }
    }

    /**
     * 在线客服相关初始化
     */
    private fun initKeFuCondition() {
        // Reads AppConfig.debugType, which has just been set by selectType or afterEnvSelect,
        // because nextPage calls this method. UT maps to the MASTER host, and any unlisted type
        // falls back to RELEASE.
        val debugType = AppConfig.debugType
        when (debugType) {
            RunType.RELEASE -> KeFuClient.getInstance().setHost(KeFuClient.HOST.RELEASE)
            RunType.TEST -> KeFuClient.getInstance().setHost(KeFuClient.HOST.TEST)
            RunType.UT -> KeFuClient.getInstance().setHost(KeFuClient.HOST.MASTER)
            RunType.WORK -> KeFuClient.getInstance().setHost(KeFuClient.HOST.WORK)
            else -> KeFuClient.getInstance().setHost(KeFuClient.HOST.RELEASE)
        }
    }

    /**
     * 选择环境弹窗
     */
    private fun selectType() {
       // Each item sets debugType, clears the token only when the persisted name differs, stores
       // the new name and calls nextPage. "test自动登录" behaves like "test" except that it passes
       // autoLogin = true.
       val dialog = QMUIDialog.MenuDialogBuilder(this).setTitle("请选择服务器")
                .addItem("release") { dialog, _ ->
                    dialog.dismiss()
                    AppConfig.debugType = RunType.RELEASE
                    if (!TextUtils.equals(environment, "release")) {
                        UserManager.getInstance().clearUserToken()
                        environment = "release" //切换到release包
                    }
                    nextPage(false)
                }
                .addItem("work") { dialog, _ ->
                    dialog.dismiss()
                    AppConfig.debugType = RunType.WORK
                    if (!TextUtils.equals(environment, "work")) {
                        UserManager.getInstance().clearUserToken()
                        environment = "work"
                    }
                    nextPage(false)
                }
                .addItem("ut") { dialog, _ ->
                    //UT环境
                    dialog.dismiss()
                    AppConfig.debugType = RunType.UT
                    if (!TextUtils.equals(environment, "ut")) {
                        UserManager.getInstance().clearUserToken()
                        environment = "ut"
                    }
                    nextPage(false)
                }
                .addItem("test") { dialog, _ ->
                    dialog.dismiss()
                    AppConfig.debugType = RunType.TEST
                    if (!TextUtils.equals(environment, "test")) {
                        UserManager.getInstance().clearUserToken()
                        environment = "test"
                    }
                    nextPage(false)
                }
                .addItem("test自动登录") { dialog, _ ->
                    dialog.dismiss()
                    AppConfig.debugType = RunType.TEST
                    if (!TextUtils.equals(environment, "test")) {
                        UserManager.getInstance().clearUserToken()
                        environment = "test"
                    }
                    nextPage(true)
                }
                .create()

        // The chooser cannot be dismissed, because picking an item is the only thing that advances
        // startup in debug builds.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * 非调试包使用release环境并进入下个页面
     */
    private fun afterEnvSelect() {
        // Same steps as the "release" menu item, so switching from a debug-selected environment to
        // a release build also clears the token.
        AppConfig.debugType = RunType.RELEASE
        if (!TextUtils.equals(environment, "release")) {
            UserManager.getInstance().clearUserToken()
            environment = "release" //切换到release包
        }
        nextPage(false)
    }

    /**
     * 跳转到下个页面
     *
     * @param autoLogin 是否自动登录
     */
    private fun nextPage(autoLogin: Boolean) {
        initKeFuCondition()
        // 160 首次登录
        var is160First: Boolean by Preference("160FirstLogin", true)
        if (is160First) {
            is160First= false
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra("autoLogin", autoLogin)
            startActivity(intent)
        } else {
            // On later launches a logged-in user gets push registration and the main page.
            // Otherwise LoginActivity opens with the same autoLogin extra.
            if ((UserManager.getInstance().isLogin)) {
                PushManager.register()//注册推送
                startActivity(Intent(this, IndexMainActivity::class.java))
            } else {
                is160First= false
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra("autoLogin", autoLogin)
                startActivity(intent)
            }
        }

        // Every branch above starts another activity, so finishing here removes the launch screen
        // from the back stack.
        finish()
    }

    //权限回调
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PermissionBuilder sorts the system result into allowed or denied. Only the allowed path
        // continues startup; the denied path only logs, as permissionDenied shows.
        PermissionBuilder.onRequestPermissionsResult(this, requestCode, permissions, grantResults, object : RequestResultListener {
            override fun permissionsAllowed(requestCode: Int, permissions: Array<String?>?) {
                permissionAllowed(requestCode, permissions)
            }

            override fun permissionsDenied(requestCode: Int, permissions: Array<String?>?) {
                permissionDenied(requestCode, permissions)
            }
        })
    }

    private fun permissionDenied(requestCode: Int, permissions: Array<String?>?) {
        Logger.e("没给权限")
    }

    private fun permissionAllowed(requestCode: Int, permissions: Array<String?>?) {
        Logger.e("给予权限了")
        continueRun()
    }
}
