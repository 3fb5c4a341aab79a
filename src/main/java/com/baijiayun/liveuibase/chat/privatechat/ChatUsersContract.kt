/*
 * Contract for the user picker: the presenter pages and filters the room's users, and the view
 * redraws on notifyDataChanged and, for private chat, shows the chosen user's name and whether
 * none is chosen.
 */
package com.baijiayun.liveuibase.chat.privatechat

import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.liveuibase.base.BasePresenter
import com.baijiayun.liveuibase.base.BaseView

interface ChatUsersContract {
    interface View : BaseView<Presenter> {
        fun notifyDataChanged()
        fun showPrivateChatLabel(chatName: String?)
        fun privateChatUserChanged(isEmpty: Boolean)
    }

    interface Presenter : BasePresenter {
        val isLoading: Boolean
        fun getCount(): Int
        fun getUser(position: Int): IUserModel
        /** One more page is there to load. */
        fun hasMore(): Boolean
        fun loadMore()
        fun searchByName(name: String)
    }
}
