/*
 * Builds one goal card from the menu group and, once initGroupView has made it, fills it from a
 * request dated today. Each success replaces the card's dataModel, null included, and redraws it.
 * A failure changes nothing.
 */
package cn.dortemex.easygo.dynamicmodule

import android.app.Activity
import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.platform.GroupReachTheGoalCard
import cn.dortemex.easygo.getShopApi
import cn.dortemex.easygo.model.ModuleGroupModel
import cn.dortemex.easygo.model.ModuleItemMenuModel
import cn.dortemex.easygo.model.ReachTheGoalModel
import com.dortemex.android.lib.util.TimeUtils
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback

/**
 * 目标达成: the year's target, what is finished, and the progress.
 */
class TargetGroup : BaseDynamicModule() {
    /**
     * Null until a group model arrives, which also keeps getData from sending anything.
     */
    var group: GroupReachTheGoalCard? = null

    /**
     * Each call with a model replaces the card, while a null model returns the earlier one.
     */
    override fun initGroupView(activity: Activity?, groupModel: ModuleGroupModel?, horizontalNum: Int): GroupReachTheGoalCard? {
        groupModel?.let {
            group = GroupReachTheGoalCard(ModuleItemMenuModel().apply {
                code = it.code
                action = it.action
                name = it.name
            })
        }
        return group
    }

    override fun getData() {
        group?.let { getReachTheGoal(it) }
    }

    private fun getReachTheGoal(card: GroupReachTheGoalCard) {
        // reportDate carries today's date in TimeUtils' format.
        val params = hashMapOf("reportDate" to TimeUtils.getTodayDateFormat())
        HttpRequest2.builder(null, getShopApi(R.string.get_reach_the_goal))
                .params(params)
                .response(object : RequestCallback<ReachTheGoalModel>() {
                    override fun success(respInfo: ReachTheGoalModel?) {
                        card.dataModel = respInfo
                        // notifyChanged makes the card bind again with the new model.
                        card.notifyChanged()
                    }

                    override fun failed(code: Int, errorMessage: String?, data: String?) {
                    }
                })
                .build().postBody()
    }
}
