/*
 * Contract between the save-picture dialog and its presenter: the view only asks, the presenter
 * carries the request on.
 */
package com.baijiayun.liveuibase.chat.preview

import com.baijiayun.liveuibase.base.BasePresenter
import com.baijiayun.liveuibase.base.BaseView

interface ChatSavePicDialogContract {
    interface View : BaseView<Presenter>

    interface Presenter : BasePresenter {
        /** Saves the picture to the gallery. */
        fun realSavePic()
    }
}
