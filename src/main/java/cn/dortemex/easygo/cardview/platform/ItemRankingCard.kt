/*
 * Shows one ranking row built from a QPLRankingModel. bind sets the name, a medal for the first
 * three indexes, a coloured month-on-month percentage with an arrow, the completion rate and a
 * target-versus-actual chart.
 */
package cn.dortemex.easygo.cardview.platform

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.BaseCardItem
import cn.dortemex.easygo.model.QPLRankingModel
import cn.dortemex.easygo.view.RankingCoordinateView
import com.xwray.groupie.GroupieViewHolder
import kotlin.math.abs

/**
 * 排名卡片
 */
class ItemRankingCard(
    private val model: QPLRankingModel,
    private val index: Int = 0,
    action: CharSequence? = ""
) :
    BaseCardItem(action, model.name) {

    override fun getLayout() = R.layout.item_home_page_ranking

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.root?.let {
            it.findViewById<TextView>(R.id.tvName).text = model.name.orEmpty()
            // Every branch sets the medal's visibility, so a reused view never keeps a medal from
            // an earlier row; index 3 and above hides it with GONE.
            when (index) {
                0 -> {
                    it.findViewById<ImageView>(R.id.ivRanking)
                        .setImageResource(R.drawable.icon_ranking_first)
                    it.findViewById<ImageView>(R.id.ivRanking).visibility = View.VISIBLE
                }
                1 -> {
                    it.findViewById<ImageView>(R.id.ivRanking)
                        .setImageResource(R.drawable.icon_ranking_second)
                    it.findViewById<ImageView>(R.id.ivRanking).visibility = View.VISIBLE
                }
                2 -> {
                    it.findViewById<ImageView>(R.id.ivRanking)
                        .setImageResource(R.drawable.icon_ranking_third)
                    it.findViewById<ImageView>(R.id.ivRanking).visibility = View.VISIBLE
                }
                else -> {
                    it.findViewById<ImageView>(R.id.ivRanking).visibility = View.GONE
                }
            }
            // The increase wins when both are set; if both are null the value is 0.0. For example,
            // increase null and decline -3.5 gives -3.5.
            var percent: Double =
                model.comparedWithLastMonthIncrease ?: (model.comparedWithLastMonthDecline ?: 0.0)
            var imageVisibility = View.VISIBLE
            // A positive value matches 1 and gets the green colour with the rise icon; zero hides
            // the arrow; anything else takes the red decline branch.
            when (percent.compareTo(0.0)) {
                1 -> {
                    it.findViewById<TextView>(R.id.tvPercentContent)
                        .setTextColor(ContextCompat.getColor(it.context, R.color.color69DEB7))
                    it.findViewById<ImageView>(R.id.ivPercentIcon).setImageResource(R.drawable.icon_rise)
                }
                0 -> {
                    // A value of exactly zero shows no arrow, and the text takes the layout's colour.
                    it.findViewById<TextView>(R.id.tvPercentContent)
                        .setTextColor(ContextCompat.getColor(it.context, R.color.app_text_color_333))
                    imageVisibility = View.GONE
                }
                else -> {
                    it.findViewById<TextView>(R.id.tvPercentContent)
                        .setTextColor(ContextCompat.getColor(it.context, R.color.colorF95355))
                    it.findViewById<ImageView>(R.id.ivPercentIcon).setImageResource(R.drawable.icon_decline)
                    // A decline is shown as its magnitude, since the colour and icon already give
                    // the direction: -3.5 becomes "3.5%".
                    percent = abs(percent)
                }
            }
            // The Double's default text form is used, so 12.0 shows as "12.0%".
            it.findViewById<TextView>(R.id.tvPercentContent).text = "${percent}%"
            it.findViewById<ImageView>(R.id.ivPercentIcon).visibility = imageVisibility
            it.findViewById<TextView>(R.id.tvCompletionRate).text = "完成率" + model.completionRate + "%"
            // A missing target or actual reaches the chart as 0.0.
            it.findViewById<RankingCoordinateView>(R.id.rankingCoordinateView)
                .setValue(model.target ?: 0.0, model.actual ?: 0.0)
        }
    }
}
