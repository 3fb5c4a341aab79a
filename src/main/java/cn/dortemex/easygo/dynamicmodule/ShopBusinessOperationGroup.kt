/*
 * Lays out an operation header, one two-line card per menu entry, blank cards to fill the last
 * row, and a footer. It then writes each entry's count under its card. initGroupView must run
 * first and keeps the entries in items. The answer to getData is matched back by code, and cards
 * are found by the entry's index.
 */
package cn.dortemex.easygo.dynamicmodule

import android.app.Activity
import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.FooterCard
import cn.dortemex.easygo.cardview.platform.ItemDoubleTextCard
import cn.dortemex.easygo.cardview.platform.ShopOperationHeaderCard
import cn.dortemex.easygo.getShopApi
import cn.dortemex.easygo.model.BusinessOpportunityModel
import cn.dortemex.easygo.model.ModuleGroupModel
import cn.dortemex.easygo.model.ModuleItemMenuModel
import com.alibaba.fastjson.JSONObject
import com.dortemex.android.lib.util.NullCheckUtils
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback
import com.dortemex.android.platform.util.ParamsUtils
import com.xwray.groupie.Section

/**
 * 门店运营: the header with the operation standard's link, and the count of each entry (get_mnangement_detail by code).
 */
class ShopBusinessOperationGroup : BaseDynamicModule() {
    var group: Section? = null
    /**
     * The sub-items in menu order, where index i is the card at position i of the section's
     * groups.
     */
    private var items: List<ModuleItemMenuModel>? = null

    override fun initGroupView(activity: Activity?, groupModel: ModuleGroupModel?, horizontalNum: Int): Section? {
        groupModel?.subItems?.let { subItems ->
            items = subItems
            group = Section(ShopOperationHeaderCard(ModuleItemMenuModel().apply {
                code = groupModel.code
                action = groupModel.action
                name = groupModel.name
            })).apply {
                // The entries first, in menu order, so the counts find them by index.
                subItems.forEach { add(ItemDoubleTextCard(it, num = horizontalNum)) }
                // Blank cards come after the entries, so they never shift an entry's index.
                repeat(getEmptyCardNum(subItems.size, horizontalNum)) { add(ItemDoubleTextCard(num = horizontalNum, emptyCard = true)) }
                setFooter(FooterCard())
            }
        }
        return group
    }

    override fun getData() {
        val section = group ?: return
        val list = items ?: return
        val params = JSONObject()
        // Entries without a code are left out of the request but still keep their index in list.
        params["code"] = list.mapNotNull { it.code }
        HttpRequest2.builder(null, getShopApi(R.string.get_mnangement_detail))
                .loading(false)
                .response(object : RequestCallback<List<BusinessOpportunityModel>>() {
                    override fun success(model: List<BusinessOpportunityModel>?) {
                        // Drops answers with no code and counts a null count as 0. When two
                        // answers share a code, associate keeps the last one.
                        val counts = model.orEmpty().filter { NullCheckUtils.checkNotNull(it.code) }.associate { it.code to (it.count ?: 0) }
                        list.forEachIndexed { index, item ->
                            (section.groups[index] as? ItemDoubleTextCard)?.let {
                                // An entry the answer misses shows 0. E.g. if codes A and B are
                                // sent and only A returns, with count 3, A shows 3 and B shows 0.
                                it.underText = (counts[item.code] ?: 0).toString()
                                it.notifyChanged()
                            }
                        }
                    }

                    override fun failed(code: Int, errorMessage: String?, data: String?) {
                    }
                })
                .build()
                .postBody(ParamsUtils.getExpandedParams(params, false))
    }
}
