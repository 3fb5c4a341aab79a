/*
 * Shows a menu icon with its name as one Groupie grid item. getSpanSize sets the card's share of
 * the row, and bind loads the icon and title from the model.
 */
package cn.dortemex.easygo.cardview.platform

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.BaseCardItem
import cn.dortemex.easygo.model.ModuleItemMenuModel
import com.dortemex.android.lib.imageloader.ImageLoaderUtils
import com.xwray.groupie.GroupieViewHolder

/**
 * 图标和菜单名卡片
 */
class ItemMenuCard(
    private val model: ModuleItemMenuModel? = null, private val num: Int = 1,
    private val emptyCard: Boolean = false
) :
    BaseCardItem(model?.action, model?.name) {

    /**
     * Gives each card spanCount / num spans, for example 8 / 4 = 2; num 0 makes the card fill the
     * row and avoids a division by zero.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return if (num == 0) spanCount else spanCount / num
    }

    override fun getLayout() = R.layout.item_home_page_common_func

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.root?.let {
            it.findViewById<TextView>(R.id.tvTitle).text = model?.name
            it.findViewById<ImageView>(R.id.ivIcon).run {
                // ImageLoaderUtils fetches model.icon into the view; a null model passes a null
                // icon.
                ImageLoaderUtils.displayIcon(
                    this,
                    model?.icon
                )
            }
            // An empty card keeps its layout space but shows nothing, so the remaining cards stay
            // in their columns.
            val visibility = if (emptyCard) View.INVISIBLE else View.VISIBLE
            it.findViewById<TextView>(R.id.tvTitle).visibility = visibility
            it.findViewById<ImageView>(R.id.ivIcon).visibility = visibility
        }
    }
}
