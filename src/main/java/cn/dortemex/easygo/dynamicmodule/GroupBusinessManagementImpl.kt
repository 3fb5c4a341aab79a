/*
 * Builds a Groupie Section for the lead and business-opportunity module, then fills in its counts
 * from the network. initGroupView has to run first: it stores the activity and the module model,
 * and creates the header, one card per sub-item, blank padding cards and a footer. getData then
 * posts the sub-item codes and writes each returned count into the matching ItemDoubleTextCard.
 * That step relies on the Section still holding its cards in sub-item order.
 */
package cn.dortemex.easygo.dynamicmodule

import android.app.Activity
import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.FooterCard
import cn.dortemex.easygo.cardview.HeaderTitleCard
import cn.dortemex.easygo.cardview.platform.ItemDoubleTextCard
import cn.dortemex.easygo.cardview.platform.ItemMenuCard
import cn.dortemex.easygo.getShopApi
import cn.dortemex.easygo.model.BusinessOpportunityModel
import cn.dortemex.easygo.model.ModuleGroupModel
import cn.dortemex.easygo.model.ModuleItemMenuModel
import cn.dortemex.easygo.util.WeakRef
import com.alibaba.fastjson.JSONObject
import com.dortemex.android.lib.util.NullCheckUtils
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.THHttpPlatFormResponse
import com.dortemex.android.platform.util.ParamsUtils
import com.xwray.groupie.Section

/**
 * 线索/商机管理
 */
open class GroupBusinessManagementImpl : BaseDynamicModule() {
    private var currentActivity: Activity? by WeakRef()
    var group: Section? = null// 对外提供Section实例，用于二次更新UI操作

    var groupModel: ModuleGroupModel? = null// 模块数据

    /**
     * Returns null and leaves group and groupModel untouched when groupModel or its subItems is
     * null. The header card reuses the group's code, action and name.
     */
    override fun initGroupView(activity: Activity?, groupModel: ModuleGroupModel?, horizontalNum: Int): Section? {
        currentActivity = activity
        groupModel?.subItems?.apply {

            this@GroupBusinessManagementImpl.groupModel = groupModel

            //header
            val headerModel = ModuleItemMenuModel().apply {
                code = groupModel.code
                action = groupModel.action
                name = groupModel.name
            }
            group = Section(HeaderTitleCard(headerModel))

            //占位补齐每行个数
            val emptyCardSize = getEmptyCardNum(size, horizontalNum)

            this.forEach { menuModel ->
                //最后的聚合点
                if (menuModel.code == "function_general_order_add" || menuModel.code == "function_business_add") {
                    group?.add(ItemMenuCard(menuModel, num = horizontalNum))
                } else {
                    group?.add(ItemDoubleTextCard(menuModel, num = horizontalNum))
                }
            }

            // 占位补齐每行个数
            if (emptyCardSize > 0) {
                repeat(emptyCardSize) {
                    //全部为空borderless卡片，不需要关注数据，直接填充至需要的个数
                    group?.add(ItemDoubleTextCard(num = horizontalNum, emptyCard = true))
                }
            }

            // footer
            group?.setFooter(FooterCard())
        }

        return group
    }

    /**
     * Does nothing until groupModel has sub-items. group!! throws if group is still null, so
     * initGroupView must already have produced a Section.
     */
    override fun getData() {
        groupModel?.subItems?.apply {
            //商机管理code集合
            getOpportunityManagement(this, group!!)
        }
    }

    private fun getOpportunityManagement(list: List<ModuleItemMenuModel>, group: Section) {
        val paramsJSONObject = JSONObject()
        // Only codes that pass the check are sent, as a list under the key code. Dropped entries
        // still keep their index in list for the update below.
        paramsJSONObject["code"] = list.filter { NullCheckUtils.checkNotNull(it.code) }.map { it.code!! }
        HttpRequest2
                .builder(currentActivity, getShopApi(R.string.get_mnangement_detail))
                .response(object : THHttpPlatFormResponse<List<BusinessOpportunityModel>>() {
                    override fun success(model: List<BusinessOpportunityModel>?) {

                        // Entries without a code are skipped and a null count becomes 0. For
                        // example, a response of a with count 3 and b with no count maps a to 3
                        // and b to 0.
                        val map = LinkedHashMap<String, Int>()
                        model?.forEach {
                            if (NullCheckUtils.checkNotNull(it.code)) {
                                map[it.code!!] = it.count ?: 0
                            }
                        }

                        if (NullCheckUtils.checkNotNull(list)) {
                            list?.forEachIndexed { index, model ->
                                group.groups[index].let {
                                    if (it is ItemDoubleTextCard) {
                                        // A sub-item whose code is missing from the response shows
                                        // 0. With codes a and c and a map holding only a to 3, the
                                        // cards show 3 and 0.
                                        it.underText = (map[model.code] ?: "0").toString()
                                        it.notifyChanged()
                                    }
                                }
                            }
                        }
                    }

                    override fun failed(code: Int, errorMessage: String?, data: String?) {
                    }
                })
                .build()
                .postBody(ParamsUtils.getExpandedParams(paramsJSONObject, false))
    }
}
