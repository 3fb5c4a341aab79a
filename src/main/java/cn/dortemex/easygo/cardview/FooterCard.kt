package cn.dortemex.easygo.cardview

import com.xwray.groupie.GroupieViewHolder
import cn.dortemex.easygo.R

/**
 * The bottom edge of a group's white block and the gap to the next group.
 */
class FooterCard : BaseCardItem(null, null) {

    override fun getLayout(): Int = R.layout.item_home_page_card_footer

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
    }
}
