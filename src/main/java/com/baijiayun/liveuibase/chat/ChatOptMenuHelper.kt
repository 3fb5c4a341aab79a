/*
 * Builds a small drop-down menu under a chat user's name or avatar and turns the picked item into
 * a change on the shared RouterViewModel. showOptMenu works out which items the room's chat
 * settings allow. The click handler then sets either the private chat user, raising
 * choosePrivateChatUser first, or chooseAtUser, for observers of those values to act on.
 */
package com.baijiayun.liveuibase.chat

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import com.baijiayun.livecore.models.LPUserModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/** The menu of a chat user's name or avatar: whisper to them, or mention them. */
object ChatOptMenuHelper {
    @JvmStatic
    fun showOptMenu(context: Context?, routerViewModel: RouterViewModel, anchor: View, user: LPUserModel, fromChat: Boolean) {
        context ?: return
        val liveRoom = routerViewModel.liveRoom
        // Tapping one's own name or avatar opens nothing.
        if (user.userId == liveRoom.currentUser.userId) return
        val items = ArrayList<String>()
        if (liveRoom.chatVM.isLiveCanWhisper) items.add(context.getString(R.string.live_room_private_chat))
        // The mention item appears only when the menu was opened from chat and the room allows
        // mentioning users.
        if (fromChat && liveRoom.chatVM.enableUserAtUser()) items.add(context.getString(R.string.bjy_base_chat_at))
        // With neither item allowed, no popup is shown.
        if (items.isEmpty()) return
        val popupWindow = PopupWindow(context)
        val listView = ListView(context)
        listView.adapter = ArrayAdapter(context, R.layout.bjy_menu_chat_message, items)
        listView.setOnItemClickListener { _, _, position, _ ->
            when (items[position]) {
                context.getString(R.string.live_room_private_chat) -> {
                    // The flag is raised before privateChatUser is set, so an observer of
                    // privateChatUser already sees it.
                    routerViewModel.choosePrivateChatUser = true
                    routerViewModel.privateChatUser.value = user
                }
                else -> routerViewModel.chooseAtUser.value = user
            }
            popupWindow.dismiss()
        }
        popupWindow.contentView = listView
        // The menu is 80dp wide, converted to pixels, and as tall as its rows.
        popupWindow.width = DisplayUtils.dip2px(context, 80f)
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        // Focusable so the popup takes input and goes away on an outside touch instead of passing
        // it through.
        popupWindow.isFocusable = true
        popupWindow.showAsDropDown(anchor)
    }
}
