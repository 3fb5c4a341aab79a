package cn.dortemex.easygo.cardview

import com.xwray.groupie.GroupieViewHolder
import cn.dortemex.easygo.R

/**
 * The top edge of a group's white block, for groups without a title.
 */
class HeaderCard : BaseCardItem(null, null) {

    override fun getLayout(): Int = R.layout.item_home_page_card_header

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
    }
}
