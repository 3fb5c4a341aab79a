package cn.dortemex.easygo

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import cn.dortemex.easygo.base.BaseActivity
import cn.dortemex.easygo.model.BottomMenuModel
import cn.dortemex.easygo.platform.user.UserManager
import cn.dortemex.easygo.util.update.AppUpdateManager
import com.alibaba.fastjson.JSONObject
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback
import com.dortemex.android.platform.util.ParamsUtils
import com.qmuiteam.qmui.widget.QMUIEmptyView

/**
 * The home screen: one bottom tab per entry of the signed-in user's menu (get_bottom_menu_for_app). The tab
 * [MY_MENU_CODE] is the My tab (MyFragment); every other tab is a workbench (DynamicConfigurationFragment) whose
 * groups are loaded by the tab's application id and code. Menu entries whose action is a web page are H5 tabs
 * (H5ContainerFragment), left out until that container is in the build. Opening home checks once for a newer app
 * version (AppUpdateManager offers it).
 */
class IndexMainActivity : BaseActivity() {

    private val tabFragments = mutableListOf<Fragment>()
    private val tabViews = mutableListOf<TextView>()
    private var currentTab = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_index_main)
        loadMenu()
        AppUpdateManager.getInstance().checkUpdate(this)
    }

    private fun loadMenu() {
        val emptyView = findViewById<QMUIEmptyView>(R.id.emptyView)
        emptyView.show(true)
        val params = JSONObject()
        params["loginName"] = UserManager.getInstance().loginName
        HttpRequest2.builder(this, getShopApi(R.string.get_bottom_menu_for_app))
            .loading(false)
            .response(object : RequestCallback<List<BottomMenuModel>>() {
                override fun success(menus: List<BottomMenuModel>?) {
                    if (menus.isNullOrEmpty()) {
                        emptyView.show("", "暂无菜单")
                    } else {
                        emptyView.hide()
                        initTabs(menus)
                    }
                }

                override fun failed(code: Int, message: String?, data: String?) {
                    emptyView.show(false, "加载菜单失败", message, "点击重试") { loadMenu() }
                }
            })
            .build()
            .postBody(ParamsUtils.getExpandedParams(params, false))
    }

    private fun initTabs(menus: List<BottomMenuModel>) {
        val tabBar = findViewById<LinearLayout>(R.id.llTabs)
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.filter { it.id == R.id.flContainer }.forEach { transaction.remove(it) }
        menus.forEach { menu ->
            val fragment = createTabFragment(menu) ?: return@forEach
            val index = tabFragments.size
            tabFragments += fragment
            transaction.add(R.id.flContainer, fragment, "tab$index").hide(fragment)
            tabViews += TextView(this).apply {
                text = menu.rightName
                gravity = Gravity.CENTER
                setOnClickListener { selectTab(index) }
                tabBar.addView(this, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            }
        }
        transaction.commitNow()
        if (tabFragments.isNotEmpty()) selectTab(0)
    }

    private fun createTabFragment(menu: BottomMenuModel): Fragment? = when {
        menu.code == MY_MENU_CODE -> MyFragment.newInstance(menu)
        menu.action?.startsWith("http") == true -> null
        else -> DynamicConfigurationFragment.newInstance(menu)
    }

    private fun selectTab(index: Int) {
        if (index == currentTab) return
        currentTab = index
        val transaction = supportFragmentManager.beginTransaction()
        tabFragments.forEachIndexed { i, fragment -> if (i == index) transaction.show(fragment) else transaction.hide(fragment) }
        transaction.commitNow()
        // The tab pages load lazily once shown (BaseLazyFragment).
        @Suppress("DEPRECATION")
        tabFragments[index].userVisibleHint = true
        tabViews.forEachIndexed { i, view ->
            view.setTextColor(ContextCompat.getColor(this, if (i == index) R.color.app_main_color else R.color.gray_99))
        }
    }

    /**
     * After a workbench reloaded by pull to refresh: the other workbench tabs reload the parts that change during
     * the day (to-do, schedule, monitoring, notices).
     */
    fun refreshData() {
        tabFragments.forEachIndexed { i, fragment ->
            if (i != currentTab && fragment is DynamicConfigurationFragment) fragment.refreshNeedPartData()
        }
    }

    /**
     * After the user switched the QPL trader: every workbench reloads its modules under the new trader.
     */
    fun refreshMerchant() {
        tabFragments.forEach { if (it is DynamicConfigurationFragment) it.changeMerchantRefresh() }
    }

    companion object {
        /** Menu code of the My tab. */
        const val MY_MENU_CODE = "menu_my"
    }
}
