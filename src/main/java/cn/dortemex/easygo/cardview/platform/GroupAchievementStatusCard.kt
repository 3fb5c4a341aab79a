/*
 * Renders a home-page card showing a menu item's title and three achievement figures, each as a
 * text label beside a progress bar. The menu model supplies the title and action, which are also
 * passed to BaseCardItem, and bind reads the optional dataModel each time the view is bound, so
 * the card shows whatever dataModel holds at bind time.
 */
package cn.dortemex.easygo.cardview.platform

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.BaseCardItem
import cn.dortemex.easygo.model.AchievementPerformanceModel
import cn.dortemex.easygo.model.ModuleItemMenuModel
import com.dortemex.android.lib.util.NullCheckUtils
import com.xwray.groupie.GroupieViewHolder

class GroupAchievementStatusCard(
    private var model: ModuleItemMenuModel, var dataModel: AchievementPerformanceModel? = null,
) : BaseCardItem(model.action, model.name) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // When the holder has no root view, nothing is set.
        viewHolder.root?.run {
            findViewById<TextView>(R.id.tvTitle).setText(model.name)
            // The arrow icon shows only when model.action passes NullCheckUtils.checkNull.
            findViewById<ImageView>(R.id.ivIcon).isVisible = NullCheckUtils.checkNull(model.action).not()
            // Each label falls back to "0" and each bar to 0 when dataModel or the field is null,
            // so the card renders zeros before data arrives.
            findViewById<TextView>(R.id.tvTime).text = dataModel?.percentage ?: "0"
            // Each label and its bar read different dataModel fields, so one is not computed from
            // the other.
            findViewById<ProgressBar>(R.id.pbTime).progress = dataModel?.timePercentage?.toInt() ?: 0
            findViewById<TextView>(R.id.tvTotal).text = dataModel?.totalSalesPercentage ?: "0"
            findViewById<ProgressBar>(R.id.pbTotal).progress = dataModel?.totalSalesPer?.toInt() ?: 0
            findViewById<TextView>(R.id.tvActivePercent).text = dataModel?.activeShopNumPercentage ?: "0"
            findViewById<ProgressBar>(R.id.pbActiveShop).progress = dataModel?.activeShopPer?.toInt() ?: 0
        }
    }

    /**
     * This layout must contain every view id that bind looks up.
     */
    override fun getLayout() = R.layout.layout_home_page_achievement


}
