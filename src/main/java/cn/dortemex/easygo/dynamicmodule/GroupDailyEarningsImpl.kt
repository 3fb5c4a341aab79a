/*
 * Provides the daily-earnings module as a single GroupDailyEarningsCard and fills it from the
 * network. initGroupView builds the card from the group's code, action and name and returns it. If
 * groupModel is null, it returns whatever group already held. getData then requests today's report
 * and hands the response model to the card.
 */
package cn.dortemex.easygo.dynamicmodule

import android.app.Activity
import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.platform.GroupDailyEarningsCard
import cn.dortemex.easygo.getShopApi
import cn.dortemex.easygo.model.ModuleGroupModel
import cn.dortemex.easygo.model.ModuleItemMenuModel
import cn.dortemex.easygo.model.TodayBusinessDataModel
import com.dortemex.android.lib.util.TimeUtils
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.THHttpPlatFormResponse

/**
 * 今日收益
 */
class GroupDailyEarningsImpl : BaseDynamicModule() {
    var group: GroupDailyEarningsCard? = null
    override fun initGroupView(activity: Activity?, groupModel: ModuleGroupModel?, horizontalNum: Int): GroupDailyEarningsCard? {
        groupModel?.apply {
            val model = ModuleItemMenuModel().apply {
                code = groupModel.code
                action = groupModel.action
                name = groupModel.name
            }
            group = GroupDailyEarningsCard(model)
        }
        return group
    }

    override fun getData() {
        // Skipped until initGroupView has created a card, so calling it first sends no request.
        group?.apply {
            getTodayBusinessData(this)
        }
    }

    //    查询当天商户营收数据
    private fun getTodayBusinessData(card: GroupDailyEarningsCard?) {
        val params: HashMap<String, String> = hashMapOf()
        params["reportDate"] = TimeUtils.getTodayDateFormat()
        // Unlike the management module, no activity is passed to the builder, and the date travels
        // as a parameter alongside an empty body.
        HttpRequest2.builder(null, getShopApi(R.string.getTodayTotalData))
                .params(params)
                .response(object : THHttpPlatFormResponse<TodayBusinessDataModel>() {
                    override fun success(respInfo: TodayBusinessDataModel?) {
                        // A null response still replaces the card's dataModel and redraws it. The
                        // empty failed callback leaves the card as it was.
                        card?.dataModel = respInfo
                        card?.notifyChanged()
                    }

                    override fun failed(code: Int, errorMessage: String?, data: String?) {
                    }
                })
                .build().postBody()
    }
}
