/*
 * Renders a Groupie card with four yearly-goal tiles: target, completed amount, current progress
 * ratio and achieved percentage. The data comes from an optional, reassignable ReachTheGoalModel,
 * and bind reads it afresh on each call. Each tile is a sub-layout with shared tvTopName and
 * tvUnderName ids, so lookups go through the tile container first. Null data falls back to "0" or
 * "0%".
 */
package cn.dortemex.easygo.cardview.platform

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.BaseCardItem
import cn.dortemex.easygo.model.ModuleItemMenuModel
import cn.dortemex.easygo.model.ReachTheGoalModel

import com.dortemex.android.lib.util.NullCheckUtils
import com.dortemex.android.platform.widget.textview.TuhuMediumTextView
import com.xwray.groupie.GroupieViewHolder

/**
 * Card showing the yearly target, the completed amount and the progress percentages.
 */
class GroupReachTheGoalCard constructor(private val model: ModuleItemMenuModel, var dataModel: ReachTheGoalModel? = null) : BaseCardItem(model.action, model.name) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.root?.let { view ->
            view.findViewById<TextView>(R.id.tvTitle).text = model.name
            view.findViewById<ImageView>(R.id.ivIcon).visibility = if (NullCheckUtils.checkNull(model.action)) View.GONE else View.VISIBLE
            // Null-safe calls let a missing model and a missing target both collapse to "0" before
            // toString is used.
            view.findViewById<View>(R.id.layoutFirst).findViewById<TuhuMediumTextView>(R.id.tvTopName).text = dataModel?.currentYearSumTarget?.toString() ?: "0"
            view.findViewById<View>(R.id.layoutFirst).findViewById<TextView>(R.id.tvUnderName).text = view.context.getText(R.string.main_target)
            view.findViewById<View>(R.id.layoutSecond).findViewById<TuhuMediumTextView>(R.id.tvTopName).text = dataModel?.currentYearSumFinish?.toString() ?: "0"
            view.findViewById<View>(R.id.layoutSecond).findViewById<TextView>(R.id.tvUnderName).text = view.context.getText(R.string.completed)
            // The value is passed through toInt before the percent sign is added, and a null model
            // or field yields "0%".
            val v1 = "${dataModel?.currentYearProgressPercent?.toInt() ?: "0"}%"
            view.findViewById<View>(R.id.layoutThird).findViewById<TuhuMediumTextView>(R.id.tvTopName).text = v1
            view.findViewById<View>(R.id.layoutThird).findViewById<TextView>(R.id.tvUnderName).text = view.context.getText(R.string.current_progress_ratio)
            // Uses the same conversion and "0%" fallback as the progress ratio, so both percentage
            // tiles format alike.
            val v2 = "${dataModel?.finishPercent?.toInt() ?: "0"}%"
            view.findViewById<View>(R.id.layoutFourth).findViewById<TuhuMediumTextView>(R.id.tvTopName).text = v2
            view.findViewById<View>(R.id.layoutFourth).findViewById<TextView>(R.id.tvUnderName).text = view.context.getText(R.string.total_percentage_achieved)
        }
    }


    /**
     * The goal layout must contain the four tile containers layoutFirst to layoutFourth.
     */
    override fun getLayout(): Int = R.layout.layout_group_reach_the_goal
}
