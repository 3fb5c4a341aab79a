/*
 * Shows a value above a name from a ModuleItemMenuModel as one Groupie grid item. getSpanSize sets
 * its width, and bind fills and shows both text views.
 */
package cn.dortemex.easygo.cardview.platform

import android.view.View
import android.widget.TextView
import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.BaseCardItem
import cn.dortemex.easygo.model.ModuleItemMenuModel
import com.dortemex.android.platform.widget.textview.TuhuMediumTextView
import com.xwray.groupie.GroupieViewHolder

/**
 * 双行文本卡片
 */
class ItemDoubleTextCard(
    private val model: ModuleItemMenuModel? = null,
    var underText: String? = null,
    private val num: Int = 1,
    private val emptyCard: Boolean = false,
) :
    BaseCardItem(model?.action, model?.name, model?.parentName) {
    /**
     * Divides the row into num equal cells; for example spanCount 12 with num 4 gives each card 3
     * spans. A num of 0 takes the whole row instead of dividing by zero.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return if (num == 0) spanCount else spanCount / num
    }

    override fun getLayout() = R.layout.item_home_page_common_text

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.root?.let {
            it.findViewById<TextView>(R.id.tvUnderName).text = model?.name
            // underText fills the top view and the model name the lower one; a null underText
            // shows "0".
            it.findViewById<TuhuMediumTextView>(R.id.tvTopName).text = underText ?: "0"
            // INVISIBLE keeps the cell's space, so a placeholder card still holds its slot in the
            // grid.
            val visibility = if (emptyCard) View.INVISIBLE else View.VISIBLE
            it.findViewById<TuhuMediumTextView>(R.id.tvTopName).visibility = visibility
            it.findViewById<TextView>(R.id.tvUnderName).visibility = visibility
        }
    }
}
