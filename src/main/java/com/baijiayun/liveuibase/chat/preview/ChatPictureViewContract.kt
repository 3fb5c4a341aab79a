package com.baijiayun.liveuibase.chat.preview

import com.baijiayun.liveuibase.base.BasePresenter
import com.baijiayun.liveuibase.base.BaseView
import com.baijiayun.liveuibase.widgets.chat.ChatImgSaveModel

interface ChatPictureViewContract {
    interface View : BaseView<Presenter>

    interface Presenter : BasePresenter {
        /** The user held the picture: offer to save it. */
        fun showSaveDialog(model: ChatImgSaveModel)
    }
}
