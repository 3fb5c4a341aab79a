/*
 * Builds one achievement card from the menu group. Once initGroupView has made it, it fills the
 * card from a request for today's report date. Each success replaces the card's dataModel and
 * redraws it.
 */
package cn.dortemex.easygo.dynamicmodule

import android.app.Activity
import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.platform.GroupAchievementStatusCard
import cn.dortemex.easygo.getShopApi
import cn.dortemex.easygo.model.AchievementPerformanceModel
import cn.dortemex.easygo.model.ModuleGroupModel
import cn.dortemex.easygo.model.ModuleItemMenuModel
import com.dortemex.android.lib.util.TimeUtils
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback

/**
 * 业绩达成: the month's time, sales and active shops against target.
 */
class PerformanceGroup : BaseDynamicModule() {
    /**
     * Null until initGroupView gets a group model, and getData skips the request while it is.
     */
    var group: GroupAchievementStatusCard? = null

    /**
     * Each call with a non-null model builds a fresh card, while a null model returns the earlier
     * card.
     */
    override fun initGroupView(activity: Activity?, groupModel: ModuleGroupModel?, horizontalNum: Int): GroupAchievementStatusCard? {
        groupModel?.let {
            group = GroupAchievementStatusCard(ModuleItemMenuModel().apply {
                code = it.code
                action = it.action
                name = it.name
            })
        }
        return group
    }

    override fun getData() {
        group?.let { getPerformance(it) }
    }

    private fun getPerformance(card: GroupAchievementStatusCard) {
        // reportDate carries today's date in TimeUtils' format.
        val params = hashMapOf("reportDate" to TimeUtils.getTodayDateFormat())
        HttpRequest2.builder(null, getShopApi(R.string.get_achievement_performance))
                .params(params)
                .response(object : RequestCallback<AchievementPerformanceModel>() {
                    override fun success(respInfo: AchievementPerformanceModel?) {
                        card.dataModel = respInfo
                        // A null answer is stored too, and notifyChanged binds the card again.
                        card.notifyChanged()
                    }

                    // On failure the card keeps its last figures.
                    override fun failed(code: Int, errorMessage: String?, data: String?) {
                    }
                })
                .build().postBody()
    }
}
