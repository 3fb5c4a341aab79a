/*
 * Groupie card that shows one round button labelled with the card name. The action is only handed
 * to BaseCardItem and is not used in bind.
 */
package cn.dortemex.easygo.cardview

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.xwray.groupie.GroupieViewHolder
import cn.dortemex.easygo.R

class CommonRoundButtonCard(
    private val name: String? = null,
    private val action: CharSequence? = ""
) : BaseCardItem(action,name) {

    override fun getLayout(): Int {
        return R.layout.item_home_page_my_quit_login
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        val root = viewHolder.root
        // If the holder has no root view, nothing is bound and the button keeps its old text.
        root?.run {
            val roundButton = findViewById<QMUIRoundButton>(R.id.roundButton)
            roundButton.text = name

        }

    }
}
