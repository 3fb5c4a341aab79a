/*
 * Card showing a shop's business-diagnosis figures from DiagnoseMonthModel: daily income, monthly
 * complaints, negative feedback and a ratio with its date. Whether model is set picks both the
 * layout and the title source. With a menu model, the card uses the menu layout and menu name;
 * without one, it uses the shop layout and shop name. The cardClick preference records the last
 * ratio date the user opened, and bind hides the date hint when it matches. Tapping the ratio
 * calls openDataCenter, which stores the date, hides the hint and opens H5ContainerActivity.
 */
package cn.dortemex.easygo.cardview.platform

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.dortemex.easygo.H5ContainerActivity
import cn.dortemex.easygo.R
import cn.dortemex.easygo.basicinfo.AppConfig
import cn.dortemex.easygo.cardview.BaseCardItem
import cn.dortemex.easygo.model.DiagnoseMonthModel
import cn.dortemex.easygo.model.ModuleItemMenuModel
import cn.dortemex.easygo.platform.tools.Preference
import cn.dortemex.easygo.platform.user.UserManager
import com.dortemex.android.lib.util.NullCheckUtils
import com.dortemex.android.platform.widget.textview.TuhuMediumTextView
import com.xwray.groupie.GroupieViewHolder

class BusinessDiagnosisCard(
    private var model: ModuleItemMenuModel? = null,
    var diagnoseMonthModel: DiagnoseMonthModel? = null,
    var action: String? = null
) : BaseCardItem(
    action,
    if (NullCheckUtils.checkNotNull(model)) model?.name else diagnoseMonthModel?.shopName
) {

    /**
     * The key includes the login name, so each account keeps its own last-opened date. The key is
     * built when the card is created.
     */
    private var cardClick: String by Preference(
        UserManager.getInstance().loginName + "-cardClick", ""
    )

    override fun getLayout(): Int {
        // This check must match the title branch in bind, since both test model the same way.
        return if (NullCheckUtils.checkNull(model)) R.layout.item_home_page_shop_business_diagnosis else R.layout.layout_home_page_business_diagnosis
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.root?.apply {
            if (NullCheckUtils.checkNotNull(model)) {
                findViewById<TextView>(R.id.tvTitle).text = model!!.name

            } else {
                findViewById<TextView>(R.id.tvTitle).text = diagnoseMonthModel?.shopName
            }
            findViewById<ImageView>(R.id.ivIcon).visibility =
                if (NullCheckUtils.checkNull(action)) View.GONE else View.VISIBLE
            findViewById<TuhuMediumTextView>(R.id.tvIncome).text =
                "¥${diagnoseMonthModel?.shopDayEarnings ?: 0}"
            findViewById<TuhuMediumTextView>(R.id.tvComplaint).text =
                diagnoseMonthModel?.shopMonthComplain ?: "0"


            findViewById<TuhuMediumTextView>(R.id.tvNegative).text =
                diagnoseMonthModel?.shopMonthFeedback ?: "0"

            // Without shopRatio, the ratio and date views are left as they were.
            diagnoseMonthModel?.shopRatio?.let {
                findViewById<TuhuMediumTextView>(R.id.tvABPercent).text = it.shopRatio
                findViewById<TextView>(R.id.tvDateHint).text = it.date
                // hide the date hint once the user has already opened this date's data
                if (TextUtils.equals(cardClick,findViewById<TextView>(R.id.tvDateHint).text)) {
                    findViewById<TextView>(R.id.tvDateHint).visibility = View.GONE
                } else {
                    // Otherwise the hint is visible only when the date is not null, per
                    // NullCheckUtils.
                    findViewById<TextView>(R.id.tvDateHint).visibility =
                        if (NullCheckUtils.checkNotNull(it.date)) View.VISIBLE else View.GONE
                }
            }
            // The listener passes the root view so openDataCenter can reach both the hint and the
            // context.
            if (findViewById<TuhuMediumTextView>(R.id.tvABPercent) != null) findViewById<TuhuMediumTextView>(R.id.tvABPercent).setOnClickListener {

                openDataCenter(this)

            }
        }
    }

    private fun openDataCenter(
        thisApply: View
    ) {
        // The date is stored before the hint is hidden, so the next bind keeps the hint hidden for
        // this same date.
        cardClick = diagnoseMonthModel?.shopRatio?.date.toString()
        thisApply.findViewById<TextView>(R.id.tvDateHint).visibility = View.GONE
        // The url extra points at the data-center standard page on the host that AppConfig
        // provides.
        val intent = Intent(thisApply.context, H5ContainerActivity::class.java)
        intent.putExtra(
            "url",
            "${AppConfig.getH5Host()}/tuhuyixing/data-center/#/standard"
        )
        thisApply.context.startActivity(intent)
    }

}
