/*
 * Shows a titled card whose list holds the rows of dataModel. bind rebuilds the list each time, so
 * new rows appear by setting dataModel and notifying the item.
 */
package cn.dortemex.easygo.cardview.platform

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dortemex.easygo.R
import cn.dortemex.easygo.adapter.HomePageFranchiseeMonthManageConditionAdapter
import cn.dortemex.easygo.cardview.BaseCardItem
import cn.dortemex.easygo.model.ModuleItemMenuModel
import cn.dortemex.easygo.model.MonthBusinessListModel
import com.dortemex.android.lib.util.NullCheckUtils
import com.xwray.groupie.GroupieViewHolder

/**
 * 门店月度经营情况: the month's figures of the shops, one row each.
 */
class GroupMonthBusinessCard(
    private val model: ModuleItemMenuModel,
    var dataModel: MonthBusinessListModel? = null
) : BaseCardItem(model.action, model.name) {

    override fun getLayout() = R.layout.layout_home_page_month_business

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.root.let { root ->
            root.findViewById<TextView>(R.id.tvTitle).text = model.name
            // The icon is hidden when checkNull flags the action, and shown otherwise.
            root.findViewById<ImageView>(R.id.ivIcon).visibility =
                if (NullCheckUtils.checkNull(model.action)) View.GONE else View.VISIBLE
            root.findViewById<RecyclerView>(R.id.rvMonthBusiness).apply {
                layoutManager = LinearLayoutManager(context)
                // A fresh layout manager and adapter on every bind replace whatever the recycled
                // view held. A null dataModel or list hands null to setNewData.
                adapter = HomePageFranchiseeMonthManageConditionAdapter().apply { setNewData(dataModel?.list) }
            }
        }
    }
}
