/*
 * Builds one task card from the menu group and, after initGroupView has made it, fills it with the
 * task list asked for on each load. Each success replaces the card's list and redraws it.
 */
package cn.dortemex.easygo.dynamicmodule

import android.app.Activity
import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.platform.GroupTaskCenterCard
import cn.dortemex.easygo.getShopApi
import cn.dortemex.easygo.model.ModuleGroupModel
import cn.dortemex.easygo.model.ModuleItemMenuModel
import cn.dortemex.easygo.model.TaskListModel
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback

/**
 * 任务中心: the shop tasks not done (status 1) and waiting for acceptance (status 2), by classification.
 */
class TaskCenterGroup : BaseDynamicModule() {
    var group: GroupTaskCenterCard? = null

    override fun initGroupView(activity: Activity?, groupModel: ModuleGroupModel?, horizontalNum: Int): GroupTaskCenterCard? {
        groupModel?.let {
            group = GroupTaskCenterCard(ModuleItemMenuModel().apply {
                code = it.code
                action = it.action
                name = it.name
            })
        }
        return group
    }

    override fun getData() {
        group?.let { getTasks(it) }
    }

    private fun getTasks(card: GroupTaskCenterCard) {
        // No parameters are added, so only the endpoint selects the list.
        HttpRequest2.builder(null, getShopApi(R.string.get_task_center_list))
                .loading(false)
                .response(object : RequestCallback<List<TaskListModel>>() {
                    override fun success(list: List<TaskListModel>?) {
                        // Stores a new mutable list holding the answer's items, so later changes
                        // to it do not touch the response list. A null answer stores null.
                        card.dataModel = list?.toMutableList()
                        card.notifyChanged()
                    }

                    // On failure the card keeps its last list.
                    override fun failed(code: Int, errorMessage: String?, data: String?) {
                    }
                })
                .build().postBody()
    }
}
