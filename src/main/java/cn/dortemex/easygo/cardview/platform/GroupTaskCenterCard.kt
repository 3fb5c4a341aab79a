/*
 * Renders the home-page task-center card: a title, a link that opens the card's action page, a
 * three-column grid of task classifications and two status toggle buttons. bind fills the views
 * from model and from dataModel, a list of per-status task groups. The grid first shows the
 * classifications of the first group in the list. Tapping "未完成" (status 1) or "待验收" (status 2)
 * restyles both buttons and swaps the grid data to the group whose taskStatus matches. The counts
 * and the classification lists are looked up in the same list by countByStatus and
 * classificationsByStatus.
 */
package cn.dortemex.easygo.cardview.platform

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dortemex.easygo.R
import cn.dortemex.easygo.adapter.TaskCenterClassificationAdapter
import cn.dortemex.easygo.cardview.BaseCardItem
import cn.dortemex.easygo.model.ModuleItemMenuModel
import cn.dortemex.easygo.model.TaskDataModel
import cn.dortemex.easygo.model.TaskListModel
import cn.dortemex.easygo.openH5OrEwActivity
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.dortemex.android.lib.util.NullCheckUtils
import com.dortemex.android.platform.sensor.bury.SensorBury
import com.xwray.groupie.GroupieViewHolder

/**
 * 任务中心
 */
class GroupTaskCenterCard(private var model: ModuleItemMenuModel,
                          var dataModel: MutableList<TaskListModel>? = null) : BaseCardItem(model.action, model.name) {

    /**
     * Created only inside the size-checked branch of bind and shared with the button click
     * listeners; if that branch never ran, it stays null and the buttons only restyle themselves.
     */
    private var taskCenterStatusAdapter: TaskCenterClassificationAdapter? = null

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.root?.apply {
            findViewById<TextView>(R.id.tvTitle).text = model.name
            findViewById<AppCompatTextView>(R.id.tvIcon).setOnClickListener {
                // The click is tracked before the action check, so a tap is recorded even when
                // nothing opens.
                SensorBury.trackClickElement("action_click", "/app/home", "首页 - ${model.name} - 按门店查看", "")

                if (TextUtils.isEmpty(model.action)) {
                    return@setOnClickListener
                }
                openH5OrEwActivity(context as Activity, model.action, 0)
            }
            // The grid, item clicks and button counts are set up only when this check passes; the
            // two button click listeners below are attached either way.
            if (NullCheckUtils.checkNotNull(dataModel?.size)) {
                findViewById<RecyclerView>(R.id.rvTaskList).layoutManager = GridLayoutManager(context, 3)
                taskCenterStatusAdapter = TaskCenterClassificationAdapter()
                findViewById<RecyclerView>(R.id.rvTaskList).adapter = taskCenterStatusAdapter
                // The initial list is the first group's classifications whatever its status, and
                // neither button is given the selected style here.
                taskCenterStatusAdapter?.setNewData(dataModel?.firstOrNull()?.classificationInfo)
                taskCenterStatusAdapter?.setOnItemClickListener { adapter, view, position ->
                    try {
                        SensorBury.trackClickElement("action_click", "/app/home", "首页 - ${model.name} - ${taskCenterStatusAdapter?.data?.get(position)?.primaryClassification}", "")

                        if (TextUtils.isEmpty(taskCenterStatusAdapter?.data?.get(position)?.shopTaskBaseClassificationUrl)) {
                            return@setOnItemClickListener
                        }
                        openH5OrEwActivity(context as Activity, taskCenterStatusAdapter?.data?.get(position)?.shopTaskBaseClassificationUrl, 0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // For example, groups [{status 1, total 5}, {status 2, total 3}] give "待验收(3)" and
                // "未完成(5)".
                findViewById<QMUIRoundButton>(R.id.btTaskWaitCheck).text = "待验收(${countByStatus(dataModel, 2)})"
                findViewById<QMUIRoundButton>(R.id.btTaskWaitDo).text = "未完成(${countByStatus(dataModel, 1)})"

            }
            findViewById<QMUIRoundButton>(R.id.btTaskWaitDo).setOnClickListener {
                setButtonStatus(context, findViewById(R.id.btTaskWaitDo), true)
                setButtonStatus(context, findViewById(R.id.btTaskWaitCheck), false)
                taskCenterStatusAdapter?.setNewData(classificationsByStatus(dataModel, 1))
            }

            findViewById<QMUIRoundButton>(R.id.btTaskWaitCheck).setOnClickListener {
                setButtonStatus(context, findViewById(R.id.btTaskWaitDo), false)
                setButtonStatus(context, findViewById(R.id.btTaskWaitCheck), true)
                taskCenterStatusAdapter?.setNewData(classificationsByStatus(dataModel, 2))
            }
        }
    }


    // 获取数量
    private fun countByStatus(input: MutableList<TaskListModel>?, status: Int): Int {
        // Takes the first group with a matching status, so a duplicate status after it is ignored;
        // no match or a null totalCount gives 0.
        return if (NullCheckUtils.checkNull(input)) {
            0
        } else {
            input!!.firstOrNull { it.taskStatus == status }?.totalCount ?: 0
        }
    }


    private fun classificationsByStatus(input: MutableList<TaskListModel>?, status: Int): MutableList<TaskDataModel>? {
        return if (NullCheckUtils.checkNull(input)) {
            null
        } else {
            // Returns null when no group has the status, which clears the grid through setNewData.
            input!!.firstOrNull { status == it.taskStatus }?.classificationInfo
        }
    }

    // 选中时白底主色字，未选中时透明底灰字
    private fun setButtonStatus(context: Context, button: QMUIRoundButton, isClick: Boolean) {
        val bgColor = if (isClick) R.color.white else R.color.transparent
        val textColor = if (isClick) R.color.app_main_color else R.color.gray_99
        // The button's background must be a QMUIRoundButtonDrawable, or this cast throws.
        val drawable = button.background as QMUIRoundButtonDrawable
        drawable.setBgData(ContextCompat.getColorStateList(context, bgColor))
        // The stroke width is 0 and the stroke takes the same color as the fill, so no border
        // shows.
        drawable.setStrokeData(0, ContextCompat.getColorStateList(context, bgColor))
        button.setTextColor(ContextCompat.getColor(context, textColor))
    }

    override fun getLayout() = R.layout.layout_home_page_task_center
}
