/*
 * Builds one daily-schedule card for a module group and fills it from two separate requests. One
 * request fetches today's schedule list and the other fetches today's per-item totals.
 * initGroupView must run first, because it stores the activity and creates the card, and getData
 * does nothing while the card is null. Each request has its own callback that writes one field of
 * the card and redraws it, so the two responses can arrive in either order.
 */
package cn.dortemex.easygo.dynamicmodule

import android.app.Activity
import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.platform.GroupDailyWorkListCard
import cn.dortemex.easygo.getShopApi
import cn.dortemex.easygo.model.ModuleGroupModel
import cn.dortemex.easygo.model.ModuleItemMenuModel
import cn.dortemex.easygo.model.ScheduleItemTotalModel
import cn.dortemex.easygo.model.ScheduleModel
import cn.dortemex.easygo.util.WeakRef
import com.alibaba.fastjson.JSONObject
import com.dortemex.android.lib.util.TimeUtils
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback

class ScheduleModule : BaseDynamicModule(){

    /**
     * Activity passed to both request builders; it is set on each initGroupView call.
     */
    private var currentActivity: Activity? by WeakRef()

    var group : GroupDailyWorkListCard? = null

    override fun initGroupView(
        activity: Activity?,
        model: ModuleGroupModel?,
        horizontalNum: Int
    ): GroupDailyWorkListCard? {
        currentActivity = activity
        // With a null model no new card is made, and whatever group already held, null on a first
        // call, is returned.
        model?.let {
            // Only code, action and name are copied from the group model into the menu item the
            // card is built from.
            val item = ModuleItemMenuModel()
            item.code = model.code
            item.action = model.action
            item.name = model.name

            group = GroupDailyWorkListCard(item, null, null)
        }
        return group
    }

    /**
     * Both requests are sent on the same card at once; neither waits for the other.
     */
    override fun getData() {
        group?.let {
            requestScheduleList(it)
            requestScheduleTotal(it)
        }
    }

    /**
     * 获取日程任务列表
     */
    private fun requestScheduleList(group:GroupDailyWorkListCard) {
        val params = JSONObject()
        // The list is asked for today's date only, and queryUserType is always sent as 1.
        params["datetime"] = TimeUtils.getTodayDateFormat()
        params["queryUserType"] = 1
        // Sent as a JSON POST body, while the totals request uses GET with string parameters.
        HttpRequest2.builder(currentActivity, getShopApi(R.string.get_calendar_schedule_list))
            .response(ScheduleListCallback(group))
            .build()
            .postBody(params)
    }

    /**
     * 获取日程任务各项总数
     */
    private fun requestScheduleTotal(group:GroupDailyWorkListCard){
        val params = HashMap<String, String>()
        params["date"] = TimeUtils.getTodayDateFormat()
        HttpRequest2.builder(currentActivity,getShopApi(R.string.get_schedule_item_total))
            .response(ScheduleTotalCallback(group))
            .build()
            .get(params)
    }

    /**
     * 日程列表回调
     */
    class ScheduleListCallback(private val group:GroupDailyWorkListCard):RequestCallback<List<ScheduleModel>>() {
        /**
         * A null list leaves the card's current data in place, and an empty failed handler means
         * errors leave it unchanged too.
         */
        override fun success(data: List<ScheduleModel>?) {
            data?.let {
                group.dataModel = it
                group.notifyChanged()
            }
        }

        override fun failed(code: Int, errorMessage: String?, data: String?) {}

    }

    /**
     * 日程总数回调
     */
    class ScheduleTotalCallback(private val group:GroupDailyWorkListCard):RequestCallback<ScheduleItemTotalModel>(){
        /**
         * Same null handling as the list callback; totals go to a separate field, so neither
         * response overwrites the other's data.
         */
        override fun success(data: ScheduleItemTotalModel?) {
            data?.let {
                group.totalNumModel = it
                group.notifyChanged()
            }
        }

        override fun failed(code: Int, errorMessage: String?, data: String?) {}

    }

}
