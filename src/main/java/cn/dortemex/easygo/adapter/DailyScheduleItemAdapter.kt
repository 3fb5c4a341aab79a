/*
 * Binds one schedule item to each list row. It first decides whether the name view is shown and
 * sets its text, then chooses a status label. The label's text, colour and background come from
 * the audit status, and from the process status when the audit status does not apply.
 */
package cn.dortemex.easygo.adapter

import android.text.TextUtils
import android.widget.TextView
import cn.dortemex.easygo.R
import cn.dortemex.easygo.model.ScheduleModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DailyScheduleItemAdapter :
    BaseQuickAdapter<ScheduleModel.ScheduleItemsModel, BaseViewHolder>(R.layout.item_layout_schedule_item) {

    override fun convert(helper: BaseViewHolder, item: ScheduleModel.ScheduleItemsModel?) {
        item?.let {
            // In this library, setGone's flag is the visible state: true shows the name and false
            // removes it. The name shows when the visit type is "1" or the shop id is non-empty,
            // and only these items can get the "(自建)" suffix.
            if (item.shopVisitType == "1" || !TextUtils.isEmpty(item.shopId)) {
                helper.setGone(R.id.tv_schedule_name, true)
                if (item.isSelfCreate) {
                    helper.setText(R.id.tv_schedule_name, item.itemName + "(自建)")
                } else {
                    helper.setText(R.id.tv_schedule_name, item.itemName)
                }
            } else {
                helper.setGone(R.id.tv_schedule_name, false)
                // The text is still set while the view is hidden, so a recycled holder does not
                // keep the previous item's name.
                helper.setText(R.id.tv_schedule_name, item.itemName)
            }

            val statusTv = helper.getView<TextView>(R.id.tv_status)
            // Audit status "11" takes priority over process status. For example, an item with
            // audit "11" and process status 3 shows "审核中", not "已完成".
            if (item.itemAuditStatus == "11") {
                statusTv.text = "审核中"
                statusTv.setTextColor(mContext.resources.getColor(R.color.color_orange600))
                statusTv.setBackgroundResource(R.drawable.bg_rectangle_orange50_2dp)
            } else {
                // Other process statuses clear the text and background, so a recycled holder never
                // keeps the previous item's status.
                when (item.itemProcessStatus) {
                    1 -> {
                        statusTv.text = "未完成"
                        statusTv.setTextColor(mContext.resources.getColor(R.color.color_red400))
                        // This goes through the holder rather than statusTv, but it sets the
                        // background of the same tv_status view as the other branches.
                        helper.setBackgroundRes(R.id.tv_status, R.drawable.bg_rectangle_red50_2dp)
                    }
                    3 -> {
                        statusTv.text = "已完成"
                        statusTv.setTextColor(mContext.resources.getColor(R.color.color_green500))
                        statusTv.setBackgroundResource(R.drawable.bg_rectangle_green50_2dp)
                    }
                    4 -> {
                        statusTv.text = "已失效"
                        statusTv.setTextColor(mContext.resources.getColor(R.color.color_gray500))
                        statusTv.setBackgroundResource(R.drawable.bg_rectangle_gray50_2dp)
                    }
                    else -> {
                        statusTv.text = ""
                        statusTv.setBackgroundResource(0)
                    }
                }
            }
        }
    }
}
