package cn.dortemex.easygo.impl

import android.content.Intent
import cn.dortemex.easygo.basicinfo.AppConfig
import cn.dortemex.easygo.basicinfo.RunType
import cn.dortemex.easygo.platform.tools.ContextHolder
import cn.dortemex.easygo.platform.tools.Preference
import cn.dortemex.easygo.platform.user.UserManager
import com.dortemex.android.business.base.BaseApplication
import com.dortemex.android.business.base.debug.service.IDebugToolService
import com.dortemex.android.business.web.main.ew.test.EWTestActivity
import com.dortemex.android.lib.util.PreferenceStore

/**
 * The debug screen's host side: its server choice is the app's (as the launch screen sets it), and its EW
 * test page opens over the top screen. The app carries no build time.
 */
class IDebugToolServiceImpl : IDebugToolService {

    private var environment: String by Preference("environment", "")

    /**
     * Codes of the debug screen's list: 0 WORK, 1 UT, 2 TEST, 3 RELEASE, 4 TEST with automatic sign-in (any
     * other: TEST, as EnvironmentManager reads them back). A token of the server left behind is dropped.
     */
    override fun envChange(envCode: Int) {
        PreferenceStore.setInt(ContextHolder.getContext(), "SP_ENV_CHOOSE_TYPE", envCode)
        val type = when (envCode) {
            0 -> RunType.WORK
            1 -> RunType.UT
            3 -> RunType.RELEASE
            else -> RunType.TEST
        }
        AppConfig.debugType = type
        val name = type.name.lowercase()
        if (environment != name) {
            UserManager.getInstance().clearUserToken()
            environment = name
        }
    }

    override fun openEwTestActivity() {
        val top = BaseApplication.getInstance().topActivity ?: return
        top.startActivity(Intent(top, EWTestActivity::class.java))
    }

    override fun getBuildTime(): String = ""
}
