/*
 * Shows one home-page grid cell with an icon, a title and a content button for a menu model, and
 * can act as a blank placeholder cell. getSpanSize sets the cell's width from num, so num cells
 * share one row.
 */
package cn.dortemex.easygo.cardview.platform

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.BaseCardItem
import cn.dortemex.easygo.model.ModuleItemMenuModel
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dortemex.android.lib.imageloader.ImageLoaderUtils
import com.xwray.groupie.GroupieViewHolder

class ItemDailyCard(
        private val model: ModuleItemMenuModel? = null,
        var content:CharSequence ="0个待处理",
        private val num:Int=1,
        private val emptyCard: Boolean = false
): BaseCardItem(model?.action,model?.name)  {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.root?.apply {
            // A placeholder hides all three views; they still receive text and an icon below and
            // keep the cell's span.
            val visibleOrGone= if (emptyCard) View.GONE else View.VISIBLE
            findViewById<ImageView>(R.id.ivIcon).visibility = visibleOrGone
            findViewById<TextView>(R.id.tvTitle).visibility = visibleOrGone
            findViewById<QMUIRoundButton>(R.id.btnContent).visibility = visibleOrGone
            // A null model gives an empty title, and its icon is passed on to displayIcon as null.
            findViewById<TextView>(R.id.tvTitle).text=model?.name?:""
            findViewById<QMUIRoundButton>(R.id.btnContent).text=content
            ImageLoaderUtils.displayIcon(findViewById<ImageView>(R.id.ivIcon),model?.icon)
        }
    }

    override fun getSpanSize(spanCount: Int, position: Int): Int {
        // num 0 takes the whole row; otherwise integer division applies, e.g. spanCount 4 with num
        // 3 gives 1, and the default num 1 gives the full row.
        return if (num==0) spanCount else (spanCount/num)
    }

    override fun getLayout()= R.layout.item_home_page_job_content
}
