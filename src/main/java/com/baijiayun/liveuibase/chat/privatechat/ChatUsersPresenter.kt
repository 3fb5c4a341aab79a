/*
 * Pages through the room's online users for a picker view. candidates() is worked out again from
 * the live user list on every call, and shown grows through loadMore by up to PAGE new users at a
 * time. setRouter must come before any other call, since router throws while it is unset.
 * subscribe redraws the view whenever the online-user stream emits and, outside mention mode,
 * shows the current private chat user.
 */
package com.baijiayun.liveuibase.chat.privatechat

import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The users one may chat with or mention: everyone in the room but oneself, a page at a time, optionally those
 * whose name contains a search text. For mentions (isAt) "everyone" is not listed here.
 */
class ChatUsersPresenter(private val view: ChatUsersContract.View, private val isAt: Boolean) : ChatUsersContract.Presenter {
    private var routerViewModel: RouterViewModel? = null
    val router: RouterViewModel get() = routerViewModel!!
    private val shown = ArrayList<IUserModel>()
    private var keyword = ""
    private var loaded = 0
    private val disposables = CompositeDisposable()
    override var isLoading = false
        private set

    fun setRouter(router: RouterViewModel) {
        routerViewModel = router
    }

    private fun candidates(): List<IUserModel> {
        val me = router.liveRoom.currentUser.userId
        return router.liveRoom.onlineUserVM.users.filter {
            // The match is a case-sensitive substring test; a user without a name matches only an
            // empty keyword.
            it.userId != me && (keyword.isEmpty() || it.name?.contains(keyword) == true)
        }
    }

    override fun getCount(): Int = shown.size

    override fun getUser(position: Int): IUserModel = shown[position]

    /**
     * More remains while any candidate, compared by user id, is not yet shown.
     */
    override fun hasMore(): Boolean = candidates().any { c -> shown.none { it.userId == c.userId } }

    override fun loadMore() {
        // loadMore runs to its end in one call, so the flag is set and cleared within it.
        if (isLoading) return
        isLoading = true
        val all = candidates()
        // Users who left or no longer match are dropped first, then up to 20 unshown ones follow:
        // with 25 candidates the first load shows 20 and the next adds 5.
        shown.retainAll { s -> all.any { it.userId == s.userId } }
        shown.addAll(all.filter { c -> shown.none { it.userId == c.userId } }.take(PAGE))
        loaded = shown.size
        isLoading = false
        view.notifyDataChanged()
    }

    override fun searchByName(name: String) {
        // Surrounding spaces are ignored; a blank search lists everyone again from the first page.
        keyword = name.trim()
        shown.clear()
        loaded = 0
        loadMore()
    }

    override fun subscribe() {
        disposables.add(router.liveRoom.onlineUserVM.observableOfOnlineUser
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { view.notifyDataChanged() })
        if (!isAt) {
            val user = router.privateChatUser.value
            view.showPrivateChatLabel(user?.name)
            view.privateChatUserChanged(user == null)
        }
    }

    /**
     * clear keeps the container usable for a later subscribe, while dispose ends it for good.
     */
    override fun unSubscribe() = disposables.clear()

    override fun destroy() = disposables.dispose()

    companion object {
        private const val PAGE = 20
    }
}
