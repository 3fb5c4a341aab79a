/*
 * Header card that takes its title and icon state from a ModuleItemMenuModel. The binding rules
 * are the same as EmptyCard's: the title is hidden when the name is null and the icon is shown
 * only when there is an action. Only the layout differs.
 */
package cn.dortemex.easygo.cardview

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xwray.groupie.GroupieViewHolder
import cn.dortemex.easygo.R
import cn.dortemex.easygo.model.ModuleItemMenuModel
import com.dortemex.android.lib.util.NullCheckUtils

/**
 * 标题header card
 */
class HeaderTitleCard(private val model: ModuleItemMenuModel) :
    BaseCardItem(model.action, model.name) {

    override fun getLayout(): Int {
        return R.layout.layout_card_header_title
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // let skips all binding when the holder has no root view.
        viewHolder.root?.let { root ->
            root.findViewById<TextView>(R.id.tvTitle).also {
                it.text = model.name
                it.visibility = if (NullCheckUtils.checkNull(model.name)) View.GONE else View.VISIBLE
            }

            // The icon is shown only when the model carries an action, and is GONE otherwise.
            root.findViewById<ImageView>(R.id.ivIcon).visibility =
                if (!NullCheckUtils.checkNull(model.action)) View.VISIBLE else View.GONE
        }
    }
}
