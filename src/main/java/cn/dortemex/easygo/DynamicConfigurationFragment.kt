/*
 * Hosts a configurable list of module groups. Before the inherited lazy load runs, it hands over
 * the recycler and empty views from its binding. After the inherited view setup, it wires
 * pull-to-refresh to a full data reload. Callers can also reload everything or only four named
 * groups, and newInstance packs the menu and content into the arguments.
 */
package cn.dortemex.easygo

import android.os.Bundle
import cn.dortemex.easygo.databinding.FragmentDynamicConfigurationBinding
import cn.dortemex.easygo.model.BottomMenuModel
import cn.dortemex.easygo.model.ModuleGroupModel
import cn.dortemex.easygo.viewmodel.DynamicConfigurationViewModel
import com.dortemex.android.lib.util.log.LogUtil2

class DynamicConfigurationFragment :
    BaseDynamicConfigurationFragment<FragmentDynamicConfigurationBinding, DynamicConfigurationViewModel>() {

    /**
     * The views are assigned before the inherited load runs so that it sees them; the !! throws if
     * the binding does not exist yet.
     */
    override fun onLazyLoad() {
        recyclerView = viewBinding!!.recyclerView
        emptyView = viewBinding!!.emptyView
        super.onLazyLoad()
    }

    override fun initView(modelList: List<ModuleGroupModel>?) {
        super.initView(modelList)
        bindViewModel()
    }

    private fun bindViewModel() {
        viewBinding?.swipeRefreshLayout?.apply {

            // Blocks repeated refreshes until the 1200 ms cooldown has passed
            var isCanRefresh = true

            setProgressBackgroundColorSchemeResource(android.R.color.white)

            setColorSchemeResources(
                R.color.colorAccent,
                R.color.colorPrimary,
                R.color.colorPrimaryDark
            )

            // The first swipe reloads and locks, and 1200 ms later the spinner is cleared and the
            // lock released. A swipe inside that window only clears the spinner and logs.
            setOnRefreshListener {
                if (isCanRefresh) {
                    isCanRefresh = false
                    refreshData()
                    postDelayed({
                        isRefreshing = false
                        isCanRefresh = true
                    }, 1200)
                } else {
                    isRefreshing = false
                    LogUtil2.info("暂时不满足刷新条件")
                }
            }
        }
    }

    fun changeMerchantRefresh() {
        refreshData()
    }

    fun refreshNeedPartData() {
        // Only delegates under these four keys refetch; every other group keeps its current data,
        // and keys missing from the map are simply skipped.
        for ((key, groupTask) in delegateGroupMap) {
            //需要区分刷新视图
            when (key) {
                "group_task_list",
                "group_shop_transportation_monitoring",
                "group_to_do_daily",
                "group_notice" -> {
                    groupTask.getData()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dynamic_configuration
    }

    // Data binding variable id for the view model
    override fun initVariableId(): Int {
        return 11
    }

    companion object {
        fun newInstance(
            menuModel: BottomMenuModel?,
            content: ArrayList<ModuleGroupModel>? = null
        ): DynamicConfigurationFragment {
            // Both values are stored as Serializable under fixed keys, and either may be null.
            val args = Bundle()
            args.putSerializable("menuModel", menuModel)
            args.putSerializable("content", content)
            val fragment = DynamicConfigurationFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
