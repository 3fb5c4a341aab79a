/*
 * Holds the picture chosen in the preview and, on realSavePic, sets it as the router's
 * saveChatPictureToGallery value; without setRouter, or after destroy, the call does nothing.
 */
package com.baijiayun.liveuibase.chat.preview

import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.chat.ChatImgSaveModel

class ChatSavePicDialogPresenter(private val model: ChatImgSaveModel) : ChatSavePicDialogContract.Presenter {
    private var router: RouterViewModel? = null

    fun setRouter(router: RouterViewModel) {
        this.router = router
    }

    override fun realSavePic() {
        router?.saveChatPictureToGallery?.value = model
    }

    override fun subscribe() {}

    override fun unSubscribe() {}

    override fun destroy() {
        router = null
    }
}
