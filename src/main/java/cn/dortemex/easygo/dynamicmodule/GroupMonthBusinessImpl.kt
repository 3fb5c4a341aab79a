/*
 * Shows a monthly business card on a dynamic home module and fills it from a shop API.
 * initGroupView copies the group's code, action and name into a menu model and builds the card.
 * getData then posts today's report date and, on success, stores the response on that card and
 * asks it to redraw.
 */
package cn.dortemex.easygo.dynamicmodule

import android.app.Activity
import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.platform.GroupMonthBusinessCard
import cn.dortemex.easygo.getShopApi
import cn.dortemex.easygo.model.ModuleGroupModel
import cn.dortemex.easygo.model.ModuleItemMenuModel
import cn.dortemex.easygo.model.MonthBusinessListModel
import com.dortemex.android.lib.util.TimeUtils
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback
import java.util.HashMap

class GroupMonthBusinessImpl : BaseDynamicModule() {
    var group: GroupMonthBusinessCard? = null

    /**
     * When groupModel is null, no new card is built and the previous card, which may be null, is
     * returned unchanged.
     */
    override fun initGroupView(activity: Activity?, groupModel: ModuleGroupModel?, horizontalNum: Int): GroupMonthBusinessCard? {
        if (groupModel != null) {
            val menuModel = ModuleItemMenuModel()
            menuModel.code = groupModel.code
            menuModel.action = groupModel.action
            menuModel.name = groupModel.name
            group = GroupMonthBusinessCard(menuModel)
        }
        return group
    }

    override fun getData() {
        // Nothing is requested until initGroupView has created a card.
        group?.let {
            getMonthBusinessData(it)
        }
    }

    private fun getMonthBusinessData(card: GroupMonthBusinessCard?) {
        val params = HashMap<String, String>()
        // The report date is always today, in the format TimeUtils gives, so the data shown is for
        // the current period.
        val monthBusinessDate = TimeUtils.getTodayDateFormat()
        params["reportDate"] = monthBusinessDate
        params["home"] = "true"

        HttpRequest2.builder(null, getShopApi(R.string.get_month_operation_state))
                .params(params)
                .response(object : RequestCallback<MonthBusinessListModel>() {
                    // The response is stored even when it is null, and the card is redrawn either
                    // way. A failed request is ignored, so the card keeps whatever data it already
                    // had.
                    override fun success(respInfo: MonthBusinessListModel?) {
                        if (card != null) {
                            card.dataModel = respInfo
                        }
                        card?.notifyChanged()
                    }
                    override fun failed(code: Int, errorMessage: String?, data: String?) {
                    }
                }).build().postBody()

    }
}
