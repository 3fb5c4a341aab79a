/*
 * Binds each task item's primary classification into the name view of its cell.
 */
package cn.dortemex.easygo.adapter

import cn.dortemex.easygo.R
import cn.dortemex.easygo.model.TaskDataModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The task centre's classifications of one status, one cell each.
 */
class TaskCenterClassificationAdapter :
    BaseQuickAdapter<TaskDataModel, BaseViewHolder>(R.layout.item_home_page_task_classification) {

    /**
     * A null item or null classification shows empty text, so a recycled cell never keeps the name
     * from an earlier row.
     */
    override fun convert(helper: BaseViewHolder, item: TaskDataModel?) {
        helper.setText(R.id.tvName, item?.primaryClassification.orEmpty())
    }
}
