/*
 * Builds a section of daily to-do cards, one per sub-item of a module group, then fills in each
 * card's pending count from one count request. initGroupView creates the section with a header,
 * the item cards in sub-item order, any empty filler cards and a footer, and keeps the group
 * model. getData reuses that model's sub-items to ask for the counts. The callback matches counts
 * back to cards by position in the sub-item list, so the card order built in initGroupView must
 * stay aligned with that list.
 */
package cn.dortemex.easygo.dynamicmodule

import android.app.Activity
import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.FooterCard
import cn.dortemex.easygo.cardview.HeaderCard
import cn.dortemex.easygo.cardview.platform.ItemDailyCard
import cn.dortemex.easygo.getShopApi
import cn.dortemex.easygo.model.CodeValueModel
import cn.dortemex.easygo.model.ModuleGroupModel
import cn.dortemex.easygo.model.ModuleItemMenuModel
import cn.dortemex.easygo.util.WeakRef
import com.alibaba.fastjson.JSONObject
import com.dortemex.android.lib.util.NullCheckUtils
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback
import com.dortemex.android.platform.util.ParamsUtils
import com.xwray.groupie.Section

class TodoDailyModule:BaseDynamicModule(){

    private var currentActivity: Activity? by WeakRef()
    /**
     * Kept so getData sends the same sub-item codes the cards were built from.
     */
    private var groupModel: ModuleGroupModel? = null

    var group : Section? = null

    override fun initGroupView(
        activity: Activity?,
        model: ModuleGroupModel?,
        horizontalNum: Int
    ): Section? {
        currentActivity = activity
        groupModel = model

        // A null model or null sub-item list returns group unchanged, which is null on a first
        // call.
        model ?: return group
        val items = model.subItems ?: return group
        // The filler count comes from getEmptyCardNum for this item count and row width; only a
        // positive result adds cards.
        val emptyNum = getEmptyCardNum(items.size, horizontalNum)
        val tempGroup = Section(HeaderCard())
        items.forEach { menuModel->
            val defaultContent = if (menuModel.code == "function_visit_task") "0个待完成" else "0个待处理"
            tempGroup.add(ItemDailyCard(menuModel,defaultContent, horizontalNum))

        }
        if (emptyNum > 0) {
            for (i in 0 until emptyNum) {
                // Filler cards are added after all item cards, so the first items.size children
                // still line up with sub-item indexes.
                tempGroup.add(ItemDailyCard(num = horizontalNum, emptyCard = true))
            }
        }
        tempGroup.setFooter(FooterCard())
        group = tempGroup
        return group
    }

    override fun getData() {
        // Stops when initGroupView never got a model with sub-items, so no request is sent.
        val model = groupModel ?: return
        val items = model.subItems ?: return
        loadTodoCount(items,group!!)
    }

    /**
     * 额外请求接口，加载各待办项待办数量数据
     */
    private fun loadTodoCount(list:List<ModuleItemMenuModel>?,group:Section){
        val params = JSONObject()
        val codes = ArrayList<String>()
        list?.forEach {
            // Items whose code fails NullCheckUtils.checkNotNull are left out of the request but
            // keep their card, which then gets the zero text.
            if (NullCheckUtils.checkNotNull(it.code)){
                codes.add(it.code!!)
            }
        }
        params["code"] = codes
        HttpRequest2.builder(currentActivity, getShopApi(R.string.get_my_todo_count))
            .loading(false)
            .response(TodoCountCallback(list, group))
            .build().postBody(ParamsUtils.getExpandedParams(params,false))
    }


    class TodoCountCallback(private val list:List<ModuleItemMenuModel>?,private val group: Section): RequestCallback<List<CodeValueModel>>(){
        override fun success(data: List<CodeValueModel>?) {
            // Maps each returned code to its value; if a code repeats, the last value wins.
            val map = LinkedHashMap<String?, Int?>()
            data?.forEach {
                map[it.code] = it.value
            }

            if (NullCheckUtils.checkNotNull(list)) {
                // Walks the sub-items by index and updates the section child at the same index
                // only when it is an ItemDailyCard.
                list!!.forEachIndexed { index, model ->
                    (group.groups[index] as? ItemDailyCard)?.let { card->
                        card.content =  map[model.code]?.let { value->
                            if (model.code == "function_visit_task") "${value}个待完成"
                            else "${value}个待处理"
                        }?: run{
                            // A code with no returned value, or a null value, falls back to zero
                            // text. For example, value 3 gives 3个待完成 for function_visit_task and
                            // 3个待处理 for any other code.
                            if (model.code == "function_visit_task") "0个待完成"
                            else "0个待处理"
                        }
                        card.notifyChanged()
                    }
                }
            }
        }
        /**
         * A failed request leaves every card showing its earlier text.
         */
        override fun failed(code: Int, errorMessage: String?, data: String?) {}

    }

}
