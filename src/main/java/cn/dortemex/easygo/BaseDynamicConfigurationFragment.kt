/*
 * Shows a grid of module groups for one bottom-menu entry. The group list comes from the fragment
 * arguments, or otherwise from a POST request keyed by the menu's applicationId and code. initView
 * then sizes the grid to the least common multiple of the groups' horizontalNum values, and
 * populateAdapter creates a BaseDynamicModule per group code, adds its item to the shared adapter
 * and has it load its data. Created modules are kept by code for refreshData, and emptyView tracks
 * the loading, empty, failure and success states; subclasses assign recyclerView and emptyView,
 * and while either is null its part is skipped.
 */
package cn.dortemex.easygo

import android.text.TextUtils
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dortemex.easygo.base.BaseMVVMFragment
import cn.dortemex.easygo.cardview.BaseCardItem
import cn.dortemex.easygo.dynamicmodule.BaseDynamicModule
import cn.dortemex.easygo.dynamicmodule.CommonOperationsGroup
import cn.dortemex.easygo.dynamicmodule.EmptyGroup
import cn.dortemex.easygo.model.BottomMenuModel
import cn.dortemex.easygo.model.ModuleGroupModel
import cn.dortemex.easygo.model.ModuleResponseModel
import cn.dortemex.easygo.platform.user.UserManager
import cn.dortemex.easygo.util.NumberUtils
import com.alibaba.fastjson.JSONObject
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.dortemex.android.lib.mvvm.BaseRepository
import com.dortemex.android.lib.mvvm.BaseViewModel
import com.dortemex.android.lib.util.NullCheckUtils
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback
import com.dortemex.android.platform.sensor.bury.SensorBury
import com.dortemex.android.platform.util.ParamsUtils
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.OnItemClickListener
import com.xwray.groupie.OnItemLongClickListener
import com.xwray.groupie.plusAssign
import cn.dortemex.easygo.R

abstract class BaseDynamicConfigurationFragment<DB : ViewDataBinding, VM : BaseViewModel<out BaseRepository>> : BaseMVVMFragment<DB, VM>() {
    /**
     * 底部导航菜单数据
     */
    private var menuModel: BottomMenuModel? = null

    private lateinit var groupLayoutManager: GridLayoutManager

    var recyclerView: RecyclerView? = null

    var emptyView: QMUIEmptyView? = null

    /**
     * One adapter lives for the fragment's lifetime; initView clears it before refilling, so a
     * reload replaces items rather than appending to them.
     */
    val groupAdapter = GroupAdapter<GroupieViewHolder>()

    /**
     * Keyed by group code, so two groups with the same code keep only the later module here, and
     * refreshData reloads only that one.
     */
    var delegateGroupMap: MutableMap<String, BaseDynamicModule> = mutableMapOf()

    override fun onLazyLoad() {
        // Read before anything else because bindViewModel builds its request from this model's
        // applicationId and code.
        menuModel = arguments?.getSerializable("menuModel") as BottomMenuModel?
        // 如果当前Fragment已经初始化过。直接使用已有数据
        val data: ArrayList<ModuleGroupModel>? = arguments?.getSerializable("content") as ArrayList<ModuleGroupModel>?
        if (NullCheckUtils.checkNotNull(data)) {
            initView(data)
        } else {
            bindViewModel()
        }
    }

    /**
     * 根据模块列表构建网格布局并填充适配器
     */
    open fun initView(data: List<ModuleGroupModel>?) {
        if (NullCheckUtils.checkNotNull(data)) {
            groupAdapter.clear()
            showEmptyView(EmptyViewState.SUCCESS)
            // Only distinct horizontalNum values are kept. For example, groups with 2, 3 and 2
            // give {2, 3}, whose least common multiple 6 becomes the span count, so rows of two
            // and rows of three both divide the grid evenly.
            val spanSizes = mutableSetOf<Int>()

            data!!.forEach {
                spanSizes.add(it.horizontalNum)
            }
            // An empty set falls back to a single span instead of calling the multiple helper with
            // no values.
            val leastCommonMultiple = if (spanSizes.size == 0) 1 else NumberUtils.getLeastCommonMultiple(spanSizes, spanSizes.size)
            // A listener supplied by a subclass replaces the default one, which routes clicks to
            // handleItemClick.
            groupAdapter.setOnItemClickListener(getOnItemClickListener() ?: onItemClickListener)
            groupAdapter.spanCount = leastCommonMultiple

            groupLayoutManager = GridLayoutManager(activity, groupAdapter.spanCount)
            groupLayoutManager.spanSizeLookup = groupAdapter.spanSizeLookup
            recyclerView?.let {
                it.layoutManager = groupLayoutManager
                it.adapter = groupAdapter
            }
            populateAdapters(data)
        } else {
            // A null group list, including the one passed for a null server response, ends in the
            // empty-data state.
            showEmptyView(EmptyViewState.EMPTY)
        }
    }

    open fun getOnItemClickListener(): OnItemClickListener? {
        return null
    }

    private val onItemClickListener = OnItemClickListener { item, view ->
        handleItemClick(item, view)
    }

    /**
     * Asks every kept module to fetch its data again, then also refreshes the host when it is an
     * IndexMainActivity; other hosts are left alone.
     */
    fun refreshData() {
        delegateGroupMap.forEach {
            it.value.getData()
        }

        (activity as? IndexMainActivity)?.refreshData()
    }

    private val onItemLongClickListener = OnItemLongClickListener { item, view ->
        hasActionUrl(item, view)
    }

    private fun handleItemClick(item: Item<*>, view: View) {
        item.let { currentItem ->
            if (currentItem is BaseCardItem) {
                // Only card items with a non-empty actionUrl react; other items, and cards without
                // a URL, do nothing on click.
                if (!TextUtils.isEmpty(currentItem.actionUrl)) {
                    // Builds the tracked label from the menu, parent and action names, e.g. "Home
                    // - Sales - Orders", dropping the middle part when parentName is empty.
                    val cstr = StringBuilder().apply {
                        append(menuModel?.rightName)
                        append(if (TextUtils.isEmpty(currentItem.parentName)) "" else " - ${currentItem.parentName}")
                        append(" - ${currentItem.actionName}")
                    }
                    SensorBury.trackClickElement(
                        "action_click",
                        "/app/home",
                        cstr.toString(),
                        ""
                    )
                    openH5OrEwActivity(activity, currentItem.actionUrl.toString(), 0)
                }
            }
        }
    }

    /**
     * Answers whether a long press is consumed: true only for a card item whose actionUrl is not
     * blank.
     */
    private fun hasActionUrl(item: Item<*>, view: View): Boolean {
        item.let { currentItem ->
            if (currentItem is BaseCardItem) {
                return !currentItem.actionUrl.isNullOrBlank()
            }
        }
        return false
    }


    private fun showEmptyView(state: EmptyViewState = EmptyViewState.LOADING) {
        emptyView?.let { currentEmptyView ->
            when (state) {
                EmptyViewState.LOADING -> {
                    currentEmptyView.setLoadingShowing(true)
                    currentEmptyView.show()
                }

                EmptyViewState.EMPTY -> {
                    currentEmptyView.show("", "暂无数据")
                }

                EmptyViewState.FAILURE -> {
                    // The failure state offers a retry button whose click re-runs the whole module
                    // request.
                    currentEmptyView.show(
                        false,
                        "加载模块失败",
                        "",
                        "点击重试"
                    ) {
                        retryLoad(it)
                    }
                }

                EmptyViewState.SUCCESS -> {
                    currentEmptyView.hide()
                }

                else -> {}
            }
        }

    }

    private fun retryLoad(view: View) {
        bindViewModel()
    }

    private fun bindViewModel() {
        showEmptyView()
        val params = JSONObject()
        params["applicationId"] = menuModel?.applicationId
        params["code"] = menuModel?.code
        params["loginName"] = UserManager.getInstance().loginName
        HttpRequest2.builder(activity, getShopApi(R.string.get_right_menu_for_app))
            .response(object : RequestCallback<ModuleResponseModel?>() {
                override fun success(data: ModuleResponseModel?) {
                    // A null body is treated like an empty list and ends in the empty-data state.
                    if (data == null) {
                        initView(null)
                    } else {
                        initView(data.content)
                    }
                }

                override fun failed(code: Int, msg: String, data: String?) {
                    showEmptyView(EmptyViewState.FAILURE)
                }
            })
            .build()
            .postBody(ParamsUtils.getExpandedParams(params, false))
    }

    private fun populateAdapters(groups: List<ModuleGroupModel>?) {
        groups?.let {
            val currentGroups = it
            currentGroups.forEach { model ->
                populateAdapter(model)
            }
        }
    }

    /**
     * 解析json数据，生产对应的view
     * @param model 组件数据
     */
    open fun populateAdapter(model: ModuleGroupModel?) {
        // A null model adds nothing; a null code becomes the empty string, which matches neither
        // prefix nor any map entry.
        model?.let {
            val horizontalNum = it.horizontalNum
            val groupCode = it.code ?: ""
            // Prefix checks run before the map, so any code beginning with "group_common" or
            // "group_empty", such as "group_common_x", gets those classes. An unlisted code yields
            // null, and that group is skipped.
            val clazz = when {
                groupCode.startsWith("group_common") -> {
                    CommonOperationsGroup::class.java
                }
                groupCode.startsWith("group_empty") -> {
                    EmptyGroup::class.java
                }
                else -> {
                    AppModuleCode.GROUP_MAP[groupCode]
                }
            }
            clazz?.let { modelImpl ->
                (modelImpl.newInstance() as? BaseDynamicModule)?.let { delegate ->
                    delegate.initGroupView(
                        activity,
                        model,
                        horizontalNum
                    )?.let { item ->
                        groupAdapter += item
                        // Data is requested, and the module kept, only when it produced an item,
                        // so a module returning null neither loads nor takes part in refreshData.
                        delegate.getData()
                        delegateGroupMap[groupCode] = delegate
                    }
                }
            }
        }
    }
}
