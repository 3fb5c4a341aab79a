package cn.dortemex.easygo.cardview

import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

/**
 * A card of the home grid. A tap on a card with an [actionUrl] opens that page; [actionName] and [parentName]
 * name the card and its group in the click tracking.
 */
abstract class BaseCardItem(
    val actionUrl: CharSequence?,
    val actionName: String?,
    val parentName: String? = null
) : Item<GroupieViewHolder>()
