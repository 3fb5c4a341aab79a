/*
 * Renders a home-page card with today's earnings, customer count and average per customer from a
 * TodayBusinessDataModel, and links its detail button to the module's action. The title and link
 * target come from the ModuleItemMenuModel, while dataModel may be null and then every figure
 * shows a zero placeholder.
 */
package cn.dortemex.easygo.cardview.platform

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.BaseCardItem
import cn.dortemex.easygo.model.ModuleItemMenuModel
import cn.dortemex.easygo.model.TodayBusinessDataModel
import cn.dortemex.easygo.openH5OrEwActivity
import com.xwray.groupie.GroupieViewHolder

/**
 * 今日经营 -收益 卡片
 */
class GroupDailyEarningsCard(
        private var model: ModuleItemMenuModel,
        var dataModel: TodayBusinessDataModel? = null
) : BaseCardItem(model.action, model.name) {


    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.getRoot().let { root ->
            root.findViewById<TextView>(R.id.title).text = model.name
            // A null model or null field falls back to "0.00", but an empty string is shown as is;
            // the average below instead uses TextUtils.isEmpty, so it treats empty like null.
            root.findViewById<TextView>(R.id.totalEarnings).text = dataModel?.totalEarnings?:"0.00"
            root.findViewById<TextView>(R.id.totalCustomerCount).text = dataModel?.totalCustomerCount?:"0"
            root.findViewById<TextView>(R.id.totalCustomerEarningsAvg).text =
                    if (TextUtils.isEmpty(dataModel?.totalCustomerEarningsAvg)) "0.00" else dataModel?.totalCustomerEarningsAvg

            // The detail button is visible only when the module has an action to open.
            if (TextUtils.isEmpty(model.action)) {
                root.findViewById<AppCompatTextView>(R.id.tvDetail).visibility = View.GONE
            } else {
                root.findViewById<AppCompatTextView>(R.id.tvDetail).visibility = View.VISIBLE
            }

            root.findViewById<AppCompatTextView>(R.id.tvDetail).setOnClickListener { onDetailClick(root, it) }
        }
    }

    private fun onDetailClick(anchorView: View, clickedView: View) {
        // The context is cast to Activity without a check, so this card must be bound inside an
        // Activity.
        openH5OrEwActivity(anchorView.context as Activity, model.action, 0)
    }

    override fun getLayout(): Int {
        return R.layout.layout_today_business_data
    }
}
