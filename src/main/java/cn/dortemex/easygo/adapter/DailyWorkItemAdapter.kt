package cn.dortemex.easygo.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dortemex.easygo.R
import cn.dortemex.easygo.model.ScheduleModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The day's schedule: one row per time slot, with the slot's time, a time line and its items.
 */
class DailyWorkItemAdapter :
    BaseQuickAdapter<ScheduleModel, BaseViewHolder>(R.layout.item_home_page_daily_work) {

    /** Index of the last slot; its time line ends there. */
    private var scheduleListLength = 0

    fun setScheduleListLength(length: Int) {
        scheduleListLength = length
    }

    override fun convert(helper: BaseViewHolder, item: ScheduleModel?) {
        item ?: return
        helper.setText(R.id.tvTime, "${clock(item.startDatetime)}-${clock(item.endDatetime)}")
        helper.getView<View>(R.id.viewTimeLine).visibility =
            if (helper.adapterPosition >= scheduleListLength) View.INVISIBLE else View.VISIBLE
        helper.getView<RecyclerView>(R.id.rvScheduleItems).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = DailyScheduleItemAdapter().apply { setNewData(item.scheduleItems) }
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" gives "HH:mm"; other text is shown as it is. */
    private fun clock(datetime: String?): String =
        if (datetime != null && datetime.length >= 16) datetime.substring(11, 16) else datetime.orEmpty()
}
