package cn.dortemex.easygo.dynamicmodule

import android.app.Activity
import cn.dortemex.easygo.cardview.EmptyCard
import cn.dortemex.easygo.model.ModuleGroupModel
import cn.dortemex.easygo.model.ModuleItemMenuModel

/**
 * 敬请期待 (codes group_empty*): a group announced in the menu whose content is not there yet.
 */
class EmptyGroup : BaseDynamicModule() {
    var group: EmptyCard? = null

    override fun initGroupView(activity: Activity?, groupModel: ModuleGroupModel?, horizontalNum: Int): EmptyCard? {
        groupModel?.let {
            group = EmptyCard(ModuleItemMenuModel().apply {
                code = it.code
                action = it.action
                name = it.name
            })
        }
        return group
    }

    override fun getData() {
    }
}
