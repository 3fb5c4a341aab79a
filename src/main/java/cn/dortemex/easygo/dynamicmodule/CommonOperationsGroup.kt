package cn.dortemex.easygo.dynamicmodule

import android.app.Activity
import cn.dortemex.easygo.cardview.FooterCard
import cn.dortemex.easygo.cardview.HeaderTitleCard
import cn.dortemex.easygo.cardview.platform.ItemMenuCard
import cn.dortemex.easygo.model.ModuleGroupModel
import cn.dortemex.easygo.model.ModuleItemMenuModel
import com.xwray.groupie.Section

/**
 * 常用功能 (codes group_common*): a title and one icon card per menu entry; each card opens its page.
 */
class CommonOperationsGroup : BaseDynamicModule() {
    var group: Section? = null

    override fun initGroupView(activity: Activity?, groupModel: ModuleGroupModel?, horizontalNum: Int): Section? {
        groupModel?.subItems?.let { items ->
            val header = ModuleItemMenuModel().apply {
                code = groupModel.code
                action = groupModel.action
                name = groupModel.name
            }
            group = Section(HeaderTitleCard(header)).apply {
                items.forEach { add(ItemMenuCard(it, horizontalNum)) }
                // 占位补齐每行个数
                repeat(getEmptyCardNum(items.size, horizontalNum)) { add(ItemMenuCard(num = horizontalNum, emptyCard = true)) }
                setFooter(FooterCard())
            }
        }
        return group
    }

    /**
     * The entries are fixed by the menu; nothing to load.
     */
    override fun getData() {
    }
}
