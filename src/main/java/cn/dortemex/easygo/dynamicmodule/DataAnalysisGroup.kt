/*
 * Builds one data-analysis card from the menu group and fills it from a request dated today.
 * initGroupView must run first, because getData does nothing while group is null. Each success
 * swaps the card's dataModel and redraws it.
 */
package cn.dortemex.easygo.dynamicmodule

import android.app.Activity
import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.platform.GroupDataAnalysisCard
import cn.dortemex.easygo.getShopApi
import cn.dortemex.easygo.model.DataAnalysisModel
import cn.dortemex.easygo.model.ModuleGroupModel
import cn.dortemex.easygo.model.ModuleItemMenuModel
import com.dortemex.android.lib.util.TimeUtils
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback

/**
 * 数据分析: the month's orders, shops and conversion rate.
 */
class DataAnalysisGroup : BaseDynamicModule() {
    /**
     * Stays null when initGroupView got no group model.
     */
    var group: GroupDataAnalysisCard? = null

    override fun initGroupView(activity: Activity?, groupModel: ModuleGroupModel?, horizontalNum: Int): GroupDataAnalysisCard? {
        groupModel?.let {
            group = GroupDataAnalysisCard(ModuleItemMenuModel().apply {
                code = it.code
                action = it.action
                name = it.name
            })
        }
        return group
    }

    override fun getData() {
        group?.let { getDataAnalysis(it) }
    }

    private fun getDataAnalysis(card: GroupDataAnalysisCard) {
        // reportDate carries today's date in TimeUtils' format.
        val params = hashMapOf("reportDate" to TimeUtils.getTodayDateFormat())
        HttpRequest2.builder(null, getShopApi(R.string.get_data_analysis))
                .params(params)
                .response(object : RequestCallback<DataAnalysisModel>() {
                    override fun success(respInfo: DataAnalysisModel?) {
                        card.dataModel = respInfo
                        // notifyChanged makes the card bind again with the new model. A null
                        // answer is stored as well.
                        card.notifyChanged()
                    }

                    // A failure leaves the card as it was.
                    override fun failed(code: Int, errorMessage: String?, data: String?) {
                    }
                })
                .build().postBody()
    }
}
