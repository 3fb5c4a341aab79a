/*
 * Renders a Groupie card showing five data-analysis tiles: monthly orders, total shops, open
 * shops, selling shops and a conversion rate. The title and action come from ModuleItemMenuModel,
 * and the figures come from an optional DataAnalysisModel. bind reads the public dataModel field
 * each time it runs, so a caller can assign new data and rebind the item to refresh the numbers.
 * Any missing figure is shown as "0".
 */
package cn.dortemex.easygo.cardview.platform

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.BaseCardItem
import cn.dortemex.easygo.model.DataAnalysisModel
import cn.dortemex.easygo.model.ModuleItemMenuModel

import com.dortemex.android.lib.util.NullCheckUtils
import com.dortemex.android.platform.widget.textview.TuhuMediumTextView
import com.xwray.groupie.GroupieViewHolder

/**
 * model supplies the title and the action, and its action and name are also handed to
 * BaseCardItem; dataModel defaults to null, so a card built without data shows only zeros.
 */
class GroupDataAnalysisCard constructor(private val model: ModuleItemMenuModel, var dataModel: DataAnalysisModel? = null) : BaseCardItem(model.action, model.name) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.root?.let { view ->
            view.findViewById<TextView>(R.id.tvTitle).text = model.name
            // The arrow icon is hidden when NullCheckUtils.checkNull reports the action, so only
            // cards with an action show it.
            view.findViewById<ImageView>(R.id.ivIcon).visibility = if (NullCheckUtils.checkNull(model.action)) View.GONE else View.VISIBLE
            // Each tile is an included sub-layout that reuses the ids tvTopName and tvUnderName,
            // so the lookup must start from the tile container; a direct view.findViewById would
            // only reach the first matching tile.
            view.findViewById<View>(R.id.layout_month_order).findViewById<TuhuMediumTextView>(R.id.tvTopName).text = dataModel?.monthOrderCount ?: "0"
            view.findViewById<View>(R.id.layout_month_order).findViewById<TextView>(R.id.tvUnderName).text = view.context.getText(R.string.month_order)
            view.findViewById<View>(R.id.whole_shop).findViewById<TuhuMediumTextView>(R.id.tvTopName).text = dataModel?.totalShopCount ?: "0"
            view.findViewById<View>(R.id.whole_shop).findViewById<TextView>(R.id.tvUnderName).text = view.context.getText(R.string.total_valid_shop)
            view.findViewById<View>(R.id.business_shop).findViewById<TuhuMediumTextView>(R.id.tvTopName).text = dataModel?.businessShopCount ?: "0"
            view.findViewById<View>(R.id.business_shop).findViewById<TextView>(R.id.tvUnderName).text = view.context.getText(R.string.open_shop)
            view.findViewById<View>(R.id.moving_pin_shop).findViewById<TuhuMediumTextView>(R.id.tvTopName).text = dataModel?.dongXiaoShopCount ?: "0"
            view.findViewById<View>(R.id.moving_pin_shop).findViewById<TextView>(R.id.tvUnderName).text = view.context.getText(R.string.sale_shop)
            // The percent sign is always appended, so a null model or null rate shows "0%", and a
            // rate of "12.5" shows "12.5%".
            val v1 = (dataModel?.rate ?: "0") + "%"
            view.findViewById<View>(R.id.inversion_rate).findViewById<TuhuMediumTextView>(R.id.tvTopName).text = v1
            view.findViewById<View>(R.id.inversion_rate).findViewById<TextView>(R.id.tvUnderName).text = view.context.getText(R.string.convert_rate)
        }
    }


    /**
     * The layout inflated for this card must contain every tile container id used in bind.
     */
    override fun getLayout(): Int = R.layout.layout_home_page_data_analysis
}
