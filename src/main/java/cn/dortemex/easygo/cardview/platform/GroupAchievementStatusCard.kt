package cn.dortemex.easygo.cardview.platform

import androidx.core.view.isVisible
import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.BaseCardItem
import cn.dortemex.easygo.model.AchievementPerformanceModel
import cn.dortemex.easygo.model.ModuleItemMenuModel
import com.dortemex.android.lib.util.NullCheckUtils
import com.xwray.groupie.GroupieViewHolder
import kotlinx.android.synthetic.main.layout_home_page_achievement.view.*

class GroupAchievementStatusCard(
    private var model: ModuleItemMenuModel, var dataModel: AchievementPerformanceModel? = null,
) : BaseCardItem(model.action, model.name) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.root?.run {
            tvTitle.setText(model.name)
            // The arrow icon shows only when model.action passes NullCheckUtils.checkNull.
            ivIcon.isVisible = NullCheckUtils.checkNull(model.action).not()
            // Each label falls back to "0" and each bar to 0 when dataModel or the field is null,
            // so the card renders zeros before data arrives.
            tvTime.text = dataModel?.percentage ?: "0"
            pbTime.setValue(dataModel?.timePercentage?.toInt() ?: 0)
            tvTotal.text = dataModel?.totalSalesPercentage ?: "0"
            pbTotal.setValue(dataModel?.totalSalesPer?.toInt() ?: 0)
            tvActivePercent.text = dataModel?.activeShopNumPercentage ?: "0"
            pbActiveShop.setValue(dataModel?.activeShopPer?.toInt() ?: 0)
        }
    }

    override fun getLayout() = R.layout.layout_home_page_achievement


}
