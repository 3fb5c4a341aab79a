/*
 * Passes a long-pressed picture on to the router's showSavePicDialog value; setRouter must be
 * called first, and after destroy drops the router, requests are ignored.
 */
package com.baijiayun.liveuibase.chat.preview

import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.chat.ChatImgSaveModel

class ChatPictureViewPresenter : ChatPictureViewContract.Presenter {
    private var router: RouterViewModel? = null

    fun setRouter(router: RouterViewModel) {
        this.router = router
    }

    override fun showSaveDialog(model: ChatImgSaveModel) {
        router?.showSavePicDialog?.value = model
    }

    override fun subscribe() {}

    override fun unSubscribe() {}

    override fun destroy() {
        router = null
    }
}
