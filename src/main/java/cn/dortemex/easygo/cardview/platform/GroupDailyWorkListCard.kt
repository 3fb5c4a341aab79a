/*
 * Renders a home-page schedule card: a header with today's total and unfinished counts, a
 * scrollable list of ScheduleModel entries, and taps that open a schedule web page for today or
 * tomorrow. bind first sets the header from totalNumModel, then either hides the list when
 * dataModel is null or empty, or builds a fresh DailyWorkItemAdapter and scrolls to a chosen
 * entry. With nothing unfinished it scrolls to the last entry; otherwise it scrolls to the first
 * entry whose time of day passes the loop's comparisons with the current clock, falling back to
 * the last entry. Every tap goes through openDailyPage, which builds the URL from model.action or
 * the CRM host.
 */
package cn.dortemex.easygo.cardview.platform

import android.app.Activity
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.dortemex.easygo.R
import cn.dortemex.easygo.adapter.DailyWorkItemAdapter
import cn.dortemex.easygo.basicinfo.AppConfig
import cn.dortemex.easygo.cardview.BaseCardItem
import cn.dortemex.easygo.model.ModuleItemMenuModel
import cn.dortemex.easygo.model.ScheduleItemTotalModel
import cn.dortemex.easygo.model.ScheduleModel
import cn.dortemex.easygo.openH5OrEwActivity
import cn.dortemex.easygo.util.DateComparator
import cn.dortemex.easygo.view.InterceptTouchRecyclerView
import cn.dortemex.easygo.view.MaxHeightScrollView
import com.dortemex.android.lib.util.TimeUtils
import com.xwray.groupie.GroupieViewHolder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * 日程 卡片
 */
class GroupDailyWorkListCard(
        var model: ModuleItemMenuModel,
        var dataModel: List<ScheduleModel>? = null,
        var totalNumModel: ScheduleItemTotalModel? = null
) : BaseCardItem(model.action, model.name) {
    /**
     * Replaced with a new adapter on each bind, so no list state carries over between binds.
     */
    private var dailyWorkItemAdapter: DailyWorkItemAdapter? = null

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.getRoot()?.let { root ->
            totalNumModel?.let {
                // The all-done header needs zero unfinished items and a total other than zero, so
                // an empty day (0 of 0) takes the else branch and shows the counts.
                if (it.getUnfinishedTotal() == 0 && totalNumModel?.getTotal() != 0) {
                    root.findViewById<TextView>(R.id.tvTitle).text = "太棒了！今天待办已完成"
                    root.findViewById<AppCompatTextView>(R.id.tvScheduleIcon).text = "明天日程"
                    root.findViewById<ImageView>(R.id.iv_schedule_img).visibility = View.VISIBLE
                    root.findViewById<View>(R.id.view_placeholder).visibility = View.GONE
                    // Tapping the title here opens tomorrow's schedule rather than today's.
                    root.findViewById<LinearLayout>(R.id.ll_title)
                            .setOnClickListener { onTodayScheduleClick(root, it) }
                } else {
                    // The string resource is formatted with the total first and the unfinished
                    // count second, then parsed as HTML, so the resource must take its two
                    // arguments in that order.
                    root.findViewById<TextView>(R.id.tvTitle).text =
                            Html.fromHtml(
                                    String.format(
                                            root.context.getString(
                                                    R.string.home_page_schedule_work
                                            ),
                                            totalNumModel?.getTotal(),
                                            totalNumModel?.getUnfinishedTotal()
                                    )
                            )
                    root.findViewById<AppCompatTextView>(R.id.tvScheduleIcon).text = "今天日程"
                    root.findViewById<ImageView>(R.id.iv_schedule_img).visibility = View.GONE
                    root.findViewById<View>(R.id.view_placeholder).visibility = View.VISIBLE
                    root.findViewById<LinearLayout>(R.id.ll_title)
                            .setOnClickListener { onEmptyTodayClick(root, it) }
                }
            }

            // With no entries, the list and its scroll container are hidden and bind returns
            // before any adapter or scrolling is set up; the header set above stays.
            if (dataModel == null || dataModel!!.size == 0) {
                root.findViewById<InterceptTouchRecyclerView>(R.id.rvDailyWorkList)
                        .visibility = View.GONE
                root.findViewById<MaxHeightScrollView>(R.id.nl_scroll).visibility = View.GONE
                return
            } else {
                root.findViewById<InterceptTouchRecyclerView>(R.id.rvDailyWorkList)
                        .visibility = View.VISIBLE
                root.findViewById<MaxHeightScrollView>(R.id.nl_scroll).visibility = View.VISIBLE
            }
            root.findViewById<InterceptTouchRecyclerView>(R.id.rvDailyWorkList).layoutManager =
                    LinearLayoutManager(root.context)
            dailyWorkItemAdapter = DailyWorkItemAdapter()
            dailyWorkItemAdapter?.setNewData(dataModel)
            // The adapter gets the index of the last entry, e.g. 5 entries give 4.
            val scheduleListLength: Int = dataModel!!.size - 1
            dailyWorkItemAdapter?.setScheduleListLength(scheduleListLength)
            root.findViewById<InterceptTouchRecyclerView>(R.id.rvDailyWorkList).adapter =
                    dailyWorkItemAdapter
            root.findViewById<InterceptTouchRecyclerView>(R.id.rvDailyWorkList)
                    .setNestedScrollingEnabled(true)
            root.findViewById<InterceptTouchRecyclerView>(R.id.rvDailyWorkList)
                    .setOnClickListener { onDailyListClick(root, it) }

            // 处理是否定位到底部
            if (totalNumModel?.getUnfinishedTotal() != null && totalNumModel?.getUnfinishedTotal() == 0) {
                // Nothing is left unfinished, so the last entry is placed at the top edge (offset
                // 0).
                val size = dataModel!!.size
                (root.findViewById<InterceptTouchRecyclerView>(R.id.rvDailyWorkList)
                        .layoutManager as LinearLayoutManager)
                        .scrollToPositionWithOffset(size - 1, 0)
            } else {
                // Fallback target when no entry matches in the loop below.
                var scrollToPosition = dataModel!!.size - 1
                var i = 0
                val size = dataModel!!.size
                if (size > 0) {
                    // Runs like a do-while: index 0 is always checked, entries are walked in
                    // order, and the first match stops the search.
                    while (true) {
                        var endDatetime = ""
                        if (dataModel?.get(i)?.getEndDatetime() != null) {
                            endDatetime = dataModel?.get(i)!!.getEndDatetime() ?: ""
                        }
                        // An entry is tested only when its start and end strings are longer than
                        // 16 characters and its status is not "2"; characters 11 to 16 are then
                        // taken as the time, e.g. a value shaped "yyyy-MM-dd HH:mm:ss" yields
                        // "HH:mm".
                        if (dataModel?.get(i)?.getStartDatetime() != null && (dataModel?.get(i)
                                        ?.getStartDatetime()
                                        ?.length ?: 0) > 16 && endDatetime.length > 16 && "2" != dataModel?.get(
                                        i
                                )?.getStatus()
                        ) {
                            val nowTime = TimeUtils.getNowTime()
                            val beginTime: String = dataModel?.get(i)?.getStartDatetime()
                                    ?.substring(11, 16) ?: ""
                            val endTime: String = endDatetime.substring(11, 16)
                            // First test compares the current time with the entry's start, and the
                            // entry's end with the current time, all as HH:mm.
                            if (DateComparator.whichDateIsBigger(nowTime, beginTime, "HH:mm")
                                    && DateComparator.whichDateIsBigger(endTime, TimeUtils.getNowTime(), "HH:mm")
                            ) {
                                scrollToPosition = i
                                break
                            }
                            // Second test puts the entry's start before the current time in the
                            // comparison, so it can match entries that the first test rejects;
                            // only the time of day counts, so the date part of each string plays
                            // no role.
                            val beginTime2: String = dataModel?.get(i)?.getStartDatetime()
                                    ?.substring(11, 16) ?: ""
                            val endTime2: String = endDatetime.substring(11, 16)
                            if (DateComparator.whichDateIsBigger(beginTime2, TimeUtils.getNowTime(), "HH:mm")
                                    && DateComparator.whichDateIsBigger(endTime2, TimeUtils.getNowTime(), "HH:mm")
                            ) {
                                scrollToPosition = i
                                break
                            }
                        }
                        // Pre-increment stops the loop after the last index, so get(i) stays in
                        // range.
                        if (++i >= size) break
                    }
                }

                if (dataModel!!.size > 0) {
                    (root.findViewById<InterceptTouchRecyclerView>(R.id.rvDailyWorkList)
                            .layoutManager as LinearLayoutManager)
                            .scrollToPositionWithOffset(scrollToPosition, 0)
                }
            }
        }
    }

    private fun onTodayScheduleClick(anchorView: View, clickedView: View) {
        val date = getTomorrowDateFormat()
        // With a non-Activity context the tap does nothing.
        if (anchorView.context is Activity) {
            openDailyPage(anchorView.context as Activity, date)
        }
    }

    private fun onEmptyTodayClick(anchorView: View, clickedView: View) {
        if (anchorView.context is Activity) {
            openDailyPage(anchorView.context as Activity, TimeUtils.getTodayDateFormat())
        }
    }

    private fun onDailyListClick(anchorView: View, clickedView: View) {
        if (anchorView.context is Activity) {
            openDailyPage(anchorView.context as Activity, TimeUtils.getTodayDateFormat())
        }
    }

    /**
     * Without an action, the CRM host's schedule route gets the date as setDate; otherwise the
     * date is appended straight onto the action string, so the action has to end where a
     * yyyy-MM-dd date can follow.
     */
    private fun openDailyPage(activity: Activity, date: String?) {
        val url = if (TextUtils.isEmpty(model.action)) {
            AppConfig.getCrmHost() + "/schedule/#/scheduleauto?setDate=${date}"
        } else {
            model.action + date
        }
        openH5OrEwActivity(
                activity,
                url,
                0
        )
    }

    /**
     * Uses the device's default time zone; adding one to Calendar.DATE rolls over month and year
     * ends, giving the same yyyy-MM-dd shape as today's date.
     */
    private fun getTomorrowDateFormat(): String? {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val calendar: Calendar = GregorianCalendar()
        calendar.add(Calendar.DATE, 1)
        return dateFormat.format(calendar.time)
    }

    override fun getLayout(): Int {
        return R.layout.layout_home_page_daily_work
    }
}
